/*
 * A Thing that can also report whether it is stickied and whether it is distinguished.
 */
package com.syrevo.android.reddit.things.objects;

public interface DistinguishableThing extends Thing {
	
	boolean isStickied();
	boolean isDistinguished();
}
