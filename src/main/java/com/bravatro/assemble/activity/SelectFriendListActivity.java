/*
 * Shows a selectable friend list on top of AboutMeBaseActivity by starting the layout's
 * SelectFriendListWidgetKiwi with this activity. After creation, the top bar gets a fixed title
 * and a back icon that finishes.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;
import com.module.aboutme.AboutMeBaseActivity;
import k.i.w.i.selectfriends.SelectFriendListWidgetKiwi;
import com.bravatro.assemble.R;

public class SelectFriendListActivity extends AboutMeBaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_friend_list);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // start(this) runs before the widget is returned, so the caller of onCreateWidget receives
        // a widget that is already started.
        SelectFriendListWidgetKiwi w = (SelectFriendListWidgetKiwi) findViewById(R.id.widget);
        w.start(this);
        return w;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("密友");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
