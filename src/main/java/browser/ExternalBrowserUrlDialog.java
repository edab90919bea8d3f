/*
 * Dialog that adds a new external-browser rule or edits an existing one. Arguments present mean
 * edit mode; they carry the row id and current values, and they also select the edit title. Field
 * values are restored from saved state first and from the arguments otherwise. Saving trims the
 * host, rejects an empty one, and either updates the row by id or inserts a new one through the
 * content resolver.
 */
package browser;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;
import app.account.Preferences;

import app.binding.ExternalBrowserUrlDialogBinding;

import app.ui.dialog.BaseDialog;

import org.apache.commons.lang3.StringUtils;

public class ExternalBrowserUrlDialog extends BaseDialog {
	private ExternalBrowserUrlDialogBinding binding;

	public ExternalBrowserUrlDialog() {
	}
	
	/**
	 * With no arguments the dialog runs in add mode and saving inserts a new row.
	 */
	public static ExternalBrowserUrlDialog newInstance() {
		return new ExternalBrowserUrlDialog();
	}

	public static ExternalBrowserUrlDialog newInstanceForHost(long id,
															  String host,
															  boolean includeSubdomains,
															  boolean forceAlways) {
		ExternalBrowserUrlDialog dialog = new ExternalBrowserUrlDialog();
		Bundle args = new Bundle();
		// These keys match the ones written by onSaveInstanceState, so onCreateDialog can fill the
		// fields from either bundle.
		args.putLong("id", id);
		args.putString("host", host);
		args.putBoolean("includeSubdomains", includeSubdomains);
		args.putBoolean("forceAlways", forceAlways);
		dialog.setArguments(args);
		return dialog;
	}

	private void showForceExternalHelp() {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.force_external_browser_label)
				.setMessage(R.string.force_external_browser_help_message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	private void saveDomain() {
		String hostStr = StringUtils.trim(binding.hostText.getText().toString());
		boolean includeSubdomains = binding.includeSubdomainsCheckbox.isChecked();
		boolean forceAlways = binding.forceCheckbox.isChecked();

		// An empty or blank host shows a toast and writes nothing; because the positive button
		// closes the AlertDialog, the input is then lost.
		if (TextUtils.isEmpty(hostStr)) {
			Toast.makeText(getActivity(), R.string.domain_required_toast, Toast.LENGTH_LONG).show();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("host", hostStr);
		// Flags are stored as 1 or 0 because the rule queries compare these columns to 1.
		values.put("includesubdomains", includeSubdomains ? 1 : 0);
		values.put("forcealways", forceAlways ? 1 : 0);

		if (getArguments() != null) {
			long id = getArguments().getLong("id");
			values.put("_id", id);
			// The row is addressed by its id appended to the content URI; the id is also put into
			// the values.
			requireActivity().getContentResolver().update(
					ContentUris.withAppendedId(ExternalBrowserUrlsContract.getContentUri(), id),
					values,
					null,
					null
			);
		} else {
			requireActivity().getContentResolver().insert(ExternalBrowserUrlsContract.getContentUri(), values);
		}
	}

	private void setupListeners() {
		binding.forceHelpButton.setOnClickListener(this::onHelpClicked);
	}

	private void onHelpClicked(View v) {
		showForceExternalHelp();
	}

	private void onSaveClicked(DialogInterface dialog, int whichButton) {
		saveDomain();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The binding is cleared when the view goes away so the fragment does not hold onto old
		// views.
		binding = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("host", binding.hostText.getText().toString());
		outState.putBoolean("includeSubdomains", binding.includeSubdomainsCheckbox.isChecked());
		outState.putBoolean("forceAlways", binding.forceCheckbox.isChecked());
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// The binding is inflated here rather than in onCreateView because the content view
		// belongs to the AlertDialog.
		binding = ExternalBrowserUrlDialogBinding.inflate(requireActivity().getLayoutInflater(), null, false);
		setupListeners();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getDialogTheme())
		).setView(binding.getRoot());
		int titleId = getArguments() == null
				? R.string.external_browser_url_dialog_title_add
				: R.string.external_browser_url_dialog_title_edit;
		builder.setTitle(titleId)
				.setPositiveButton(R.string.Save, this::onSaveClicked);
		AlertDialog dlg = builder.create();

		// Saved state takes priority over arguments, so edits made before a configuration change
		// are kept instead of the stored values.
		if (savedInstanceState == null) {
			savedInstanceState = getArguments();
		}
		if (savedInstanceState != null) {
			String hostStr = savedInstanceState.getString("host");
			boolean includeSubdomains = savedInstanceState.getBoolean("includeSubdomains");
			boolean forceAlways = savedInstanceState.getBoolean("forceAlways");
			binding.hostText.setText(hostStr);
			binding.includeSubdomainsCheckbox.setChecked(includeSubdomains);
			binding.forceCheckbox.setChecked(forceAlways);
		}

		return dlg;
	}
}
