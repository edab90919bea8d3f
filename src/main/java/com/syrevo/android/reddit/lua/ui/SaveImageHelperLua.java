/*
 * Lets scripts save an image by URL: each call finds or adds the SaveMediaFragment in the given
 * FragmentManager and hands it the parsed Uri, with null as the second argument.
 */
package com.syrevo.android.reddit.lua.ui;

import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.browser.download.SaveMediaFragment;

public class SaveImageHelperLua {

    private final FragmentManager mFragmentManager;

    public SaveImageHelperLua(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void saveImage(String url) {
        SaveMediaFragment saveMediaFragment = SaveMediaFragment.getOrAddInstance(mFragmentManager);
        saveMediaFragment.saveImage(Uri.parse(url), null);
    }
}
