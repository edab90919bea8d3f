/*
 * Shows a dialog that creates a new thread filter or edits an existing one, and writes the result
 * to ThreadFilterProvider through the content resolver. Arguments set in newEditInstance mark edit
 * mode: they change the title, prefill the form and turn the save into an update of that row id
 * instead of an insert. The subreddit comes from a separate picker dialog, whose choice arrives as
 * a RedditsPickedEvent on the default EventBus. This fragment listens for it only between onStart
 * and onStop. The filter type is the string at the spinner's position in
 * thread_filter_types_values.
 */
package com.syrevo.android.reddit.threads.filter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syrevo.android.reddit.util.DialogHelper;
import com.syrevo.android.reddit.util.UrlUtils;
import com.syrevo.android.reddit.dialog.BaseDialogFragment2;
import com.syrevo.android.reddit.events.reddits.RedditsPickedEvent;
import com.syrevo.android.reddit.reddits.RedditPickerDialogFragment;
import com.syrevo.android.reddit.reddits.RedditPickerType;
import app.account.AppSettings;
import com.syrevo.android.redditdonation.R;

import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ThreadFilterDialogFragment extends BaseDialogFragment2 {

  @BindView(R.id.filter_text)
  EditText mFilterTextEditText;
  @BindView(R.id.filter_text_row)
  View mFilterTextRow;
  @BindView(R.id.subreddit)
  TextView mSubredditTextView;
  @BindView(R.id.clear_subreddit_button)
  ImageButton mClearSubredditButton;
  @BindView(R.id.filter_type)
  Spinner mFilterTypeSpinner;
  private Unbinder unbinder;

  /**
   * Current subreddit selection, null or empty when none is picked. It is kept outside the views
   * so it survives recreation through onSaveInstanceState.
   */
  private String subreddit;

  public static ThreadFilterDialogFragment newInstance() {
    return new ThreadFilterDialogFragment();
  }

  /**
   * The presence of any arguments marks edit mode elsewhere in this class; newInstance sets none,
   * so it yields the add form.
   */
  public static ThreadFilterDialogFragment newEditInstance(long id, String filterText, String subreddit, String filterType) {
    ThreadFilterDialogFragment frag = new ThreadFilterDialogFragment();
    Bundle args = new Bundle();
    args.putLong("id", id);
    args.putString("filterText", filterText);
    args.putString("subreddit", subreddit);
    args.putString("filterType", filterType);
    frag.setArguments(args);
    return frag;
  }
  
  
  /**
   * Validates according to the selected type and returns early with a toast when a required value
   * is missing, leaving the provider untouched. For example, with type "subreddit" and no
   * subreddit picked, nothing is written. With any other type, text made only of spaces trims to
   * "" and is rejected.
   */
  private void saveFilter() {
    String[] filterTypesValues = getResources().getStringArray(R.array.thread_filter_types_values);
    
    String filterText = StringUtils.trim(mFilterTextEditText.getText().toString());
    // Relies on the spinner's entries being in the same order as thread_filter_types_values, since
    // the selected position indexes that array directly.
    String filterType = filterTypesValues[mFilterTypeSpinner.getSelectedItemPosition()];
    
    if ("subreddit".equals(filterType)) {
      // Subreddit filter
      if (TextUtils.isEmpty(subreddit)) {
        Toast.makeText(getActivity(), R.string.subreddit_required_toast, Toast.LENGTH_LONG).show();
        return;
      }
    } else {
      // Content filter
      if (TextUtils.isEmpty(filterText)) {
        Toast.makeText(getActivity(), R.string.filter_text_required_toast, Toast.LENGTH_LONG).show();
        return;
      }
    }
    
    // All three columns are written in both branches, so the filter text is stored even for a
    // subreddit filter and subreddit may be null.
    ContentValues values = new ContentValues();
    values.put("filter_text", filterText);
    values.put("subreddit", subreddit);
    values.put("filter_type", filterType);

    if (getArguments() != null) {
      // The id is appended to the URI, which selects the row, and is also put into the values.
      long id = getArguments().getLong("id");
      values.put("_id", id);
      getActivity().getContentResolver().update(ContentUris.withAppendedId(ThreadFilterProvider.getContentUri(), id), values, null, null);
    } else {
      getActivity().getContentResolver().insert(ThreadFilterProvider.getContentUri(), values);
    }    
  }
  
  @Override
  public void onDestroyView() {
    // unbinder is assigned only in onCreateDialog, so it may still be null here.
    if (unbinder != null) {
      unbinder.unbind();
    }
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);
    
    // Only the subreddit is saved, under the key that onCreateDialog reads back when
    // savedInstanceState is present.
    state.putString("mSubreddit", subreddit);
  }
  
  @Override
  public void onStart() {
    super.onStart();
    // Registration is limited to the started period, so picker events are not delivered to a
    // stopped dialog.
    EventBus.getDefault().register(this);
  }
  
  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }
  

  @OnClick
  public void onClickClearSubredditButton() {
    subreddit = null;
    mSubredditTextView.setText("");
    mClearSubredditButton.setVisibility(View.GONE);
  }
  
  @OnClick
  public void onClickSubreddit() {
    RedditPickerDialogFragment
        .newInstance(RedditPickerType.ADD_THREAD_FILTER)
        .w3(getFragmentManager(), "reddits");
  }
  
  @Subscribe
  public void onPickReddits(RedditsPickedEvent ev) {
    // Picker events for other picker types also arrive here; only ADD_THREAD_FILTER, which
    // onClickSubreddit requests, is handled.
    if (ev.pickerType != RedditPickerType.ADD_THREAD_FILTER) {
      return;
    }
    
    DialogHelper.dismissDialogs(this);
    // Replaces the stored subreddit with the result of UrlUtils.formatSubreddits on the picked
    // list. The clear button is then shown only when that result is non-empty.
    subreddit = UrlUtils.formatSubreddits(ev.subreddits);
    mSubredditTextView.setText(subreddit);
    mClearSubredditButton.setVisibility(TextUtils.isEmpty(subreddit)
        ? View.GONE : View.VISIBLE);
  }


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = getActivity().getLayoutInflater();
    // Inflated with no parent because the view becomes the dialog's content through setView.
    View view = inflater.inflate(R.layout.thread_filter_dialog, null);
    // The returned unbinder is kept so onDestroyView can release the bound views.
    unbinder = ButterKnife.bind(this, view);

    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
        new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getThemeResId()))
        .setView(view)
        .setTitle(getArguments() == null
            ? R.string.thread_filter_dialog_title_add
            : R.string.thread_filter_dialog_title_edit)
        .setPositiveButton(R.string.Save, new DialogInterface.OnClickListener() {
          // Runs saveFilter on Save, which may return without writing after showing a toast.
          public void onClick(DialogInterface dialog, int whichButton) {
            saveFilter();
          }
        });

    AlertDialog dialog = dialogBuilder.create();

    final String[] filterTypesValues = getResources().getStringArray(R.array.thread_filter_types_values);

    mFilterTypeSpinner
        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

          @Override
          public void onItemSelected(
              AdapterView<?> parent,
              View selectedView,
              int position,
              long id) {

            // A subreddit filter needs no text, so the text row is hidden and the subreddit hint
            // is cleared. Other types show the text row and put a hint on the subreddit label.
            if ("subreddit".equals(filterTypesValues[position])) {
              mFilterTextRow.setVisibility(View.GONE);
              mSubredditTextView.setHint(null);
            } else {
              mFilterTextRow.setVisibility(View.VISIBLE);
              mSubredditTextView.setHint(R.string.filter_all_subreddits_hint);
            }
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {
          }
        });

    // Populate the UI
    if (savedInstanceState != null) {
      subreddit = savedInstanceState.getString("mSubreddit");
    } else if (getArguments() != null) {
      String filterText = getArguments().getString("filterText");
      String filterType = getArguments().getString("filterType");
      subreddit = getArguments().getString("subreddit");

      mFilterTextEditText.setText(filterText);

      // Falls back to position 0 when the stored type matches no entry in
      // thread_filter_types_values.
      int pos = 0;
      for (int i=0; i<filterTypesValues.length; i++) {
        if (filterTypesValues[i].equals(filterType)) {
          pos = i;
          break;
        }
      }
      mFilterTypeSpinner.setSelection(pos);
    }
    
    // Runs on every path, so a new, restored or edited dialog shows the subreddit and shows the
    // clear button exactly when the subreddit is non-empty.
    mSubredditTextView.setText(subreddit);
    mClearSubredditButton.setVisibility(TextUtils.isEmpty(subreddit) ? View.GONE : View.VISIBLE);

    return dialog;
  }

}
