/*
 * An empty activity that adds nothing to the base activity it extends.
 */
package com.module.voiceroom.dialog.setting.setbackground;

import com.app.activity.BaseActivity;

public class VoiceRoomSetBackGroundActivityDialog extends BaseActivity {
}
