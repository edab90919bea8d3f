/*
 * Shows the title and subtitle in its own horizontal scroll views, which come from a binding
 * inserted as the toolbar's first child. setTitle and setSubtitle update the text views, show or
 * hide their scroll views, and cache the values that the getters return. Values set by the base
 * constructor arrive before the binding exists, so they are cached and replayed by setupViews. A
 * long press on the title opens a popup that copies the cached title.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.syrevo.android.redditdonation.R;

import app.util.ClipboardUtils;

import app.binding.ScrollableTitleToolbarBinding;

/**
 * Toolbar whose title and subtitle scroll horizontally. Long-pressing the title offers a menu
 * to copy it to the clipboard.
 */
public class ScrollableTitleToolbar extends Toolbar {

    /**
     * Null while the base Toolbar constructor runs, which is why both setters check it.
     */
    private final ScrollableTitleToolbarBinding binding;

    private CharSequence title;

    private CharSequence subtitle;

    public ScrollableTitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = createBinding(context);
        setupViews();
    }

    public ScrollableTitleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = createBinding(context);
        setupViews();
    }

    private ScrollableTitleToolbarBinding createBinding(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Not attached here; setupViews adds the root at index 0.
        return ScrollableTitleToolbarBinding.inflate(layoutInflater, this,  false);
    }

    private void setupViews() {
        // Insert the title container as the first child
        addView(binding.getRoot(), 0);

        binding.titleText.setOnLongClickListener(view ->this.onTitleLongClick(view));

        // Show any title or subtitle that the base constructor set before the views existed.
        final CharSequence initialTitle = title;
        final CharSequence initialSubtitle = subtitle;
        // Cleared so that the setters' equality check sees a change; otherwise a replayed value
        // equal to the cache would be skipped and never shown.
        title = null;
        subtitle = null;
        setTitle(initialTitle);
        setSubtitle(initialSubtitle);
    }

    private boolean onTitleLongClick(View v) {
        showTitleMenu();
        return true;
    }

    private void showTitleMenu() {
        // Anchored to the title scroll view; a new menu is built on each long press.
        PopupMenu titlePopupMenu = new PopupMenu(getContext(), binding.titleHorizontalScrollView);
        titlePopupMenu.inflate(R.menu.app_bar_title_popup);
        titlePopupMenu.setOnMenuItemClickListener(new TitleMenuItemListener());
        titlePopupMenu.show();
    }

    private class TitleMenuItemListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.menu_copy_title) {
                // Copies the cached title with a null label and echoes it in a toast.
                ClipboardUtils.copyToClipboard(getContext(), null, title);
                Toast.makeText(getContext(), title, Toast.LENGTH_LONG).show();
                return true;
            }
            // Other items are left unhandled.
            return false;
        }
    }

    @Override
    public CharSequence getSubtitle() {
        // The cached values are returned because the setters never pass them to Toolbar.
        return subtitle;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (binding == null) {
            // Called from the base constructor; shown once the views are set up.
            this.subtitle = subtitle;
            return;
        }
        // Unchanged text is ignored, so repeated calls neither re-add the view nor reset the
        // scroll position.
        if (!TextUtils.equals(subtitle, this.subtitle)) {
            binding.subtitleText.setText(subtitle);
            if (!TextUtils.isEmpty(subtitle)) {
                // Attempt to show subtitle
                binding.subtitleHorizontalScrollView.removeView(binding.subtitleText);
                binding.subtitleHorizontalScrollView.addView(binding.subtitleText);
                binding.subtitleHorizontalScrollView.setVisibility(View.VISIBLE);
                // Scrolled back so that new text starts at its beginning.
                binding.subtitleHorizontalScrollView.scrollTo(0, 0);
            } else {
                // Hide subtitle
                binding.subtitleHorizontalScrollView.setVisibility(View.GONE);
            }
            this.subtitle = subtitle;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (binding == null) {
            // Called from the base constructor; shown once the views are set up.
            this.title = title;
            return;
        }
        // Follows the same rules as setSubtitle; null or empty text hides the title row.
        if (!TextUtils.equals(title, this.title)) {
            binding.titleText.setText(title);
            if (!TextUtils.isEmpty(title)) {
                // Attempt to show title
                binding.titleHorizontalScrollView.removeView(binding.titleText);
                binding.titleHorizontalScrollView.addView(binding.titleText);
                binding.titleHorizontalScrollView.setVisibility(View.VISIBLE);
                binding.titleHorizontalScrollView.scrollTo(0, 0);
            } else {
                // Hide title
                binding.titleHorizontalScrollView.setVisibility(View.GONE);
            }
            this.title = title;
        }
    }
}
