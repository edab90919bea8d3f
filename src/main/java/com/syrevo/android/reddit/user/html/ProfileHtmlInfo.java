/*
 * Carries the karma totals and trophy list scraped for a profile and turns them into the UserThing
 * and TrophyThing objects used elsewhere. It is Parcelable so it can pass through bundles. Callers
 * fill in karma with the setters and add trophies to the live list returned by getTrophies.
 */
package com.syrevo.android.reddit.user.html;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.things.objects.TrophyThing;
import com.syrevo.android.reddit.things.objects.UserThing;

import java.util.ArrayList;
import java.util.List;

public class ProfileHtmlInfo implements Parcelable {
	
	private long linkKarma;
	private long commentKarma;
	private List<TrophyHtml> trophies = new ArrayList<TrophyHtml>();
	
	public ProfileHtmlInfo() {}
	
	/**
	 * Reads fields in the same order writeToParcel writes them; changing one order without the
	 * other would mix up the values.
	 */
	ProfileHtmlInfo(Parcel in) {
		linkKarma = in.readLong();
		commentKarma = in.readLong();
		trophies = in.createTypedArrayList(TrophyHtml.CREATOR);
	}
	
	/**
	 * Only the two karma values are copied; other UserThing fields keep their defaults.
	 */
	public UserThing toUserThing() {
		UserThing userThing = new UserThing();
		userThing.setLinkKarma(linkKarma);
		userThing.setCommentKarma(commentKarma);
		return userThing;
	}
	
	public TrophyThing[] toTrophyThings() {
		TrophyThing[] trophyThings = new TrophyThing[trophies.size()];
		for (int i = 0; i < trophyThings.length; i++) {
			TrophyHtml trophyHtml = trophies.get(i);
			TrophyThing trophyThing = new TrophyThing();
			// The single scraped icon URI fills both the 70 and 40 icon sizes.
			trophyThing.setIcon70(trophyHtml.getIconUri().toString());
			trophyThing.setIcon40(trophyHtml.getIconUri().toString());
			trophyThing.setName(trophyHtml.getName());
			trophyThing.setDescription(trophyHtml.getDescription());
			trophyThings[i] = trophyThing;
		}
		return trophyThings;
	}
	
	/**
	 * Returns the list itself, not a copy, so adding to it changes this object.
	 */
	public List<TrophyHtml> getTrophies() {
		return trophies;
	}
	
	public void setLinkKarma(long linkKarma) {
		this.linkKarma = linkKarma;
	}
	
	public void setCommentKarma(long commentKarma) {
		this.commentKarma = commentKarma;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(linkKarma);
		out.writeLong(commentKarma);
		out.writeTypedList(trophies);
	}
	
	/**
	 * Rebuilds instances through the package-private Parcel constructor.
	 */
	public static final Parcelable.Creator<ProfileHtmlInfo> CREATOR = new Parcelable.Creator<ProfileHtmlInfo>() {
		public ProfileHtmlInfo createFromParcel(Parcel in) {
			return new ProfileHtmlInfo(in);
		}
		
		public ProfileHtmlInfo[] newArray(int size) {
			return new ProfileHtmlInfo[size];
		}
	};
}
