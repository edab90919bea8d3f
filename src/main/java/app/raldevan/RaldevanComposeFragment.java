package app.raldevan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.syrevo.android.reddit.mail.newmodmail.drafts.RaldevanDraft;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import com.syrevo.android.redditdonation.R;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;

import app.account.AppSettings;
import app.binding.ComposeRaldevanDialogBinding;
import app.multi2.LinkTarget;
import app.picker.PickContext;
import app.picker.PickSubredditFragment;
import app.raldevan.task.CreateRaldevanConversationTask;
import app.ui.dialog.BaseDialog;
import app.util.RedditUrls;
import app.util.TaskExecutors;
import raldevan.drafts.DraftSelectDialogFragment;

/**
 * Dialog that starts a new raldevan conversation in a subreddit, optionally to a user.
 */
public class RaldevanComposeFragment extends BaseDialog {

    private static final String DRAFT_SELECT_REQUEST_KEY = "raldevan_compose_draft";

    private ComposeRaldevanDialogBinding binding;
    private RaldevanDraft draft;

    public static RaldevanComposeFragment newInstance() {
        return new RaldevanComposeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParentFragmentManager().setFragmentResultListener(DRAFT_SELECT_REQUEST_KEY, this, (key, result) -> {
            RaldevanDraft selected = result.getParcelable("com.example.android.reddit.EXTRA_DRAFT");
            if (selected != null && binding != null) {
                draft = selected;
                binding.subreddit.setText(selected.getSubreddit());
                binding.to.setText(selected.getRecipient());
                binding.subject.setText(selected.getSubject());
                binding.body.setText(selected.getBody());
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ComposeRaldevanDialogBinding.inflate(inflater, container, false);
        binding.subreddit.setOnClickListener(v -> PickSubredditFragment.newInstance(PickContext.RALDEVAN_COMPOSE)
                .show(getParentFragmentManager(), "reddits"));
        binding.send.setOnClickListener(v -> send());
        binding.saveDraft.setOnClickListener(v -> saveDraft());
        binding.loadDraft.setOnClickListener(v -> DraftSelectDialogFragment.newInstance(DRAFT_SELECT_REQUEST_KEY,
                "author=? AND conversationid IS NULL", new String[]{AppSettings.getInstance().getUsername()})
                .show(getParentFragmentManager(), "select_draft"));
        binding.markdownButtonBarFloating.setTargetEditText(binding.body);
        binding.formatMarkdown.setOnClickListener(v -> binding.markdownButtonBarFloating.setVisibility(
                binding.markdownButtonBarFloating.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        return binding.getRootView();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Subscribe
    public void onPickReddits(LinkTarget target) {
        if (target.target == PickContext.RALDEVAN_COMPOSE && binding != null) {
            binding.subreddit.setText(RedditUrls.getSubredditName(target.uri));
            binding.subredditRequiredError.setVisibility(View.GONE);
        }
    }

    private String text(TextView view) {
        return StringUtils.trim(view.getText() != null ? view.getText().toString() : "");
    }

    private void saveDraft() {
        RaldevanDraft d = new RaldevanDraft();
        d.setSubreddit(text(binding.subreddit));
        d.setRecipient(text(binding.to));
        d.setSubject(text(binding.subject));
        d.setBody(text(binding.body));
        d.setReplyAs(binding.hideMyUsername.isChecked() ? RaldevanAuthorFilter.SUBREDDIT : RaldevanAuthorFilter.MYSELF);
        d.setAuthor(AppSettings.getInstance().getUsername());
        d.save(getContext());
        draft = d;
        Toast.makeText(getContext(), R.string.saved_message_draft, Toast.LENGTH_SHORT).show();
    }

    private void send() {
        String subreddit = text(binding.subreddit);
        if (TextUtils.isEmpty(subreddit)) {
            binding.subredditRequiredError.setVisibility(View.VISIBLE);
            return;
        }
        TaskExecutors.executeOnPool(new SendTask(subreddit, text(binding.subject), text(binding.body), draft,
                text(binding.to), binding.hideMyUsername.isChecked(), this));
    }

    private void showSending(boolean sending) {
        binding.send.setVisibility(sending ? View.GONE : View.VISIBLE);
        binding.sendProgress.setVisibility(sending ? View.VISIBLE : View.GONE);
    }

    private static class SendTask extends CreateRaldevanConversationTask {
        private final WeakReference<RaldevanComposeFragment> fragmentRef;

        SendTask(String subreddit, String subject, String body, RaldevanDraft draft, String to, boolean hide,
                 RaldevanComposeFragment fragment) {
            super(subreddit, subject, body, draft, to, hide, fragment.requireContext().getApplicationContext());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            RaldevanComposeFragment f = fragmentRef.get();
            if (f != null && f.binding != null) f.showSending(true);
        }

        @Override
        protected void onSuccess(RaldevanSingleConversationResponse response) {
            RaldevanComposeFragment f = fragmentRef.get();
            if (f == null || f.binding == null) return;
            Context context = f.requireContext();
            if (response != null) {
                Toast.makeText(context, R.string.sent, Toast.LENGTH_SHORT).show();
                f.dismissAllowingStateLoss();
            } else {
                f.showSending(false);
                if (getDraft() != null) f.draft = getDraft();
                Toast.makeText(context, getDraft() != null ? R.string.auto_saved_message_draft
                        : R.string.error_sending_message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
