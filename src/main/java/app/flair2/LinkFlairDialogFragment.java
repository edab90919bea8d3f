/*
 * Shows a dialog that lists a subreddit's link flair templates, lets the user pick one and edit
 * its text, and then saves or removes the thread's flair. Creating the view starts
 * FlairTemplateLoader, and onLoadFinished fills TemplateAdapter and preselects the template whose
 * id was passed in, restoring the passed text. Every pick goes through onItemClick, which stores
 * the selection in fields that the adapter, the constraint hint and the Save button all read.
 * Emoji chosen in a separate picker arrive over EventBus while the fragment is started. The mode
 * argument decides whether Save and Remove run an API task or only post a FlairChangedEvent.
 */
package app.flair2;

import org.apache.commons.lang3.StringUtils;

import theme.ThemeUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;

import app.account.AppSettings;
import app.account.Preferences;
import app.binding.LinkFlairSelectDialogBinding;
import app.emoji.EmojiPickerFragment;
import app.emoji.EmojiRichText;
import app.emoji.PickContext;
import app.alredex.FlairChangedEvent;
import app.ui.dialog.BaseDialog;
import app.util.BidiTextUtils;
import app.util.ModeratorCache;
import app.util.TaskExecutors;

import org.greenrobot.eventbus.Subscribe;

import com.syrevo.android.reddit.layout.recyclerview.TextViewHolder;
import com.syrevo.android.reddit.threads.flair.LinkFlairV2Template;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import emoji.EmojiPair;

import java.util.List;

import app.text.SimpleTextWatcher;

public class LinkFlairDialogFragment extends BaseDialog implements LoaderManager.LoaderCallbacks<List<LinkFlairV2Template>>, AdapterView.OnItemClickListener {
    private String threadFullname;
    private String subreddit;
    /**
     * Starts as the preselected template id from the arguments; onItemClick overwrites it with
     * each picked template's id, and saveFlair sends whatever it holds.
     */
    private String templateId;
    private String initialText;
    /**
     * Any value other than 0 or 1 makes both Save and Remove do nothing.
     */
    private int mode;

