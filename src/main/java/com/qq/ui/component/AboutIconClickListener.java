package com.qq.ui.component;

import android.view.View;

/**
 * Click on AboutUs's logo. The code gives it nothing to do.
 */
final class AboutIconClickListener implements View.OnClickListener {

	AboutIconClickListener(AboutUs aboutUs) {
	}

	@Override
	public void onClick(View v) {
	}
}
