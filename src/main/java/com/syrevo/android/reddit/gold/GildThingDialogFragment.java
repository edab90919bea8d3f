/*
 * Holds the views of a dialog showing a creddits balance and yes/cancel actions as fields tagged
 * with view ids. It has no logic of its own, and its companion binding class fills and clears
 * these fields.
 */
package com.syrevo.android.reddit.gold;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import app.ui.dialog.BaseDialog;
import com.syrevo.android.redditdonation.R;

public class GildThingDialogFragment extends BaseDialog {

    @BindView(R.id.creddits_balance)
    TextView mBalanceTextView;

    @BindView(R.id.loading_creddits_balance_container)
    View mLoadingBalanceContainer;

    @BindView(R.id.actions_prompt)
    View mActionsPromptTextView;

    @BindView(R.id.actions_divider)
    View mActionsDivider;

    @BindView(R.id.actions_buttons)
    View mActionsButtonContainer;

    @BindView(R.id.yes_button)
    View mYesButton;

    @BindView(R.id.yes_progress)
    View mYesProgress;

    @BindView(R.id.cancel_button)
    View mCancelButton;

}
