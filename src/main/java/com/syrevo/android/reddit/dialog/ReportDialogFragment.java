/*
 * Shows a dialog for reporting a comment, message or post, listing subreddit and site-wide rules
 * as radio choices plus a free-text "Other" option, and starts a ReportTask with the chosen
 * reason. Each resume queries cached rules through RuleQueryHandler. If no rules for the subreddit
 * are cached, or the oldest is more than a day old, RuleFetchTask downloads them; on success the
 * handler deletes the old cached rows, then inserts the new ones while rebuilding the options. The
 * shared counts subredditRuleCount and siteRuleCount decide where each radio button goes and which
 * RemovalReason a choice maps to. The "Other" option is added last, once the rule list is settled.
 */
package com.syrevo.android.reddit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.Unbinder;

import com.syrevo.android.reddit.reddits.rules.SubredditRule;
import com.syrevo.android.reddit.reddits.rules.SubredditRuleWrapper;
import app.account.AppSettings;
import app.async.ReportTask;
import app.ui.dialog.BaseDialog;
import app.util.TaskExecutors;
import app.util.ThingIds;
import com.syrevo.android.redditdonation.R;
import subreddit.rules.RemovalReason;
import subreddit.rules.SubredditRulesLoader;
import subreddit.rules.SubredditRulesProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class ReportDialogFragment extends BaseDialog {

    @BindView(R.id.content)
    View mContentView;
    @BindView(R.id.progress)
    View mProgressView;
    @BindView(R.id.report_reasons_radio_group)
    RadioGroup mReportReasonsRadioGroup;
    @BindView(R.id.report_reason_other)
    RadioButton mOtherReasonRadioButton;
    @BindView(R.id.other_reason)
    EditText mOtherReasonEditText;

    /**
     * Set when the views are bound in onCreateDialog and replaced each time the Other option is
     * re-added; onDestroyView unbinds it.
     */
    private Unbinder unbinder;
    /**
     * Full name of the reported item; its kind prefix picks the dialog title and filters out
     * link-only or comment-only rules that do not fit the item.
     */
    private String thingName;
    private String subreddit;
    private RuleQueryHandler queryHandler;
    /**
     * Number of subreddit rule buttons now in the radio group; it sets insert positions and, in
     * getSelectedReportReason, how many leading buttons count as subreddit reasons.
     */
    private int subredditRuleCount;
    /**
     * Number of site-wide rule buttons, which come after the subreddit section.
     */
    private int siteRuleCount;
    /**
     * Oldest sync date in milliseconds among the listed rules; it is reset to Long.MAX_VALUE so
     * the first rule added always lowers it.
     */
    private long rulesTimestamp;

    /**
     * Downloads the rules for the subreddit and shows the progress view while it runs, holding the
     * fragment only through a weak reference.
     */
    private static class RuleFetchTask extends SubredditRulesLoader {

        private final WeakReference<ReportDialogFragment> f;

        RuleFetchTask(final String subreddit, final ReportDialogFragment f) {
            super(subreddit, f.requireContext());
            this.f = new WeakReference<>(f);
        }

        @Override
        protected void onPostExecute(final SubredditRuleWrapper result) {
            super.onPostExecute(result);

            final ReportDialogFragment f = this.f.get();
            // The bound views are null once unbound, so visibility is toggled only while the
            // dialog's views exist.
            if (f != null && f.mContentView != null) {
                f.mContentView.setVisibility(View.VISIBLE);
                f.mProgressView.setVisibility(View.GONE);
            }
            if (result != null && f != null && f.queryHandler != null) {
                String subreddit = f.subreddit;
                // Token 2 marks this delete for onDeleteComplete, and the fetched wrapper travels
                // as the cookie so the insert step can read the new rules; with an empty subreddit
                // only site rule rows are removed and no argument is passed.
                f.queryHandler.startDelete(
                        2,
                        result,
                        SubredditRulesProvider.getContentUri(),
                        (TextUtils.isEmpty(subreddit) ? "" : "subreddit = LOWER(?) OR ")
                            + "subreddit = '.site_rules'",
                        TextUtils.isEmpty(subreddit) ?
                                null : new String[] { subreddit }
                );
            } else if (result == null && f != null) {
                // The fetch failed, so keep whatever cached rules are shown and add "Other" last.
                f.addReasonOptions();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final ReportDialogFragment f = this.f.get();
            if (f != null && f.mContentView != null) {
                f.mContentView.setVisibility(View.GONE);
                f.mProgressView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the cache query and the delete on the content resolver in the background and delivers
     * the results back on the thread that created the handler, where the options are rebuilt.
     */
    private static class RuleQueryHandler extends AsyncQueryHandler {

        private WeakReference<ReportDialogFragment> f;

        RuleQueryHandler(ReportDialogFragment f) {
            super(f.getActivity().getContentResolver());
            this.f = new WeakReference<>(f);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            final ReportDialogFragment f = this.f.get();
            if (f == null) return;

            switch (token) {
                // Rows arrive sorted by priority, and each goes through addRuleOption, which drops
                // rules for other subreddits or for the wrong item kind.
                case RULES_TOKEN:
                    // initial query completed
                    f.clearReasonOptions();
                    while (cursor != null && cursor.moveToNext()) {
                        f.addRuleOption(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getLong(4));
                    }
                    // Called after every row is added, so the counts and the oldest sync date
                    // cover the whole cached set.
                    f.refreshRulesIfStale();
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
            }
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            super.onDeleteComplete(token, cookie, result);
            final ReportDialogFragment f = this.f.get();
            // Ignores other tokens and a fragment that is gone or detached, since the insert below
            // needs the activity's content resolver.
            if (token != 2 || f == null || f.getActivity() == null) return;

            // once we have deleted the old rules, insert the new ones
            SubredditRuleWrapper wrapper = (SubredditRuleWrapper) cookie;
            int subredditRuleCount = wrapper.getRules().size();
            int siteRuleCount = wrapper.getSiteRules().size();
            f.clearReasonOptions();
            ArrayList<ContentValues> valuesToInsert = new ArrayList<>();
            String subreddit = f.subreddit;
            for (int i = 0; i < subredditRuleCount; i++) {
                SubredditRule rule = wrapper.getRules().get(i);
                ContentValues v = new ContentValues();
                // The server value is in seconds and is stored in milliseconds, so 1500000000
                // becomes 1500000000000.
                v.put("created_utc", (long) (rule.getCreatedUtc() * 1000));
                v.put("short_name", rule.getShortName());
                v.put("violation_reason", rule.getViolationReason());
                v.put("kind", rule.getKind());
                v.put("description", rule.getDescription());
                v.put("description_html", rule.getDescriptionHtml());
                v.put("priority", rule.getPriority());
                // Stored in lowercase to match the LOWER(?) comparison used by the query and
                // delete selections.
                v.put("subreddit", subreddit.toLowerCase(Locale.ENGLISH));
                v.put("sync_date", System.currentTimeMillis());
                valuesToInsert.add(v);
                f.addRuleOption(subreddit, rule.getShortName(), rule.getViolationReason(), rule.getKind(),
                        System.currentTimeMillis());
            }
            // Site rules are plain strings, so the same text fills the name, the reason and both
            // descriptions; kind "all" keeps them for every item type, and priority follows list
            // order starting at 1.
            for (int i = 0; i < siteRuleCount; i++) {
                String rule = wrapper.getSiteRules().get(i);
                ContentValues v = new ContentValues();
                v.put("created_utc", 0);
                v.put("short_name", rule);
                v.put("violation_reason", rule);
                v.put("kind", "all");
                v.put("description", rule);
                v.put("description_html", rule);
                v.put("priority", i + 1);
                v.put("subreddit", ".site_rules");
                v.put("sync_date", System.currentTimeMillis());
                valuesToInsert.add(v);
                f.addRuleOption(".site_rules", rule, null, "all", System.currentTimeMillis());
            }
            // The insert runs synchronously on this thread after the new options are already
            // listed; Other is then added last.
            f.getActivity().getContentResolver().bulkInsert(SubredditRulesProvider.getContentUri(),
                    valuesToInsert.toArray(new ContentValues[valuesToInsert.size()]));
            f.addReasonOptions();
        }
    }

    /**
     * Token for the cached rules query; the delete issued after a fetch uses 2 instead.
     */
    private static final int RULES_TOKEN = 1;

    /**
     * The values go into the arguments Bundle so they survive when the fragment is recreated.
     */
    public static ReportDialogFragment newInstance(String thingName, String subreddit) {
        ReportDialogFragment f = new ReportDialogFragment();
        Bundle args = new Bundle();
        args.putString("thingName", thingName);
        args.putString("subreddit", subreddit);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the handler exists before onResume starts the first query.
        queryHandler = new RuleQueryHandler(this);
        thingName = getArguments().getString("thingName");
        subreddit = getArguments().getString("subreddit");
    }

    @Override
    public void onDestroy() {
        // Drops pending query and delete results so none reach this fragment after it is
        // destroyed; the null lets RuleFetchTask skip the delete step.
        queryHandler.removeCallbacksAndMessages(null);
        queryHandler = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the rules on every resume; clearReasonOptions in the query callback keeps a
        // repeated load from duplicating buttons.
        startRulesQuery();
    }

    @OnCheckedChanged(R.id.report_reason_other)
    void onReportReasonOtherCheckedChanged(boolean checked) {
        // The text box is shown only while Other is checked, and it takes focus so the user can
        // type at once.
        mOtherReasonEditText.setVisibility(checked? View.VISIBLE : View.GONE);
        if (checked) {
            mOtherReasonEditText.requestFocus();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppSettings settings = AppSettings.getInstance();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View content = inflater.inflate(R.layout.report_dialog, null, false);
        // Views bind to the inflated layout. unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, content);

        return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                settings.getDialogThemeResId()))
            .setTitle(getReportTitleRes())
            .setView(content)
            .setPositiveButton(R.string.yes_report, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    final String reason = getSelectedReasonText();
                    final Toast toast;
                    // Submits only when the reason is not empty. Otherwise nothing is sent and a
                    // long toast asks for a reason.
                    if (!org.apache.commons.lang3.StringUtils.isEmpty(reason)) {
                        // ReportTask gets both the reason text (a rule's short name or the typed
                        // text) and the RemovalReason category worked out from the button's
                        // position.
                        ReportTask rst = new ReportTask(
                                thingName,
                                reason,
                                getSelectedReportReason(),
                                subreddit,
                                requireActivity()
                        );
                        TaskExecutors.executeOnPool(rst);
                        toast = Toast.makeText(requireContext(), R.string.reported, Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(requireContext(), R.string.error_report_reason_required, Toast.LENGTH_LONG);
                    }
                    toast.show();
                }
            })
            .setNegativeButton(R.string.Cancel, null)
            .create();
    }

    private int getReportTitleRes() {

        // Compared with "t1" and "t4" below; any other prefix is treated as a post.
        String thingType = ThingIds.getKindPrefix(thingName);

        // Comment report.
        if ("t1".equals(thingType)) {
            return R.string.report_comment;
        }

        // Private message report.
        if ("t4".equals(thingType)) {
            return R.string.report_message;
        }

        // Link report
        return R.string.report_post;
    }

    /**
     * Returns the typed text when Other is checked, otherwise the short name stored as the checked
     * rule button's tag; section headers are not RadioButtons, so the loop skips them.
     */
    private String getSelectedReasonText() {
        if (mOtherReasonRadioButton.isChecked()) {
            return mOtherReasonEditText.getText().toString();
        } else {
            int childCount = mReportReasonsRadioGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = mReportReasonsRadioGroup.getChildAt(i);
                if (child instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) child;
                    if (radioButton.isChecked()) {
                        return (String) radioButton.getTag(R.id.TAG_VIEW_CLICK);
                    }
                }
            }
        }
        // how did we get here?
        return mOtherReasonEditText.getText().toString();
    }

    /**
     * Maps the position of the checked button among the RadioButtons to a category. With 2
     * subreddit rules and 3 site rules, buttons 1–2 are subreddit reasons, 3–5 are site reasons
     * and 6 is Other.
     */
    private RemovalReason getSelectedReportReason() {
        if (mOtherReasonRadioButton.isChecked()) {
            return RemovalReason.OTHER_REASON;
        }
        // We can only rely on relative locations of the radio buttons,
        // so we need to keep track of where we are in the list.
        int radioButtonCount = 0;
        int childCount = mReportReasonsRadioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mReportReasonsRadioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                radioButtonCount++;
                RadioButton radioButton = (RadioButton) child;
                if (radioButton.isChecked()) {
                    if (radioButtonCount <= subredditRuleCount) {
                        return RemovalReason.SUBREDDIT_REASON;
                    } else if (radioButtonCount <= subredditRuleCount + siteRuleCount) {
                        return RemovalReason.SITE_REASON;
                    } else {
                        // the only other option is "Other"
                        return RemovalReason.OTHER_REASON;
                    }
                }
            }
        }
        // how did we get here?
        return RemovalReason.OTHER_REASON;
    }

    /**
     * Called whenever the rule list is final: from the cache path, after a failed fetch and after
     * the insert step.
     */
    private void addReasonOptions() {
        addOtherReasonOption();
    }

    /**
     * Adds one rule button in its section and creates the section header for the first rule of
     * each section; rules for any subreddit other than this one or ".site_rules" are ignored and
     * counted nowhere.
     */
    private void addRuleOption(String subreddit,
                               String shortName,
                               String violationReason,
                               String kind,
                               long syncDate) {
        if (!isAdded()) {
            return;
        }
        // && binds tighter than ||, so this rejects a link rule on an item not starting with t3_,
        // or a comment rule on an item not starting with t1_; kind "all" always passes.
        if ("link".equals(kind) && !thingName.startsWith("t3_") ||
                "comment".equals(kind) && !thingName.startsWith("t1_")) {
            // Can't report comments under link-only rules, and
            // can't report links under comment-only rules.
            return;
        }
        // Case-insensitive match, since the cache holds the subreddit in lowercase.
        if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(subreddit, this.subreddit)) {
            if (subredditRuleCount == 0) {
                TextView textView = (TextView) getActivity().getLayoutInflater().inflate(
                        R.layout.report_dialog_section_header,
                        mReportReasonsRadioGroup,
                        false
                );
                textView.setText(getString(R.string.r_subreddit_rules, this.subreddit));
                mReportReasonsRadioGroup.addView(textView, 0);
            }
            subredditRuleCount++;
        } else if (TextUtils.equals(subreddit, ".site_rules")) {
            if (siteRuleCount == 0) {
                TextView textView = (TextView) getActivity().getLayoutInflater().inflate(
                        R.layout.report_dialog_section_header,
                        mReportReasonsRadioGroup,
                        false
                );
                textView.setText(R.string.site_wide_rules);
                // The site header goes after the subreddit header and its buttons, so with 2
                // subreddit rules it lands at index 3; with none it is first.
                mReportReasonsRadioGroup.addView(textView, subredditRuleCount > 0
                        ? 1 + subredditRuleCount
                        : 0
                );
            }
            siteRuleCount++;
        } else {
            return;
        }
        // Keeps the oldest sync date, which refreshRulesIfStale compares against one day.
        if (syncDate < rulesTimestamp) {
            rulesTimestamp = syncDate;
        }
        if (mReportReasonsRadioGroup != null) {
            RadioButton ruleRadioButton = new RadioButton(mReportReasonsRadioGroup.getContext());
            ruleRadioButton.setText(TextUtils.isEmpty(violationReason) ? shortName : violationReason);
            ruleRadioButton.setTag(R.id.TAG_VIEW_CLICK, shortName);
            if (TextUtils.equals(subreddit, ".site_rules")) {
                // Site rules follow their header in order: with 2 subreddit rules the header is at
                // 3, and the first site rule (siteRuleCount now 1) goes to 1 + 3 = 4.
                mReportReasonsRadioGroup.addView(ruleRadioButton,
                        siteRuleCount + (subredditRuleCount > 0 ? 1 + subredditRuleCount : 0));
            } else {
                // The count was already incremented, so the first rule lands at 1, right after the
                // header at 0, and the second at 2, keeping arrival order.
                mReportReasonsRadioGroup.addView(ruleRadioButton, subredditRuleCount);
            }
        }
    }

    /**
     * Appends the Other header and button to the end of the group, giving the button the
     * report_reason_other id.
     */
    private void addOtherReasonOption() {
        if (!isAdded()) {
            return;
        }
        if (mReportReasonsRadioGroup != null) {
            TextView otherReasonsHeader = (TextView) getActivity().getLayoutInflater().inflate(
                    R.layout.report_dialog_section_header,
                    mReportReasonsRadioGroup,
                    false
            );
            otherReasonsHeader.setText(R.string.other_reason_heading);
            mReportReasonsRadioGroup.addView(otherReasonsHeader);
            RadioButton otherReasonRadioButton = new RadioButton(mReportReasonsRadioGroup.getContext());
            otherReasonRadioButton.setId(R.id.report_reason_other);
            otherReasonRadioButton.setText(R.string.report_reason_other);
            mReportReasonsRadioGroup.addView(otherReasonRadioButton);
            // Binds the views again against the dialog so mOtherReasonRadioButton and its checked
            // listener refer to the button just added.
            unbinder = ButterKnife.bind(this, getDialog());
        }
    }

    /**
     * Loads cached rules for this subreddit (matched in lowercase) plus the site rules, ordered by
     * priority; the results reach onQueryComplete with RULES_TOKEN.
     */
    private void startRulesQuery() {
        queryHandler.startQuery(
                RULES_TOKEN,
                null,
                SubredditRulesProvider.getContentUri(),
                new String[] {
                        "subreddit",
                        "short_name",
                        "violation_reason",
                        "kind",
                        "sync_date" },
                (TextUtils.isEmpty(subreddit) ? "" : "subreddit = LOWER(?) OR ")
                    + "subreddit = '.site_rules'",
                TextUtils.isEmpty(subreddit) ?
                        null : new String[]{ subreddit },
                "priority ASC"
        );
    }

    private void refreshRulesIfStale() {
        // Uses the cache only if at least one subreddit rule is listed and the oldest sync is
        // within 24 hours (86,400,000 ms); with an empty subreddit there are no subreddit rules,
        // so a fetch always runs.
        if (subredditRuleCount != 0 &&
                rulesTimestamp >= System.currentTimeMillis() - (24*60*60*1000L)) {
            addReasonOptions();
        } else {
            // Rules do not exist or are stale, so try to refresh them from the server.
            TaskExecutors.executeOnPool(new RuleFetchTask(subreddit, this));
        }
    }

    /**
     * Resets the counts and the oldest-date marker before a rebuild; stale counts would shift the
     * insert positions and the reason mapping.
     */
    private void clearReasonOptions() {
        subredditRuleCount = 0;
        siteRuleCount = 0;
        rulesTimestamp = Long.MAX_VALUE;
        if (mReportReasonsRadioGroup != null) {
            mReportReasonsRadioGroup.removeAllViews();
        }
    }
}
