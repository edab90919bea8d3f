/*
 * Shows a name field and a public checkbox and creates a new, empty multi for the current user
 * from them. Submission goes through either the positive button or the Enter key. Both paths trim
 * the name, build a path under the user's account and hand a CreateGalnoniaRequest to the executor
 * pool. The view binding is created per dialog and passed into each handler rather than kept in a
 * field.
 */
package app.galnonia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;

import app.binding.GalnoniaCreateDialogBinding;

import app.ui.dialog.BaseDialog;
import app.ui.dialog.SpaceStrippingWatcher;

import app.util.TaskExecutors;

import org.apache.commons.lang3.StringUtils;

public class CreateGalnoniaDialog extends BaseDialog {

	public static CreateGalnoniaDialog newInstance() {
	    return new CreateGalnoniaDialog();
    }
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		GalnoniaCreateDialogBinding binding = GalnoniaCreateDialogBinding.inflate(LayoutInflater.from(getActivity()),
				null, false);

		binding.input.setHint(R.string.create_galnonia_hint);
		// The watcher keeps spaces out of the name while the user types.
		binding.input.addTextChangedListener(new SpaceStrippingWatcher());

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.create_galnonia)
				.setView(binding.getRoot())
				.setPositiveButton(R.string.create_galnonia_dialog_button,
						(dialog, which) -> onCreateClick(binding, dialog, which));
		
		// Capture the EditText's Enter key presses and make them submit the dialog
        binding.input.setOnKeyListener((v, keyCode, event) -> onKey(binding, v, keyCode, event));
		
		// A button click dismisses the dialog by itself; the Enter path in onKey has to dismiss it
		// explicitly.
		return alertDialog.create();
	}

	private void onCreateClick(GalnoniaCreateDialogBinding binding, DialogInterface dialog, int which) {
		createGalnonia(StringUtils.trim(binding.input.getText().toString()), binding.publicCheckBox.isChecked());
	}

	private boolean onKey(GalnoniaCreateDialogBinding binding, View v, int keyCode, KeyEvent event) {
		// Enter is consumed on both press and release so the field never handles it, but only
		// ACTION_DOWN creates, so one keystroke sends one request. dismissAllowingStateLoss avoids
		// an exception if the state is already saved.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				createGalnonia(StringUtils.trim(binding.input.getText().toString()), binding.publicCheckBox.isChecked());
				dismissAllowingStateLoss();
			}
			return true;
		}
		// Any other key returns false so the EditText handles it as usual.
		return false;
	}

	private void createGalnonia(String newName, boolean isPublic) {
        LabeledMulti newMulti = new LabeledMulti();
        newMulti.setName(newName);
        // Same path scheme as cloning: /user/ then the username, /m/ and the trimmed name.
        newMulti.setPath("/user/" + AppSettings.getInstance().getUsername() + "/m/" + newName);

        TaskExecutors.executeOnPool(new CreateGalnoniaRequest(newMulti, isPublic, getActivity()));
	}
	
}
