package app.threads;

import android.view.View;

import app.binding.SelftextBinding;

/**
 * The selftext block inflated from a thread row's stub: its binding, and collapsing or expanding
 * the text, which swaps the collapse and expand buttons.
 */
public class LinearLayoutAccessor {
    public final SelftextBinding binding;

    public LinearLayoutAccessor(View root) {
        binding = SelftextBinding.bind(root);
    }

    public void collapseSelftext() {
        binding.selftext.setMaxLines(5);
        binding.collapseSelftextButtonContainer.setVisibility(View.GONE);
        binding.expandSelftextButtonContainer.setVisibility(View.VISIBLE);
    }

    public void expandSelftext() {
        binding.selftext.setMaxLines(Integer.MAX_VALUE);
        binding.selftext.scrollTo(0, 0);
        binding.expandSelftextButtonContainer.setVisibility(View.GONE);
        binding.collapseSelftextButtonContainer.setVisibility(View.VISIBLE);
    }
}
