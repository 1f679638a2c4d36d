/*
 * Shows the permission settings screen by starting the layout's PermissionSettingWidget with this
 * activity. After creation, the top bar gets a fixed title and a back icon that finishes the
 * activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;
import com.draviria.permissionset.PermissionSettingWidget;
import com.bravatro.assemble.R;

public class PermissionSettingActivity extends BaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_permission_setting);
		super.onCreateContent(savedInstanceState);
	}
	
	@Override
	protected CoreWidget onCreateWidget() {
		// The cast needs the view with id widget in this layout to be a PermissionSettingWidget;
		// any other type throws ClassCastException here.
		PermissionSettingWidget w = (PermissionSettingWidget) findViewById(R.id.widget);
		w.start(this);
		return w;
	}
	
	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle("交友权限设置");
		setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
			
			@Override
			public void onViewClick(View v) {
				finish();
			}
		});
	}

}
