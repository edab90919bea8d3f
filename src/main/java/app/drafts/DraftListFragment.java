/*
 * Shared base for the draft lists. It builds the RecyclerView screen, installs an adapter supplied
 * by the subclass, starts a cursor loader, and deletes single drafts or all drafts after a
 * confirmation dialog. Subclasses supply the adapter, the loader callbacks, the delete-all query
 * and that dialog's strings. In onViewCreated the adapter is set before initLoader runs, so
 * getDraftAdapter can find it when results arrive. The view binding exists from onCreateView until
 * onDestroyView, and the view getters return null outside that span.
 */
package app.drafts;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RifLinearLayoutManager;

import com.syrevo.android.reddit.layout.recyclerview.CursorRecyclerAdapter;
import com.syrevo.android.redditdonation.R;

import common.RecyclerViewFragment;
import app.binding.DraftsItemBinding;
import app.binding.DraftsListFragmentBinding;
import app.util.MenuUtils;

/**
 * A list fragment representing a list of Drafts.
 */
public abstract class DraftListFragment
        extends RecyclerViewFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set in onCreateView and cleared in onDestroyView; the getters below guard against null.
     */
    private DraftsListFragmentBinding binding;

    protected abstract void deleteAllDrafts();
    protected abstract int getDeleteAllMessageResId();
    protected abstract int getDeleteAllTitleResId();
    /**
     * The result must be a DraftAdapter, because getDraftAdapter casts the list's adapter to that
     * type.
     */
    protected abstract RecyclerView.Adapter<?> createAdapter();

    /**
     * Cursor-backed adapter that wires each row's delete button. Subclasses add the title, the
     * subtitle and the row click.
     */
    protected abstract class DraftAdapter extends CursorRecyclerAdapter<DraftViewHolder> {

        public DraftAdapter(Cursor cursor) {
            super(cursor);
        }

        /**
         * Reads the row id stored on the delete button at bind time, and the subclass turns it
         * into a Uri for that single draft.
         */
        private void onItemClick(View view) {
            DraftIdTag tag = (DraftIdTag) view.getTag(R.id.TAG_VIEW_CLICK);
            confirmDeleteDraft(getDraftUri(tag.itemId));
        }

        protected abstract Uri getDraftUri(long itemId);

        @Override
        public void bindView(DraftViewHolder holder, Cursor cursor) {
            // One DraftIdTag is made per delete button and refreshed on each bind, so a recycled
            // button deletes the row it now shows.
            DraftIdTag tag = (DraftIdTag) holder.binding.deleteButton.getTag(R.id.TAG_VIEW_CLICK);
            if (tag == null) {
                tag = new DraftIdTag();
                holder.binding.deleteButton.setTag(R.id.TAG_VIEW_CLICK, tag);
            }
            // The cursor must contain an _id column; getColumnIndexOrThrow throws if the
            // projection leaves it out.
            tag.itemId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
        }

        @Override
        public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            final DraftsItemBinding binding = DraftsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            binding.deleteButton.setOnClickListener(view -> onItemClick(view));
            return new DraftViewHolder(binding);
        }
    }

    protected static class DraftViewHolder
            extends RecyclerView.ViewHolder {
        final DraftsItemBinding binding;

        DraftViewHolder(DraftsItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    protected static final class DraftIdTag {
        long itemId;
    }

    private void setupAdapter() {
        binding.list.setAdapter(createAdapter());
    }

    /**
     * Nothing is deleted until the positive button is pressed; Cancel only dismisses the dialog.
     */
    protected void confirmDeleteDraft(final Uri draftUri) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_draft_confirmation_title)
                .setMessage(R.string.delete_draft_confirmation)
                .setPositiveButton(R.string.yes_delete, (dialog, which) -> deleteDraft(draftUri, dialog, which))
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    private void deleteDraft(Uri draftUri, DialogInterface dialog, int which) {
        // The dialog can outlive the fragment's attachment; this check keeps requireContext from
        // throwing.
        if (isAdded()) {
            requireContext().getContentResolver().delete(draftUri, null, null);
        }
    }

    /**
     * Loader id 0 by default. A subclass that uses other ids overrides this method and
     * destroyLoaders together.
     */
    protected void initLoader() {
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    protected void destroyLoaders() {
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DraftsListFragmentBinding.inflate(inflater, container, false);
        binding.list.setLayoutManager(new RifLinearLayoutManager(requireContext()));
        binding.list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Destroying the loaders can trigger onLoaderReset, which calls getDraftAdapter. That call
        // only reaches the adapter while binding is still set, so binding is cleared last.
        destroyLoaders();
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MenuUtils.addMenuProvider(this, new DeleteMenuProvider());
        // The adapter must exist before initLoader, which can deliver an existing cursor straight
        // away.
        setupAdapter();
        initLoader();
        showProgress();
        binding.emptyText.setText(R.string.noDrafts);
    }

    @Override
    protected View getEmptyView() {
        // Each view getter returns null once the view has been destroyed.
        return binding != null ? binding.emptyViewContainer : null;
    }

    @Override
    protected View getErrorView() {
        return binding != null ? binding.listContainer : null;
    }

    @Override
    protected View getProgressView() {
        return binding != null ? binding.recyclerViewProgress.getRoot() : null;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return binding != null ? binding.list : null;
    }

    protected DraftAdapter getDraftAdapter() {
        // The cast holds because setupAdapter installs whatever createAdapter returns, and each
        // subclass returns a DraftAdapter.
        return binding != null ? (DraftAdapter) binding.list.getAdapter() : null;
    }

    private class DeleteMenuProvider implements MenuProvider {
        @Override
        public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
            menuInflater.inflate(R.menu.draft_management, menu);
        }

        @Override
        public boolean onMenuItemSelected(MenuItem menuItem) {
            // Only the delete-all item is handled here. Returning false leaves any other item to
            // other menu providers.
            if (menuItem.getItemId() == R.id.menu_delete_all) {
                new AlertDialog.Builder(requireContext())
                        .setTitle(getDeleteAllTitleResId())
                        .setMessage(getDeleteAllMessageResId())
                        .setPositiveButton(R.string.yes_delete, (dialog, which) -> confirmDeleteAll(dialog, which))
                        .setNegativeButton(R.string.no, null)
                        .show();
                return true;
            }

            return false;
        }

        private void confirmDeleteAll(DialogInterface dialog, int which) {
            // The subclass's query decides which drafts count as all of them.
            deleteAllDrafts();
        }
    }
}
