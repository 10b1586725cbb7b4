package com.solmerix.controller.ui;

import com.solmerix.controller.R;

/**
 * 常见问题界面
 */
public class QuestionActivity extends IllustrateActivity {

	public QuestionActivity() {
		layoutId = R.layout.activity_question;
	}
}
