/*
 * A feedback form inside a scroll view. The user writes advice, may add contact details, and picks
 * one question type from radio buttons spread over three groups. A submit click checks the text
 * and the type, shows a progress dialog and hands a SubmitTask to TaskExecutor. The task posts the
 * fields to /feedbackInfo.service and sends a result code to resultHandler. The fields content,
 * questionType and resultCode are shared between the click handler, the radio listener and the
 * task.
 */
package com.qq.ui.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.CacheUtil;
import com.common.util.ImageCache;
import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.google.gson.JsonSyntaxException;
import com.lmedia.event.RunTimeParam;
import com.media.util.NetworkErrorHelper;
import com.qq.net.HttpClient;
import com.nornezo.wasuvideo.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceFeedBack extends ScrollView implements View.OnClickListener, ComponentLifecycle {

	private Button submitButton;
	private EditText adviceEdit;
	private EditText contactEdit;

	TextView promptText;
	/**
	 * Only showSubmitError uses this, fetching it lazily and using it just to check network
	 * availability.
	 */
	ImageCache imageCache;
	private RadioGroup questionTypeGroupOne;
	private RadioGroup questionTypeGroupTwo;
	private RadioGroup questionTypeGroupThree;
	private RadioButton payErrorButton;
	private RadioButton playExitButton;
	private RadioButton playErrorButton;
	private RadioButton otherButton;
	private RadioButton playSlowButton;
	Context context;

	private String logTag = "AdviceFeedBack";
	private String content;

	/**
	 * Fills the placeholder of the prompt format string in onFinishInflate, so 100 appears in the
	 * prompt text.
	 */
	int maxLength = 100;

	/**
	 * Stays true while one group clears the other two, so the callbacks fired by clearCheck cannot
	 * overwrite questionType.
	 */
	private Boolean suppressCheck = false;
	// 问题类型.默认为-1
	int questionType = -1;

	public AdviceFeedBack(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}
	
	public AdviceFeedBack(Context context) {
		super(context);

		this.context = context;
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_advice_btn:
			// 发送反馈信息
			content = adviceEdit.getText().toString().trim();
			int questionType = this.questionType;
			// Because of trim, input that is only whitespace counts as empty. An empty text shows
			// its toast before the missing-type check is reached.
			if (content.equals("")) {
				Toast.makeText(context, context.getString(R.string.more_advice_null_tips), Toast.LENGTH_SHORT).show();
			} else if (questionType == -1) {
				Toast.makeText(context, context.getString(R.string.more_advice_null_question_type), Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is built once and reused on later submits, and setCancelable(false)
				// keeps the back key from closing it.
				if(progressDialog == null){
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage(context.getString(R.string.more_advice_submiting_tips));
					progressDialog.setCancelable(false);
				}
				if(!progressDialog.isShowing()){
					progressDialog.show();
				}
				// The task reads the content and questionType fields when it runs rather than
				// copies taken here, so it sees their values at that moment.
				TaskExecutor.getInstance().execute(new SubmitTask(Task.TASK_PRIORITY_NORMAL));
				
				hideKeyboard();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Uses adviceEdit's window token. It is called after each submit and on every touch that
	 * reaches this view.
	 */
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(adviceEdit.getWindowToken(), 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Every lookup assumes the layout has these ids; a missing one yields null and a crash at
		// the first method call on it.
		submitButton = (Button) findViewById(R.id.submit_advice_btn);
		submitButton.setOnClickListener(this);

		promptText = (TextView) findViewById(R.id.submit_advice_text);
		String strFormat = getContext().getString(R.string.advice_comments_prompts);
		String promptMsg = String.format(strFormat, maxLength);
		promptText.setText(promptMsg);

		adviceEdit = (EditText) findViewById(R.id.advice_feedback_edit);
		adviceEdit.addTextChangedListener(new PromptTextWatcher(this));
		questionTypeGroupOne = (RadioGroup) findViewById(R.id.question_type_radioGroup_one);
		questionTypeGroupTwo = (RadioGroup) findViewById(R.id.question_type_radioGroup_two);
		questionTypeGroupThree = (RadioGroup) findViewById(R.id.question_type_radioGroup_three);
		payErrorButton = (RadioButton) findViewById(R.id.question_pay_error);
		playExitButton = (RadioButton) findViewById(R.id.question_play_exit);
		playErrorButton = (RadioButton) findViewById(R.id.question_play_error);
		otherButton = (RadioButton) findViewById(R.id.question_other);
		playSlowButton = (RadioButton) findViewById(R.id.question_play_slow);
		contactEdit = (EditText) findViewById(R.id.contact_feedback_information);
		// Each group gets its own listener, and the listeners share state only through the outer
		// fields.
		questionTypeGroupOne.setOnCheckedChangeListener(new RadioCheckListener());
		questionTypeGroupTwo.setOnCheckedChangeListener(new RadioCheckListener());
		questionTypeGroupThree.setOnCheckedChangeListener(new RadioCheckListener());
	}

	/**
	 * Maps the checked button to a question type: other 1, pay error 2, play error 3, play slow 4,
	 * play exit 5, and any other id -1. It then clears the other two groups so only one button is
	 * checked across all three.
	 */
	final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public final void onCheckedChanged(RadioGroup group, int checkedId) {
			// clearCheck reports checkedId -1, which this test already drops, so suppressCheck is
			// a second guard against the same callbacks.
			if (null != group && checkedId >= 0) {
				if (!suppressCheck) {
					if (checkedId == payErrorButton.getId()) {
						questionType = 2;
					} else if (playExitButton.getId() == checkedId) {
						questionType = 5;
					} else if (playErrorButton.getId() == checkedId) {
						questionType = 3;
					} else if (otherButton.getId() == checkedId) {
						questionType = 1;
					} else if (playSlowButton.getId() == checkedId) {
						questionType = 4;
					} else {
						questionType = -1;
					}

					// For example, picking a button in group one sets the type and then clears
					// groups two and three while suppressCheck is true, resetting it afterwards.
					if (group == questionTypeGroupOne) {
						suppressCheck = true;
						questionTypeGroupTwo.clearCheck();
						questionTypeGroupThree.clearCheck();
						suppressCheck = false;
					} else if (group == questionTypeGroupTwo) {
						suppressCheck = true;
						questionTypeGroupOne.clearCheck();
						questionTypeGroupThree.clearCheck();
						suppressCheck = false;
					} else if (group == questionTypeGroupThree) {
						suppressCheck = true;
						questionTypeGroupOne.clearCheck();
						questionTypeGroupTwo.clearCheck();
						suppressCheck = false;
					}
				}

			}
		}

	}

	/**
	 * Builds four form fields: content, uuid, quesType as a decimal string, and conWay, which is
	 * null if contactEdit was never looked up.
	 */
	final class SubmitTask extends Task {
		public SubmitTask(int priority) {
			super(priority);
		}

		@Override
		public final void doTask() {
			try {
				String uuid = CacheUtil.getUuid(context);
				List<NameValuePair> keyValues = new ArrayList<NameValuePair>();
				keyValues.add(new BasicNameValuePair("content", content));
				keyValues.add(new BasicNameValuePair("uuid", uuid));
				keyValues.add(new BasicNameValuePair("quesType", "" + questionType));
				keyValues.add(new BasicNameValuePair("conWay", getContactText(AdviceFeedBack.this)));

				String jsonData = HttpClient.post("/feedbackInfo.service", keyValues);
				if (jsonData != null) {
					// parseErrorCode gives the server's errorCode or -1. Only 0 counts as success,
					// so for example an errorCode of 5 and -1 both send MSGKEY_FAILE.
					resultCode = parseErrorCode(jsonData);
				} else {
					// No answer at all is a failure.
					resultCode = MSGKEY_FAILE;
				}
				if (resultCode == 0) {
					resultHandler.sendEmptyMessage(MSGKEY_SUCCESS);
				} else {
					resultHandler.sendEmptyMessage(MSGKEY_FAILE);
				}
				Log.d(logTag, "jsonData---resultCode---->" + jsonData);
			} catch (Exception e) {
				e.printStackTrace();
				resultHandler.sendEmptyMessage(MSGKEY_EXAPTION);
			}
		}

	}
	/**
	 * Returns MSGKEY_FAILE (-1) when the body is null, is not JSON, or lacks errorCode, because
	 * getInt then throws JSONException. The caller treats only 0 as success.
	 */
	private static int parseErrorCode(String jsonData) {
		int resultCode = MSGKEY_FAILE;
		if (jsonData != null) {
			
			try {
				JSONObject object = new JSONObject(jsonData);
				resultCode = object.getInt("errorCode");
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return resultCode;
	}

	/**
	 * Static accessor that lets the task read the contact field; it gives null before inflation
	 * has set contactEdit.
	 */
	static String getContactText(AdviceFeedBack feedBack) {
		return feedBack.contactEdit != null ? feedBack.contactEdit.getText().toString() : null;
	}

	// Offline: show the network error prompt; otherwise toast by result code
	static void showSubmitError(AdviceFeedBack feedBack, int errorCode) {
		// If getInstance returns null, the network check is skipped and the result code alone
		// picks the toast: -1 shows the failed message and any other code, such as 2, shows the
		// error message.
		if (feedBack.imageCache == null) {
			feedBack.imageCache = ImageCache.getInstance();
		}
		if (feedBack.imageCache != null && !feedBack.imageCache.isNetworkAvailable()) {
			NetworkErrorHelper.showNetworkError(feedBack.context);
		} else if (errorCode == MSGKEY_FAILE) {
			Toast.makeText(feedBack.context, feedBack.context.getString(R.string.more_advice_submit_failed), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(feedBack.context, feedBack.context.getString(R.string.more_advice_submit_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Receives the codes defined below from SubmitTask: 0 for success, -1 for failure, 2 for an
	 * exception.
	 */
	private Handler resultHandler = new FeedbackHandler(this);

	static final int MSGKEY_SUCCESS = 0;
	static final int MSGKEY_FAILE = -1;
	static final int MSGKEY_EXAPTION = 2;
	ProgressDialog progressDialog;
	/**
	 * Written only by SubmitTask; it is set to MSGKEY_FAILE when the post returns null.
	 */
	private int resultCode;
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Hides the keyboard on every touch and then passes the event on, so scrolling still
		// works.
		hideKeyboard();
		
		return super.onTouchEvent(event);
	}


	@Override
	public void onBackground() {		
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void dispatchRunTimeParam(RunTimeParam param) {
	}

	@Override
	public void onRemoved() {
	}

}
