/*
 * Base dialog for reply editors that switches between an editor view and a preview view supplied
 * by subclasses. The system back press goes to the send button's click, and default back handling
 * runs only when there is no send button or it has no click listener. startReplying marks a reply
 * in progress, hides the keyboard and dismisses the dialog.
 */
package com.syrevo.android.reddit.comments.reply;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.ui.dialog.BaseDialog;

import app.util.KeyboardUtils;
import app.util.WindowUtils2;

public abstract class ReplyDialogFragment extends BaseDialog {

	private boolean replying;

	protected abstract EditText getEditText();
	protected abstract View getSendButton();
	protected abstract View getPreviewView();
	protected abstract View getEditorView();

	protected boolean isReplying() {
		return replying;
	}

	public void setReplying(boolean replying) {
		this.replying = replying;
	}

	protected boolean handleBackPressed() {
		View sendButton = getSendButton();
		if (sendButton != null) {
			// callOnClick returns false when no listener is attached, which lets the default back
			// handling run.
			return sendButton.callOnClick();
		}
		return false;
	}

	public void showEditor() {
		getEditorView().setVisibility(View.VISIBLE);
		getPreviewView().setVisibility(View.GONE);
		// The subclass hook runs before the window is told the editor is shown, and onEditorShown
		// runs after.
		onShowEditor();

		WindowUtils2.setEditorShown(getView(), true);
		onEditorShown();
	}

	protected void onShowEditor() {
		// Subclasses may override
	}

	protected void onEditorShown() {
		// Subclasses may override
	}

	public void showPreview() {
		getEditorView().setVisibility(View.GONE);
		getPreviewView().setVisibility(View.VISIBLE);
		WindowUtils2.setEditorShown(getView(), false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(requireActivity(), getTheme()) {
			@Override
			public void onBackPressed() {
				if (!handleBackPressed()) {
					super.onBackPressed();
				}
			}
		};
	}

	protected void startReplying() {
		replying = true;
		KeyboardUtils.hideFragmentKeyboard(this);
		final EditText editText = getEditText();
		if (editText != null) {
			editText.setSelection(0);
			// The dismiss is posted to the edit text's queue so it runs after setSelection(0).
			// isAdded guards against the fragment already being gone by then.
			editText.post(this::dismissIfAttached);
		} else {
			dismissIfAttached();
		}
	}

	private void dismissIfAttached() {
		if (isAdded()) {
			dismissAllowingStateLoss();
		}
	}
}
