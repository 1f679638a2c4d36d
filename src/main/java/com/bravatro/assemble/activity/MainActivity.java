package com.bravatro.assemble.activity;

import com.app.activity.BaseActivity;
import com.bravatro.assemble.R;

/**
 * The main screen, which a signed-in user reaches.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreateContent(android.os.Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreateContent(savedInstanceState);
    }

    /**
     * The main screen has no chat tab.
     */
    public boolean isChatSelected() {
        return false;
    }
}
