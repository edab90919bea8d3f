/*
 * Runs the theme shop screen. It loads a listing of downloadable themes into a grid and lets the
 * user choose the light, dark or day/night built-in theme. It also toggles cards and black
 * background, and enables a developer theme copied from a picked document tree. Every settings
 * change goes through getSettings(), and updateUi() then re-syncs the switches and checkmarks.
 * Actions that need pro show a dialog; confirming saves pro and re-runs the action through the
 * main-thread handler. Purchases and downloads start from startThemeDownloadOrPurchase, and their
 * results come back as EventBus events, which reach the activity only between onStart and onStop.
 */
package com.syrevo.android.reddit.theme.shop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.syrevo.android.reddit.BaseActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.theme.listing.ThemeInfo;
import com.syrevo.android.reddit.theme.listing.ThemeShopListing;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.binding.ThemeActivityBinding;
import theme.ownership.ThemeDownloadedEvent;
import theme.ownership.ThemeStatus;
import app.async.ManagedTask;
import theme.ThemeMode;
import theme.shop.BuyThemeLoader;
import theme.shop.ExternalLinkIntentBuilder;
import theme.shop.ThemeListAdapter;
import theme.shop.ThemeShopLoader;
import app.util.TaskExecutors;
import app.log.AppLog;

/**
 * Acts as the checked-change listener for all three switches and as the callback target for loader
 * 0, which holds the theme listing.
 */
public class ThemeShopActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, LoaderManager.LoaderCallbacks<ThemeShopListing> {

    private static final String TAG = "ThemeShopActivity";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_ON_RESUME_PERMISSION_GRANTED_OPERATION = "com.syrevo.android.reddit.KEY_ON_RESUME_PERMISSION_GRANTED_OPERATION";
    /**
     * The previous theme is stored by enum name, and onCreate turns it back with
     * ThemeMode.valueOf.
     */
    private static final String KEY_PREVIOUS_THEME_CLASSIC = "com.syrevo.android.reddit.KEY_PREVIOUS_THEME_CLASSIC";
    private static final String KEY_PREVIOUS_NIGHT_MODE = "com.syrevo.android.reddit.KEY_PREVIOUS_NIGHT_MODE";

    private ThemeActivityBinding binding;

    /**
     * Bound to the main looper so that work posted from dialog callbacks runs on the UI thread
     * after the callback has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ThemeListAdapter adapter;

    /**
     * Set by StoragePermissionCallback when the grant arrives, then consumed and cleared in
     * onResume by handlePermissionResult; it is saved across recreation so a grant is not lost if
     * the activity is rebuilt.
     */
    private int permissionResultOperation;

    /**
     * Codes for pendingOperation; startPendingOperation does nothing for OPERATION_NONE and
     * OPERATION_RETRY_WHICH_THEME_AFTER_PRO_CONFIRMED.
     */
    private static final int OPERATION_NONE = 0;
    private static final int OPERATION_DISCOVER_THEMES = 1;
    private static final int OPERATION_RETRY_WHICH_THEME_AFTER_PRO_CONFIRMED = 2;
    private static final int OPERATION_AFTER_BUY_THEME_CONFIRMED = 3;

    // Operation to run on resume once the storage permission was granted
    private static final int OPERATION_SELECT_DEVELOPER_THEME_PATH = 1;

    /**
     * Chooses what startPendingOperation launches; only the buy operation is reset to
     * OPERATION_NONE after it runs.
     */
    private int pendingOperation;
    /**
     * Read only for OPERATION_AFTER_BUY_THEME_CONFIRMED, and cleared to null as soon as the buy
     * task has been created.
     */
    private ThemeInfo pendingTheme;

    /**
     * Non-null while a purchase is running, which makes startThemeDownloadOrPurchase show a wait
     * toast instead of a second buy dialog; BuyThemeTask clears it when it finishes or is
     * cancelled.
     */
    private BuyThemeLoader buyTask;

    /**
     * The built-in theme in effect when the screen first opened; it is passed back whenever the
     * developer switch or a shop theme is applied, so those paths keep the theme the user came in
     * with.
     */
    @Nullable
    private ThemeMode previousTheme;

    /**
     * Night mode captured alongside previousTheme; when restored from a bundle without the key it
     * falls back to -100.
     */
    private int previousNightMode;

