/*
 * A plain data holder for one user flair template. Its annotated fields are read and written by
 * the generated JSON mapper, and its getters and setters are its only behaviour.
 */
package com.syrevo.android.reddit.reddits.userflair;

import com.syrevo.android.reddit.things.objects.RichTextSpanData;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

@JsonObject
public class UserFlairV2Template {

	@JsonField
	private String allowableContent;

	@JsonField
	private String id;

	@JsonField
	private int maxEmojis;

	@JsonField
	private ArrayList<RichTextSpanData> richtext = new ArrayList<>();

	@JsonField
	private String text;

	@JsonField
	private boolean textEditable;

	@JsonField
	private boolean modOnly;

	@JsonField
	private String type;


	public String getAllowableContent() {
		return allowableContent;
	}

	public String getId() {
		return id;
	}

	public int getMaxEmojis() {
		return maxEmojis;
	}

	/**
	 * Returns the stored list itself, so any change made through it changes this template.
	 */
	public ArrayList<RichTextSpanData> getRichtext() {
		return richtext;
	}

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}

	public boolean isModOnly() {
		return modOnly;
	}

	public boolean isTextEditable() {
		return textEditable;
	}

	public void setAllowableContent(String allowableContent) {
		this.allowableContent = allowableContent;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMaxEmojis(int maxEmojis) {
		this.maxEmojis = maxEmojis;
	}

	public void setModOnly(boolean modOnly) {
		this.modOnly = modOnly;
	}

	/**
	 * Stores the given list as is, null included. The mapper writes no richtext key when it is
	 * null.
	 */
	public void setRichtext(ArrayList<RichTextSpanData> richtext) {
		this.richtext = richtext;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextEditable(boolean textEditable) {
		this.textEditable = textEditable;
	}

	public void setType(String type) {
		this.type = type;
	}

}
