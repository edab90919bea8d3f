/*
 * Feeds RecyclerView rows from a database Cursor by moving the cursor to each bound position and
 * handing it to a subclass's bindView. A private DataSetObserver registered on the current cursor
 * tracks whether the data is valid and refreshes the whole list when the cursor changes or is
 * invalidated. swapCursor replaces the cursor, moves the observer across and returns the old
 * cursor to the caller, while changeCursor also closes it. Row ids come from the "_id" column.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final DataSetObserver changeObserver;
    /**
     * False while there is no cursor or after the cursor reports invalidation; it gates item
     * count, item ids and binding.
     */
    private boolean dataValid;
    private Cursor cursor;
    private int idColumn;

    public CursorRecyclerAdapter(Cursor cursor) {
        this.cursor = cursor;
        this.dataValid = this.cursor != null;
        // getColumnIndex yields -1 when "_id" is absent, whereas swapCursor uses
        // getColumnIndexOrThrow and fails instead.
        this.idColumn = dataValid ? cursor.getColumnIndex("_id") : -1;
        changeObserver = new CursorObserver();

        if (this.cursor != null)
            this.cursor.registerDataSetObserver(changeObserver);
    }

    @Override
    public void onBindViewHolder(VH holder, int i) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // moveToPosition returns false for any position outside 0 to getCount() minus 1.
        if (!cursor.moveToPosition(i)) {
            throw new IllegalStateException("couldn't move cursor to position " + i);
        }

        bindView(holder, cursor);
    }

    public abstract void bindView(VH holder, Cursor cursor);

    /**
     * Because swapCursor returns null for the identical cursor, the cursor still in use is never
     * closed here.
     */
    public void changeCursor(Cursor cursor) {
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null)
            oldCursor.close();
    }

    @SuppressLint("NotifyDataSetChanged")
    public Cursor swapCursor(Cursor cursor) {
        // Swapping in the same cursor does nothing and sends no notification; returning null tells
        // changeCursor there is nothing to close.
        if (cursor == this.cursor) {
            return null;
        }

        // The observer is unregistered before the swap, so later changes in the old cursor no
        // longer reach this adapter.
        if (this.cursor != null && changeObserver != null)
            this.cursor.unregisterDataSetObserver(changeObserver);

        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        if (cursor != null) {
            if (changeObserver != null)
                cursor.registerDataSetObserver(changeObserver);
            idColumn = cursor.getColumnIndexOrThrow("_id");
            dataValid = true;
        } else {
            idColumn = -1;
            dataValid = false;
        }
        notifyDataSetChanged();

        return oldCursor;
    }

    @Override
    public int getItemCount() {
        return dataValid && cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int index) {
        // Invalid data or an unreachable position yields 0; for example, index 5 on a 3-row cursor
        // returns 0.
        if (dataValid && cursor != null && cursor.moveToPosition(index))
            return cursor.getLong(idColumn);

        return 0;
    }

    private class CursorObserver extends DataSetObserver {

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onChanged() {
            super.onChanged();
            // A change notification marks the data valid again, undoing an earlier invalidation.
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}
