package com.syrevo.android.reddit;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.account.AppSettings;

/**
 * Base of the app's fragments: reaches the settings and the hosting activity, and tells subclasses
 * when the fragment becomes visible to the user (onShow, onActive) or stops being visible (onHide,
 * onInactive).
 */
public abstract class BaseFragment extends Fragment {

    protected AppSettings getSettings() {
        return AppSettings.getInstance();
    }

    protected AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onShow();
            onActive();
        }
    }

    @Override
    public void onPause() {
        if (!isHidden()) {
            onHide();
            onInactive();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            if (hidden) {
                onHide();
                onInactive();
            } else {
                onShow();
                onActive();
            }
        }
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    protected void onBrowserPause() {
    }

    protected void onBrowserResume() {
    }

    protected void onBrowserShown() {
    }

    public void reloadContent() {
    }
}
