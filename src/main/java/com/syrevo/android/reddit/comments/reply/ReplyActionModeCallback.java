/*
 * Adds a Reply item to the text-selection action mode of a view held by weak reference, so the
 * callback does not keep that view alive. When the item is tapped, the callback performs a click
 * on that view, so the view's own click listener handles the reply. A view tag can turn the item
 * off.
 */
package com.syrevo.android.reddit.comments.reply;

import android.content.res.Resources;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;

import java.lang.ref.WeakReference;

public class ReplyActionModeCallback implements ActionMode.Callback {

    private final WeakReference<View> viewRef;

    public ReplyActionModeCallback(View v) {
        this.viewRef = new WeakReference<>(v);
    }

    /**
     * A missing tag counts as enabled, so only an explicit FALSE hides the item. Once the view has
     * been collected, the item is never offered.
     */
    private boolean isSelectionActionEnabled() {
        View v = viewRef.get();
        if (v != null) {
            Boolean isEnabled = (Boolean) v.getTag(R.id.TAG_REPLY_TEXT_SELECTION_ACTION_MODE_ENABLED);
            return Boolean.TRUE.equals(isEnabled) || isEnabled == null;
        } else
            return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Prepare can run many times for one action mode, and the findItem check keeps the item
        // from being added twice. The method returns true only when it changed the menu.
        if (isSelectionActionEnabled() && menu.findItem(R.id.menu_reply) == null) {
            MenuItem replyItem;
            try {
                replyItem = menu.add(0, R.id.menu_reply, 0, R.string.Reply);
                replyItem.setIcon(AppSettings.getInstance().isLightTheme() ? R.drawable.ic_reply_black_24dp : R.drawable.ic_reply_white_24dp);
            } catch (Resources.NotFoundException e) {
                replyItem = menu.add(0, R.id.menu_reply, 0, RedditIsFunApplication.getAppContext().getString(R.string.Reply));
            }
            replyItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_reply) {
            View v = viewRef.get();
            if (v != null) {
                // A collected view makes the tap a no-op, but the item still counts as handled.
                v.performClick();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }
}
