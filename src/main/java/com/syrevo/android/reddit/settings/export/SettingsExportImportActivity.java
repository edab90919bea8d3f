/*
 * Runs a settings export, a settings-and-history export or a settings import, chosen by the
 * launching intent's action. Each path first opens a system document picker. Its callback stores
 * the picked uri and a pending action, and the next onResume starts the matching task. That task
 * reports back through setExportProgress, hideProgress, setStatusText and showExportDone. The
 * pending action and uri survive recreation. Below API 29 nothing runs until
 * write-external-storage permission is granted.
 */
package com.syrevo.android.reddit.settings.export;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syrevo.android.reddit.BaseActivity;
import com.syrevo.android.redditdonation.R;

import contracts.CreateDocumentContract;
import contracts.OpenDocumentContract;
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;
import app.binding.ActivitySettingsExportImportBinding;
import app.account.AppSettings;
import app.util.TaskExecutors;

import java.util.Date;

public class SettingsExportImportActivity extends BaseActivity {
	
	private ActivitySettingsExportImportBinding binding;
	ProgressBar mProgressBar;
	ProgressBar mIndeterminateProgressBar;
	TextView mTextView;
	View mOkButton;

	private static final int ACTION_EXPORT_SETTINGS = 1;
	private static final int ACTION_EXPORT_SETTINGS_AND_HISTORY = 2;
	private static final int ACTION_IMPORT_SETTINGS = 3;
	/**
	 * Back presses are ignored until showExportDone sets this.
	 */
	private boolean exportDone;
	/**
	 * 0 while no document has been picked; otherwise one of the ACTION_ constants.
	 */
	private int pendingAction;
	private Uri pendingUri;
	/**
	 * Set once the task for pendingAction has started, so later onResume() calls do nothing.
	 */
	private boolean taskStarted;
	
	/**
	 * Launchers are registered as field initializers, so registration happens before the activity
	 * starts, as the activity result API requires.
	 */
	private final ActivityResultLauncher<String> exportSettingsLauncher = registerForActivityResult(
			new CreateDocumentContract(), new ExportSettingsUriCallback());

	private class ExportSettingsUriCallback implements ActivityResultCallback<Uri> {
		@Override
		public void onActivityResult(Uri uri) {
			// Results arrive before the following onResume, so a picked document arms the export
			// that onResume then starts. A null uri means the picker was cancelled, and the
			// activity ends.
			if (uri != null) {
				pendingUri = uri;
				pendingAction = ACTION_EXPORT_SETTINGS;
			} else {
				finish();
			}
		}
	}

	private final ActivityResultLauncher<String> exportHistoryLauncher = registerForActivityResult(
			new CreateDocumentContract(), new ExportHistoryUriCallback());

	private class ExportHistoryUriCallback implements ActivityResultCallback<Uri> {
		@Override public void onActivityResult(Uri uri) {
			if (uri != null) {
				pendingUri = uri;
				pendingAction = ACTION_EXPORT_SETTINGS_AND_HISTORY;
			} else {
				finish();
			}
		}
	}

	private final ActivityResultLauncher<Void> importLauncher = registerForActivityResult(
			new OpenDocumentContract(), new ImportUriCallback());

	private class ImportUriCallback implements ActivityResultCallback<Uri> {
		@Override public void onActivityResult(Uri uri) {
			if (uri != null) {
				pendingUri = uri;
				pendingAction = ACTION_IMPORT_SETTINGS;
			} else {
				finish();
			}
		}
	}

