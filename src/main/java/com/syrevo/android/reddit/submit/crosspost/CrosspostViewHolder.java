/*
 * Holds the bound row views plus the title builder and color spans that CrosspostRenderer creates
 * on first bind and reuses afterwards; these stay null until then.
 */
package com.syrevo.android.reddit.submit.crosspost;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import app.binding.SubmissionInfoBinding;

class CrosspostViewHolder {

    final SubmissionInfoBinding binding;

    SpannableStringBuilder titleText;
    ForegroundColorSpan primaryColorSpan;
    ForegroundColorSpan secondaryColorSpan;
    ForegroundColorSpan accentColorSpan;
    StyleSpan boldSpan;

    CrosspostViewHolder(View root) {
        binding = SubmissionInfoBinding.bind(root);
    }
}
