package com.qq.ui.component;

import android.text.Editable;
import android.text.TextWatcher;

import com.nornezo.wasuvideo.R;

/**
 * Keeps AdviceFeedBack's prompt showing how many characters are left.
 */
final class PromptTextWatcher implements TextWatcher {

	private final AdviceFeedBack feedBack;

	PromptTextWatcher(AdviceFeedBack feedBack) {
		this.feedBack = feedBack;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String strFormat = feedBack.getContext().getString(R.string.advice_comments_prompts);
		feedBack.promptText.setText(String.format(strFormat, Math.max(0, feedBack.maxLength - s.length())));
	}
}
