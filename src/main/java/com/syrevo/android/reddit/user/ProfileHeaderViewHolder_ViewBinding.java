/*
 * Fills the profile header holder's karma and trophy views from the inflated header and nulls them
 * on unbind. Every lookup here is optional, so a header layout that lacks any of these ids leaves
 * that field null instead of failing, and code reading these fields must allow for null.
 */
package com.syrevo.android.reddit.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class ProfileHeaderViewHolder_ViewBinding implements Unbinder {
  private ProfileHeaderViewHolder target;

  public ProfileHeaderViewHolder_ViewBinding(ProfileHeaderViewHolder target, View source) {
    this.target = target;

    // Plain findViewById makes no type check here; a missing id yields null.
    target.karmaLayout = source.findViewById(R.id.karma_layout);
    target.linkKarma = Utils.findOptionalViewAsType(source, R.id.link_karma, "field 'linkKarmaTv'", TextView.class);
    target.commentKarma = Utils.findOptionalViewAsType(source, R.id.comment_karma, "field 'commentKarmaTv'", TextView.class);
    target.trophyCaseArea = source.findViewById(R.id.trophy_case_area);
    target.trophiesTitle = Utils.findOptionalViewAsType(source, R.id.trophies_title, "field 'trophiesTitle'", TextView.class);
    target.trophyLayout = Utils.findOptionalViewAsType(source, R.id.trophy_layout, "field 'trophyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProfileHeaderViewHolder target = this.target;
    // A second call throws, because the first one already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.karmaLayout = null;
    target.linkKarma = null;
    target.commentKarma = null;
    target.trophyCaseArea = null;
    target.trophiesTitle = null;
    target.trophyLayout = null;
  }
}
