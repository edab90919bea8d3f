/*
 * Extends the base provider so that each data change, after the parent's own handling, also tells
 * Android's BackupManager the app's data changed, but only while the app setting enables backup.
 */
package com.syrevo.android.reddit.settings.backup;

import android.app.backup.BackupManager;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.talklittle.basecontentprovider.BaseContentProvider;

import app.account.AppSettings;

public abstract class BackupContentProvider extends BaseContentProvider {

    private void notifyBackupManager() {
        if (AppSettings.getInstance().isBackupEnabled()) {
            BackupManager bm = new BackupManager(RedditIsFunApplication.getAppContext());
            bm.dataChanged();
        }
    }

    @Override
    protected void onDataChanged(boolean includeFiles) {
        super.onDataChanged(includeFiles);
        notifyBackupManager();
    }
}
