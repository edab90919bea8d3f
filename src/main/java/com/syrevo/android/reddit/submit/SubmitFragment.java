/*
 * Hosts the form for composing and submitting a post of one of three kinds, link, text or image,
 * picked through tabs in the host activity. Text typed into the subreddit field is applied after a
 * pause in typing or when the field loses focus; a changed subreddit reloads its rules preview and
 * clears any chosen flair. Images go through ImageUploadViewModel, whose UploadState values move
 * from a size query, to a confirm dialog, to resize or upload, to success or error. Drafts are
 * saved on request or automatically when the form is hidden, and are loaded back through a
 * fragment-result listener. Background tasks hold the fragment through weak references, and each
 * is tied to one of four task handles that onDestroy cancels.
 */
package com.syrevo.android.reddit.submit;

import org.apache.commons.lang3.StringUtils;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.ViewModelProvider;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.submit.drafts.SubmissionDraft;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.redditdonation.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

import app.async.CancelableTask;
import app.async.ManagedTask;
import com.syrevo.android.reddit.BaseFragment;
import app.binding.SubmitFragmentBinding;
import draftpicker.DraftPickerDialogFragment;
import app.error.ApiException;
import app.error.MultipleErrorsException;
import app.flair2.LinkFlairDialogFragment;
import app.alredex.FlairChangedEvent;
import submit.image.ImageUploadViewModel;
import submit.image.ResizeConfirmDialogFragment;
import submit.image.UploadState;
import app.imgur.ImgurImageDeleteTask;
import app.ui.dialog.SpaceStrippingWatcher;
import app.comments.CommentLinkMovementMethod;
import app.events.model.NamedValue;
import app.picker.PickContext;
import app.picker.PickSubredditFragment;
import app.picker.SubredditAboutLoader;
import app.multi2.LinkTarget;
import app.threads.ListingSort;
import app.holder.ValueHolder;
import app.text.SimpleTextWatcher;
import app.util.BundleArgs;
import app.util.KeyboardUtils;
import app.util.RedditUrls;
import app.util.TaskExecutors;
import app.util.ToastUtils;
import app.util.WindowUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SubmitFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    /**
     * Set in onCreateView and nulled in onDestroyView; callbacks that can arrive after the view is
     * gone check it for null first.
     */
    private SubmitFragmentBinding binding;
    /**
     * The subreddit the form has applied, or null when the input was empty. It can lag behind the
     * input text until the debounced SubredditUpdater or the focus listener runs.
     */
    private String subreddit;
    /**
     * Flair template id sent with the post, null when none is chosen. It is set by a flair event
     * or a restored draft, and cleared by every subreddit change.
     */
    private String linkFlairId;
    /**
     * The draft last saved or loaded; hasUnsavedChanges compares the form with it, and saveDraft
     * replaces it only when the save succeeds.
     */
    private SubmissionDraft draft;

    /**
     * One of the SUBMIT_KIND constants. It picks the visible input section, which fields
     * validateForm requires and which URL submitForm sends.
     */
    private String submitKind = SUBMIT_KIND_LINK;
    /**
     * Both are set together when an upload succeeds and cleared together on reset or error; the
     * delete hash lets a replaced or discarded upload be removed.
     */
    private String imgurUrl, imgurDeleteHash;
    /**
     * Taken from UploadState.isResized() on success; when true the direct-link text uses the .gifv
     * form.
     */
    private boolean imgurAnimated;
    /**
     * String resource id of the upload status text, or 0 for none. It is saved with the instance
     * state so the status line survives recreation.
     */
    private int imgurUploadStatus;
    /**
     * Image whose upload last started; saved with the instance state and used to reload the
     * preview.
     */
    private Uri imageUri;
    /**
     * Image passed in through the arguments. It waits for a logged-in user before its size is
     * queried, and is cleared once that image is selected.
     */
    private Uri pendingImageUri;
    /**
     * Image whose size is being queried. The ready states of the view model hand it to the resize
     * confirm dialog.
     */
    private Uri unconfirmedImageUri;
    /**
     * Set when a draft arrives while the fragment is not resumed, so onResume can restore it once
     * the views can take it.
     */
    private boolean pendingDraftLoad;
    /**
     * Main-looper handler created in onCreate. It debounces subreddit edits, delivers queued image
     * URIs and shows submit errors on the main thread.
     */
    private Handler uiHandler;
    /**
     * One handle per task type. Each task's constructor attaches itself to its handle, and
     * onDestroy cancels all four.
     */
    private final CancelableTask.TaskHandle submitTasks = CancelableTask.TaskHandle.cancelPreviousHandle();
    private final CancelableTask.TaskHandle titleTasks = CancelableTask.TaskHandle.cancelPreviousHandle();
    private final CancelableTask.TaskHandle previewTasks = CancelableTask.TaskHandle.cancelPreviousHandle();
    private final CancelableTask.TaskHandle spoilerTasks = CancelableTask.TaskHandle.cancelPreviousHandle();
    /**
     * Suppresses the auto-save in onHide after a discard, an exit with nothing to lose, or a
     * successful submit that opens the new thread.
     */
    private boolean skipDraftSave;
    /**
     * Kept so onLogin can dismiss the prompt once a login event arrives.
     */
    private AlertDialog loginDialog;
    private final ActivityResultLauncher<Void> loginLauncher = OAuth2AccountHelper.getInstance().registerFragmentLogin(this);
    /**
     * Activity-result launchers must be registered before the fragment is created, which is why
     * this one is a field initializer.
     */
    private final ActivityResultLauncher<String> imagePickLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), new ImagePickCallback());
    /**
     * A single shared instance, so removeCallbacks can cancel a debounced run that is still
     * pending before a new one is posted.
     */
    private final SubredditUpdater subredditUpdater = new SubredditUpdater();

    /**
     * Special names are ignored outright, leaving both the field and the input unchanged. An empty
     * name becomes null. Callers driven by the input itself pass updateUi false, so the text the
     * user typed is not written back into the field. Rules are refetched and flair cleared only on
     * a change that ignores case: going from "Pics" to "pics" keeps the chosen flair.
     */
    private void updateSubreddit(String sr, boolean updateUi) {
        if (SubredditAboutLoader.isSpecialName(sr)) return;
        String oldSubreddit = subreddit;
        subreddit = TextUtils.isEmpty(sr) ? null : sr;
        if (updateUi) {
            SubmitFragmentBinding b = binding;
            if (b != null) {
                b.subredditInput.setText(sr);
            }
        }

        if (!StringUtils.equalsIgnoreCase(subreddit, oldSubreddit)) {
            refreshSubredditInfo(subreddit);
        }
    }

    /**
     * Applies a subreddit that comes from outside the input field, such as the arguments, saved
     * state or the picker, and also writes it into the input.
     */
    void applySubreddit(String subreddit) {
        updateSubreddit(subreddit, true);
    }

    /**
     * Puts the arguments into the bundle form that onCreateView reads back.
     */
    public static SubmitFragment newInstance(SubmitArguments arguments) {
        SubmitFragment frag = new SubmitFragment();
        frag.setArguments(arguments.toBundle());
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SubmitFragmentBinding.inflate(inflater, container, false);

        // On first creation every value comes from the arguments. On recreation only the subreddit
        // is applied here; onViewCreated restores the rest of the saved state.
        if (savedInstanceState == null) {
            applySubreddit(BundleArgs.getString(getArguments(), KEY_SUBREDDIT, null));
            // Falls back to the current value, link, when the arguments carry no kind.
            submitKind = BundleArgs.getString(getArguments(), KEY_SUBMIT_KIND, submitKind);
            pendingImageUri = BundleArgs.getUri(getArguments(), KEY_PENDING_IMAGE_URI);
            fillFromArguments();
        } else {
            applySubreddit(savedInstanceState.getString(KEY_SUBREDDIT));
        }

        // Normalizes the URL whenever the field loses focus.
        binding.submitUrl.setOnFocusChangeListener((v, hasFocus) -> onLinkFocusChanged(v, hasFocus));

        binding.markdownButtonBarFloating.setOnClickCloseListener(v -> onMarkdownClose(v));
        binding.markdownButtonBarFloating.setTargetEditText(binding.submitText);
        // The floating markdown bar shows only while the body field has focus, so every focus
        // change re-evaluates it.
        binding.submitText.setOnFocusChangeListener((v, hasFocus) -> onTextFocusChanged(v, hasFocus));
        binding.submitText.addTextChangedListener(new BodyTextWatcher());
        // Applies the stored preference to the new views. updateMarkdownBar also writes the
        // preference back.
        updateMarkdownBar(getSettings().isMarkdownBarVisible());
        // Registered before the debounce watcher, so it sees each edit first.
        binding.subredditInput.addTextChangedListener(new SpaceStrippingWatcher());
        binding.subredditInput.addTextChangedListener(new SubredditTextWatcher());
        binding.subredditInput.setOnFocusChangeListener(new SubredditFocusListener());
        binding.submitImageUrlDirectSwitch.setOnCheckedChangeListener((b, checked) -> onImageLinkToggled(b, checked));

        // Shows the current account name in the posting-as field.
        setLinkFlairText(getSettings().getUsername());

        return binding.getRoot();
    }

    private void onLinkFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            EditText editText = (EditText) v;
            editText.setText(normalizeUrl(editText.getText().toString()));
        }
    }

    /**
     * Closing the floating bar turns the preference off and hides the bar.
     */
    private void onMarkdownClose(View v) {
        updateMarkdownBar(false);
    }

    private void onTextFocusChanged(View v, boolean hasFocus) {
        updateMarkdownBar(getSettings().isMarkdownBarVisible());
    }

    private void onImageLinkToggled(CompoundButton view, boolean isChecked) {
        updateImageUrlText(isChecked);
    }

    @Override
    public void onDestroy() {
        // Cancels every outstanding task so none delivers results into a destroyed fragment.
        submitTasks.cancel();
        titleTasks.cancel();
        previewTasks.cancel();
        spoilerTasks.cancel();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding makes later callbacks skip their view updates instead of touching
        // detached views.
        binding = null;
    }

    /**
     * Loads the subreddit's rules on the pool; ThingPreviewTask passes the result to
     * showThingPreview.
     */
    public void fetchSubredditInfo(String subreddit) {
        TaskExecutors.executeOnPool(new ThingPreviewTask(subreddit, this));
    }

    /**
     * With no subreddit the rules box is hidden. Flair is cleared either way, since the chosen
     * template was picked for the previous subreddit.
     */
    private void refreshSubredditInfo(String subreddit) {
        if (subreddit != null) {
            fetchSubredditInfo(subreddit);
        } else {
            SubmitFragmentBinding b = binding;
            if (b != null) {
                b.subredditRulesContainer.setVisibility(View.GONE);
            }
        }
        clearFlair();
    }

    /**
     * Applies the typed subreddit at once if the field still has focus, cancelling the pending
     * debounce, so a flair dialog opened next uses the current text. An unfocused field was
     * already applied when it lost focus.
     */
    private void commitSubredditEdit() {
        if (binding.subredditInput.hasFocus()) {
            uiHandler.removeCallbacks(subredditUpdater);
            subredditUpdater.run();
        }
    }

    /**
     * Rebuilds the activity's tabs each time the form is shown. Existing tabs are removed first so
     * repeated calls do not add duplicates.
     */
    private void setupTabs() {
        TabLayout tabLayout = getSubmitActivity().getTabLayout();
        if (tabLayout == null) return;

        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }

        // The order in which tabs are added here fixes their indices, and onImagePicked relies on
        // TAB_IMAGE. Each tab's tag is its submit kind, which onTabSelected and selectTabByKind compare
        // against.
        TabLayout.Tab tabLink = tabLayout.newTab().setText(R.string.link).setTag(SUBMIT_KIND_LINK);
        // The tab that matches submitKind is added as selected.
        tabLayout.addTab(tabLink, SUBMIT_KIND_LINK.equals(submitKind));

        TabLayout.Tab tabSelftext = tabLayout.newTab().setText(R.string.text).setTag(SUBMIT_KIND_SELF);
        tabLayout.addTab(tabSelftext, SUBMIT_KIND_SELF.equals(submitKind));

        TabLayout.Tab tabImage = tabLayout.newTab().setText(R.string.image).setTag(SUBMIT_KIND_IMAGE);
        tabLayout.addTab(tabImage, SUBMIT_KIND_IMAGE.equals(submitKind));

        // The listener is added after the tabs, so the initial selection is not delivered to
        // onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * The tab layout belongs to the activity, so the listener is removed on hide to stop events
     * reaching a hidden form.
     */
    private void removeTabListener() {
        SubmitActivity activity = getSubmitActivity();
        if (activity != null) {
            TabLayout tabLayout = activity.getTabLayout();
            if (tabLayout != null) {
                tabLayout.removeOnTabSelectedListener(this);
            }
        }
    }
    /**
     * Re-applies the mode, keeping the views in step with the tab even when it was already
     * selected.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        onTabSelected(tab);
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (SUBMIT_KIND_LINK.equals(tab.getTag())) {
            switchToLinkMode();
        } else if (SUBMIT_KIND_SELF.equals(tab.getTag())) {
            switchToSelfMode();
        } else if (SUBMIT_KIND_IMAGE.equals(tab.getTag())) {
            switchToImageMode();
        }
    }

    /**
     * Selecting a tab here runs onTabSelected through the registered listener, which switches the
     * mode and updates submitKind.
     */
    private void selectTabByKind(String kind) {
        TabLayout tabLayout = getSubmitActivity().getTabLayout();
        if (tabLayout == null) return;

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Tags are compared by content, so the draft's kind string must match a SUBMIT_KIND
            // constant exactly.
            if (tab != null && TextUtils.equals(kind, (CharSequence) tab.getTag())) {
                tab.select();
            }
        }
    }

    /**
     * Shows the URL input, hides the image section and refreshes the body warning for the new
     * kind.
     */
    private void switchToLinkMode() {
        SubmitFragmentBinding b = binding;
        if (b != null) {
            binding.submitUrlLayout.setVisibility(View.VISIBLE);
            binding.submitImageLayout.setVisibility(View.GONE);
        }
        submitKind = SUBMIT_KIND_LINK;
        updateSelftextWarning();
    }

    /**
     * Text posts show neither the URL input nor the image section.
     */
    private void switchToSelfMode() {
        SubmitFragmentBinding b = binding;
        if (b != null) {
            binding.submitUrlLayout.setVisibility(View.GONE);
            binding.submitImageLayout.setVisibility(View.GONE);
        }
        submitKind = SUBMIT_KIND_SELF;
        updateSelftextWarning();
    }

    /**
     * Shows the image section and hides the URL input.
     */
    private void switchToImageMode() {
        SubmitFragmentBinding b = binding;
        if (b != null) {
            binding.submitUrlLayout.setVisibility(View.GONE);
            binding.submitImageLayout.setVisibility(View.VISIBLE);
        }
        submitKind = SUBMIT_KIND_IMAGE;
        updateSelftextWarning();
    }

    /**
     * Reads every field before validation and sends nothing if validateForm fails. The server kind
     * maps image to link, and SubmitFormTask holds this fragment only weakly.
     */
    void submitForm() {
        String subreddit = StringUtils.trim(binding.subredditInput.getText().toString());
        String title = StringUtils.trim(binding.submitTitle.getText().toString());
        // Link posts send the trimmed URL field and image posts send the shown image URL, direct
        // or not. Text posts send null.
        String url = SUBMIT_KIND_LINK.equals(submitKind)
                ? StringUtils.trim(binding.submitUrl.getText().toString())
                : SUBMIT_KIND_IMAGE.equals(submitKind)
                    ? binding.submitImageUrl.getText().toString()
                : null;
        String body = StringUtils.trim(binding.submitText.getText().toString());
        boolean sendRepliesToInbox = binding.submitSendRepliesToInbox.isChecked();

        if (validateForm()) {
            final SubmitTask.Builder submitFormTaskBuilder =
                    new SubmitTask.Builder()
                            .setSubreddit(subreddit)
                            .setTitle(title)
                            .setKind(getSubmitKindForServer())
                            .setUrl(url)
                            .setText(body)
                            .setSendReplies(sendRepliesToInbox)
                            .setDraft(draft)
                            .setFlairId(linkFlairId)
                            .setFlairText(binding.linkFlairPreview.getText().toString())
                            .setActivity(getActivity());
            TaskExecutors.executeOnPool(new SubmitFormTask.SubmitFormTaskBuilder().setTask(submitFormTaskBuilder).setFragment(this).build());
        }
    }

    /**
     * The body field gets focus first because updateMarkdownBar shows the floating bar only while
     * that field has focus.
     */
    public void showMarkdownButtonBar() {
        SubmitFragmentBinding b = binding;
        if (b != null) {
            b.submitText.requestFocus();
        }
        updateMarkdownBar(true);
    }

    public void fetchTitle(View v) {
        String url = StringUtils.trim(binding.submitUrl.getText().toString());
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains(":")) {
                url = "http://" + url;
                binding.submitUrl.setText(url);
            }
            TaskExecutors.executeOnPool(new SuggestTitleTask(Uri.parse(url), this));
        } else {
            // No link to fetch the title from
            Toast.makeText(getActivity(), R.string.url_required_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true when a confirm dialog was shown, leaving the back action to the dialog. Returns
     * false when there is nothing to lose, after marking the exit so that onHide does not save a
     * draft.
     */
    public boolean confirmDiscard() {
        if (hasUnsavedChanges()) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.discard_submit)
                    .setMessage(R.string.discard_submit_question)
                    .setPositiveButton(R.string.yes_discard, (d, which) -> onDiscardConfirmed(d, which))
                    .setNegativeButton(R.string.Cancel, null)
                    .show();
            return true;
        } else {
            skipDraftSave = true;
            return false;
        }
    }

    /**
     * With a draft, each field is compared with the draft's value, with missing values mapped to
     * "" so they match an empty field. Without a draft, the form counts as unchanged only at its
     * defaults: empty text fields, the input equal to the applied subreddit, no flair, no upload
     * and replies to inbox on.
     */
    private boolean hasUnsavedChanges() {
        if (draft != null) {
            String draftTitle = !TextUtils.isEmpty(draft.getTitle()) ? draft.getTitle() : "";
            String draftUrl = !TextUtils.isEmpty(draft.getLinkUrl()) ? draft.getLinkUrl() : "";
            String draftText = !TextUtils.isEmpty(draft.getSelfText()) ? draft.getSelfText() : "";
            String draftSubreddit = !TextUtils.isEmpty(draft.getSubreddit()) ? draft.getSubreddit() : "";
            // Maps to null rather than "" because linkFlairId is null, not empty, when no flair is
            // chosen.
            String draftLinkFlairId = !TextUtils.isEmpty(draft.getLinkFlairId()) ? draft.getLinkFlairId() : null;
            String draftLinkFlairText = !TextUtils.isEmpty(draft.getLinkFlairText()) ? draft.getLinkFlairText() : "";
            // TextUtils.equals compares content, so a String and an Editable holding the same text
            // compare equal.
            return !TextUtils.equals(draftTitle, binding.submitTitle.getText()) ||
                    !TextUtils.equals(draftUrl, binding.submitUrl.getText()) ||
                    !TextUtils.equals(draftText, binding.submitText.getText()) ||
                    !TextUtils.equals(draftSubreddit, binding.subredditInput.getText()) ||
                    !TextUtils.equals(draftLinkFlairId, linkFlairId) ||
                    !TextUtils.equals(draftLinkFlairText, binding.linkFlairPreview.getText()) ||
                    !TextUtils.isEmpty(imgurUrl) ||
                    !binding.submitSendRepliesToInbox.isChecked();
        }
        return !(TextUtils.isEmpty(binding.submitTitle.getText())
                && TextUtils.isEmpty(binding.submitUrl.getText())
                && TextUtils.isEmpty(binding.submitText.getText())
                && (subreddit != null
                        ? subreddit.equals(binding.subredditInput.getText().toString())
                        : TextUtils.isEmpty(binding.subredditInput.getText()))
                && TextUtils.isEmpty(linkFlairId)
                && TextUtils.isEmpty(imgurUrl)
                && binding.submitSendRepliesToInbox.isChecked());
    }

    private static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        url = StringUtils.trim(url);

        // Checked again after trimming, because whitespace-only input is not empty before the
        // trim.
        if (TextUtils.isEmpty(url)) return "";
        if (url.startsWith("http://")) return url;
        if (url.startsWith("https://")) return url;
        if (!url.contains(":")) return "http://" + url;

        // Lowercase a capitalized scheme such as Http://
        if (url.startsWith("Http")) {
            url = "http" + url.substring(4);
        }
        // Non-http(s) URL scheme. Allow it through
        // in case it's a link to another app, such as market://
        if (url.contains("http://")) {
            return url.substring(url.indexOf("http://"));
        }
        if (url.contains("https://")) {
            return url.substring(url.indexOf("https://"));
        }
        return url;
    }

    /**
     * Runs every check, so each field's error is set or cleared even after the first failure.
     * Focus goes to the first failing field in the order title, URL, subreddit. A missing upload
     * only shows a toast and takes no focus. Returns false when the view is gone.
     */
    private boolean validateForm() {
        View v = getView();
        if (v == null) return false;
        boolean valid = true;
        TextInputEditText firstWithError = null;
        if (TextUtils.isEmpty(StringUtils.trim(binding.submitTitle.getText().toString()))) {
            firstWithError = binding.submitTitle;
            binding.submitTitle.setError(getString(R.string.form_validation_submit_title));
            valid = false;
        } else {
            binding.submitTitle.setError(null);
        }
        // The URL is required only in link mode; in other modes any earlier URL error is cleared.
        if (SUBMIT_KIND_LINK.equals(submitKind) && TextUtils.isEmpty(StringUtils.trim(binding.submitUrl.getText().toString()))) {
            if (firstWithError == null) firstWithError = binding.submitUrl;
            binding.submitUrl.setError(getString(R.string.form_validation_submit_url));
            valid = false;
        } else {
            binding.submitUrl.setError(null);
        }
        // An image post needs a finished upload; an image that is still uploading leaves imgurUrl
        // null and fails here.
        if (SUBMIT_KIND_IMAGE.equals(submitKind) && TextUtils.isEmpty(imgurUrl)) {
            Toast.makeText(getActivity(), R.string.form_validation_submit_image_toast, Toast.LENGTH_LONG).show();
            valid = false;
        }
        if (TextUtils.isEmpty(StringUtils.trim(binding.subredditInput.getText().toString()))) {
            if (firstWithError == null) firstWithError = binding.subredditInput;
            binding.subredditInput.setError(getString(R.string.form_validation_submit_subreddit));
            valid = false;
        } else {
            binding.subredditInput.setError(null);
        }

        if (firstWithError != null) {
            firstWithError.requestFocus();
        }
        return valid;
    }

    /**
     * Undoes showForm after the submit task ends: hides the activity's root view again and
     * re-enables the form. The image URL field stays disabled.
     */
    private void resetSubmitUi() {
        SubmitActivity a = getSubmitActivity();
        a.getRootView().setVisibility(View.GONE);
        WindowUtils2.setViewTreeEnabled(getView(), true);
        binding.submitImageUrl.setEnabled(false);
    }

    /**
     * Asks before a picked draft replaces unsaved edits; with nothing to lose it opens the picker
     * at once.
     */
    void confirmOverwriteDraft() {
        if (hasUnsavedChanges()) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.overwrite_submission_title)
                    .setMessage(R.string.overwrite_submission)
                    .setPositiveButton(R.string.yes_overwrite, (d, which) -> onOverwriteConfirmed(d, which))
                    .setNegativeButton(R.string.Cancel, null)
                    .show();
        } else {
            showDraftPicker();
        }
    }

    /**
     * Any earlier upload is deleted and its hash cleared before the new image takes its place.
     * Pending and unconfirmed markers for the same URI are dropped so that image is not queued
     * again. At or below the 10 MiB limit the file uploads as it is; anything larger is resized
     * first.
     */
    public void onImageSelected(Uri url, long size) {
        // Delete old Imgur image, if there is one
        if (imgurDeleteHash != null) {
            deleteImgurImage();
            imgurDeleteHash = null;
        }
        imageUri = url;

        if (url.equals(pendingImageUri)) {
            pendingImageUri = null;
        }
        if (url.equals(unconfirmedImageUri)) {
            unconfirmedImageUri = null;
        }
        getViewModel().loadPreview(url);

        if (size <= IMGUR_IMAGE_SIZE_LIMIT) {
            uploadImage(url);
        } else {
            resizeAndUploadImage(url);
        }
    }

    /**
     * Makes the activity's root view visible and disables the form while a submit runs;
     * resetSubmitUi undoes both.
     */
    private void showForm() {
        SubmitActivity a = getSubmitActivity();
        a.getRootView().setVisibility(View.VISIBLE);
        WindowUtils2.setViewTreeEnabled(getView(), false);
    }

    private SubmitActivity getSubmitActivity() {
        return (SubmitActivity) getActivity();
    }

    /**
     * Each reset clears the previous upload's URL and hash before the view model starts, and shows
     * indeterminate progress.
     */
    private void uploadImage(Uri uri) {
        resetImageUploadState();
        getViewModel().uploadImage(uri);
    }

    private void resizeAndUploadImage(Uri uri) {
        resetImageUploadState();
        getViewModel().resizeImage(uri);
    }

    /**
     * Keeps the warning in step with the body text on every edit.
     */
    private class BodyTextWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            updateSelftextWarning();
        }
    }

    /**
     * Link and image posts with a non-empty body show the kind-specific warning string; text posts
     * and empty bodies hide it.
     */
    private void updateSelftextWarning() {
        if (binding == null) return;

        if (SUBMIT_KIND_LINK.equals(submitKind) && !TextUtils.isEmpty(binding.submitText.getText())) {
            binding.selftextNotEditableSubmissionWarning.setVisibility(View.VISIBLE);
            binding.selftextNotEditableSubmissionWarning.setText(R.string.selftext_on_link_not_editable_submission_warning);
        } else if (SUBMIT_KIND_IMAGE.equals(submitKind) && !TextUtils.isEmpty(binding.submitText.getText())) {
            binding.selftextNotEditableSubmissionWarning.setVisibility(View.VISIBLE);
            binding.selftextNotEditableSubmissionWarning.setText(R.string.selftext_on_image_not_editable_submission_warning);
        } else {
            binding.selftextNotEditableSubmissionWarning.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after the user agrees to save a draft without the uploaded image.
     */
    private void onSaveDraftConfirmed(DialogInterface dialog, int which) {
        saveDraft(false);
    }

    /**
     * The skip flag is set before the back press, so the onHide it triggers does not save what was
     * just discarded. The uploaded image is deleted and the form cleared only while resumed.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        skipDraftSave = true;
        if (isResumed()) {
            if (imgurDeleteHash != null) {
                deleteImgurImage();
            }
            clearForm();
            requireActivity().onBackPressed();
        }
    }

    private void onOverwriteConfirmed(DialogInterface dialog, int which) {
        showDraftPicker();
    }

    /**
     * Sends the current delete hash; callers that replace the upload clear imgurDeleteHash
     * afterwards.
     */
    private void deleteImgurImage() {
        TaskExecutors.executeOnVote(new ImgurImageDeleteTask(imgurDeleteHash, requireContext().getApplicationContext()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, since text watchers and tasks post to it.
        uiHandler = new Handler(Looper.getMainLooper());
        // Registered in onCreate with this fragment as lifecycle owner, so results from the picker
        // are delivered only while the fragment is active.
        registerDraftListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the mode so the views match submitKind after recreation or a restored state;
        // an unknown kind falls back to link.
        if (SUBMIT_KIND_SELF.equals(submitKind)) {
            switchToSelfMode();
        } else if (SUBMIT_KIND_IMAGE.equals(submitKind)) {
            switchToImageMode();
        } else {
            switchToLinkMode();
        }

        // Restores a draft that arrived while the fragment was paused.
        if (pendingDraftLoad) {
            restoreDraft();
            pendingDraftLoad = false;
        }

        // A logged-out user gets the login prompt on every resume until a login event arrives.
        if (!getSettings().isLoggedIn()) {
            loginDialog = showLoginPrompt();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        // pendingImageUri is not saved here; it is read from the arguments only on first creation.
        super.onSaveInstanceState(out);

        out.putString(STATE_IMGUR_URL, imgurUrl);
        out.putString(STATE_IMGUR_DELETE_HASH, imgurDeleteHash);
        out.putBoolean(STATE_IMGUR_ANIMATED, imgurAnimated);
        out.putInt(STATE_UPLOAD_STATUS, imgurUploadStatus);
        out.putParcelable(STATE_IMAGE_URI, imageUri);
        out.putParcelable(KEY_UNCONFIRMED_IMAGE_URI, unconfirmedImageUri);
        out.putString(KEY_SUBREDDIT, subreddit);
        out.putString(KEY_SUBMIT_KIND, submitKind);
        out.putParcelable(STATE_DRAFT, draft);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop. onLogin is sticky, so a login
        // posted before registration is still delivered when registering.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are attached before the saved upload state is restored.
        observeViewModel();

        if (savedInstanceState != null) {
            imgurUrl = savedInstanceState.getString(STATE_IMGUR_URL);
            imgurDeleteHash = savedInstanceState.getString(STATE_IMGUR_DELETE_HASH);
            imgurAnimated = savedInstanceState.getBoolean(STATE_IMGUR_ANIMATED);
            imgurUploadStatus = savedInstanceState.getInt(STATE_UPLOAD_STATUS);
            imageUri = savedInstanceState.getParcelable(STATE_IMAGE_URI);
            unconfirmedImageUri = savedInstanceState.getParcelable(KEY_UNCONFIRMED_IMAGE_URI);
            draft = savedInstanceState.getParcelable(STATE_DRAFT);
            // The kind comes back here, while onCreateView restored only the subreddit.
            submitKind = savedInstanceState.getString(KEY_SUBMIT_KIND);
        }

        // An image from the arguments is queried only once logged in; otherwise onLogin queues it.
        if (pendingImageUri != null && getSettings().isLoggedIn()) {
            setUnconfirmedImage(pendingImageUri);
        }

        // Re-shows a saved status line; 0 means there was none.
        if (imgurUploadStatus != 0) {
            setUploadStatus(imgurUploadStatus);
        }

        ImageUploadViewModel vm = getViewModel();
        // A finished upload shows its URL controls again and reloads the preview from the saved
        // image URI.
        if (hasImage()) {
            binding.submitImageUrlParent.setVisibility(View.VISIBLE);
            binding.submitImageUrlDirectSwitch.setVisibility(View.VISIBLE);
            vm.loadPreview(imageUri);
        }
    }

    /**
     * Bound to the view lifecycle so observers detach with the view; a new observer receives the
     * current LiveData value, so the last upload state is applied again after recreation.
     */
    private void observeViewModel() {
        SubmitFragment frag = this;
        getViewModel().getUploadState().observe(getViewLifecycleOwner(), state -> frag.onImageUploadState(state));
        getViewModel().getPreview().observe(getViewLifecycleOwner(), bitmap -> frag.setImagePreview(bitmap));
    }

    /**
     * Auto-saves on leaving the form unless the exit was marked to skip, the activity is only
     * changing configuration, or nothing changed.
     */
    @Override
    protected void onHide() {
        SubmitActivity activity = getSubmitActivity();
        boolean isChangingConfigurations = activity != null && activity.isChangingConfigurations();

        // Auto-save a draft when leaving the form
        if (!skipDraftSave && !isChangingConfigurations && hasUnsavedChanges()) {
            saveDraft(true);
        }
        removeTabListener();
        super.onHide();
    }

    /**
     * Tabs are rebuilt on every show because onHide detached the listener.
     */
    @Override
    protected void onShow() {
        super.onShow();
        setupTabs();
    }

    /**
     * The picked draft comes back through DraftResultListener under REQUEST_KEY_SELECT_DRAFT.
     */
    private void showDraftPicker() {
        DraftPickerDialogFragment
                .newInstance(REQUEST_KEY_SELECT_DRAFT, getSettings().getUsername())
                .show(getParentFragmentManager(), TAG_SELECT_DRAFT);
    }

    /**
     * The chosen subreddit comes back as a LinkTarget event handled by onPickReddits.
     */
    public void pickReddit(View v) {
        PickSubredditFragment
                .newInstance(PickContext.SUBMIT)
                .show(getParentFragmentManager(), TAG_PICK_REDDIT);
    }

    /**
     * Applies typed text first so the flair dialog targets the subreddit currently in the field;
     * with no subreddit it shows an alert instead. The choice comes back as a FlairChangedEvent.
     */
    public void pickLinkFlair(View v) {
        commitSubredditEdit();
        if (!TextUtils.isEmpty(subreddit)) {
            LinkFlairDialogFragment
                    .newInstance(null, subreddit, null, null, 1)
                    .show(getParentFragmentManager(), TAG_LINK_FLAIR);
        } else {
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.submit_link_flair_requires_subreddit_alert)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Clears any earlier upload and shows indeterminate progress with the image button disabled.
     * setUploadStatus(0) hides the progress bar, so it must run before the lines that show it
     * again.
     */
    private void resetImageUploadState() {
        imgurUrl = null;
        imgurDeleteHash = null;
        imgurAnimated = false;
        setUploadStatus(0);

        binding.submitImageButton.setEnabled(false);
        binding.submitImageUrlParent.setVisibility(View.GONE);
        binding.submitImageUrlDirectSwitch.setVisibility(View.GONE);
        binding.submitImageUploadStatus.setVisibility(View.GONE);
        binding.submitImageUploadProgress.setVisibility(View.VISIBLE);
        binding.submitImageUploadProgress.setIndeterminate(true);
    }

    /**
     * Posted instead of run at once, so the query starts on the main thread after the current
     * callback, such as a login event or picker result, returns.
     */
    private void queueImageUri(Uri uri) {
        uiHandler.post(new ImageUriRunnable(uri));
    }

    /**
     * Records the image and asks the view model for its size. The answer arrives as a READY state,
     * which opens the confirm dialog for this URI. Does nothing when detached.
     */
    private void setUnconfirmedImage(Uri uri) {
        if (!isAdded()) return;

        unconfirmedImageUri = uri;

        ImageUploadViewModel vm = getViewModel();
        vm.queryImageSize(uri);
    }

    /**
     * Handles each state the view model publishes. Progress, success and error write the upload
     * fields even while the view is hidden, so a recreated view can show them.
     */
    private void onImageUploadState(UploadState state) {
        switch (state.getStatus()) {
            case STATE_QUERY_IMAGE_SIZE:
                SubmitFragmentBinding b = binding;
                if (b != null) {
                    binding.submitImageButton.setEnabled(false);
                }
                break;
            // Both ready states need the user's confirmation before the resize or upload begins.
            case STATE_READY_TO_RESIZE:
            case STATE_READY_TO_UPLOAD:
                confirmImageUpload(unconfirmedImageUri, state);
                break;
            case STATE_RESIZE_IN_PROGRESS:
            case STATE_UPLOAD_IN_PROGRESS:
                if (binding != null) {
                    // A known total makes the bar determinate: total 2000 with progress 500 shows
                    // a quarter; an unknown total keeps it spinning.
                    if (state.getTotal() > 0) {
                        binding.submitImageUploadProgress.setIndeterminate(false);
                        binding.submitImageUploadProgress.setMax(state.getTotal());
                        binding.submitImageUploadProgress.setProgress(state.getProgress());
                    } else {
                        binding.submitImageUploadProgress.setIndeterminate(true);
                    }
                }
                break;
            case STATE_SUCCESS:
                imgurUrl = Uri.parse(state.getUrl()).buildUpon().scheme("https").build().toString();
                imgurDeleteHash = state.getPath();
                imgurAnimated = state.isResized();
                setUploadStatus(R.string.submit_image_upload_status_success);
                // Fields were set above regardless of visibility; views are touched only while
                // visible, and onViewCreated restores them otherwise.
                if (isVisible()) {
                    binding.submitImageUrlParent.setVisibility(View.VISIBLE);
                    binding.submitImageUrlDirectSwitch.setVisibility(View.VISIBLE);

                    binding.submitImageButton.setEnabled(true);

                    updateImageUrlText(binding.submitImageUrlDirectSwitch.isChecked());
                }
                break;
            case STATE_ERROR:
                // Clears the failed upload so validateForm rejects an image post until a new
                // upload succeeds.
                imgurUrl = null;
                imgurDeleteHash = null;
                imgurAnimated = false;
                setUploadStatus(R.string.submit_image_upload_status_failure);
                if (isVisible()) {
                    binding.submitImagePreview.setImageBitmap(null);
                    binding.submitImageButton.setEnabled(true);

                    // The view model's message, when present, is shown in a dialog; otherwise a
                    // generic toast is shown.
                    if (!TextUtils.isEmpty(state.getErrorMessage())) {
                        new AlertDialog.Builder(requireContext())
                                .setTitle(R.string.imgur_upload_error_alert_title)
                                .setMessage(state.getErrorMessage())
                                .setPositiveButton(R.string.ok, null)
                                .show();
                    } else {
                        Toast.makeText(getActivity(), R.string.imgur_upload_error, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Skips the manufacturer when the model already begins with it, ignoring case. Manufacturer
     * "acme" with model "Acme X1" gives "Acme X1"; with model "X1" it gives "Acme X1" as well.
     */
    private static String getDeviceInfo() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return StringUtils.capitalize(model);
        }
        return StringUtils.capitalize(manufacturer) + " " + model;
    }

    private void setImagePreview(Bitmap bitmap) {
        binding.submitImagePreview.setImageBitmap(bitmap);
    }

    /**
     * The direct form of an animated upload is built from its post id as an i.imgur.com .gifv
     * link; other uploads use RedditUrls.toDirectImageUri. Without a finished upload the field is
     * left as it is.
     */
    @SuppressLint("SetTextI18n")
    private void updateImageUrlText(boolean directLink) {
        if (binding != null && !TextUtils.isEmpty(imgurUrl)) {
            if (directLink) {
                Uri uri = Uri.parse(imgurUrl);
                if (imgurAnimated) {
                    binding.submitImageUrl.setText("https://i.imgur.com/" + RedditUrls.getPostId(uri) + ".gifv");
                } else {
                    binding.submitImageUrl.setText(RedditUrls.toDirectImageUri(uri).toString());
                }
            } else {
                binding.submitImageUrl.setText(imgurUrl);
            }
        }
    }

    /**
     * Marks the exit so no draft is saved, opens the new thread in MainActivity sorted by new,
     * then finishes this activity.
     */
    private void openSubmittedThread(ThreadThing ti) {
        skipDraftSave = true;
        Intent intent = new Intent(Intent.ACTION_VIEW, RedditUrls.parseToApiUri(ti.getPermalink()),
                requireActivity().getApplicationContext(),
                MainActivity.class);
        intent.putExtra("title", StringUtils.trim(ti.getTitle()));
        intent.putExtra("thread_sort_option", ListingSort.NEW);
        intent.putExtra("thread_sort_option_sub", ListingSort.NEW.getDefaultTimePeriod());
        startActivity(intent);
        requireActivity().finish();
    }

    /**
     * Skipped once detached, since the binding may no longer exist.
     */
    public void enableImageButton() {
        if (!isAdded()) return;
        binding.submitImageButton.setEnabled(true);
    }

    /**
     * Dismisses the login prompt, shows the account name from the event and starts the image from
     * the arguments, which waited for a login.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onLogin(NamedValue value) {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        setLinkFlairText(value.text);
        if (pendingImageUri != null) {
            queueImageUri(pendingImageUri);
        }
    }

    /**
     * Only picks made for the submit form are handled; the keyboard is hidden before the picked
     * name is applied to the field.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onPickReddits(LinkTarget target) {
        if (target.target == PickContext.SUBMIT) {
            if (getActivity() != null) {
                KeyboardUtils.hideKeyboardIn(binding.subredditInput, getActivity());
            }
            applySubreddit(RedditUrls.getSubredditName(target.uri));
        }
    }

    /**
     * A non-empty template id selects that flair and clears any earlier flair error; an empty one
     * clears the selection.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onPickLinkFlair(FlairChangedEvent event) {
        if (!TextUtils.isEmpty(event.flairTemplateId)) {
            binding.linkFlairPreview.setText(event.flairText);
            binding.linkFlairPreview.setError(null);
            linkFlairId = event.flairTemplateId;
        } else {
            clearFlair();
        }
    }

    /**
     * Re-runs rule preparation for the tapped rules text and shows the result; events are handled
     * only while visible and when the host is a RedditThing.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onRevealSpoiler(ValueHolder holder) {
        if (isVisible() && holder.host instanceof RedditThing) {
            TaskExecutors.executeOnPool(new RevealSpoilerTask((RedditThing) holder.host, this));
        }
    }

    private void registerDraftListener() {
        // Uses the parent fragment manager because the draft picker is shown on that manager.
        getParentFragmentManager().setFragmentResultListener(REQUEST_KEY_SELECT_DRAFT, this, new DraftResultListener());
    }

    /**
     * ViewModelProvider(this) returns the same instance for this fragment each call, so upload
     * state outlives configuration changes.
     */
    private ImageUploadViewModel getViewModel() {
        return new ViewModelProvider(this).get(ImageUploadViewModel.class);
    }

    /**
     * Resets to defaults for a new post. The subreddit input returns to the applied subreddit
     * instead of going empty, and the draft link is dropped.
     */
    private void clearForm() {
        binding.submitTitle.setText("");
        binding.submitUrl.setText("");
        binding.submitText.setText("");
        binding.submitImageUrl.setText("");
        binding.subredditInput.setText(subreddit != null ? subreddit : "");
        binding.submitSendRepliesToInbox.setChecked(true);
        imgurUrl = null;
        imgurDeleteHash = null;
        imgurAnimated = false;
        draft = null;
        clearFlair();
    }

    /**
     * Only title, text and URL are filled here; the URL is normalized as on focus loss.
     */
    private void fillFromArguments() {
        if (getArguments() == null) return;

        String title = getArguments().getString(KEY_TITLE);
        String text = getArguments().getString(KEY_TEXT);
        String url = getArguments().getString(KEY_URL);

        binding.submitTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        binding.submitUrl.setText(normalizeUrl(url));
        binding.submitText.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    /**
     * Writes the given account name into the posting-as field.
     */
    private void setLinkFlairText(String accountName) {
        binding.postingAs.setText(accountName);
    }

    /**
     * Setting the subreddit text starts the debounce watcher, so the callback is removed and the
     * subreddit applied at once without rewriting the field. Flair is set after that because a
     * subreddit change clears it. A stored kind selects its tab, which switches the mode.
     */
    private void restoreDraft() {
        if (draft == null || !isAdded()) return;

        View v = getView();
        if (v == null) return;

        binding.submitTitle.setText(draft.getTitle());
        binding.submitText.setText(draft.getSelfText());
        binding.submitUrl.setText(draft.getLinkUrl());
        binding.subredditInput.setText(draft.getSubreddit());
        uiHandler.removeCallbacks(subredditUpdater);
        updateSubreddit(binding.subredditInput.getText().toString(), false);
        linkFlairId = draft.getLinkFlairId();
        // The preview changes only when the draft has a flair id; linkFlairId is still replaced by
        // the draft's value.
        if (!TextUtils.isEmpty(linkFlairId)) {
            binding.linkFlairPreview.setText(draft.getLinkFlairText());
            binding.linkFlairPreview.setError(null);
        }
        if (!TextUtils.isEmpty(draft.getKind())) {
            selectTabByKind(draft.getKind());
        }
    }

    /**
     * Snapshots the form into a new draft. The link URL is kept only for link posts, and neither
     * the upload nor the replies setting is stored. An auto-save that equals the current draft
     * writes nothing. A non-null save result counts as success and makes the snapshot the current
     * draft.
     */
    private void saveDraft(boolean autoSave) {
        SubmissionDraft d = new SubmissionDraft();
        d.setTitle(binding.submitTitle.getText().toString());
        d.setKind(submitKind);
        d.setSelfText(binding.submitText.getText().toString());
        d.setLinkUrl(SUBMIT_KIND_LINK.equals(submitKind) ? binding.submitUrl.getText().toString() : null);
        d.setSubreddit(binding.subredditInput.getText().toString());
        d.setLinkFlairId(linkFlairId);
        d.setLinkFlairText(binding.linkFlairPreview.getText().toString());
        d.setAuthor(getSettings().getUsername());
        d.setAutosaved(autoSave);

        // If this is an autoSave and the draft hasn't changed, don't save it again
        if (autoSave && draft != null && draft.equals(d)) return;

        if (d.save(getContext()) != null) {
            draft = d;
            Toast.makeText(getContext(), R.string.saved_submission_draft, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.error_saving_submission_draft, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An uploaded image cannot go into a draft, so the user confirms before the save; without one
     * it saves right away.
     */
    void confirmSaveDraft() {
        if (!isAdded() || getView() == null) return;

        if (!TextUtils.isEmpty(imgurUrl)) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.confirm_image_not_saved_to_draft_title)
                    .setMessage(R.string.confirm_image_not_saved_to_draft)
                    .setPositiveButton(R.string.Save, (d, which) -> onSaveDraftConfirmed(d, which))
                    .setNegativeButton(R.string.Cancel, null)
                    .show();
        } else {
            saveDraft(false);
        }
    }

    /**
     * Stores the preference on every call. The floating bar shows only when the preference is on
     * and the body field has focus, and the scroll view's bottom margin then reserves the bar's
     * height so text is not hidden behind it. The inline format button is disabled while the
     * floating bar is enabled.
     */
    private void updateMarkdownBar(boolean floating) {
        getSettings().setMarkdownBarVisible(floating);
        getSettings().save();

        boolean targetFocused = binding != null && binding.submitText.isFocused();

        if (binding != null) {
            binding.markdownButtonBarFloating.setVisibility(floating && targetFocused ? View.VISIBLE : View.GONE);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) binding.scrollview.getLayoutParams();
            if (lp != null) {
                lp.bottomMargin = floating && targetFocused ? getResources().getDimensionPixelOffset(R.dimen.markdown_button_bar_height) : 0;
                binding.scrollview.setLayoutParams(lp);
            }

            binding.formatMarkdown.setEnabled(!floating);
        }
    }

    /**
     * True once an upload has succeeded and not been reset.
     */
    private boolean hasImage() {
        return imgurUrl != null;
    }

    /**
     * Takes a string resource id; 0 hides the status line. The progress bar is hidden in both
     * cases, because a status is only set once work has ended or been reset.
     */
    private void setUploadStatus(int imgurUploadStatus) {
        this.imgurUploadStatus = imgurUploadStatus;
        if (binding != null) {
            if (imgurUploadStatus != 0) {
                binding.submitImageUploadStatus.setVisibility(View.VISIBLE);
                binding.submitImageUploadStatus.setText(imgurUploadStatus);
            } else {
                binding.submitImageUploadStatus.setVisibility(View.GONE);
                binding.submitImageUploadStatus.setText(null);
            }
            binding.submitImageUploadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-flair label and drops the template id.
     */
    private void clearFlair() {
        SubmitFragmentBinding b = binding;
        if (b != null) {
            b.linkFlairPreview.setText(R.string.submit_link_flair_none);
            binding.linkFlairPreview.setError(null);
        }
        linkFlairId = null;
    }

    /**
     * Passes this fragment's launcher and a callback that finishes the activity; the returned
     * dialog is kept for onLogin to dismiss.
     */
    private AlertDialog showLoginPrompt() {
        SubmitFragment frag = this;
        return OAuth2AccountHelper.getInstance().buildLoginDialog(
                R.string.submit_requires_login,
                loginLauncher,
                () -> frag.finishActivity(),
                this);
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Any confirm dialog already shown is dismissed first, so at most one is open. Dismissal
     * allows state loss because this can run after state was saved. The new dialog gets the URI
     * and the total from the state.
     */
    private void confirmImageUpload(Uri uri, UploadState state) {
        if (!isAdded()) return;

        ResizeConfirmDialogFragment fragment =
                (ResizeConfirmDialogFragment) getParentFragmentManager().findFragmentByTag(TAG_CONFIRM_IMAGE_UPLOAD);
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
        ResizeConfirmDialogFragment.newInstance(uri, state.getTotal())
                .show(getParentFragmentManager(), TAG_CONFIRM_IMAGE_UPLOAD);
    }

    /**
     * The rules box shows only when the thing has cached text; a null thing hides it. The thing is
     * stored as the view's click tag and a link movement method is set, so links inside the rules
     * text respond to taps.
     */
    private void showThingPreview(RedditThing thing) {
        if (!isAdded()) return;

        CharSequence rules = thing != null ? thing.getCachedText() : null;

        boolean showRules = !TextUtils.isEmpty(rules);
        binding.subredditRules.setText(rules);
        binding.subredditRulesContainer.setVisibility(showRules ? View.VISIBLE : View.GONE);
        if (showRules) {
            binding.subredditRules.setTag(R.id.TAG_VIEW_CLICK, thing);
            binding.subredditRules.setMovementMethod(CommentLinkMovementMethod.getInstance());
        }
    }

    /**
     * A null URI means the picker returned nothing. Otherwise the image tab is selected, which
     * switches to image mode, and the URI is queued for its size query.
     */
    private void onImagePicked(Uri uri) {
        if (uri != null) {
            TabLayout tabLayout = getSubmitActivity().getTabLayout();
            if (tabLayout != null) {
                // TAB_IMAGE is 2, matching the image tab's position as the third tab added in
                // setupTabs.
                TabLayout.Tab tab = tabLayout.getTabAt(TAB_IMAGE);
                if (tab != null) {
                    tab.select();
                }
            }
            queueImageUri(uri);
        }
    }

    /**
     * Image posts are sent as link posts whose URL is the uploaded image.
     */
    private String getSubmitKindForServer() {
        if (SUBMIT_KIND_IMAGE.equals(submitKind)) return SUBMIT_KIND_LINK;
        return submitKind;
    }

    public void pickImage() {
        imagePickLauncher.launch("image/*");
    }

    /**
     * Each keystroke removes the pending run and posts a new one, so typing "pics" quickly applies
     * the name once, 3.5 seconds after the last key.
     */
    private class SubredditTextWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            if (isAdded()) {
                // Apply the typed subreddit after a pause in typing
                uiHandler.removeCallbacks(subredditUpdater);
                uiHandler.postDelayed(subredditUpdater, 3500);
            }
        }
    }

    /**
     * Remembers the text when focus arrives. On leaving, the debounce is cancelled and the text
     * applied only if it differs, ignoring case, from what the field held on entry.
     */
    private class SubredditFocusListener implements View.OnFocusChangeListener {
        private String lastText;

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!isAdded()) return;
            if (hasFocus) {
                lastText = ((TextView) view).getText().toString();
            } else {
                uiHandler.removeCallbacks(subredditUpdater);
                String newText = ((TextView) view).getText().toString();
                if (!StringUtils.equalsIgnoreCase(lastText, newText)) {
                    updateSubreddit(newText, false);
                }
            }
        }
    }

    /**
     * Applies the input's text without writing it back into the field; skipped once detached.
     */
    private class SubredditUpdater implements Runnable {
        @Override
        public void run() {
            if (isAdded()) {
                updateSubreddit(binding.subredditInput.getText().toString(), false);
            }
        }
    }

    /**
     * Immutable launch arguments built through SubmitArgumentsBuilder; toBundle turns them into
     * the fragment's arguments.
     */
    public static class SubmitArguments {
        public static final class SubmitArgumentsBuilder {
            private String title;
            private String text;
            private String url;
            private String subreddit;
            private String submitKind;
            private Uri imageUri;

            public SubmitArguments build() {
                return new SubmitArguments(this);
            }

            public SubmitArgumentsBuilder withImageUri(Uri imageUri) {
                this.imageUri = imageUri;
                return this;
            }

            public SubmitArgumentsBuilder withSubmitKind(String submitKind) {
                this.submitKind = submitKind;
                return this;
            }

            public SubmitArgumentsBuilder withSubreddit(String subreddit) {
                this.subreddit = subreddit;
                return this;
            }

            public SubmitArgumentsBuilder withText(String text) {
                this.text = text;
                return this;
            }

            public SubmitArgumentsBuilder withTitle(String title) {
                this.title = title;
                return this;
            }

            public SubmitArgumentsBuilder withUrl(String url) {
                this.url = url;
                return this;
            }
        }

        private final String title;
        private final String text;
        private final String url;
        private final String subreddit;
        private final String submitKind;
        private final Uri imageUri;

        private SubmitArguments(SubmitArgumentsBuilder builder) {
            this.title = builder.title;
            // The body text may be rewritten for one subreddit, so it is processed together with
            // the subreddit name.
            this.text = appendDeviceInfo(builder.text, builder.subreddit);
            this.url = builder.url;
            this.subreddit = builder.subreddit;
            this.submitKind = builder.submitKind;
            this.imageUri = builder.imageUri;
        }

        /**
         * For that subreddit, text holding all three question markers, matched ignoring case, gets
         * its answers filled in. "Q: RIF version number\nA:\nQ: Version of Android\nA:\nQ: Device
         * information\nA:" becomes the same text with "A: <app version>", "A: <Android release>"
         * and "A: <device>". The version answer is replaced up to the end of its line; for the
         * other two only the "A:" marker is replaced, and any text after it is kept.
         */
        private static String appendDeviceInfo(String text, String subreddit) {
            if ("redditisfun".equalsIgnoreCase(subreddit)
                    && !TextUtils.isEmpty(text)) {
                // Positions found in the lowercased copy are used to cut the original text.
                String lowerCase = text.toLowerCase(Locale.ENGLISH);
                int indexOfVersion = lowerCase.indexOf("q: rif version number");
                int indexOfAndroidVersion = lowerCase.indexOf("q: version of android");
                int indexOfDeviceInfo = lowerCase.indexOf("q: device information");
                if (indexOfVersion < 0 || indexOfAndroidVersion < 0 || indexOfDeviceInfo < 0) return text;

                int indexOfAfterVersion = lowerCase.indexOf("a:", indexOfVersion);
                int indexOfAfterVersionEol = lowerCase.indexOf('\n', indexOfAfterVersion);
                int indexOfAfterAndroid = lowerCase.indexOf("a:", indexOfAndroidVersion);
                int indexOfAfterDeviceInfo = lowerCase.indexOf("a:", indexOfDeviceInfo);

                return text.substring(0, indexOfAfterVersion)
                        + "A: " + RedditIsFunApplication.getVersionName()
                        + text.substring(indexOfAfterVersionEol, indexOfAfterAndroid)
                        + "A: " + Build.VERSION.RELEASE

                        + text.substring(indexOfAfterAndroid + 2, indexOfAfterDeviceInfo)
                        + "A: " + getDeviceInfo()
                        + text.substring(indexOfAfterDeviceInfo + 2);
            }
            return text;
        }

        /**
         * Null and empty values are left out, so readers fall back to their defaults; for example,
         * a missing kind leaves onCreateView on link.
         */
        private static void putIfNotEmpty(Bundle bundle, String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                bundle.putString(key, value);
            }
        }

        public Bundle toBundle() {

            Bundle bundle = new Bundle();
            putIfNotEmpty(bundle, KEY_TITLE, title);
            putIfNotEmpty(bundle, KEY_TEXT, text);
            putIfNotEmpty(bundle, KEY_URL, url);
            putIfNotEmpty(bundle, KEY_SUBREDDIT, subreddit);
            putIfNotEmpty(bundle, KEY_SUBMIT_KIND, submitKind);
            // Stored under the pending key; onCreateView reads it into pendingImageUri on first
            // creation.
            if (imageUri != null) {
                bundle.putParcelable(KEY_PENDING_IMAGE_URI, imageUri);
            }
            return bundle;
        }
    }

    /**
     * Prepares the rules text again for a thing whose spoiler was tapped; holding the fragment
     * weakly keeps the task from retaining it.
     */
    private static class RevealSpoilerTask extends ManagedTask<Void, Void, RedditThing> {
        private final WeakReference<SubmitFragment> fragmentRef;
        private final RedditThing thing;

        public RevealSpoilerTask(RedditThing thing, SubmitFragment fragment) {
            this.thing = thing;
            fragmentRef = new WeakReference<>(fragment);
            setHandle(fragment.spoilerTasks);
        }

        @Override
        protected RedditThing doInBackground2(Void... params) {
            // Skips the work if the handle already cancelled the task.
            if (isCancelled()) return null;

            return SubredditRulesTask.prepareRules(thing);
        }

        @Override
        protected void onPostExecute(RedditThing updatedThing) {
            super.onPostExecute(updatedThing);

            // The fragment may have been collected while the task ran; its result is then dropped.
            SubmitFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            fragment.showThingPreview(updatedThing);
        }
    }

    /**
     * Loads the subreddit's rules and passes them to the fragment's preview box, if the fragment
     * still exists.
     */
    private static class ThingPreviewTask extends SubredditRulesTask {
        private final WeakReference<SubmitFragment> fragmentRef;

        ThingPreviewTask(String subreddit, SubmitFragment fragment) {
            super(subreddit, fragment.getActivity());
            fragmentRef = new WeakReference<>(fragment);
            setHandle(fragment.previewTasks);
        }

        @Override
        protected void onPostExecute(RedditThing updatedThing) {
            super.onPostExecute(updatedThing);
            SubmitFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            fragment.showThingPreview(updatedThing);
        }
    }

    /**
     * Fetches a page title for the URL field. It shows the spinner before starting, sets the title
     * on success, and shows an error toast on failure or cancellation.
     */
    private static class SuggestTitleTask extends TitleFetchTask {

        private final WeakReference<SubmitFragment> fragmentRef;

        SuggestTitleTask(Uri uri, SubmitFragment fragment) {
            super(uri, fragment.getActivity());
            fragmentRef = new WeakReference<>(fragment);
            setHandle(fragment.titleTasks);
        }

        @Override
        protected void onCancelled(String message) {
            super.onCancelled(message);

            SubmitFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            if (fragment.isAdded()) {
                ToastUtils.showToast(getContext(), R.string.suggest_title_error, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            SubmitFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            if (fragment.binding != null) {
                fragment.binding.loadingSuggestTitle.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPostExecute(String title) {
            super.onPostExecute(title);

            SubmitFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            // A null title means the fetch failed; the toast is shown only while the fragment is
            // attached.
            if (title != null && fragment.binding != null) {
                fragment.binding.submitTitle.setText(title);
            } else if (fragment.isAdded()) {
                ToastUtils.showToast(getContext(), R.string.suggest_title_error, Toast.LENGTH_LONG);
            }
            // The spinner is hidden whatever the result.
            if (fragment.binding != null) {
                fragment.binding.loadingSuggestTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Submits the form and reports back. Field errors go to the matching views, the UI is restored
     * when the task ends, and success opens the new thread.
     */
    private static class SubmitFormTask extends SubmitTask {
        private final WeakReference<SubmitFragment> fragmentRef;

        public static class SubmitFormTaskBuilder {

            private SubmitTask.Builder task;
            private SubmitFragment fragment;

            public SubmitFormTask build() {
                return new SubmitFormTask(this);
            }

            public SubmitFormTaskBuilder setFragment(SubmitFragment fragment) {
                this.fragment = fragment;
                return this;
            }

            public SubmitFormTaskBuilder setTask(SubmitTask.Builder task) {
                this.task = task;
                return this;
            }
        }

        SubmitFormTask(SubmitFormTaskBuilder builder) {
            super(builder.task);
            fragmentRef = new WeakReference<>(builder.fragment);
            setHandle(builder.fragment.submitTasks);
        }

        /**
         * Every mapped field is set or cleared, so errors from an earlier attempt disappear.
         * Messages for unknown fields go to one dialog. Does nothing unless the fragment is
         * visible.
         */
        private static void showFieldErrors(final SubmitFragment fragment,
                                            HashMap<String, StringBuilder> fieldErrors,
                                            StringBuilder unidentifiedErrors) {
            if (!fragment.isVisible()) return;

            HashMap<String, TextView> fieldViews = new HashMap<>();
            fieldViews.put(SUBMISSION_TITLE_KEY, fragment.binding.submitTitle);
            fieldViews.put(SUBMISSION_BODY_KEY, fragment.binding.submitText);
            fieldViews.put(SUBMISSION_URL_KEY, fragment.binding.submitUrl);
            fieldViews.put(SUBMISSION_LINK_FLAIR_KEY, fragment.binding.linkFlairPreview);
            fieldViews.put(SUBMISSION_SUBREDDIT_KEY, fragment.binding.subredditInput);

            for (Map.Entry<String, TextView> entry : fieldViews.entrySet()) {
                StringBuilder fieldError = fieldErrors.get(entry.getKey());
                if (fieldError != null && fieldError.length() > 0) {
                    entry.getValue().setError(fieldError);
                } else {
                    entry.getValue().setError(null);
                }
            }
            if (unidentifiedErrors.length() > 0) {
                new AlertDialog.Builder(fragment.requireContext())
                        .setMessage(unidentifiedErrors)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        }

        /**
         * Only a MultipleErrorsException is split by field; other errors, or a collected fragment,
         * go to the superclass. Messages sharing a field are joined by newlines: two title errors
         * give "msg1\nmsg2" on the title field, while one for an unlisted field name goes to the
         * dialog.
         */
        @Override
        protected void onRequestError(ApiException e) {
            if (!(e instanceof MultipleErrorsException)) {
                super.onRequestError(e);
                return;
            }

            SubmitFragment fragment = fragmentRef.get();
            if (fragment == null) {
                super.onRequestError(e);
                return;
            }

            HashMap<String, StringBuilder> fieldErrors = new HashMap<>();
            fieldErrors.put(SUBMISSION_TITLE_KEY, new StringBuilder());
            fieldErrors.put(SUBMISSION_BODY_KEY, new StringBuilder());
            fieldErrors.put(SUBMISSION_URL_KEY, new StringBuilder());
            fieldErrors.put(SUBMISSION_LINK_FLAIR_KEY, new StringBuilder());
            fieldErrors.put(SUBMISSION_SUBREDDIT_KEY, new StringBuilder());

            StringBuilder unidentifiedErrors = new StringBuilder();
            for (RedditPostResponseError error : ((MultipleErrorsException) e).getErrors()) {
                StringBuilder fieldError = fieldErrors.get(error.getField());
                if (fieldError == null) fieldError = unidentifiedErrors;
                if (fieldError.length() > 0) {
                    fieldError.append('\n');
                }
                fieldError.append(error.getMessage());
            }

            // Posted to the main-thread handler so the views are updated on the main thread.
            fragment.uiHandler.post(() -> showFieldErrors(fragment, fieldErrors, unidentifiedErrors));
        }

        @Override
        protected void onCancelled(ThreadThing result) {
            super.onCancelled(result);
            SubmitFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            // A cancelled submit still restores the form it disabled.
            if (fragment.isAdded()) {
                fragment.resetSubmitUi();
            }
        }

        @Override
        public void onPostExecute(ThreadThing result) {
            super.onPostExecute(result);
            SubmitFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            // The form is restored first. Success opens the thread; a bad captcha shows its own
            // alert; any other failure shows an error toast. When the task saved a draft, that
            // draft becomes current and the toast says so.
            if (fragment.isAdded()) {
                fragment.resetSubmitUi();

                if (result != null) {
                    fragment.openSubmittedThread(result);
                } else if (isBadCaptcha()) {
                    new AlertDialog.Builder(fragment.requireContext())
                            .setMessage(R.string.error_bad_captcha_legacy_account)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                } else {
                    int messageId = R.string.error_submitting;
                    if (getSavedDraft() != null) {
                        messageId = R.string.auto_saved_submission_draft;
                        fragment.draft = getSavedDraft();
                    }
                    ToastUtils.showToast(getContext(), messageId, Toast.LENGTH_LONG);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            SubmitFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // Disables the form for the duration of the request.
            fragment.showForm();
        }
    }

    /**
     * Takes the picked draft, restoring it now if resumed or in onResume otherwise. A missing
     * draft or another request key changes nothing.
     */
    private class DraftResultListener implements FragmentResultListener {
        @Override
        public void onFragmentResult(String requestKey, Bundle result) {
            if (REQUEST_KEY_SELECT_DRAFT.equals(requestKey)) {
                SubmissionDraft draftResult = result.getParcelable(EXTRA_DRAFT);
                if (draftResult != null) {
                    SubmitFragment.this.draft = draftResult;
                    if (isResumed()) {
                        restoreDraft();
                    } else {
                        pendingDraftLoad = true;
                    }
                }
            }
        }
    }

    /**
     * Forwards the picked image, null when none was picked.
     */
    private class ImagePickCallback implements ActivityResultCallback<Uri> {
        @Override
        public void onActivityResult(Uri result) {
            onImagePicked(result);
        }
    }

    /**
     * Carries a URI posted by queueImageUri and starts its size query on the main thread.
     */
    private class ImageUriRunnable implements Runnable {

        private final Uri uri;

        public ImageUriRunnable(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void run() {
            setUnconfirmedImage(this.uri);
        }
    }

    /**
     * Stored in submitKind, used as tab tags and stored as a draft's kind.
     */
    private static final String SUBMIT_KIND_LINK = "link";
    private static final String SUBMIT_KIND_SELF = "self";
    private static final String SUBMIT_KIND_IMAGE = "image";

    /**
     * Argument and saved-state keys; KEY_SUBREDDIT and KEY_SUBMIT_KIND serve both.
     */
    private static final String KEY_TITLE = "com.syrevo.android.reddit.KEY_TITLE";
    private static final String KEY_TEXT = "com.syrevo.android.reddit.KEY_TEXT";
    private static final String KEY_URL = "com.syrevo.android.reddit.KEY_URL";
    private static final String KEY_SUBREDDIT = "com.syrevo.android.reddit.KEY_SUBREDDIT";
    private static final String KEY_SUBMIT_KIND = "com.syrevo.android.reddit.KEY_SUBMIT_KIND";
    private static final String KEY_PENDING_IMAGE_URI = "com.syrevo.android.reddit.KEY_PENDING_IMAGE_URI";
    private static final String KEY_UNCONFIRMED_IMAGE_URI = "com.syrevo.android.reddit.KEY_UNCONFIRMED_IMAGE_URI";
    private static final String REQUEST_KEY_SELECT_DRAFT = "com.syrevo.android.reddit.REQUEST_KEY_SELECT_DRAFT";
    private static final String EXTRA_DRAFT = "com.syrevo.android.reddit.EXTRA_DRAFT";

    /**
     * Fragment tags for dialogs on the parent manager; confirmImageUpload finds an open dialog by
     * its tag.
     */
    private static final String TAG_SELECT_DRAFT = "select_draft";
    private static final String TAG_PICK_REDDIT = "reddits";
    private static final String TAG_LINK_FLAIR = "link_flair";
    private static final String TAG_CONFIRM_IMAGE_UPLOAD = "confirm_image_upload";

    /**
     * Field names matched against RedditPostResponseError.getField() when error messages are
     * grouped.
     */
    private static final String SUBMISSION_TITLE_KEY = "title";
    private static final String SUBMISSION_BODY_KEY = "body";
    private static final String SUBMISSION_URL_KEY = "link";
    private static final String SUBMISSION_LINK_FLAIR_KEY = "flair";
    private static final String SUBMISSION_SUBREDDIT_KEY = "sr";

    private static final String STATE_IMGUR_URL = "imgurUrl";
    private static final String STATE_IMGUR_DELETE_HASH = "imgurDeleteHash";
    private static final String STATE_IMGUR_ANIMATED = "imgurAnimated";
    private static final String STATE_IMAGE_URI = "imageUri";
    private static final String STATE_UPLOAD_STATUS = "imgurUploadStatus";
    private static final String STATE_DRAFT = "draft";

    /**
     * 10 MiB, 10 × 1024 × 1024 bytes; images above this are resized before upload.
     */
    private static final long IMGUR_IMAGE_SIZE_LIMIT = 10485760L;

    /**
     * Position of the image tab in the order setupTabs adds them: link, text, image.
     */
    private static final int TAB_IMAGE = 2;
}
