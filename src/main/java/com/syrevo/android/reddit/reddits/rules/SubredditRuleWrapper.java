/*
 * Top-level holder for a rules document: per-community rule objects plus site-wide rule strings.
 * It is filled by the JSON mapper and parcelled with the rules first, then the strings.
 */
package com.syrevo.android.reddit.reddits.rules;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class SubredditRuleWrapper implements Parcelable {
	/**
	 * Null when the JSON lacked "rules" or held a non-array there.
	 */
	@JsonField
	private List<SubredditRule> rules;
	@JsonField
	private List<String> siteRules;

	public List<SubredditRule> getRules() {
		return rules;
	}

	public List<String> getSiteRules() {
		return siteRules;
	}

	public void setRules(List<SubredditRule> rules) {
		this.rules = rules;
	}

	public void setSiteRules(List<String> siteRules) {
		this.siteRules = siteRules;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList and createTypedArrayList both carry a null list as null. Their order must
		// match the constructor's reads.
		dest.writeTypedList(this.rules);
		dest.writeStringList(this.siteRules);
	}

	public SubredditRuleWrapper() {
	}

	protected SubredditRuleWrapper(Parcel in) {
		this.rules = in.createTypedArrayList(SubredditRule.CREATOR);
		this.siteRules = in.createStringArrayList();
	}

	public static final Parcelable.Creator<SubredditRuleWrapper> CREATOR = new Parcelable.Creator<SubredditRuleWrapper>() {
		@Override
		public SubredditRuleWrapper createFromParcel(Parcel source) {
			return new SubredditRuleWrapper(source);
		}

		@Override
		public SubredditRuleWrapper[] newArray(int size) {
			return new SubredditRuleWrapper[size];
		}
	};
}
