package com.sy.statistic.www;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nornezo.wasuvideo.R;

public class DataStatisticsActivity extends Activity { 

	/**
	 * One listener instance, built with this activity, handles all eight buttons below.
	 */
	private View.OnClickListener clickListener = new StatisticClickListener(this);

	private Button channelCategoryButton;
	private Button searchVideoButton;
	private Button searchImgButton;
	private Button feedBackButton;

	private Button optionButton1;
	private Button optionButton2;
	private Button optionButton3;
	private Button optionButton4;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null and
		// setOnClickListener throws.
		setContentView(R.layout.activity_main);

		// The agent singleton is keyed on the application context, while the activity itself is
		// passed to init.
		StatisticsAgent.getInstance(this.getApplicationContext()).init(
				this, "111222333", "test", 1, 1);

		channelCategoryButton = (Button) findViewById(R.array.channel_category_table);
		channelCategoryButton.setOnClickListener(clickListener);

		searchVideoButton = (Button) findViewById(R.array.search_video_keys);
		searchVideoButton.setOnClickListener(clickListener);

		searchImgButton = (Button) findViewById(R.array.search_img_keys);
		searchImgButton.setOnClickListener(clickListener);

		feedBackButton = (Button) findViewById(R.array.feed_back_ques);
		feedBackButton.setOnClickListener(clickListener);

		optionButton1 = (Button) findViewById(R.id.statistic_button_type1);
		optionButton1.setOnClickListener(clickListener);
		
		optionButton2 = (Button) findViewById(R.id.statistic_button_type2);
		optionButton2.setOnClickListener(clickListener);
		
		optionButton3 = (Button) findViewById(R.id.statistic_button_type3);
		optionButton3.setOnClickListener(clickListener);
		
		optionButton4 = (Button) findViewById(R.id.statistic_button_type4);
		optionButton4.setOnClickListener(clickListener);
	}

	
}
