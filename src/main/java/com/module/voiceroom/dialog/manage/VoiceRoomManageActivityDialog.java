/*
 * An empty activity that adds nothing to the base activity it extends.
 */
package com.module.voiceroom.dialog.manage;

import com.app.activity.BaseActivity;

public class VoiceRoomManageActivityDialog extends BaseActivity {
}
