/*
 * Hosts the peer-to-peer video screen by starting the layout's widget with this activity. The top
 * bar gets a back icon and, for users whose sex value is 0, a right-hand button. Its label is
 * recomputed on every resume, and the click handler rereads the user, so both follow the current
 * video goddess status.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.module.p2pvideo.P2pVideoView;
import com.bravatro.assemble.R;

public class P2pVideoActivity extends BaseActivity implements P2pVideoView {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_p2p_video);
		super.onCreateContent(savedInstanceState);
		// These inherited fields are looked up after the layout is set at the top of this method,
		// so the lookups find views in activity_p2p_video.
		viewRight = findViewById(R.id.view_top_right);
		btnRight = (TextView) findViewById(R.id.btn_top_right);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		CoreWidget w = (CoreWidget) findViewById(R.id.widget);
		w.start(this);
		return w;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateRightButton();
	}
	
	@Override
	protected void addViewAction() {
		setTitle(R.string.p2pvideo);
		setLeftPic(R.mipmap.icon_back_black, topBarListener);
	}
	
	public void updateRightButton() {
		User user = BaseRuntimeData.getInstance().getUser();
		// Only users with sex 0 get the button; for anyone else it is left untouched. Status 1
		// shows the goddess_setting label, and any other status shows video_goddess.
		if (user.getSex() == 0) {
			setRightTextColor(0xff9543fe, 15.0F);
			if (user.getVideo_goddess_status() != 1) {
				setRightText(R.string.video_goddess, topBarListener);
			} else {
				setRightText(R.string.goddess_setting, topBarListener);
			}
		}
	}
	
	/**
	 * Instance field initializers run at construction, before addViewAction and onResume use this
	 * listener, so it is never null there.
	 */
	private ViewClickListener topBarListener = new ViewClickListener() {
		
		@Override
		public void onViewClick(View v) {
			if (v.getId() == R.id.view_top_left) {
				finish();
			} else if (v.getId() == R.id.view_top_right) {
				User user = BaseRuntimeData.getInstance().getUser();
				// Status 0 shows a waiting toast, 1 opens goddess settings, and anything else
				// opens the video goddess screen, so a status-0 user sees the video_goddess label
				// but only gets the toast.
				if (user.getVideo_goddess_status() == 0) {
					showToast("入驻申请审核中，请耐心等待");
				} else if (user.getVideo_goddess_status() == 1) {
					app.api.EmoticonRepository.getRouter().openGoddessSetting();
				} else {
					app.api.EmoticonRepository.getRouter().openVideoGoddess();
				}
			}
		}
	};
}
