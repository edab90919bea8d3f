package com.syrevo.android.reddit;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.account.AppSettings;

/**
 * Base of the app's fragments: reaches the settings and the hosting activity.
 */
public abstract class BaseFragment extends Fragment {

    protected AppSettings getSettings() {
        return AppSettings.getInstance();
    }

    protected AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }
}
