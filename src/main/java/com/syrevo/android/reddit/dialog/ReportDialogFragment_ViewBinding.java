/*
 * Connects the fragment's annotated fields to views found under a given root and forwards check
 * changes on the Other button to onReportReasonOtherCheckedChanged. The constructor does the
 * binding; unbind reverses it and may be called only once.
 */
package com.syrevo.android.reddit.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class ReportDialogFragment_ViewBinding implements Unbinder {

	private ReportDialogFragment boundFragment;
	private View otherReasonView;

	public ReportDialogFragment_ViewBinding(final ReportDialogFragment target, View source) {
		boundFragment = target;
		// Each lookup throws if the id is missing under the root, so binding fails when the layout
		// lacks these views.
		target.mContentView = Utils.findRequiredView(source, R.id.content, "field 'mContentView'");
		target.mProgressView = Utils.findRequiredView(source, R.id.progress, "field 'mProgressView'");
		target.mReportReasonsRadioGroup = Utils.findRequiredViewAsType(source, R.id.report_reasons_radio_group,
				"field 'mReportReasonsRadioGroup'", RadioGroup.class);
		// Keeps the Other view so unbind can remove its listener.
		target.mOtherReasonRadioButton = Utils.castView(otherReasonView =
				Utils.findRequiredView(source, R.id.report_reason_other, "field 'mOtherReasonRadioButton' and method 'onReportReasonOtherCheckedChanged'"),
				R.id.report_reason_other, "field 'mOtherReasonRadioButton'", RadioButton.class);
		((CompoundButton) otherReasonView).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						target.onReportReasonOtherCheckedChanged(isChecked);
					}
				});
		target.mOtherReasonEditText = Utils.findRequiredViewAsType(source, R.id.other_reason,
				"field 'mOtherReasonEditText'", EditText.class);
	}

	@Override
	public void unbind() {
		ReportDialogFragment target = boundFragment;
		// A second call throws, because the target reference is cleared just below.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		boundFragment = null;

		target.mContentView = null;
		target.mProgressView = null;
		target.mReportReasonsRadioGroup = null;
		target.mOtherReasonRadioButton = null;
		target.mOtherReasonEditText = null;

		((CompoundButton) otherReasonView).setOnCheckedChangeListener(null);
		otherReasonView = null;
	}
}
