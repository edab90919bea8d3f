/*
 * Abstract list fragment that shows drafts through a cursor-backed adapter, with deletion per row
 * and a delete-all menu action, each behind a confirmation dialog. Subclasses supply the adapter,
 * the delete-all strings and handler, and the content URI for one draft. This class starts loader
 * 0 with itself as the callbacks. A row's delete button reaches deleteDraft through
 * ItemViewHolder, which finds the row's cursor, asks for confirmation, and then deletes through
 * the ContentResolver.
 */
package com.syrevo.android.reddit.settings.drafts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrevo.android.reddit.dialog.ConfirmDialogFragment;
import com.syrevo.android.redditdonation.R;

/**
 * List of saved drafts with a per-item delete button and a delete-all menu action.
 */
public abstract class BaseDraftsListFragment extends ListFragment
        implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Holder for one list row; as an inner class it can route the delete click to the enclosing
     * fragment's deleteDraft.
     */
    protected class ItemViewHolder {
        @BindView(android.R.id.text1)
        TextView text1;
        @BindView(android.R.id.text2)
        TextView text2;

        @SuppressWarnings("unused")
        @OnClick(R.id.delete_button)
        public void onClickDelete(View v) {
            deleteDraft(v);
        }
    }

    protected abstract ListAdapter createAdapter();

    private void setupAdapter() {
        ListAdapter adapter = createAdapter();
        setListAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is installed before loader 0 is started, so it is already in place when any
        // loader callback runs.
        setupAdapter();
        initLoader();

        setEmptyText(getString(R.string.noDrafts));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and the delete-all item does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.draft_management, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete_all) {
            // confirm
            ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(getDeleteAllTitle(),
                    getDeleteAllMessage(),
                    R.string.yes_delete, 0, R.string.no);
            // Nothing is removed until the user confirms; the subclass decides what "all" covers.
            confirmDialog.setOnConfirm(new Runnable()	{ public void run() {
                onDeleteAllConfirmed();
            }});
            confirmDialog.show(getFragmentManager(), "confirm_delete_all");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract int getDeleteAllTitle();

    protected abstract int getDeleteAllMessage();

    protected abstract void onDeleteAllConfirmed();

    protected void deleteDraft(View v) {
        // The position comes from the clicked button inside the row, and the cast assumes the
        // adapter's items are Cursors positioned on that row, whose _ID column gives the draft id.
        final int position = getListView().getPositionForView(v);
        final Cursor item = (Cursor) getListView().getItemAtPosition(position);
        final long id = item.getLong(item.getColumnIndex(BaseColumns._ID));
        // id and position are captured as finals, so the confirm callback acts on the row that was
        // clicked, not on wherever the cursor points later.
        ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(
                R.string.delete_draft_confirmation_title, R.string.delete_draft_confirmation,
                R.string.yes_delete, 0, R.string.Cancel);
        confirmDialog.setOnConfirm(new Runnable()	{ public void run() {
            // The confirm can fire after the fragment is detached, when requireActivity would
            // throw, so the delete is skipped then.
            if (!isAdded()) return;

            ContentResolver cr = requireActivity().getContentResolver();
            cr.delete(buildDraftUri(id, position), null, null);
        }});
        confirmDialog.show(getFragmentManager(), "confirm_delete");
    }

    /**
     * Subclasses map a draft id and its list position to the content URI passed to
     * ContentResolver.delete.
     */
    protected abstract Uri buildDraftUri(long id, int position);

    protected void initLoader() {
        // initLoader reuses an existing loader 0 if one survives, and otherwise creates one
        // through onCreateLoader.
        androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);
    }

}
