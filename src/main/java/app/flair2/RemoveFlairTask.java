package app.flair2;

import android.app.Activity;

import com.syrevo.android.redditdonation.R;

/**
 * A {@link SaveFlairTask} that sends an empty template id and text for the thread.
 */
public class RemoveFlairTask extends SaveFlairTask {

    /**
     * The success toast says the flair was removed. The posted event carries empty text and id.
     */
    public RemoveFlairTask(String linkFullname, Activity context) {
        super("", linkFullname, "", context);
    }

    @Override
    protected int getSuccessStringResId() {
        return R.string.removed_link_flair;
    }
}
