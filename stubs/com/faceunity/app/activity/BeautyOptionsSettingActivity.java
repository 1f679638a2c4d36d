// Stand-in for FaceUnity's beauty options screen (the beauty SDK can't be had here): a plain
// screen that the router can open.
package com.faceunity.app.activity;

import com.app.activity.BaseActivity;

public class BeautyOptionsSettingActivity extends BaseActivity {
}
