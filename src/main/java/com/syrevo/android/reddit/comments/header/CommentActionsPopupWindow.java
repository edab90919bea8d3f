/*
 * Builds a modal list popup whose three rows are fixed views created once in the constructor. Each
 * row is bound, set from the current sort or setting, and wired to the comments fragment before
 * the adapter hands those same views back. Changes made in the popup reach the fragment only
 * through its listeners, and the popup stores no state of its own.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.ListPopupWindow;

import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.redditdonation.R;

import java.util.Arrays;

import app.account.AppSettings;
import app.binding.CollapseChildCommentsBinding;
import app.binding.CommentSortSpinnerBinding;
import app.binding.SuggestedSortSwitchBinding;

/**
 * Popup of the comments section toolbar's settings item: the comment sort spinner and the suggested-sort and
 * collapse-child-comments switches. The fragment listens to all three (onItemSelected, onCheckedChanged).
 */
public class CommentActionsPopupWindow extends ListPopupWindow {

    public CommentActionsPopupWindow(CommentItemFragment f) {
        super(f.requireContext());
        setModal(true);

        LayoutInflater inflater = LayoutInflater.from(f.requireContext());
        AppSettings settings = AppSettings.getInstance();
        // Inflated with no parent; the adapter below returns these same three instances.
        final View[] rows = {
                inflater.inflate(R.layout.comment_sort_spinner, null),
                inflater.inflate(R.layout.suggested_sort_switch, null),
                inflater.inflate(R.layout.collapse_child_comments, null)};

        // The spinner reports its first selection when it is laid out; the fragment swallows that one.
        f.clearRedrawFlag();
        CommentSortSpinnerBinding sort = CommentSortSpinnerBinding.bind(rows[0]);
        // Looks up the sort's enum name in the values array. If the name is missing, indexOf gives
        // -1 and Math.max turns it into 0, so an unlisted sort shows the first entry.
        sort.commentSortSpinner.setSelection(Math.max(0, Arrays.asList(f.getResources()
                .getStringArray(R.array.comment_sort_spinner_values)).indexOf(f.getCommentSort().name())));
        sort.commentSortSpinner.setOnItemSelectedListener(f);

        SuggestedSortSwitchBinding suggested = SuggestedSortSwitchBinding.bind(rows[1]);
        suggested.suggestedSortSwitch.setChecked(settings.isUseSuggestedSort());
        suggested.suggestedSortSwitch.setOnCheckedChangeListener(f);

        CollapseChildCommentsBinding collapse = CollapseChildCommentsBinding.bind(rows[2]);
        collapse.collapseChildComments.setChecked(settings.isCollapseChildComments());
        collapse.collapseChildComments.setOnCheckedChangeListener(f);

        setAdapter(new BaseAdapter() {
            @Override public int getCount() {
                return rows.length;
            }

            @Override public Object getItem(int position) {
                return rows[position];
            }

            @Override public long getItemId(int position) {
                return position;
            }

            @Override public int getViewTypeCount() {
                // Each row gets its own view type, so the list never hands one row's view back as
                // convertView for a different position.
                return rows.length;
            }

            @Override public int getItemViewType(int position) {
                return position;
            }

            @Override public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, and each position returns its own prebuilt row.
                return rows[position];
            }
        });
    }

    /** Which side of the anchor the popup lines up with (Gravity.END: its trailing edge). */
    public void setGravity(int gravity) {
        setDropDownGravity(gravity);
    }
}
