/*
 * Lists the stored external browser URL rules and lets the user toggle, edit, add and delete them.
 * A loader queries the rules content URI newest first and hands the cursor to a CursorAdapter,
 * which inflates one binding per row and fills it from fixed column positions. Ticking a row's
 * checkbox writes the enabled flag straight back through the content resolver, keyed by the row id
 * kept in the checkbox tag. A row click opens the edit dialog with the row's values, the menu's
 * add item opens an empty dialog, and deleteRule asks for confirmation before deleting by id.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import browser.ExternalBrowserUrlDialog;
import browser.ExternalBrowserUrlsContract;

import app.binding.ExternalBrowserUrlsListItemBinding;

import loader.ExecutorCursorLoader;

import app.util.MenuUtils;

import com.syrevo.android.redditdonation.R;

public class ExternalBrowserUrlsListFragment extends ListFragment
        implements CompoundButton.OnCheckedChangeListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onViewCreated and swapped between cursors by the loader callbacks; the callbacks
     * assume it already exists.
     */
    private CursorAdapter cursorAdapter;

    private void initAdapter() {
        this.cursorAdapter = new CursorAdapter(getActivity(), null, 0) {

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // Columns are read by position, so they must match the projection order in
                // onCreateLoader: 0 _id, 1 host, 2 includesubdomains, 3 enabled, 4 forcealways.
                final long cursorId = cursor.getLong(0);
                final String externalBrowserUrl = cursor.getString(1);
                final boolean includesSubdomains = cursor.getInt(2) == 1;
                final boolean enabled = cursor.getInt(3) == 1;
                final boolean alwaysExternal = cursor.getInt(4) == 1;

                // The binding was stored under TAG_HOLDER by newView, so every bound view must
                // come from that method.
                final ExternalBrowserUrlsListItemBinding binding = (ExternalBrowserUrlsListItemBinding) view.getTag(R.id.TAG_HOLDER);
                binding.domain.setText(externalBrowserUrl);
                // Builds the secondary line from the two flags: with both set it is the subdomain
                // text, the middle dot spacer, then the force-external text; with only
                // force-external there is no spacer; with neither the line is hidden.
                final StringBuilder detailText = new StringBuilder();
                if (includesSubdomains) {
                    detailText.append(getString(R.string.includes_subdomains));
                }
                if (alwaysExternal) {
                    if (detailText.length() > 0) {
                        detailText.append(getString(R.string.middle_dot_spacer));
                    }
                    detailText.append(getString(R.string.force_external_browser_additional_info));
                }
                if (detailText.length() > 0) {
                    binding.additionalInfo.setText(detailText.toString());
                    binding.additionalInfo.setVisibility(View.VISIBLE);
                } else {
                    binding.additionalInfo.setVisibility(View.GONE);
                }
                // The id tag is set before setChecked, so any change callback fired while binding
                // a reused row carries this row's id and writes back the value it already has.
                binding.enabledCheckbox.setTag(R.id.TAG_CURSOR_ID, cursorId);
                binding.enabledCheckbox.setChecked(enabled);
                binding.enabledCheckbox.setOnCheckedChangeListener(ExternalBrowserUrlsListFragment.this);
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                final ExternalBrowserUrlsListItemBinding binding = ExternalBrowserUrlsListItemBinding.inflate(LayoutInflater.from(context), parent, false);
                final View itemView = binding.getRoot();
                itemView.setTag(R.id.TAG_HOLDER, binding);
                return itemView;
            }
        };
        // Attaching a new adapter on each view creation replaces any adapter from an earlier view
        // of this fragment.
        setListAdapter(this.cursorAdapter);
    }

    /**
     * Deletes the single row at the item URI built from the base content URI plus the id.
     */
    private void deleteRuleById(long cursorId, DialogInterface dialog, int which) {
        requireActivity().getContentResolver().delete(
                ContentUris.withAppendedId(ExternalBrowserUrlsContract.getContentUri(), cursorId),
                null,
                null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MenuUtils.addMenuProvider(this, new ExternalBrowserUrlsMenuProvider());

        // The adapter must exist before initLoader, because the loader may deliver a cached cursor
        // to onLoadFinished at once.
        initAdapter();

        LoaderManager.getInstance(this)
                .initLoader(0, null, this);
        setEmptyText(getString(R.string.noExternalBrowserUrlRules));
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        final Cursor item = (Cursor)l.getItemAtPosition(position);
        // Columns are looked up by name here, unlike bindView, and the id passed on is the
        // adapter's row id, which a CursorAdapter takes from the _id column.
        final String urlText = item.getString(item.getColumnIndexOrThrow("host"));
        final boolean includeSubdomains = item.getInt(item.getColumnIndexOrThrow("includesubdomains")) == 1;
        final boolean forceAlways = item.getInt(item.getColumnIndexOrThrow("forcealways")) == 1;
        ExternalBrowserUrlDialog.newInstanceForHost(
                id,
                urlText,
                includeSubdomains,
                forceAlways)
                .show(getParentFragmentManager(), "edit_rule");
    }

    /**
     * Expects a view that sits inside a list row; getPositionForView maps it to the row's adapter
     * position, and the row's _id is captured before the confirmation dialog opens.
     */
    public void deleteRule(View view) {
        final ListView listView = getListView();
        final int position = listView.getPositionForView(view);
        final Cursor item = (Cursor) listView.getItemAtPosition(position);
        final long cursorId = item.getLong(item.getColumnIndexOrThrow("_id"));
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_external_browser_url_rule)
                .setMessage(R.string.delete_external_browser_url_rule_question)
                .setPositiveButton(R.string.yes, (dialog, which) -> deleteRuleById(cursorId, dialog, which))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Swapping rather than changing the cursor leaves closing it to the loader that owns it.
        cursorAdapter.swapCursor(cursor);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unboxes the Long stored by bindView, so the tag must have been set for this button
        // before it can fire.
        final long cursorId = (long) buttonView.getTag(R.id.TAG_CURSOR_ID);
        ContentValues vals = new ContentValues();
        vals.put("_id", cursorId);
        vals.put("enabled", isChecked ? 1 : 0);
        // Only the enabled column changes; putting _id into the values as well writes the same id
        // the URI already selects.
        requireContext().getContentResolver().update(
                ContentUris.withAppendedId(ExternalBrowserUrlsContract.getContentUri(), cursorId),
                vals,
                null,
                null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        //noinspection ConstantConditions
        return new ExecutorCursorLoader(
                requireContext(),
                ExternalBrowserUrlsContract.getContentUri(),
                new String[] { "_id", "host", "includesubdomains", "enabled", "forcealways" },
                null,
                null,
                "createddate DESC");
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Dropping the cursor here keeps the adapter from reading it after the loader has released
        // it.
        cursorAdapter.swapCursor(null);
    }

    /**
     * Supplies the fragment's menu through MenuUtils; only the add item is handled, and other
     * items return false so they can be handled elsewhere.
     */
    private class ExternalBrowserUrlsMenuProvider implements MenuProvider {

        @Override
        public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
            menuInflater.inflate(R.menu.external_browser_urls, menu);
        }

        @Override
        public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.menu_add) {
                ExternalBrowserUrlDialog.newInstance()
                        .show(getParentFragmentManager(), "edit_rule");
                return true;
            }
            return false;
        }

    }
}
