/*
 * Adds an unread message count to the thing-list view model. Callers read and write it directly;
 * it starts at zero and is not stored in the saved-state handle.
 */
package com.syrevo.android.reddit.mail;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import app.zalmevex.ThingListViewModel;

public class MessageListViewModel extends ThingListViewModel {

    private int unreadCount;

    public MessageListViewModel(Application application, SavedStateHandle savedStateHandle) {
        super(application, savedStateHandle);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
