/*
 * Turns one moderator action into a single line: the action type id picks a format string, which
 * is filled with the author's name and the relative date. The first name-length characters are
 * then colored with the actor color. The color span is created once per holder and the color
 * resolved once per binder.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanModAction;
import com.syrevo.android.redditdonation.R;

import app.util.RelativeTimeFormat;

class ModActionBinder {

	/***** SATELLITES *****/
	private Integer actorColor;


	/***** PUBLIC METHODS *****/

	public void bind(ModActionViewHolder holder, RaldevanModAction hiddenAction, RaldevanConversationFragment fragment) {
		Context context = fragment.requireContext();
		String author = hiddenAction.getAuthor().getName();
		String date = RelativeTimeFormat.formatTimeAgoDate(hiddenAction.getDate());
		// Ids 0 to 3, 5, 6, 11 and 12 each have their own string; any other id, such as 4, falls
		// back to the unknown-action string with the same two arguments.
		String text =
				hiddenAction.getActionTypeId() == 0
						? context.getString(R.string.raldevan_mod_action_highlighted, author, date)
						: hiddenAction.getActionTypeId() == 1
						? context.getString(R.string.raldevan_mod_action_unhighlighted, author, date)
						: hiddenAction.getActionTypeId() == 2
						? context.getString(R.string.raldevan_mod_action_archived, author, date)
						: hiddenAction.getActionTypeId() == 3
						? context.getString(R.string.raldevan_mod_action_unarchived, author, date)
						: hiddenAction.getActionTypeId() == 5
						? context.getString(R.string.raldevan_mod_action_muted, author, date)
						: hiddenAction.getActionTypeId() == 6
						? context.getString(R.string.raldevan_mod_action_unmuted, author, date)
						: hiddenAction.getActionTypeId() == 11
						? context.getString(R.string.raldevan_mod_action_filtered, author, date)
						: hiddenAction.getActionTypeId() == 12
						? context.getString(R.string.raldevan_mod_action_unfiltered, author, date)
						:
						context.getString(R.string.raldevan_mod_action_unknown, author, date);

		if (holder.actorSpan == null) {
			int color = getActorColor(context);
			holder.actorSpan = new ForegroundColorSpan(color);
		}

		// A fresh builder is made on each bind, while the holder's span object is reused.
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// The span covers positions 0 to the name's length, so it lands on the author only when
		// the format places the name first; for a 6-character name, it covers 0 to 6.
		ssb.setSpan(
				holder.actorSpan,
				0, hiddenAction.getAuthor().getName().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.binding.description.setText(ssb);
	}



	/***** PRIVATE METHODS *****/
	private int getActorColor(Context context) {
		// Resolved from the theme on the first call only and cached for every holder this binder
		// serves.
		if (actorColor == null) {
			TypedValue tv = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.raldevanModActionActorTextColor, tv, true);
			actorColor = ContextCompat.getColor(context, tv.resourceId);
		}
		return actorColor;
	}
}