    /**
     * Both launchers are registered in field initializers, so registration happens before the
     * activity is started, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<Uri> documentPickerLauncher = registerForActivityResult(new ExternalLinkIntentBuilder(), new DeveloperPathPickCallback());
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new StoragePermissionCallback());

    @Override
    public void onLoadFinished(Loader<ThemeShopListing> loader, ThemeShopListing list) {
        // A null listing leaves the count text and the grid as they were.
        if (list != null) {
            binding.themeCount.setText(getString(R.string.n_themes_available, list.getAll().size()));
            adapter.submitList(list.getAll());
        }

        int offset = binding.scrollContainer.getScrollY();
        binding.scrollContainer.scrollTo(binding.scrollContainer.getScrollX(), offset);
    }

    @Override
    public Loader<ThemeShopListing> onCreateLoader(int id, Bundle args) {
        AppLog.tagged(TAG).verbose("creating ThemesForSaleLoader");
        // Account and token come from the bundle built by createAuthBundle; when args is null,
        // both are passed on as null.
        String accountName = (args != null) ? args.getString("accountName") : null;
        String token = (args != null) ? args.getString("token") : null;
        return new ThemeShopLoader(accountName, token, this);
    }

    @Override
    public void onLoaderReset(Loader<ThemeShopListing> loader) {
    }

    public void openAppearanceSettings(View v) {
        // The extra tells the settings screen which preference screen to open.
        Intent launchAppearanceSettings = new Intent(getApplicationContext(), RifSettingsActivity.class);
        launchAppearanceSettings.putExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_SCREEN", "APPEARANCE_SCREEN");
        startActivity(launchAppearanceSettings);
    }

    /**
     * Each built-in choice clears the developer flag, custom id and version; light and dark pass
     * night mode -100.
     */
    public void useLightTheme(View v) {
        applyThemeSettings(false, null, 0, ThemeMode.LIGHT, -100);
    }

    public void useDarkTheme(View v) {
        applyThemeSettings(false, null, 0, ThemeMode.DARK, -100);
    }

    public void useDayNightTheme(View v) {
        // Day/night differs from useLightTheme only in the night mode value passed, -1 instead of
        // -100.
        applyThemeSettings(false, null, 0, ThemeMode.LIGHT, -1);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    private void applyThemeSettings(boolean customTheme, @Nullable String id, int version, @Nullable ThemeMode theme, int nightMode) {
        getSettings().setDeveloperThemeEnabled(customTheme);
        getSettings().setCustomThemeId(id);
        getSettings().setCustomThemeVersion(version);
        getSettings().setThemeClassic(theme);
        getSettings().setNightMode(nightMode);
        getSettings().saveTheme();
        updateUi();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Pro counts as on when the app runs under the donation package name or the pro setting is
        // saved; updateUi, updateThemeCheckmarks and startThemeDownloadOrPurchase repeat the same
        // test.
        boolean isPro = "com.syrevo.android.redditdonation".equals(RedditIsFunApplication.getInstance().getPackageName())
                || getSettings().isProEnabled();

        if (buttonView.getId() == R.id.theme_developer_enable) {
            // Turning the developer switch on without pro opens a dialog that cannot be dismissed
            // by tapping outside. The switch stays checked until the user confirms or cancels.
            if (isChecked && !isPro) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.custom_themes_require_pro_dialog_title)
                        .setMessage(R.string.custom_themes_require_pro_dialog_message)
                        .setPositiveButton(R.string.yes_enable, (dialog, which) -> onDeveloperProConfirmed(buttonView, isChecked, dialog, which))
                        .setNegativeButton(R.string.Cancel, (dialog, which) -> onDeveloperProCancelled(dialog, which))
                        .setCancelable(false)
                        .show();
            } else {
                // Keeps the stored custom id and version and restores the built-in theme captured
                // at entry, so only the developer flag changes.
                applyThemeSettings(isChecked, getSettings().getCustomThemeId(), getSettings().getCustomThemeVersion(), this.previousTheme, this.previousNightMode);
            }
            // Returns before updateThemeSwitches, since the developer switch does not affect the
            // preview images.
            return;
        }

