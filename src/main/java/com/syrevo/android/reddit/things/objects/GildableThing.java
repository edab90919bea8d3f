/*
 * Adds no methods to Thing, so it only marks types that implement it.
 */
package com.syrevo.android.reddit.things.objects;

public interface GildableThing extends Thing {
	
}
