/*
 * Holds the three views of one rule row and binds them from the row view as soon as the holder is
 * built, so callers can use the fields straight away. itemView keeps the row itself.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.redditdonation.R;

public class ExternalBrowserUrlRuleViewHolder {

	@BindView(R.id.enabled_checkbox)
	CheckBox enabledCheckbox;

	@BindView(R.id.domain)
	TextView domainTextView;

	@BindView(R.id.additional_info)
	TextView additionalInfoTextView;

	View itemView;

	ExternalBrowserUrlRuleViewHolder(View itemView) {
		this.itemView = itemView;
		ButterKnife.bind(this, itemView);
	}

}
