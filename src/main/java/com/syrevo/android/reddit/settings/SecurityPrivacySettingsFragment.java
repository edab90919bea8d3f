/*
 * Runs the security and privacy screen. After the view is created, it disables the web
 * privacy-preferences link when logged out and binds the auto error reporting switch. A click on
 * the revoke-consent entry asks for confirmation first. On confirm, an ads consent helper is
 * loaded by class name and revokeConsent is called on it, with an error dialog shown if anything
 * fails. Every other click goes to the base class.
 */
package com.syrevo.android.reddit.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;
import app.account.Preferences;

import ads.GdprHelper;

import app.util.AppLogger;

public class SecurityPrivacySettingsFragment extends RifBaseSettingsFragment {

    private void bindAutoErrorReportingPreference() {
        Preference autoErrorReportingPreference = requirePreference("AUTO_ERROR_REPORTING");
        autoErrorReportingPreference.setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    return onAutoErrorReportingChanged(preference, newValue);
                }
        );
    }

    private void disableGdprPreferenceWhenLoggedOut() {
        if (!AppSettings.getInstance().isLoggedIn()) {
            Preference linkToRedditWebPreferencesPrivacyPreference =
                    requirePreference("LINK_TO_REDDIT_WEB_PREFERENCES_PRIVACY");
            linkToRedditWebPreferencesPrivacyPreference.setEnabled(false);
            linkToRedditWebPreferencesPrivacyPreference.setSummary(
                    R.string.pref_reddit_com_user_must_be_logged_in_summary);
        }
    }

    /**
     * Any value other than Boolean.TRUE, including null, counts as disabled. Logging is
     * reinitialised straight away so the change takes effect at once, and returning true lets the
     * preference store the new value.
     */
    private static boolean onAutoErrorReportingChanged(Preference preference, Object newValue) {
        AppSettings.getInstance().setAutoErrorReportingEnabled(Boolean.TRUE.equals(newValue));
        AppLogger.initLogging();
        return true;
    }

    private void onRevokeGdprConsentConfirmed(DialogInterface dialog, int which) {
        revokeAdsGdprConsent();
    }

    private void revokeAdsGdprConsent() {
        try {
            // Loading by name turns a missing class into a runtime failure rather than a compile
            // error. Any exception, whether from lookup, construction, the cast or revokeConsent
            // itself, ends in the error dialog rather than propagating.
            GdprHelper adsGdprHelper
                    = (GdprHelper) Class.forName("com.syrevo.android.reddit.ads.AdsGdprHelper").newInstance();
            adsGdprHelper.revokeConsent(getActivity());
        } catch (Exception e) {
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.error_revoking_ads_gdpr_consent)
                    .show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        disableGdprPreferenceWhenLoggedOut();
        bindAutoErrorReportingPreference();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Returning true consumes the click so the base class never handles this key. Cancel has
        // no listener and only dismisses the dialog.
        if ("REVOKE_ADS_GDPR_CONSENT".equals(preference.getKey())) {
            new AlertDialog.Builder(new ContextThemeWrapper(getContext(), AppSettings.getInstance().getDialogThemeResId()))
                    .setMessage(R.string.revoke_ads_gdpr_consent_alert_question)
                    .setPositiveButton(R.string.revoke, this::onRevokeGdprConsentConfirmed)
                    .setNegativeButton(R.string.Cancel, null)
                    .show();
            return true;
        }

        return super.onPreferenceTreeClick(preference);
    }

    @Override
    protected int getPreferencesXmlResId() {
        return R.xml.security_privacy_preferences;
    }
}
