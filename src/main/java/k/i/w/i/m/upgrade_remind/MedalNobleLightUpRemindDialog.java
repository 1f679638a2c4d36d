package k.i.w.i.m.upgrade_remind;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LevelUpgradeInfo;

import core.EmoticonParser;

/**
 * A medal lit up or upgraded: the medal's picture and name; the close button closes it.
 */
public class MedalNobleLightUpRemindDialog extends BaseDialog {

    public MedalNobleLightUpRemindDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_medal_light_up_remind);
        setCancelable(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The medal and noble information the user holds are not shown here.
     */
    public void setData(LevelUpgradeInfo upgradeInfo, Object medalInfo, Object nobleInfo) {
        ((TextView) findViewById(R.id.tv_level)).setText(upgradeInfo.getName());
        new EmoticonParser(-1).loadImage(upgradeInfo.getContent_url(), (ImageView) findViewById(R.id.iv_medal));
    }
}
