/*
 * Bottom sheet that passes its search text to the comments fragment it was created for; that
 * fragment does the searching, and the sheet only reads the input and calls it.
 */
package com.syrevo.android.reddit.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.binding.FindCommentBottomsheetBinding;

/**
 * The find-in-comments sheet: a text box whose next and previous buttons move the comments
 * screen to the next or previous comment holding the text.
 */
public class FindCommentDialogFragment extends BottomSheetDialogFragment {

    public static FindCommentDialogFragment newInstance(CommentItemFragment host) {
        FindCommentDialogFragment f = new FindCommentDialogFragment();
        // The host is kept as the target fragment, which the fragment manager restores along with
        // the sheet, rather than in a field that recreation would lose.
        f.setTargetFragment(host, 0);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FindCommentBottomsheetBinding binding = FindCommentBottomsheetBinding.inflate(inflater, container, false);
        CommentItemFragment host = (CommentItemFragment) getTargetFragment();
        // The text is read at each click, so edits between presses take effect; an empty box
        // passes an empty string.
        binding.next.setOnClickListener(v -> host.findCommentByText(binding.findInput.getText().toString()));
        binding.prev.setOnClickListener(v -> host.findPreviousCommentByText(binding.findInput.getText().toString()));
        binding.closeButton.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
