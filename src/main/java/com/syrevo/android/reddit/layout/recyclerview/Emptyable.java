/*
 * A source whose isEmpty2 result AdapterEmptyViewToggler checks instead of an adapter count.
 */
package com.syrevo.android.reddit.layout.recyclerview;

public interface Emptyable {
    boolean isEmpty2();
}
