/*
 * A bar of buttons that insert markdown into a target EditText given through setTargetEditText;
 * until a target is set, each edit path returns without changing anything. Bold, italic,
 * strikethrough and spoiler wrap the current selection through insertMarkup. The link button opens
 * a dialog whose result goes through insertWrapped. Both insert methods add the suffix before the
 * prefix so the start offset stays valid, and both append at the end instead when there is no
 * selection. The close button only forwards to the listener set with setOnClickCloseListener, and
 * a styleable attribute can set that button's visibility.
 */
package com.syrevo.android.reddit.comments.reply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.TooltipCompat;

import com.syrevo.android.redditdonation.R;

import java.util.Locale;

import app.account.AppSettings;


import app.util.BidiTextUtils;

import app.binding.MarkdownButtonBarBinding;
import app.binding.InsertLinkDialogBinding;

public class MarkdownButtonBarView extends LinearLayout {

	private MarkdownButtonBarBinding binding;
	private EditText editText;
	private View.OnClickListener closeListener;

	public MarkdownButtonBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public MarkdownButtonBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	private void insertBold() {
		wrapWithMarker("**");
	}

	private void insertItalic() {
		wrapWithMarker("*");
	}

	private void insertStrikethrough() {
		wrapWithMarker("~~");
	}
	
	private void insertSpoiler() {
		// The spoiler uses different opening and closing markers, so it goes through the prefix
		// and suffix form.
		wrapWithPrefixSuffix(">!", "!<");
	}