	private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
			new RequestPermission(), new WritePermissionCallback());

	private class WritePermissionCallback implements ActivityResultCallback<Boolean> {
		@Override public void onActivityResult(Boolean isGranted) {
			// A denial, or no answer, finishes the activity. On a grant, the next onResume passes
			// the permission check and continues.
			if (isGranted == null || !isGranted) {
				finish();
			}
		}
	}

	private void startSettingsAndHistoryExport() {
		setStatusText(R.string.exporting_settings_and_history);
		// Exports show the determinate bar that the task fills; import uses the indeterminate
		// spinner instead.
		binding.progress.setVisibility(View.VISIBLE);
		binding.indeterminateProgress.setVisibility(View.GONE);
		// Without a uri the status text still shows, but no task starts.
		if (pendingUri != null)
			TaskExecutors.executeOnUpdate(new SettingsAndHistoryExportTask(pendingUri, this));
	}
	
	private void startSettingsExport() {
		setStatusText(R.string.exporting_settings);
		binding.progress.setVisibility(View.VISIBLE);
		binding.indeterminateProgress.setVisibility(View.GONE);
		if (pendingUri != null)
			TaskExecutors.executeOnUpdate(new SettingsExportTask(pendingUri, this));
	}
	
	private void startSettingsImport() {
		setStatusText(R.string.importing_settings);
		binding.progress.setVisibility(View.GONE);
		binding.indeterminateProgress.setVisibility(View.VISIBLE);
		if (pendingUri != null)
			TaskExecutors.executeOnUpdate(new SettingsImportTask(pendingUri, this));
	}

	private String buildSettingsFileName() {
		String versionName = DateFormat.format("yyyy-MM-dd", new Date()).toString();
		// Spaces in the app name become underscores, followed by _settings_, today's date as
		// yyyy-MM-dd and .zip. The result is the picker's suggested name.
		return getString(R.string.app_name).replace(" ", "_") + "_settings_" + versionName + ".zip";
	}

	private String buildSettingsAndHistoryFileName() {
		String versionName = DateFormat.format("yyyy-MM-dd", new Date()).toString();
		return getString(R.string.app_name).replace(" ", "_") + "_settings_and_history_" + versionName + ".zip";
	}


	/**
	 * Called by the tasks when they end; it reveals OK and lets back leave the screen.
	 */
	void showExportDone() {
		binding.okButton.setVisibility(View.VISIBLE);
		exportDone = true;
	}

	void setStatusText(int textId) {
		binding.text.setText(textId);
	}

	void setExportProgress(int progress) {
		binding.progress.setProgress(progress);
	}

	void hideProgress() {
		// Fills the bar to its maximum and hides the spinner, on success and failure alike.
		binding.progress.setProgress(binding.progress.getMax());
		binding.indeterminateProgress.setVisibility(View.GONE);
	}

	private void launchImport() {
		launchImportPicker();
	}

	private void launchImportPicker() {
		importLauncher.launch(null);
	}

	private void startExportSettings() {
		launchExportSettingsPicker();
	}

	private void startExportSettingsAndHistory() {
		launchExportHistoryPicker();
	}

	private void launchExportHistoryPicker() {
		String fileName = buildSettingsAndHistoryFileName();
		exportHistoryLauncher.launch(fileName);
	}

	private void launchExportSettingsPicker() {
		String fileName = buildSettingsFileName();
		exportSettingsLauncher.launch(fileName);
	}

	private void requestWritePermission(DialogInterface dialog, int which) {
		permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private void onWritePermissionCancel(DialogInterface dialog, int which) {
		finish();
	}

	private void handleIntentAction() {
		// Stops later resumes from starting the same task a second time.
		if (taskStarted) {
			return;
		}
		// A picked document takes priority; only without one does the intent action open a picker.
		if (pendingAction == ACTION_EXPORT_SETTINGS) {
			startSettingsExport();
		} else if (pendingAction == ACTION_EXPORT_SETTINGS_AND_HISTORY) {
			startSettingsAndHistoryExport();
		} else if (pendingAction == ACTION_IMPORT_SETTINGS) {
			startSettingsImport();
		} else if ("com.syrevo.android.reddit.settings.export.ACTION_EXPORT".equals(getIntent().getAction())) {
			startExportSettings();
		} else if ("com.syrevo.android.reddit.settings.export.ACTION_EXPORT_INCLUDING_HISTORY".equals(getIntent().getAction())) {
			startExportSettingsAndHistory();
		} else if ("com.syrevo.android.reddit.settings.export.ACTION_IMPORT".equals(getIntent().getAction())) {
			launchImport();
		}
		// After a picker is launched, pendingAction is still 0. So this stays false, and the
		// onResume that follows the picker result runs the task.
		taskStarted = pendingAction != 0;
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed until showExportDone has run.
		if (exportDone) {
			super.onBackPressed();
		}
	}

	public void onClickOk(View v) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(AppSettings.getInstance().getThemeResId());
		super.onCreate(savedInstanceState);

		binding = ActivitySettingsExportImportBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		// A recreated screen keeps the picked document and runs its task again instead of
		// opening the picker again.
		if (savedInstanceState != null) {
			pendingAction = savedInstanceState.getInt("pendingAction");
			pendingUri = savedInstanceState.getParcelable("pendingUri");
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pendingAction", pendingAction);
		outState.putParcelable("pendingUri", pendingUri);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cancelled picker or a denied permission has already called finish, so nothing more
		// runs.
		if (isFinishing())
			return;

		// From API 29 no permission is checked. Below it, the picker or task starts only once
		// writing to external storage is granted.
		if (Build.VERSION.SDK_INT >= 29 || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			handleIntentAction();
		} else {
			// When a rationale is due, a dialog explains first: continuing requests the permission
			// and Cancel finishes.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.permission_rationale_settings_export_import_write_external_storage_title)
						.setMessage(R.string.permission_rationale_settings_export_import_write_external_storage_message)
						.setPositiveButton(R.string.yes_continue, this::requestWritePermission)
						.setNegativeButton(R.string.Cancel, this::onWritePermissionCancel);
				dialog.show();
			} else {
				// Otherwise the system prompt opens directly. Its answer arrives through
				// WritePermissionCallback, and the next onResume checks again.
				permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
	}
}
