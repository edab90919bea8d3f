/*
 * An IndentableThing that also gives author, subject, body, context and subreddit strings and a
 * read flag, which is its one added setter.
 */
package com.syrevo.android.reddit.things.objects;

public interface InboxThing extends IndentableThing {
	
	String getAuthor() ;
	String getSubject();
	String getBody();
	String getContext();
	String getSubreddit();
	boolean isRead();
	void setRead(boolean read);
}
