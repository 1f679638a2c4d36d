/*
 * User profile screen: it loads its layout, makes the status bar transparent, and supplies the
 * UserDetailWidget from the layout as its CoreWidget after starting it with this activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.userdetail.UserDetailWidget;
import com.bravatro.assemble.R;

public class UserDetailActivity extends BaseActivity {

	private UserDetailWidget userDetailWidget;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_detail);
		super.onCreateContent(savedInstanceState);
		StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		// The widget is kept in a field as well as being returned to the base class.
		userDetailWidget = (UserDetailWidget) findViewById(R.id.widget_userdetail);
		userDetailWidget.start(this);
		return userDetailWidget;
	}
}