        if (buttonView.getId() == R.id.black_bg_switch) {
            boolean appSettingIsBlackTheme = getSettings().isBlackBackground();
            // Writes only when the switch disagrees with the stored value, so a repeated event
            // with the same state saves nothing.
            if (isChecked != appSettingIsBlackTheme) {
                getSettings().setBlackBackground(isChecked);
                getSettings().saveBlackBackground();
            }
        }
        else if (buttonView.getId() == R.id.cards_switch) {
            boolean appSettingIsCardsTheme = getSettings().isCardsEnabled();
            if (isChecked != appSettingIsCardsTheme) {
                // Enabling cards without pro asks first and leaves the setting unchanged;
                // disabling cards never needs pro.
                if (isChecked && !isPro) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.cards_require_pro_dialog_title)
                            .setMessage(R.string.cards_require_pro_dialog_message)
                            .setPositiveButton(R.string.yes_enable, (dialog, which) -> onCardsProConfirmed(dialog, which))
                            .setNegativeButton(R.string.Cancel, (dialog, which) -> onCardsProCancelled(dialog, which))
                            .setCancelable(false)
                            .show();
                } else {
                    getSettings().setCardsEnabled(isChecked);
                    getSettings().saveCardsEnabled();
                }
            }
        } else {
            // Events from any other button are ignored and do not refresh the previews.
            return;
        }

        updateThemeSwitches();
    }

    /**
     * Saves pro and then posts a re-run of onCheckedChanged with the original arguments. On that
     * second pass isPro is true, so the developer theme is applied instead of the dialog opening
     * again.
     */
    private void onDeveloperProConfirmed(final CompoundButton buttonView, final boolean isChecked, DialogInterface dialog, int which) {
        getSettings().setProEnabled(true);
        getSettings().saveProEnabled();
        handler.post(() -> notifyCheckedChanged(buttonView, isChecked));
    }

    private void notifyCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        onCheckedChanged(buttonView, isChecked);
    }

    /**
     * Unchecking with the listener still attached fires onCheckedChanged(false), which applies the
     * settings with the developer theme disabled.
     */
    private void onDeveloperProCancelled(DialogInterface dialog, int which) {
        if (binding != null) {
            binding.themeDeveloperEnable.setChecked(false);
        }
    }

    /**
     * Writes the cards setting directly rather than re-entering onCheckedChanged; the switch is
     * already checked from the user's tap.
     */
    private void onCardsProConfirmed(DialogInterface dialog, int which) {
        getSettings().setProEnabled(true);
        getSettings().saveProEnabled();
        getSettings().setCardsEnabled(true);
        getSettings().saveCardsEnabled();
        updateThemeSwitches();
    }

    /**
     * setChecked(false) fires onCheckedChanged(false), which writes nothing when cards are already
     * off in settings, then the previews are refreshed.
     */
    private void onCardsProCancelled(DialogInterface dialog, int which) {
        if (binding != null) {
            binding.cardsSwitch.setChecked(false);
            updateThemeSwitches();
        }
    }

    /**
     * Picks preview images from the switch states rather than from settings, so the previews
     * follow a toggle even while a pro dialog is still open. For example, with cards and black
     * background both on, the dark preview and the bottom-right day/night preview show
     * dark_black_cards, while the light preview and the top-left one show light_cards.
     */
    private void updateThemeSwitches() {
        if (binding == null) {
            return;
        }

        boolean newThemeShowCards = binding.cardsSwitch.isChecked();

        boolean newThemeBlackBg = binding.blackBgSwitch.isChecked();

        int themeClassicLightResId = newThemeShowCards ? R.drawable.light_cards : R.drawable.light_list;
        int themeDaynightDarkResId;
        int themeClassicDarkResId;
        if (newThemeShowCards) {
            // Dark and day/night-dark always resolve to the same image; only cards and black
            // background vary it.
            themeDaynightDarkResId = newThemeBlackBg ? R.drawable.dark_black_cards : R.drawable.dark_cards;
            themeClassicDarkResId = themeDaynightDarkResId;
        } else {
            themeDaynightDarkResId = newThemeBlackBg ? R.drawable.dark_black_list : R.drawable.dark_list;
            themeClassicDarkResId = themeDaynightDarkResId;
        }

        binding.lightThemePreview.setImageResource(themeClassicLightResId);
        binding.darkThemePreview.setImageResource(themeClassicDarkResId);
        binding.daynightThemePreviewTopleft.setImageResource(themeClassicLightResId);
        binding.daynightThemePreviewBottomright.setImageResource(themeDaynightDarkResId);
    }

    /**
     * Each switch's listener is detached before setChecked and reattached after it, so syncing the
     * UI never calls onCheckedChanged. Without that, it would write settings back or reopen pro
     * dialogs. The cards and developer switches show as checked only when pro is also on.
     */
    private void updateUi() {
        boolean isPro = "com.syrevo.android.redditdonation".equals(RedditIsFunApplication.getInstance().getPackageName())
                || getSettings().isProEnabled();

        binding.cardsSwitch.setOnCheckedChangeListener(null);
        binding.cardsSwitch.setChecked(getSettings().isCardsEnabled() && isPro);
        binding.cardsSwitch.setOnCheckedChangeListener(this);
        binding.blackBgSwitch.setOnCheckedChangeListener(null);
        binding.blackBgSwitch.setChecked(getSettings().isBlackBackground());
        binding.blackBgSwitch.setOnCheckedChangeListener(this);

        boolean isDeveloperFilesExists = getSettings().isDeveloperThemeEnabled() && isPro;
        binding.themeDeveloperEnable.setOnCheckedChangeListener(null);
        binding.themeDeveloperEnable.setChecked(isDeveloperFilesExists);
        binding.themeDeveloperEnable.setOnCheckedChangeListener(this);
        // The path selector and reload row appear only while the developer theme is both enabled
        // and allowed by pro.
        if (isDeveloperFilesExists) {
            showView(binding.themeDeveloperSelectPath);
            showView(binding.themeDeveloperReloadFilesItem);
        } else {
            hideView(binding.themeDeveloperSelectPath);
            hideView(binding.themeDeveloperReloadFilesItem);
        }
        updateDeveloperPathText();

        updateThemeCheckmarks();
    }

    private void updateThemeCheckmarks() {
        boolean isPro = "com.syrevo.android.redditdonation".equals(RedditIsFunApplication.getInstance().getPackageName())
                || getSettings().isProEnabled();
        // A developer theme or any non-empty custom theme id counts as active, but only with pro.
        // In that case no built-in option gets a checkmark and all three stay enabled.
        boolean isDeveloperFilesEnabled = isPro
                && (getSettings().isDeveloperThemeEnabled() || !TextUtils.isEmpty(getSettings().getCustomThemeId()));

        boolean showClassicLightCheckmark = false;
        boolean showClassicDarkCheckmark = false;
        boolean showDaynightCheckmark = false;

        if (!isDeveloperFilesEnabled) {
            ThemeMode activeThemeNonDaynight = getSettings().getThemeClassic();
            // Day/night takes precedence over the classic theme, and CUSTOM_LIGHT and CUSTOM_DARK
            // mark light and dark.
            if (getSettings().isDayNightTheme()) {
                showDaynightCheckmark = true;
            } else if (activeThemeNonDaynight == ThemeMode.LIGHT || activeThemeNonDaynight == ThemeMode.CUSTOM_LIGHT) {
                showClassicLightCheckmark = true;
            } else if (activeThemeNonDaynight == ThemeMode.DARK || activeThemeNonDaynight == ThemeMode.CUSTOM_DARK) {
                showClassicDarkCheckmark = true;
            }
        }

        // Disable buttons that are the current setting
        binding.themeClassicLight.setEnabled(!showClassicLightCheckmark);
        binding.themeClassicDark.setEnabled(!showClassicDarkCheckmark);
        binding.themeFollowSystemDaynight.setEnabled(!showDaynightCheckmark);

        // Show a checkmark next to the active theme
        Drawable lightThemeCheckboxDrawable = showClassicLightCheckmark ? ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_black_18dp, getTheme()) : null;
        Drawable darkThemeCheckboxDrawable = showClassicDarkCheckmark ? ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_grey600_18dp, getTheme()) : null;
        Drawable daynightThemeCheckboxDrawable = showDaynightCheckmark ? ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_black_18dp, getTheme()) : null;
        binding.themeClassicLightLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, lightThemeCheckboxDrawable, null);
        binding.themeClassicDarkLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, darkThemeCheckboxDrawable, null);
        binding.themeDaynightLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, daynightThemeCheckboxDrawable, null);
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Delivered on the main thread while the activity is registered with EventBus. An owned theme
     * is applied at once with its id and version; otherwise the user is asked whether to download
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckedThemeUpToDate(ThemeStatus themeStatus) {
        boolean isOwned = themeStatus.owned;
        ThemeInfo theme = themeStatus.theme;
        if (isOwned) {
            applyThemeSettings(false, theme.getId(), theme.getVersion(), this.previousTheme, this.previousNightMode);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.download_theme_title)
                    .setMessage(getString(R.string.download_theme_message_for_theme, theme.getName()))
                    .setPositiveButton(R.string.ok, (dialog, which) -> onDownloadConfirmed(theme, dialog, which))
                    .setNegativeButton(R.string.Cancel, null)
                    .show();
        }
    }

    /**
     * Saves the theme id and version before enqueuing the download, because onDownloadedTheme
     * reads them back from settings when the download event arrives.
     */
    private void onDownloadConfirmed(ThemeInfo theme, DialogInterface dialog, int which) {
        getSettings().setCustomThemeId(theme.getId());
        getSettings().setCustomThemeVersion(theme.getVersion());
        getSettings().saveCustomTheme();
        DownloadThemeService.enqueueDownloadTheme(theme.getId());
    }

    private void retryThemeSelection(ThemeInfo theme) {
        startThemeDownloadOrPurchase(theme);
    }

    public void onClickDownloadableTheme(View v) {
        // The adapter stores the ThemeInfo on each item view under TAG_THEME_INFO.
        ThemeInfo theme = (ThemeInfo) v.getTag(R.id.TAG_THEME_INFO);
        startThemeDownloadOrPurchase(theme);
    }

    /**
     * Follows three paths. With pro, a flagged theme (one a successful purchase marks) is checked
     * for being up to date. An unflagged theme gets a buy dialog, or a wait toast while buyTask is
     * running. Without pro, a pro dialog appears whose confirmation retries this method.
     */
    private void startThemeDownloadOrPurchase(ThemeInfo theme) {
        boolean isPro = "com.syrevo.android.redditdonation".equals(RedditIsFunApplication.getInstance().getPackageName())
                || getSettings().isProEnabled();
        if (isPro) {
            if (theme.isFlagged()) {
                DownloadThemeService.enqueueCheckThemeUpToDate(theme);
            } else {
                if (this.buyTask == null) {
                    String messageForTheme = getString(R.string.get_free_theme_message_for_theme, theme.getName());
                    new AlertDialog.Builder(this).setTitle(R.string.buy_theme_title)
                            .setMessage(messageForTheme)
                            .setPositiveButton(R.string.yes, (dialog, which) -> onBuyConfirmed(theme, dialog, which))
                            .setNegativeButton(R.string.Cancel, null)
                            .show();
                } else {
                    Toast.makeText(this, R.string.wait_for_theme_purchase, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.custom_themes_require_pro_dialog_title)
                    .setMessage(R.string.custom_themes_require_pro_dialog_message)
                    .setPositiveButton(R.string.yes_enable, (dialog, which) -> onEnableProConfirmed(theme, dialog, which))
                    .setNegativeButton(R.string.Cancel, null)
                    .setCancelable(false)
                    .show();
        }
    }

    private void onEnableProConfirmed(ThemeInfo theme, DialogInterface dialog, int which) {
        getSettings().setProEnabled(true);
        getSettings().saveProEnabled();
        // Posted so the pro dialog finishes its callback first; the retry then sees pro enabled
        // and moves on to the buy or up-to-date path.
        handler.post(() -> retryThemeSelection(theme));
    }

    private void onBuyConfirmed(ThemeInfo theme, DialogInterface dialog, int which) {
        // Goes through startPendingOperation, which starts the purchase as a BuyThemeTask.
        pendingOperation = OPERATION_AFTER_BUY_THEME_CONFIRMED;
        pendingTheme = theme;
        startPendingOperation();
    }

    /**
     * Static with a weak reference, so the task never keeps a destroyed activity alive. Each phase
     * stops silently once the activity has been collected. The reload item is disabled with the
     * progress indicator shown until the copy finishes.
     */
    private static class DeveloperThemeReloadTask extends ManagedTask<Void, Void, Void> {

        private final WeakReference<ThemeShopActivity> activityRef;

        private DeveloperThemeReloadTask(ThemeShopActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground2(Void... voids) {
            ThemeShopActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            // Copying happens off the main thread; only the pre and post steps touch views.
            ThemeShopFiles.copyDeveloperThemeFiles(activity);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ThemeShopActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.binding.themeDeveloperReloadFilesItem.setEnabled(false);
            activity.binding.themeDeveloperReloadProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            ThemeShopActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.binding.themeDeveloperReloadFilesItem.setEnabled(true);
            activity.binding.themeDeveloperReloadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * A null errorMsg in onPostExecute means success; any other value is shown to the user as the
     * failure message.
     */
    private static class BuyThemeTask extends BuyThemeLoader {

        private final WeakReference<ThemeShopActivity> activityRef;
        private final ThemeInfo theme;

        public BuyThemeTask(String accountName, String token, ThemeInfo theme, ThemeShopActivity context) {
            super(accountName, token, theme.getId(), context);
            this.theme = theme;
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        protected void onPostExecute(final String errorMsg) {
            super.onPostExecute(errorMsg);

            ThemeShopActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Clears buyTask only if it still points to this task, so a newer task that
            // startPendingOperation swapped in stays tracked.
            if (activity.buyTask == this) {
                activity.buyTask = null;
            }

            if (errorMsg == null) {
                Toast.makeText(activity, R.string.purchase_success, Toast.LENGTH_LONG).show();
                if (activity.adapter != null) {
                    // Marks the listed theme as flagged, so a later tap on it takes the up-to-date
                    // check path instead of the buy dialog.
                    activity.adapter.getThemeInfo(activity.adapter.getPosition(this.theme)).setFlagged(true);
                    activity.adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled(String errorMsg) {
            super.onCancelled(errorMsg);

            ThemeShopActivity activity = activityRef.get();
            // Uses the same ownership check as onPostExecute, so cancelling an old task cannot
            // clear a newer one.
            if (activity != null && activity.buyTask == this) {
                activity.buyTask = null;
            }
            AppLog.tagged(TAG).debug("BuyThemeTask cancelled");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps a granted-permission follow-up that has not run yet, so onResume can still act on
        // it after recreation.
        outState.putInt(KEY_ON_RESUME_PERMISSION_GRANTED_OPERATION, this.permissionResultOperation);

        // A null previousTheme is stored as a null string, which onCreate turns back into null.
        outState.putString(KEY_PREVIOUS_THEME_CLASSIC, (previousTheme != null) ? previousTheme.name() : null);
        outState.putInt(KEY_PREVIOUS_NIGHT_MODE, this.previousNightMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ThemeActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        int previousNightMode;
        if (savedInstanceState != null) {
            this.permissionResultOperation = savedInstanceState.getInt(KEY_ON_RESUME_PERMISSION_GRANTED_OPERATION);

            String previousThemeNameClassic = savedInstanceState.getString(KEY_PREVIOUS_THEME_CLASSIC);
            // A missing or empty name becomes null; a name that matches no ThemeMode constant
            // makes valueOf throw IllegalArgumentException.
            this.previousTheme = (!TextUtils.isEmpty(previousThemeNameClassic)) ? ThemeMode.valueOf(previousThemeNameClassic) : null;

            previousNightMode = savedInstanceState.getInt(KEY_PREVIOUS_NIGHT_MODE, -100);
        } else {
            this.previousTheme = getSettings().getThemeClassic();
            previousNightMode = getSettings().getNightMode();
        }
        this.previousNightMode = previousNightMode;

        adapter = new ThemeListAdapter(this);
        binding.gridForSale.setAdapter(adapter);

        updateUi();
        // Posted to the scroll view so that it runs after the pending layout pass instead of
        // against unmeasured content.
        scrollToTopLater();

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // Starts the first listing load through loader 0.
        pendingOperation = OPERATION_DISCOVER_THEMES;
        startPendingOperation();
    }

    private void scrollToTopLater() {
        binding.scrollContainer.post(this::scrollToTop);
    }

    private void scrollToTop() {
        binding.scrollContainer.scrollTo(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.themeshop, menu);
        return true;
    }

    protected void onPrepareContent() {}

    protected void onInitContent() {}

    @Override
    protected void onDestroy() {
        // Destroys loader 0, the only id startPendingOperation uses.
        LoaderManager.getInstance(this).destroyLoader(0);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadedTheme(ThemeDownloadedEvent event) {
        // Applies the id and version that onDownloadConfirmed saved, together with the built-in
        // theme captured at entry.
        applyThemeSettings(false, getSettings().getCustomThemeId(), getSettings().getCustomThemeVersion(), this.previousTheme, this.previousNightMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (itemId == R.id.menu_refresh) {
            // Refresh reuses the discover operation, which restarts loader 0 and fetches the
            // listing again.
            pendingOperation = OPERATION_DISCOVER_THEMES;
            startPendingOperation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A permission result arrives before onResume, so a grant recorded while paused opens the
        // picker here.
        handlePermissionResult();
        updateThemeSwitches();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so @Subscribe methods never run against a stopped screen;
        // onStop undoes this.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Acts on pendingOperation. The buy operation cancels any running buy task, starts a new one
     * on the single executor, and clears the pending state. Any other active operation restarts
     * loader 0 with the auth bundle and leaves pendingOperation as it was.
     */
    private void startPendingOperation() {
        if (pendingOperation != OPERATION_NONE && pendingOperation != OPERATION_RETRY_WHICH_THEME_AFTER_PRO_CONFIRMED) {
            if (pendingOperation == OPERATION_AFTER_BUY_THEME_CONFIRMED) {
                if (buyTask != null) {
                    TaskExecutors.cancelTask(buyTask);
                }
                // Uses the same fixed account and token strings passed to the listing loader.
                buyTask = new BuyThemeTask("account@themes.example", "TOKEN_PLACEHOLDER", pendingTheme, this);
                TaskExecutors.executeOnSingle(buyTask);
                pendingOperation = OPERATION_NONE;
                pendingTheme = null;
            } else {
                LoaderManager.getInstance(this).restartLoader(0, createAuthBundle("account@themes.example", "TOKEN_PLACEHOLDER"), this);
            }
        }
    }

    /**
     * Keys must match the ones onCreateLoader reads.
     */
    private Bundle createAuthBundle(String accountName, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("accountName", accountName);
        bundle.putString("token", token);
        return bundle;
    }

    private void updateDeveloperPathText() {
        // Shows the saved tree URI's path, or the "not set" text when no URI is stored.
        String path = (getSettings().getDeveloperThemeUri() != null)
                ? getSettings().getDeveloperThemeUri().getPath()
                : getString(R.string.developer_theme_path_not_set);
        binding.themeDeveloperPath.setText(path);
    }

    public void selectDeveloperThemePath(View view) {
        // On Android 13 and later the picker opens without checking READ_EXTERNAL_STORAGE. On
        // older versions the permission is requested first. Once it is granted,
        // StoragePermissionCallback records the follow-up and onResume calls this method again
        // with a null view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launchDirectoryPicker();
        } else {
            int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                launchDocumentPicker();
            }
        }
    }

    private void launchDocumentPicker() {
        documentPickerLauncher.launch(null);
    }

    private void launchDirectoryPicker() {
        documentPickerLauncher.launch(null);
    }

    private void handlePermissionResult() {
        // The follow-up is cleared after one use, so each grant opens the picker at most once.
        if (permissionResultOperation > OPERATION_NONE) {
            if (this.permissionResultOperation == OPERATION_SELECT_DEVELOPER_THEME_PATH) {
                selectDeveloperThemePath(null);
            }
            clearPermissionOperation();
        }
    }

    private void clearPermissionOperation() {
        permissionResultOperation = OPERATION_NONE;
    }

    public void reloadDeveloperThemeFiles(View view) {
        // Runs the copy on the write executor and reads the tree URI from settings at that time.
        TaskExecutors.executeOnWrite(new DeveloperThemeReloadTask(this));
    }

    private void takeUriPermission(Uri uri) {
        // Takes a persistable read grant so the tree URI can still be read later, when
        // copyDeveloperThemeFiles reopens it from settings.
        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private class DeveloperPathPickCallback implements ActivityResultCallback<Uri> {

        @Override
        public void onActivityResult(Uri uri) {
            // A null URI means the user left the picker without choosing, and the settings stay
            // unchanged.
            if (uri == null) {
                return;
            }

            takeUriPermission(uri);

            getSettings().setDeveloperThemeUri(uri);
            getSettings().saveDeveloperThemeUri();

            updateDeveloperPathText();
            // Posted so the files are copied from the newly saved URI after this callback returns.
            ThemeShopActivity.this.handler.post(this::reloadThemeFiles);
        }

        private void reloadThemeFiles() {
            ThemeShopActivity.this.reloadDeveloperThemeFiles(null);
        }
    }

    private class StoragePermissionCallback implements ActivityResultCallback<Boolean> {

        @Override
        public void onActivityResult(Boolean result) {
            // Boolean.TRUE.equals treats a null result the same as a denial.
            if (Boolean.TRUE.equals(result)) {
                ThemeShopActivity.this.permissionResultOperation = OPERATION_SELECT_DEVELOPER_THEME_PATH;
            } else {
                ThemeShopActivity.this.clearPermissionOperation();
            }
        }
    }
}
