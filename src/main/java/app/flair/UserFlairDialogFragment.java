/*
 * Dialog where the user picks a user flair template for a subreddit, edits its text and toggles
 * flair display. onCreate reads the newInstance arguments, onCreateDialog builds the view, and
 * onViewCreated attaches the adapter and restarts a loader that fetches the templates.
 * onLoadFinished fills the list and preselects the template whose id came in the arguments.
 * Clicking a row stores the selection, fills the text box and updates a label showing emoji
 * limits. Save sends a SelectFlairRequest, while the switch sends a SetFlairEnabledRequest at
 * once. Emoji picks arrive over the EventBus between onStart and onStop.
 */
package app.flair;

import org.apache.commons.lang3.StringUtils;

import theme.ThemeUtils;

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
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;

import com.syrevo.android.redditdonation.R;
import com.syrevo.android.reddit.layout.recyclerview.TextViewHolder;
import com.syrevo.android.reddit.reddits.userflair.UserFlairV2Template;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.account.AppSettings;
import app.binding.UserFlairSelectDialogBinding;
import app.ui.dialog.BaseDialog;
import app.emoji.EmojiPickerFragment;
import app.emoji.EmojiRichText;
import app.emoji.PickContext;
import emoji.EmojiPair;
import app.util.BidiTextUtils;
import app.util.ModeratorCache;
import app.util.TaskExecutors;
import app.text.SimpleTextWatcher;

import java.util.List;

