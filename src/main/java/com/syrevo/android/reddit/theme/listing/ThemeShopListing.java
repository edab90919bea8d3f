/*
 * Holds a theme shop listing: all themes, the owned and unowned subsets, and a credit count. The
 * mapper reads and writes them through these accessors under the keys all, credits, owned and
 * unowned.
 */
package com.syrevo.android.reddit.theme.listing;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ThemeShopListing {
	@JsonField
	private List<ThemeInfo> allThemes;
	@JsonField
	private Long credits;
	@JsonField
	private List<ThemeInfo> ownedThemes;
	@JsonField
	private List<ThemeInfo> unownedThemes;

	public List<ThemeInfo> getAll() {
		return allThemes;
	}

	public Long getCredits() {
		return credits;
	}

	public List<ThemeInfo> getOwned() {
		return ownedThemes;
	}

	public List<ThemeInfo> getUnowned() {
		return unownedThemes;
	}

	public void setAll(List<ThemeInfo> allThemes) {
		this.allThemes = allThemes;
	}

	public void setCredits(Long credits) {
		this.credits = credits;
	}

	public void setOwned(List<ThemeInfo> ownedThemes) {
		this.ownedThemes = ownedThemes;
	}

	public void setUnowned(List<ThemeInfo> unownedThemes) {
		this.unownedThemes = unownedThemes;
	}
}
