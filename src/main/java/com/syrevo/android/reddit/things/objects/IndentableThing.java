/*
 * A Thing with a link id, an indent level and collapsed, removed, hidden, locked and saved flags;
 * only collapsed, hidden and the indent level can be set.
 */
package com.syrevo.android.reddit.things.objects;

public interface IndentableThing extends Thing {
	
	String getLinkId();
	
	boolean isCollapsed();
	boolean isRemoved();
	boolean isHidden();
	
	boolean isLocked();

	int getIndentLevel();
	
	void setCollapsed(boolean collapsed);
	void setHidden(boolean hidden);
	void setIndentLevel(int indentLevel);

	boolean isSaved();
}
