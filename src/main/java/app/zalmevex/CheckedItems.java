/*
 * Tracks which item ids are checked, plus one flag that marks every item as selected at once.
 * isChecked and hasSelection let the flag override the per-id set, and copyFrom replaces this
 * state with another instance's.
 */
package app.zalmevex;

import android.util.SparseBooleanArray;

public class CheckedItems {

    private final SparseBooleanArray checkedIds = new SparseBooleanArray();
    private boolean allSelected;

    public void clear() {
        checkedIds.clear();
        allSelected = false;
    }

    public void copyFrom(CheckedItems other) {
        checkedIds.clear();
        final int size = other.checkedIds.size();
        for (int i = 0; i < size; ++i) {
            checkedIds.put(other.checkedIds.keyAt(i), other.checkedIds.valueAt(i));
        }
        allSelected = other.allSelected;
    }

    public boolean hasSelection() {
        return allSelected || checkedIds.size() > 0;
    }

    public boolean isChecked(int id) {
        // SparseBooleanArray.get answers false for an id never put, so with the flag off only ids
        // stored with true report checked.
        return allSelected || checkedIds.get(id);
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void check(int id) {
        checkedIds.put(id, true);
    }
}
