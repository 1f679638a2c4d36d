/*
 * Report screen: it sets its layout, supplies the ReportWidget from that layout as its CoreWidget,
 * and adds a title and a back icon that finishes the activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;
import com.moudle.report.ReportWidget;
import com.bravatro.assemble.R;

/**
 * 举报
 */
public class ReportActivity extends BaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		// The cast requires the view with id widget to be a ReportWidget.
		ReportWidget mWidget = (ReportWidget) findViewById(R.id.widget);
		mWidget.start(this);
		return mWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		// className is assigned before the super call, so it already holds this name when the base
		// step runs.
		className = "ReportActivity";
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.report);
		setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
			@Override
			public void onViewClick(View view) {
				finish();
			}
		});
	}
}
