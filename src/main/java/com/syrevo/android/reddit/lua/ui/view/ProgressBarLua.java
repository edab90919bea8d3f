/*
 * Wraps a ProgressBar for scripts. ImageViewLua unwraps it through getProgressBar to show progress
 * during image loads.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.widget.ProgressBar;

import java.io.File;

public class ProgressBarLua extends ViewLua {

	private final ProgressBar progressBar;

	public ProgressBarLua(ProgressBar progressBar, File scriptDirectory) {
		super(progressBar, scriptDirectory);
		this.progressBar = progressBar;
	}

	/**
	 * Package-private so ImageViewLua can reach the bar without scripts seeing it.
	 */
	ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setIndeterminate() {
		// The no-argument form always turns indeterminate mode on.
		progressBar.setIndeterminate(true);
	}

	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}
}