	@SuppressLint("InflateParams")
	private void showLinkDialog() {
		ContextThemeWrapper contextWrapper = new ContextThemeWrapper(getContext(), AppSettings.getInstance().getDialogTheme());
		InsertLinkDialogBinding binding = InsertLinkDialogBinding.inflate(LayoutInflater.from(contextWrapper), null, false);
		CharSequence selectedText = getCurrentSelectedText();
		// The URL check is captured by the OK lambda, so the confirm step knows which field the
		// selection filled.
		boolean selectionIsUrl = isUrl(selectedText);
		// A selected URL fills the URL field and moves focus to the text field, other selected
		// text does the reverse, and an empty selection leaves both fields blank.
		if (!TextUtils.isEmpty(selectedText)) {
			if (selectionIsUrl) {
				binding.urlInput.setText(selectedText);
				binding.textInput.requestFocus();
			} else {
				binding.textInput.setText(selectedText);
				binding.urlInput.requestFocus();
			}
		}
		new AlertDialog.Builder(contextWrapper)
				.setView(binding.getRoot())
				.setPositiveButton(R.string.ok, (dialog, which) -> onLinkDialogConfirmed(binding, selectedText, selectionIsUrl, dialog, which))
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	private static boolean isUrl(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		String lowerString = text.toString().toLowerCase(Locale.ENGLISH);
		return lowerString.startsWith("http") || lowerString.startsWith("https");
	}

	private void insertWrapped(String before, String text, String after) {
		if (editText == null) return;
		// A null or empty text becomes "" so its length can be taken below.
		if (TextUtils.isEmpty(text)) text = "";

		// The code below treats start as not greater than end, taking them from the min and max
		// selection helpers.
		int start = getSelectionActualStart();
		int end = getSelectionActualEnd();
		if (start < 0 || end < 0) {
			// No usable selection; append at the end instead.
			appendMarkup(before, text, after);
			return;
		}

		// Suffix first, so the start index stays valid
		if (!TextUtils.isEmpty(after)) {
			// Example: in "ab cd" with 3..5 selected, before "[" and after "](u)", the suffix
			// gives "ab cd](u)", the prefix gives "ab [cd](u)", and the text then replaces 4..6.
			editText.getText().insert(end, after);
		}
		int beforeLen = TextUtils.isEmpty(before) ? 0 : before.length();
		if (beforeLen > 0) {
			editText.getText().insert(start, before);
		}
		Editable s = editText.getText();
		if (start == end) {
			s.insert(start + beforeLen, text);
		} else {
			// With a non-empty selection the selected characters, shifted by the prefix length,
			// are replaced by the given text.
			s.replace(start + beforeLen, end + beforeLen, text);
		}
		// The inserted text is left selected.
		editText.setSelection(start + beforeLen, start + beforeLen + text.length());
	}

	private void onLinkDialogConfirmed(InsertLinkDialogBinding binding, CharSequence selectedText, boolean selectionIsUrl, DialogInterface dialog, int which) {
		if (editText == null) return;
		String text = binding.textInput.getText().toString();
		String url = binding.urlInput.getText().toString().trim();

		// When both fields are empty, nothing is inserted.
		if (TextUtils.isEmpty(text) && TextUtils.isEmpty(url)) {
			return;
		}
		if (TextUtils.isEmpty(text)) text = "text";
		if (TextUtils.isEmpty(url)) url = "http://";
		if (!url.contains(":")) url = "http://" + url;
		try {
			Uri uri = Uri.parse(url);
			uri = uri.buildUpon()
					.scheme(TextUtils.isEmpty(uri.getScheme()) ? "http" : uri.getScheme().toLowerCase(Locale.ENGLISH))
					.build();
			// A ")" would close the markdown link early, so "a)b" becomes "a\)b".
			url = escapeParens(uri.toString());
			// The selected URL is replaced by the normalized URL, and the link text goes into the
			// prefix, giving "[text](url)" with the URL selected.
			if (!TextUtils.isEmpty(selectedText) && selectionIsUrl) {
				// The selection is the URL: put the link text in front of it
				insertWrapped("[" + text + "](", url, ")");
			} else {
				// Insert the link text and URL
				insertWrapped("[", text, "](" + url + ")");
			}
		} catch (RuntimeException ex) {
			Toast.makeText(getContext(), R.string.error_bad_url_format, Toast.LENGTH_LONG).show();
		}
	}

	private CharSequence getCurrentSelectedText() {
		if (editText == null) return null;
		int start = getSelectionActualStart();
		int end = getSelectionActualEnd();
		// An empty selection gives an empty sequence, and a missing selection gives null.
		if (start >= 0 && end >= 0) {
			return editText.getText().subSequence(start, end);
		} else {
			return null;
		}
	}

	private void wrapWithMarker(String marker) {
		wrapWithPrefixSuffix(marker, marker);
	}

	private void wrapWithPrefixSuffix(String prefix, String suffix) {
		insertMarkup(prefix, "", suffix);
	}

	private void insertMarkup(String before, String text, String after) {
		if (editText == null) return;
		int start = getSelectionActualStart();
		int end = getSelectionActualEnd();
		if (start < 0 || end < 0) {
			// No usable selection; append at the end instead.
			appendMarkup(before, text, after);
			return;
		}

		// Suffix first, so the start index stays valid
		if (!TextUtils.isEmpty(after)) {
			editText.getText().insert(end, after);
		}
		int beforeLen = TextUtils.isEmpty(before) ? 0 : before.length();
		if (beforeLen > 0) {
			editText.getText().insert(start, before);
		}
		// The buttons always pass empty text, so the else branch runs. Example: with "hi" selected
		// at 0..2, bold gives "**hi**" and the selection becomes 2..4; with a bare cursor at 3,
		// "****" is inserted and the cursor lands at 5, between the markers.
		int textLen = TextUtils.isEmpty(text) ? 0 : text.length();
		if (textLen > 0 && start == end) {
			editText.getText().insert(start + beforeLen, text);
			editText.setSelection(start + beforeLen, start + beforeLen + textLen);
		} else {
			editText.setSelection(start + beforeLen, end + beforeLen);
		}
	}

	private int getSelectionActualStart() {
		return BidiTextUtils.getSelectionMin(editText);
	}
	
	private int getSelectionActualEnd() {
		return BidiTextUtils.getSelectionMax(editText);
	}

	private void appendMarkup(String before, String text, String after) {
		if (!TextUtils.isEmpty(before)) {
			editText.append(before);
		}
		if (!TextUtils.isEmpty(text)) {
			int beforeLength = editText.length();
			editText.append(text);
			editText.setSelection(beforeLength, editText.length());
		} else {
			// With empty text the cursor goes one character before the end of the text so far. For
			// bold on an empty field: "**" is appended, the cursor is set to 1, and then "**" is
			// appended.
			editText.setSelection(editText.length() - 1);
		}
		if (!TextUtils.isEmpty(after)) {
			editText.append(after);
		}
	}

	private String escapeParens(String s) {
		return s.replace(")", "\\)");
	}
	
	private void initView(AttributeSet attrs) {
		// The layout is inflated and attached directly to this LinearLayout.
		binding = MarkdownButtonBarBinding.inflate(LayoutInflater.from(getContext()), this, true);
		if (attrs != null) {
			applyAttributes(getContext(), attrs);
		}
		bindClickListeners();
		setupContentDescriptions();
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		Resources.Theme theme = context.getTheme();
		TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.MarkdownButtonBarView, 0, 0);
		try {
			// Index 0 of the styleable holds the close button visibility; values other than the
			// three View constants are ignored, and the button keeps its layout visibility.
			int visibility = a.getInt(0, View.VISIBLE);
			if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
				binding.closeButton.setVisibility(visibility);
			}
		} finally {
			// The TypedArray is recycled in finally so it is released even if reading throws.
			a.recycle();
		}
	}

	private void bindClickListeners() {
		binding.boldButton.setOnClickListener(this::onBoldClicked);
		binding.italicButton.setOnClickListener(this::onItalicClicked);
		binding.strikeButton.setOnClickListener(this::onStrikeClicked);
		binding.spoilerButton.setOnClickListener(this::onSpoilerClicked);
		binding.linkButton.setOnClickListener(this::onLinkButtonClicked);
		binding.closeButton.setOnClickListener(this::onCloseClicked);
	}

	private void setupContentDescriptions() {
		// Show each button's content description as its tooltip
		for (View view : new View[] {
				binding.boldButton,
				binding.italicButton,
				binding.strikeButton,
				binding.spoilerButton,
				binding.linkButton,
				binding.closeButton
		}) {
			// Each button's content description doubles as its tooltip text.
			TooltipCompat.setTooltipText(view, view.getContentDescription());
		}
	}

	private void onBoldClicked(View v) {
		insertBold();
	}

	private void onItalicClicked(View v) {
		insertItalic();
	}

	private void onStrikeClicked(View v) {
		insertStrikethrough();
	}

	private void onSpoilerClicked(View v) {
		insertSpoiler();
	}

	private void onLinkButtonClicked(View v) {
		openLinkDialog();
	}

	private void onCloseClicked(View v) {
		fireCloseListener();
	}

	public void setOnClickCloseListener(OnClickListener l) {
		closeListener = l;
	}

	private void fireCloseListener() {
		if (closeListener != null) {
			// The bar itself is passed as the clicked view.
			closeListener.onClick(this);
		}
	}

	private void openLinkDialog() {
		showLinkDialog();
	}

	public void setTargetEditText(EditText editText) {
		// The target may be null; every edit path checks for this first.
		this.editText = editText;
	}
}
