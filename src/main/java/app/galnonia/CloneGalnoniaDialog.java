/*
 * Asks for a new name, prefilled with the source multi's name, and starts a server-side copy of
 * that multi under the current user. The source travels in the fragment arguments and is restored
 * in onCreate. The trimmed name is turned into a path and handed, with the source, to a
 * CloneGalnoniaRequest on the executor pool.
 */
package app.galnonia;

import android.os.Bundle;
import android.widget.EditText;

import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;

import app.ui.dialog.TextEntryDialog;

import app.util.BundleArgs;
import app.util.TaskExecutors;

import org.apache.commons.lang3.StringUtils;

public class CloneGalnoniaDialog extends TextEntryDialog {

    private LabeledMulti galnonia;
    
	/**
	 * Keeping the multi in the arguments lets it survive fragment recreation, where a plain field
	 * set here would be lost.
	 */
	public static CloneGalnoniaDialog newInstance(LabeledMulti galnonia) {
	    CloneGalnoniaDialog f = new CloneGalnoniaDialog();
        
		Bundle b = new Bundle();
        b.putParcelable("galnonia", galnonia);
        f.setArguments(b);
        
        return f;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // getInitialText dereferences this field, so it is null until onCreate has run.
	    galnonia = (LabeledMulti) BundleArgs.getParcelable(getArguments(), "galnonia");
    }

	@Override
	protected boolean allowsSpaces() {
	    return false;
	}

    @Override
    protected void onTextSubmitted(EditText input) {
        cloneGalnonia(StringUtils.trim(input.getText().toString()));
    }
	
	@Override
	protected int getTitleResId() {
		return R.string.clone_galnonia;
	}

	@Override
	protected int getHintResId() {
		return R.string.clone_galnonia_hint;
	}

    @Override
    protected CharSequence getInitialText() {
        return galnonia.getName();
    }

	@Override
	protected int getPositiveButtonTextResId() {
		return R.string.clone_galnonia_dialog_button;
	}

	private void cloneGalnonia(String newName) {
        LabeledMulti newMulti = new LabeledMulti();
        newMulti.setName(newName);
        // The path combines the logged-in username and the trimmed name, e.g. user someone and
        // name pics give /user/someone/m/pics.
        newMulti.setPath("/user/" + AppSettings.getInstance().getUsername() + "/m/" + newName);

        TaskExecutors.executeOnPool(new CloneGalnoniaRequest(galnonia, newMulti, getActivity()));
	}
	
}
