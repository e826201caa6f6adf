package com.qq.ui.component;

import android.app.Dialog;
import android.view.View;

/**
 * The "I know" button of ImgPlayer2's prompt dialog: closes the dialog.
 */
final class PromptDialogClickListener implements View.OnClickListener {

	private final Dialog dialog;

	PromptDialogClickListener(ImgPlayer2 player, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