    private LinkFlairSelectDialogBinding binding;
    private ArrayAdapter<LinkFlairV2Template> adapter;
    /**
     * Position of the picked row, which TemplateAdapter highlights; INVALID_POSITION until a pick,
     * so no row is highlighted.
     */
    private int selectedPosition = AdapterView.INVALID_POSITION;
    /**
     * Template last picked; the text watcher refreshes the constraint hint only once this is set.
     */
    private LinkFlairV2Template selectedTemplate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those newInstance writes; a missing string reads as null and a
        // missing mode reads as 0, the API-saving mode.
        threadFullname = requireArguments().getString("threadFullname");
        subreddit = requireArguments().getString("subreddit");
        templateId = requireArguments().getString("templateId");
        initialText = requireArguments().getString("text");
        mode = requireArguments().getInt("mode");
    }
    
    public static LinkFlairDialogFragment newInstance(String threadFullname, String subreddit,
                                                      String templateId, String text, int mode) {
        LinkFlairDialogFragment f = new LinkFlairDialogFragment();
        Bundle args = new Bundle();
        args.putString("threadFullname", threadFullname);
        args.putString("subreddit", subreddit);
        args.putString("templateId", templateId);
        args.putString("text", text);
        args.putInt("mode", mode);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If onCreateDialog has already inflated the binding for a dialog, its root is returned so
        // that onViewCreated wires the list inside that same view; otherwise a fresh view is
        // inflated.
        if (getShowsDialog() && binding != null) {
            return binding.getRoot();
        }
        return createDialogView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter each time the view is created, since onDestroyView drops the old one.
        adapter = new TemplateAdapter(requireActivity());
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(this);
        showProgress();
        
        // restartLoader discards any earlier loader for id 0, so the templates are fetched again
        // whenever the view is recreated.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so onEmojiPicked receives picks only while
        // the fragment is started.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void showProgress() {
        // The isAdded guard skips view work once the fragment has left its host.
        if (!isAdded()) return;
        binding.loading.setVisibility(View.VISIBLE);
        binding.content.setVisibility(View.GONE);
    }

    private void showList() {
        if (!isAdded()) return;
        binding.loading.setVisibility(View.GONE);
        binding.content.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter lets the list let go of its rows; after this method binding is
        // null, which selectTemplate checks before using it.
        binding.listView.setAdapter(null);
        adapter = null;
        super.onDestroyView();
        binding = null;
    }

    @Override
    public androidx.loader.content.Loader<List<LinkFlairV2Template>> onCreateLoader(int id, Bundle args) {
        // Created through restartLoader in onViewCreated, for the subreddit argument.
        return new FlairTemplateLoader(getActivity(), subreddit);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<List<LinkFlairV2Template>> loader, List<LinkFlairV2Template> data) {
        if (!isAdded()) return;
        // Clearing first keeps a repeated delivery from duplicating rows.
        adapter.clear();
        
        LinkFlairV2Template selected = null;
        // A null or empty result shows a notice naming the subreddit and then calls dismiss(); nothing
        // is listed.
        if (data == null || data.isEmpty()) {
            new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.no_link_flair_for_subreddit, subreddit))
                .setPositiveButton(R.string.ok, null)
                .show();
            // dismissAllowingStateLoss lets the dismiss go through even after the fragment's state
            // has been saved.
            dismissAllowingStateLoss();
        } else {
            for (LinkFlairV2Template template : data) {
                adapter.add(template);
                
                // If several templates share the id, the last one wins; a null templateId
                // preselects nothing.
                if (templateId != null && templateId.equals(template.getId())) {
                    selected = template;
                }
            }
            adapter.notifyDataSetChanged();
            showList();
            // With no match, selected is null and selectTemplate does nothing, so the edit area
            // stays as laid out.
            selectTemplate(selected);
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<List<LinkFlairV2Template>> loader) {
    }

    private void selectTemplate(LinkFlairV2Template template) {
        if (template != null && binding != null) {
            // getPosition finds the template by equals among the very objects just added.
            int position = adapter.getPosition(template);
        
            // Reuses the tap path with a null row view, since onItemClick reads only the parent
            // and the position.
            onItemClick(binding.listView, null, position, 0);
            binding.listView.smoothScrollToPosition(position);
            
            // This runs after onItemClick has filled the field with the template's own text, so
            // the text passed in as an argument wins.
            binding.editText.setText(initialText);
        }
    }

    private boolean hasEmojiConstraint(LinkFlairV2Template template) {
        // Example: type richtext with allowable content emoji gives true; type text gives false
        // whatever its allowable content.
        return "richtext".equals(template.getType()) &&
                ("all".equals(template.getAllowableContent()) || "emoji".equals(template.getAllowableContent()));
    }

    private boolean isEditable(LinkFlairV2Template template) {
        // Moderators of the subreddit may edit any template, even one not marked text-editable.
        return template.isTextEditable() || ModeratorCache.isModeratorOf(requireContext(), subreddit);
    }
    
    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the app's dialog theme; the button handlers receive the dialog and the which-button
        // arguments but ignore both.
        return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getDialogThemeResId()))
                .setTitle(R.string.link_flair_select_dialog_title)
                .setView(createDialogView())
                .setPositiveButton(R.string.Save, this::saveFlair)
                .setNegativeButton(R.string.remove, this::clearFlair)
                .create();
    }

    private View createDialogView() {
        // Reassigns binding on each call, so the field points at the most recently inflated view,
        // which onCreateView may return.
        binding = LinkFlairSelectDialogBinding.inflate(requireActivity().getLayoutInflater(), null, false);
        
        binding.insertEmojiButton.setOnClickListener(this::openEmojiPicker);

        // Re-evaluates the constraint hint on every edit, so the emoji limit appears as soon as a
        // second colon is typed.
        binding.editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (selectedTemplate != null) {
                    updateConstraintHint(selectedTemplate, s);
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row from parent rather than the adapter field, so the call also works from
        // selectTemplate with a null view.
        LinkFlairV2Template template = (LinkFlairV2Template) parent.getItemAtPosition(position);

        selectedPosition = position;
        selectedTemplate = template;
        // Tracking the pick here makes saveFlair send the template that is now shown.
        templateId = template.getId();

        boolean editable = isEditable(template);
        binding.editTextContainer.setVisibility(View.VISIBLE);
        // setText also fires the text watcher, which already sees the new selectedTemplate because
        // it was stored above.
        binding.editText.setText(template.getText());
        binding.editText.setEnabled(editable);
        binding.editText.requestFocus();
        binding.notEditableText.setVisibility(editable ? View.GONE : View.VISIBLE);
        binding.insertEmojiButton.setVisibility(hasEmojiConstraint(template) ? View.VISIBLE : View.GONE);
        // For emoji-capable templates the user cannot edit, the emoji button is visible but
        // disabled.
        binding.insertEmojiButton.setEnabled(editable);

        updateConstraintHint(template, template.getText());

        // Repaints the rows so the highlight moves to selectedPosition; adapter is null once the
        // view has been destroyed.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void openEmojiPicker(View v) {
        // The picker reports back through EventBus, and onEmojiPicked accepts only results tagged
        // LINK_FLAIR_SELECT.
        EmojiPickerFragment.newInstance(subreddit, PickContext.LINK_FLAIR_SELECT, 2)
                .show(getParentFragmentManager(), "emoji_picker");
    }

    private void updateConstraintHint(LinkFlairV2Template template, CharSequence text) {
        // The label is visible only for editable templates; the branches below change its text but
        // not its visibility, so a non-editable template never shows a hint.
        binding.textConstraintsLabel.setVisibility(isEditable(template) ? View.VISIBLE : View.GONE);
        
        if (hasEmojiConstraint(template)) {
            // Example with allowable content all: the text hi :a: has two colons and shows the
            // maximum-emoji hint, while hi :a has one and the label is hidden.
            if ("all".equals(template.getAllowableContent())) {
                if (hasMultipleColons(text)) {
                    // getMaxEmojis serves both as the plural count and as the number formatted
                    // into the message.
                    binding.textConstraintsLabel.setText(getResources()
                            .getQuantityString(R.plurals.flair_constraint_max_n_emojis, template.getMaxEmojis(), template.getMaxEmojis()));
                    return;
                }
            } else if ("emoji".equals(template.getAllowableContent())) {
                // Emoji-only templates show their hint whatever the text is.
                binding.textConstraintsLabel.setText(getResources()
                        .getQuantityString(R.plurals.flair_constraint_emojis_only_max_n_emojis, template.getMaxEmojis(), template.getMaxEmojis()));
                return;
            }
        }
        // Reached for templates without an emoji constraint, and for all-content text with fewer
        // than two colons.
        binding.textConstraintsLabel.setVisibility(View.GONE);
    }

    private static boolean hasMultipleColons(CharSequence text) {
        // Counts single colon characters anywhere in the text, not whole emoji codes; commons-lang
        // counts a null text as zero.
        return StringUtils.countMatches(text, ':') >= 2;
    }

    @Subscribe
    public void onEmojiPicked(EmojiPair emojiPair) {
        // Picks made under any other PickContext value are ignored.
        if (emojiPair.glyph == PickContext.LINK_FLAIR_SELECT) {
            int selectionMin = BidiTextUtils.getSelectionMin(binding.editText);
            int selectionMax = BidiTextUtils.getSelectionMax(binding.editText);
            String emoji = emojiPair.emojiInfo.getFormattedName();
            // Example: a selection from 3 to 7 is replaced by the emoji's name, a cursor at 3
            // inserts it there, and a negative start appends it to the end.
            if (selectionMin >= 0) {
                if (selectionMax > selectionMin) {
                    binding.editText.getText().replace(selectionMin, selectionMax, emoji);
                } else {
                    binding.editText.getText().insert(selectionMin, emoji);
                }
            } else {
                binding.editText.append(emoji);
            }
        }
    }

    // mode 0 saves the flair through the API, mode 1 only posts the choice as an event
    private void saveFlair(DialogInterface dialog, int which) {
        if (mode == 0) {
            // A null or empty templateId, meaning no pick and none passed in, makes Save do
            // nothing in mode 0.
            if (!TextUtils.isEmpty(templateId)) {
                TaskExecutors.executeOnPool(new SaveFlairTask(binding.editText.getText().toString(), threadFullname, templateId, getActivity()));
            }
        } else if (mode == 1) {
            // Passes null for the link name, unlike SaveFlairTask's event, which carries the
            // thread fullname.
            org.greenrobot.eventbus.EventBus.getDefault().post(new FlairChangedEvent(null, binding.editText.getText().toString(), templateId));
        }
    }

    private void clearFlair(DialogInterface dialog, int which) {
        if (mode == 0) {
            // RemoveFlairTask sends an empty template id and text and shows its own success
            // message.
            TaskExecutors.executeOnPool(new RemoveFlairTask(threadFullname, getActivity()));
        } else if (mode == 1) {
            // An empty text and template id mark the removal, matching what RemoveFlairTask sends
            // to the API.
            org.greenrobot.eventbus.EventBus.getDefault().post(new FlairChangedEvent(null, "", ""));
        }
    }

    private class TemplateAdapter extends ArrayAdapter<LinkFlairV2Template> {

        public TemplateAdapter(Context context) {
            // Resource id 0 is never inflated, because getView builds each row itself.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.flair_select_list_item, parent, false);
            }

            // The holder is cached in a tag on the row, so recycled rows skip the view lookups.
            TextViewHolder textHolder = (TextViewHolder) row.getTag(R.id.TAG_HOLDER);
            if (textHolder == null) {
                textHolder = new TextViewHolder(row);
                row.setTag(R.id.TAG_HOLDER, textHolder);
            }

            RequestManager requestManager = Glide.with(LinkFlairDialogFragment.this);
            // Cancels emoji loads tied to the recycled row's title before it is rebound to another
            // template.
            EmojiRichText.cancelEmojiLoads(textHolder.title, requestManager);

            LinkFlairV2Template template = getItem(position);
            if (template != null) {
                if ("text".equals(template.getType())) {
                    textHolder.title.setText(template.getText());
                    textHolder.subtitle.setVisibility(View.GONE);
                } else if ("richtext".equals(template.getType())) {
                    SpannableStringBuilder ssb = EmojiRichText.buildSpannable(template.getRichText());
                    textHolder.title.setText(ssb);
                    // Rich text without emoji shows only the title; otherwise emoji images load
                    // into the title and the subtitle shows the template's plain text.
                    if (EmojiRichText.isPlainText(template.getRichText())) {
                        textHolder.subtitle.setVisibility(View.GONE);
                    } else {
                        EmojiRichText.loadEmojiImagesDefault(textHolder.title, ssb, requestManager);
                        textHolder.subtitle.setVisibility(View.VISIBLE);
                        textHolder.subtitle.setText(template.getText());
                    }
                }
            }
            
            // Every bound row sets its background, so a recycled row loses a highlight it had at
            // another position.
            if (position == selectedPosition) {
                row.setBackgroundResource(ThemeUtils.getCheckedItemColor());
            } else {
                row.setBackgroundResource(0);
            }
            
            return row;
        }
    }
}
