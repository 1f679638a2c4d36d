/*
 * An empty activity that adds nothing to the base activity it extends.
 */
package com.module.voiceroom.dialog.rank;

import com.app.activity.BaseActivity;

public class VoiceRoomRankActivityDialog extends BaseActivity {
}
