/*
 * On paste, replaces the whole EditText content with its ReplyMarkdownConverter form and restores
 * the cursor; cut and copy do nothing.
 */
package com.syrevo.android.reddit.comments.reply;

import android.widget.EditText;

import com.syrevo.android.reddit.layout.MonitoringEditText;

public class ReplyTextSanitizer implements MonitoringEditText.TextActionListener {

	@Override
	public void onCut(EditText editText) {
		// no-op
	}

	@Override
	public void onCopy(EditText editText) {
		// no-op
	}

	@Override
	public void onPaste(EditText editText) {
		int length = editText.length();
		// Offsets are measured from the end, e.g. length 10 with cursor 7 gives offset 3, and a
		// new length of 14 puts the cursor at 11.
		int startOffset = length - editText.getSelectionStart();
		int endOffset = length - editText.getSelectionEnd();
		editText.setText(sanitize(editText.getText()));
		// A selection of -1 gives an offset above the length, so the cursor is not restored.
		if (startOffset > length || endOffset > length) {
			return;
		}
		// Restore the selection relative to the end of the text
		int newLength = editText.length();
		if (newLength >= length) {
			editText.setSelection(newLength - startOffset, newLength - endOffset);
		}
	}

	private CharSequence sanitize(CharSequence s) {
		return ReplyMarkdownConverter.convertToMarkdown(s);
	}
}
