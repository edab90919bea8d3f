/*
 * Collects a host and two flags and writes them as one row of host, include-subdomains and
 * force-always through the content resolver. Whether it updates or inserts depends only on whether
 * the fragment has arguments: newInstanceWithArgs supplies the row id and current values, and
 * newInstance supplies none. onCreateDialog binds the views and fills them from saved state or
 * arguments, and onSaveInstanceState keeps typed input across recreation. The Save button writes
 * through saveRule, and onDestroyView releases the bindings.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syrevo.android.reddit.dialog.BaseDialogFragment2;
import app.account.AppSettings;
import com.syrevo.android.redditdonation.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Dialog that allows you to add or edit a rule for opening URLs in an external browser.
 *
 */
public class ExternalBrowserUrlDialogFragment extends BaseDialogFragment2 {
	
	@BindView(R.id.host_text)
	EditText mHostEditText;
	@BindView(R.id.include_subdomains_checkbox)
	CheckBox mIncludeSubdomainsCheckBox;
	@BindView(R.id.force_checkbox)
	CheckBox mForceAlwaysCheckBox;

	/**
	 * Set in onCreateDialog and used in onDestroyView, so the views stay bound only while the
	 * dialog's view exists.
	 */
	private Unbinder unbinder;

	public static ExternalBrowserUrlDialogFragment newInstance() {
		return new ExternalBrowserUrlDialogFragment();
	}

	/**
	 * These keys are the same ones onCreateDialog reads back, and saveRule reads id again to pick
	 * the row to update.
	 */
	public static ExternalBrowserUrlDialogFragment newInstanceWithArgs(long id, String host, boolean includeSubdomains, boolean forceAlways) {
		ExternalBrowserUrlDialogFragment frag = new ExternalBrowserUrlDialogFragment();
		Bundle args = new Bundle();
		args.putLong("id", id);
		args.putString("host", host);
		args.putBoolean("includeSubdomains", includeSubdomains);
		args.putBoolean("forceAlways", forceAlways);
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * Puts whatever was entered in the EditText and CheckBoxes into the DB
	 */
	private void saveRule () {
		// Empty input is rejected after StringUtils.v is applied. The toast is the only effect, and
		// nothing is written.
		final String host = StringUtils.trim(mHostEditText.getText().toString());
		// Stored as 1 or 0, since the row holds integer flags.
		final int includeSubdomains = booleanToInt(mIncludeSubdomainsCheckBox.isChecked());
		final int forceAlways = booleanToInt(mForceAlwaysCheckBox.isChecked());
		// Trimming comes first, so a host of only spaces counts as empty, and "  abc  " is stored
		// as "abc".
		if (TextUtils.isEmpty(host)) {
			Toast.makeText(getActivity(), R.string.domain_required_toast, Toast.LENGTH_LONG)
					.show();
			return;
		}

		ContentValues values = new ContentValues();
		values.put("host", host);
		values.put("includesubdomains", includeSubdomains);
		values.put("forcealways", forceAlways);
		// Arguments exist only for the edit case, so their presence alone selects update over
		// insert.
		if (getArguments() != null) {	// modifying rule
			final long id = getArguments().getLong("id");
			values.put("_id", id);
			getActivity().getContentResolver().update(ContentUris.withAppendedId(ExternalBrowserUrlContract.getContentUri(), id), values, null, null);
		} else {	// creating rule
			getActivity().getContentResolver().insert(ExternalBrowserUrlContract.getContentUri(), values);
		}
	}

	@Override
	public void onDestroyView() {
		// Unbinds before the base class tears the view down, and a second unbind would throw
		// because bindings may be cleared only once.
		unbinder.unbind();
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved here so a recreated dialog shows what was typed rather than the original
		// arguments.
		super.onSaveInstanceState(outState);

		outState.putString("host", mHostEditText.getText().toString());
		outState.putBoolean("includeSubdomains", mIncludeSubdomainsCheckBox.isChecked());
		outState.putBoolean("forceAlways", mForceAlwaysCheckBox.isChecked());
	}

	@OnClick(R.id.force_help_button)
	public void onClickForceHelpButton() {
		// Shows help text only, and its OK button just closes it.
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.force_external_browser_label)
				.setMessage(R.string.force_external_browser_help_message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View dialogLayout = getActivity().getLayoutInflater()
				.inflate(R.layout.external_browser_url_dialog, null);
		unbinder = ButterKnife.bind(this, dialogLayout);

		Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AppSettings.get().getDialogThemeResId()))
				.setView(dialogLayout)
				.setTitle(getArguments() == null ? R.string.external_browser_url_dialog_title_add : R.string.external_browser_url_dialog_title_edit)
				.setPositiveButton(R.string.Save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						saveRule();
					}
				}).create();

		// Saved state wins over arguments, so edits made before a rotation survive it. With
		// neither, as for a new rule from newInstance, the fields keep their layout defaults.
		Bundle from = savedInstanceState != null ? savedInstanceState : getArguments();
		if (from != null) {
			final String host = from.getString("host");
			final boolean includeSubdomains = from.getBoolean("includeSubdomains");
			final boolean forceAlways = from.getBoolean("forceAlways");
			mHostEditText.setText(host);
			mIncludeSubdomainsCheckBox.setChecked(includeSubdomains);
			mForceAlwaysCheckBox.setChecked(forceAlways);
		}
		return dialog;
	}

	private static int booleanToInt(boolean b) {
		return b ? 1 : 0;
	}

}
