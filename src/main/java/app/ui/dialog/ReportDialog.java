package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.reddit.reddits.rules.SubredditRule;
import com.syrevo.android.reddit.reddits.rules.SubredditRuleWrapper;
import com.syrevo.android.redditdonation.R;

import org.apache.commons.lang3.StringUtils;

import java.lang.ref.WeakReference;

import app.async.ReportTask;
import app.util.TaskExecutors;
import subreddit.rules.RemovalReason;
import subreddit.rules.SubredditRulesLoader;

/**
 * Reports a thing: one radio button per subreddit rule and site-wide rule (loaded from the
 * subreddit's rules), and "Other" with free text.
 */
public class ReportDialog extends BaseDialog {

    private String thingName;
    private String subreddit;
    private View content;
    private View progress;
    private RadioGroup reasons;
    private RadioButton otherReason;
    private EditText otherReasonText;

    public static ReportDialog newInstance(String thingName, String subreddit) {
        ReportDialog f = new ReportDialog();
        Bundle args = new Bundle();
        args.putString("thingName", thingName);
        args.putString("subreddit", subreddit);
        f.setArguments(args);
        return f;
    }

    private static class RulesTask extends SubredditRulesLoader {
        private final WeakReference<ReportDialog> dialogRef;

        RulesTask(String subreddit, ReportDialog dialog) {
            super(subreddit, dialog.requireContext());
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        protected void onPostExecute(SubredditRuleWrapper result) {
            super.onPostExecute(result);
            ReportDialog dialog = dialogRef.get();
            if (dialog != null && dialog.reasons != null) {
                dialog.showRules(result);
            }
        }
    }

    private int getTitleResId() {
        if (thingName.startsWith("t1_")) {
            return R.string.report_comment;
        } else if (thingName.startsWith("t4_")) {
            return R.string.report_message;
        }
        return R.string.report_post;
    }

    private void addHeader(int index, CharSequence text) {
        android.widget.TextView header = (android.widget.TextView) LayoutInflater.from(reasons.getContext())
                .inflate(R.layout.report_dialog_section_header, reasons, false);
        header.setText(text);
        reasons.addView(header, index);
    }

    private int addReason(int index, String label, String reason, RemovalReason type) {
        RadioButton button = new RadioButton(reasons.getContext());
        button.setText(label);
        button.setTag(R.id.TAG_VIEW_CLICK, reason);
        button.setTag(type);
        reasons.addView(button, index);
        return index + 1;
    }

    /** Subreddit rules first, then the site-wide rules, above "Other". */
    private void showRules(SubredditRuleWrapper rules) {
        content.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        if (rules == null) {
            return;
        }
        int index = 0;
        if (rules.getRules() != null && !rules.getRules().isEmpty()) {
            addHeader(index++, getString(R.string.r_subreddit_rules, subreddit));
            for (SubredditRule rule : rules.getRules()) {
                if ("link".equals(rule.getKind()) && !thingName.startsWith("t3_")
                        || "comment".equals(rule.getKind()) && !thingName.startsWith("t1_")) {
                    continue;
                }
                index = addReason(index, StringUtils.isEmpty(rule.getViolationReason())
                        ? rule.getShortName() : rule.getViolationReason(), rule.getShortName(), RemovalReason.SUBREDDIT_REASON);
            }
        }
        if (rules.getSiteRules() != null && !rules.getSiteRules().isEmpty()) {
            addHeader(index++, getText(R.string.site_wide_rules));
            for (String rule : rules.getSiteRules()) {
                index = addReason(index, rule, rule, RemovalReason.SITE_REASON);
            }
        }
        addHeader(index, getText(R.string.other_reason_heading));
    }

    private void submit() {
        RemovalReason type = RemovalReason.OTHER_REASON;
        String reason = otherReasonText.getText().toString();
        RadioButton checked = reasons.findViewById(reasons.getCheckedRadioButtonId());
        if (checked != null && checked != otherReason) {
            type = (RemovalReason) checked.getTag();
            reason = (String) checked.getTag(R.id.TAG_VIEW_CLICK);
        }
        if (StringUtils.isEmpty(reason)) {
            Toast.makeText(requireContext(), R.string.error_report_reason_required, Toast.LENGTH_LONG).show();
            return;
        }
        TaskExecutors.executeOnPool(new ReportTask(thingName, reason, type, subreddit, requireActivity()));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        thingName = requireArguments().getString("thingName");
        subreddit = requireArguments().getString("subreddit");
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.report_dialog, null, false);
        content = view.findViewById(R.id.content);
        progress = view.findViewById(R.id.progress);
        reasons = view.findViewById(R.id.report_reasons_radio_group);
        otherReason = view.findViewById(R.id.report_reason_other);
        otherReasonText = view.findViewById(R.id.other_reason);
        otherReason.setOnCheckedChangeListener((b, checked) -> {
            otherReasonText.setVisibility(checked ? View.VISIBLE : View.GONE);
            if (checked) {
                otherReasonText.requestFocus();
            }
        });
        otherReasonText.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        TaskExecutors.executeOnPool(new RulesTask(subreddit, this));
        return new AlertDialog.Builder(requireContext())
                .setTitle(getTitleResId())
                .setView(view)
                .setPositiveButton(R.string.yes_report, (d, which) -> submit())
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        reasons = null;
    }
}
