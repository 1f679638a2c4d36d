/*
 * Real-name authentication screen built on RealNameAuthenticationBaseActivity: it supplies its
 * layout and the CoreWidget found in it, then sets the title and a back icon that finishes the
 * activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;
import com.moudle.realnameauth.RealNameAuthenticationBaseActivity;
import com.bravatro.assemble.R;

/**
 * 实名认证
 */
public class RealNameAuthenticationActivity extends RealNameAuthenticationBaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout is set before the super call, so its views already exist for any lookup the
		// base step makes.
		setContentView(R.layout.activity_realname_authentication);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		CoreWidget mWidget = (CoreWidget) findViewById(R.id.widget);
		mWidget.start(this);
		return mWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.real_name_authentication);
		setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
			@Override
			public void onViewClick(View view) {
				finish();
			}
		});
	}
}