public class UserFlairDialogFragment extends BaseDialog
		implements LoaderManager.LoaderCallbacks<List<UserFlairV2Template>>, AdapterView.OnItemClickListener {

	/**
	 * Created in createDialogView and set to null in onDestroyView, so it can be used only while
	 * the view exists.
	 */
	private UserFlairSelectDialogBinding binding;
	private ArrayAdapter<UserFlairV2Template> adapter;

	private String subreddit;
	private boolean flairEnabled;
	/**
	 * Starts as the id from the arguments and becomes the id of each clicked template. Save does
	 * nothing while it is null or empty.
	 */
	private String selectedTemplateId;
	private String initialText;
	/**
	 * Minus one means no row is highlighted, because getView compares each row position with this
	 * value.
	 */
	private int selectedPosition = -1;
	private UserFlairV2Template selectedTemplate;

	private void showContent() {
		if (!isAdded()) return;
		binding.loading.setVisibility(View.GONE);
		binding.content.setVisibility(View.VISIBLE);
	}

	private View createDialogView() {
		binding = UserFlairSelectDialogBinding.inflate(
				requireActivity().getLayoutInflater(),
				null,
				false);
		binding.enableUserFlairSwitch.setText(
				getString(R.string.enable_user_flair_r_subreddit_switch, subreddit));
		// The checked state is set before the listener is attached, so the starting value does not
		// send a request.
		binding.enableUserFlairSwitch.setChecked(flairEnabled);
		binding.enableUserFlairSwitch.setOnCheckedChangeListener(this::onFlairEnabledChanged);
		binding.insertEmojiButton.setOnClickListener(this::onEmojiPickerClicked);
		binding.editText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Until a template is chosen there are no limits to show, so typing changes
				// nothing.
				if (selectedTemplate != null) {
					updateConstraintText(selectedTemplate, s);
				}
			}
		});
		return binding.getRoot();
	}

	private void selectTemplate(UserFlairV2Template template) {
		if (template == null || binding == null) return;
		// The template is one just added in onLoadFinished, so its position is found in the
		// adapter.
		int position = adapter.getPosition(template);
		// A null row view and id 0 are passed because onItemClick reads only the list view and the
		// position.
		onItemClick(binding.listView, null, position, 0);
		binding.listView.smoothScrollToPosition(position);
		// onItemClick fills the box with the template's default text, so the user's current flair
		// text is put back afterwards.
		binding.editText.setText(initialText);
	}

	/** @return true if there are allowable_content and max_emoji constraints that we must check. */
	private boolean hasEmojiConstraints(UserFlairV2Template template) {
		// For example a richtext template allowing all content returns true, and a text template
		// returns false whatever its allowable content.
		return "richtext".equals(template.getType())
				&& ("all".equals(template.getAllowableContent())
					|| "emoji".equals(template.getAllowableContent()));
	}

	private boolean canEditText(UserFlairV2Template template) {
		// Moderators of the subreddit can edit even templates that are not marked as editable.
		return template.isTextEditable()
				|| ModeratorCache.isModeratorOf(requireContext(), subreddit);
	}

	private void onFlairEnabledChanged(CompoundButton buttonView, boolean isChecked) {
		// The toggle is sent at once with the signed-in user's name, without waiting for Save.
		TaskExecutors.executeOnPool(new SetFlairEnabledRequest(
				subreddit, AppSettings.getInstance().getUsername(), isChecked, requireActivity()));
	}

	private void onEmojiPickerClicked(View v) {
		// The pick context tags the result so that onEmojiPicked can tell that it belongs to this
		// dialog.
		EmojiPickerFragment.newInstance(subreddit, PickContext.USER_FLAIR_SELECT, 1)
				.show(getParentFragmentManager(), "emoji_picker");
	}

	private void onSaveClicked(DialogInterface dialog, int which) {
		// The dialog still closes on Save, but with no template chosen nothing is sent.
		if (TextUtils.isEmpty(selectedTemplateId)) return;
		TaskExecutors.executeOnPool(new SelectFlairRequest(
				binding.editText.getText().toString(),
				subreddit,
				AppSettings.getInstance().getUsername(),
				selectedTemplateId,
				getActivity()));
	}

	// An emoji code is written between colons, so it needs at least two of them.
	private static boolean hasEmojiCode(CharSequence s) {
		// For example "hi :smile:" has two colons and counts, while "a:b" has one and does not.
		return StringUtils.countMatches(s, ':') >= 2;
	}

	public static UserFlairDialogFragment newInstance(
			String subreddit, boolean userFlairEnabled, String templateId, String flairText) {
		UserFlairDialogFragment f = new UserFlairDialogFragment();
		// These keys are read back in onCreate.
		Bundle args = new Bundle();
		args.putString("subreddit", subreddit);
		args.putBoolean("flairEnabled", userFlairEnabled);
		args.putString("templateId", templateId);
		args.putString("text", flairText);
		f.setArguments(args);
		return f;
	}

	private void showProgress() {
		if (!isAdded()) return;
		binding.loading.setVisibility(View.VISIBLE);
		binding.content.setVisibility(View.GONE);
	}

	private void updateConstraintText(UserFlairV2Template template, CharSequence text) {
		// The label first follows editability and may then be hidden by the content checks below.
		binding.textConstraintsLabel.setVisibility(
				canEditText(template) ? View.VISIBLE : View.GONE);
		if (hasEmojiConstraints(template)) {
			if ("all".equals(template.getAllowableContent())) {
				// With all content allowed, the limit only matters once the text holds an emoji
				// code, so "hello" hides the label.
				if (hasEmojiCode(text)) {
					// The maximum emoji count picks the plural form and also fills the number in
					// the message.
					binding.textConstraintsLabel.setText(getResources().getQuantityString(
							R.plurals.flair_constraint_max_n_emojis,
							template.getMaxEmojis(),
							template.getMaxEmojis()));
				} else {
					binding.textConstraintsLabel.setVisibility(View.GONE);
				}
			} else if ("emoji".equals(template.getAllowableContent())) {
				// For emoji-only templates the label always appears, whatever the text holds.
				binding.textConstraintsLabel.setText(getResources().getQuantityString(
						R.plurals.flair_constraint_emojis_only_max_n_emojis,
						template.getMaxEmojis(),
						template.getMaxEmojis()));
			}
		} else {
			binding.textConstraintsLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When shown as a dialog, onCreateDialog has already inflated the binding, so its root is
		// reused rather than inflated again.
		if (!getShowsDialog() || binding == null) {
			return createDialogView();
		} else {
			return binding.getRoot();
		}
	}

	@Override
	public void onDestroyView() {
		// The list lets go of the adapter before the binding is dropped, and the binding is
		// cleared only after the superclass has torn down the view.
		binding.listView.setAdapter(null);
		adapter = null;
		super.onDestroyView();
		binding = null;
	}

	@Override
	public androidx.loader.content.Loader<List<UserFlairV2Template>> onCreateLoader(int id, Bundle args) {
		return new UserFlairTemplatesLoader(getActivity(), subreddit);
	}

	@Override
	public void onLoadFinished(
			androidx.loader.content.Loader<List<UserFlairV2Template>> loader,
			List<UserFlairV2Template> result) {
		// Results that arrive after the fragment is detached are dropped.
		if (!isAdded()) return;
		adapter.clear();
		if (result == null || result.isEmpty()) {
			// With no templates to choose from, the user is told and the dialog closes, allowing
			// state loss in case state has already been saved.
			new AlertDialog.Builder(requireContext())
					.setMessage(getString(R.string.no_user_flair_for_subreddit, subreddit))
					.setPositiveButton(R.string.ok, null)
					.show();
			dismissAllowingStateLoss();
		} else {
			UserFlairV2Template initialFlairTemplate = null;
			for (UserFlairV2Template template : result) {
				adapter.add(template);
				// If several templates share the preselected id, the last one in the list is
				// chosen.
				if (selectedTemplateId != null && selectedTemplateId.equals(template.getId())) {
					initialFlairTemplate = template;
				}
			}
			adapter.notifyDataSetChanged();
			showContent();
			// selectTemplate does nothing when no template matched the id.
			selectTemplate(initialFlairTemplate);
		}
	}

	@Override
	public void onLoaderReset(androidx.loader.content.Loader<List<UserFlairV2Template>> loader) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subreddit = requireArguments().getString("subreddit");
		flairEnabled = requireArguments().getBoolean("flairEnabled");
		selectedTemplateId = requireArguments().getString("templateId");
		initialText = requireArguments().getString("text");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering only while started means emoji picks are handled only while the dialog is
		// visible.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adapter = new FlairTemplateAdapter(requireActivity());
		binding.listView.setAdapter(adapter);
		binding.listView.setOnItemClickListener(this);
		showProgress();
		// restartLoader discards any earlier result, so each new view fetches the templates again.
		LoaderManager.getInstance(this)
				.restartLoader(0, null, this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getThemeResId()));
		dialogBuilder.setView(createDialogView());
		dialogBuilder.setPositiveButton(R.string.Save, this::onSaveClicked);

		return dialogBuilder.create();
	}

	@org.greenrobot.eventbus.Subscribe
	public void onEmojiPicked(EmojiPair pair) {
		// Picks tagged with another context are ignored.
		if (pair.glyph == PickContext.USER_FLAIR_SELECT) {
			int min = BidiTextUtils.getSelectionMin(binding.editText);
			int max = BidiTextUtils.getSelectionMax(binding.editText);
			String glyph = pair.emojiInfo.getFormattedName();
			// A negative min means there is no cursor, so the glyph is appended. A range replaces
			// the selection, and a bare cursor at 1 puts the glyph after the first character.
			if (min >= 0) {
				if (max > min) binding.editText.getText().replace(min, max, glyph);
				else binding.editText.getText().insert(min, glyph);
			} else {
				binding.editText.append(glyph);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
		UserFlairV2Template template = (UserFlairV2Template) listView.getItemAtPosition(position);
		// Storing the position first lets the refresh at the end highlight the new row.
		selectedPosition = position;
		// The template is stored before setText below, so the text watcher checks limits against
		// the new template.
		selectedTemplate = template;
		selectedTemplateId = template.getId();
		boolean canEdit = canEditText(template);

		binding.editTextContainer.setVisibility(View.VISIBLE);
		// Switching templates replaces any text the user typed with the template's default text.
		binding.editText.setText(template.getText());
		binding.editText.setEnabled(canEdit);
		binding.editText.requestFocus();
		binding.notEditable.setVisibility(canEdit ? View.GONE : View.VISIBLE);
		binding.insertEmojiButton.setVisibility(
				hasEmojiConstraints(template) ? View.VISIBLE : View.GONE);
		// The emoji button is disabled whenever the text box is disabled.
		binding.insertEmojiButton.setEnabled(canEdit);
		updateConstraintText(template, template.getText());

		if (adapter != null) adapter.notifyDataSetChanged();
	}

	/**
	 * Renders each template as a row, showing richtext flairs with their emoji images and their
	 * plain text as a subtitle.
	 */
	private class FlairTemplateAdapter extends ArrayAdapter<UserFlairV2Template> {

		public FlairTemplateAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.flair_select_list_item, parent, false);
			}

			// The holder is cached in the view's tag so that recycled rows skip the lookup.
			TextViewHolder h = (TextViewHolder) convertView.getTag(R.id.TAG_HOLDER);
			if (h == null) {
				h = new TextViewHolder(convertView);
				convertView.setTag(R.id.TAG_HOLDER, h);
			}

			// Clean up references to any loaded emojis
			RequestManager requestManager = Glide.with(UserFlairDialogFragment.this);
			// A recycled row may still be loading emojis for its previous template, and cancelling
			// stops those images from landing on this row.
			EmojiRichText.cancelEmojiLoads(h.title, requestManager);

			final UserFlairV2Template ft = getItem(position);
			if (ft != null) {
				if ("text".equals(ft.getType())) {
					h.title.setText(ft.getText());
					h.subtitle.setVisibility(View.GONE);
				} else if ("richtext".equals(ft.getType())) {
					SpannableStringBuilder spannable = EmojiRichText.buildSpannable(ft.getRichtext());
					h.title.setText(spannable);
					// Richtext with no emojis looks like plain text, so it gets no image loads and
					// no subtitle.
					if (!EmojiRichText.isPlainText(ft.getRichtext())) {
						EmojiRichText.loadEmojiImagesDefault(h.title, spannable, requestManager);
						h.subtitle.setVisibility(View.VISIBLE);
						h.subtitle.setText(ft.getText());
					} else {
						h.subtitle.setVisibility(View.GONE);
					}
				}
			}
			// The background is set in both branches because recycled rows may carry an old
			// highlight.
			if (position == selectedPosition) {
				convertView.setBackgroundResource(ThemeUtils.getCheckedItemColor());
			} else {
				convertView.setBackgroundResource(0);
			}

			return convertView;
		}
	}
}
