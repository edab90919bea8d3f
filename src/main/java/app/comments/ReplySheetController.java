/*
 * Runs a bottom sheet that holds a text field and three buttons inside a CoordinatorLayout, and
 * passes the field's text to a CommentTextListener. Enter or the next button calls setTitleText;
 * Shift+Enter or the prev button calls setBodyText. The constructor inflates the sheet and wires
 * all listeners. show expands the sheet and raises the keyboard, hide hides it and takes focus off
 * the field, and a sheet callback does the same focus cleanup whenever the sheet reaches the
 * hidden state. destroy detaches the sheet and nulls its references, so no other method may be
 * called afterwards.
 */
package app.comments;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.binding.FindCommentBottomsheetBinding;
import app.util.KeyboardUtils;

public class ReplySheetController {

    /**
     * Kept in a field so destroy can remove the exact instance that was added.
     */
    private final BottomSheetBehavior.BottomSheetCallback
            sheetCallback = new SheetCallback();
    private CoordinatorLayout container;
    private FindCommentBottomsheetBinding binding;
    private CommentTextListener actions;

    public ReplySheetController(CoordinatorLayout container, CommentTextListener actions) {
        this.container = container;
        this.actions = actions;

        // Attaching to the container makes the root a CoordinatorLayout child, which
        // BottomSheetBehavior.from needs in order to find the sheet's behavior.
        binding = FindCommentBottomsheetBinding.inflate(
                LayoutInflater.from(container.getContext()),
                container,
                true
        );
        setupContentDescriptions();

        final BottomSheetBehavior<LinearLayout> behavior =
                BottomSheetBehavior.from(
                        binding.getRoot()
                );
        behavior.addBottomSheetCallback(sheetCallback);

        binding.findInput.setOnKeyListener((v, keyCode, event) -> onEditorKey(v, keyCode, event));
        binding.findInput.setOnFocusChangeListener((v, hasFocus) -> onEditorFocusChange(v, hasFocus));
        binding.next.setOnClickListener(v -> onSendClick(v));
        binding.prev.setOnClickListener(v -> onSendWithShiftClick(v));
        binding.closeButton.setOnClickListener(v -> onCloseClick(v));
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(binding.findInput);
    }

    /**
     * Moving focus to the dummy view takes it off the field, which fires onEditorFocusChange with
     * false, so the next focus gain selects all text again.
     */
    private void collapseInput() {
        hideKeyboard();
        if (binding.findInput.isFocused()) {
            binding.focusDummy.requestFocus();
        }
    }

    private void setupContentDescriptions() {
        TooltipCompat.setTooltipText(
                binding.next,
                binding.next.getContentDescription()
        );
        TooltipCompat.setTooltipText(
                binding.prev,
                binding.prev.getContentDescription()
        );
        TooltipCompat.setTooltipText(
                binding.closeButton,
                binding.closeButton.getContentDescription()
        );
    }

    /**
     * Consumes both the down and up events of Enter and Back by returning true, but acts only on
     * ACTION_DOWN so one press triggers one action; every other key returns false and reaches the
     * field normally.
     */
    private boolean onEditorKey(View v2, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // If the event is a key-down event on the "enter" button
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.isShiftPressed()) {
                    actions.setBodyText(binding.findInput.getText().toString());
                } else {
                    actions.setTitleText(binding.findInput.getText().toString());
                }
            }
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the event is a key-down event and the "back" button
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                hide();
            }
            return true;
        }

        return false;
    }

    /**
     * Selecting everything on focus gain lets new typing replace the previous text.
     */
    private void onEditorFocusChange(View v1, boolean hasFocus) {
        if (hasFocus) {
            ((EditText) v1).selectAll();
        } else {
            hideKeyboard();
        }
    }

    private void onSendClick(View view) {
        actions.setTitleText(binding.findInput.getText().toString());
    }

    private void onSendWithShiftClick(View view) {
        actions.setBodyText(binding.findInput.getText().toString());
    }

    private void onCloseClick(View view) {
        hide();
    }

    public BottomSheetBehavior<LinearLayout> getBehavior() {
        return BottomSheetBehavior.from(
                binding.getRoot()
        );
    }

    private void showKeyboard() {
        KeyboardUtils.requestFocusAndShowKeyboard(binding.findInput);
    }

    /**
     * The keyboard is hidden only if the sheet is not already hidden, because the hidden state
     * already ran collapseInput through the callback; after the fields are nulled, any later call
     * that touches binding throws NullPointerException.
     */
    public void destroy() {
        BottomSheetBehavior.from(
                binding.getRoot()
        ).removeBottomSheetCallback(sheetCallback);

        if (BottomSheetBehavior.from(
                binding.getRoot()
        ).getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideKeyboard();
        }

        container.removeView(binding.getRoot());
        binding = null;
        actions = null;
        container = null;
    }

    /**
     * collapseInput runs here immediately and again from SheetCallback once the state reaches
     * hidden, so focus leaves the field either way.
     */
    public void hide() {
        BottomSheetBehavior.from(
                binding.getRoot()
        ).setState(
                BottomSheetBehavior.STATE_HIDDEN
        );
        collapseInput();
    }

    public void show() {
        BottomSheetBehavior.from(
                binding.getRoot()
        ).setState(
                BottomSheetBehavior.STATE_EXPANDED
        );
        // Focus gain here also triggers onEditorFocusChange, which selects the field's existing
        // text.
        showKeyboard();
    }

    private class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Covers hidden transitions that did not come through hide(), keeping the field
            // unfocused and the keyboard closed whenever the sheet is hidden.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                collapseInput();
            }
        }
    }
}
