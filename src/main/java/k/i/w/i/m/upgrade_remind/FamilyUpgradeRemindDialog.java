/*
 * Shows a family level upgrade reminder. The caller stores a LevelUpgradeInfo with setUpgradeInfo,
 * and initView later copies its level, score text and two rank values into the layout. Back press
 * and outside touch cannot cancel it, so the close view is the way out. It overrides no dismiss,
 * so unlike the other reminders it makes no popup request of its own.
 */
package k.i.w.i.m.upgrade_remind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dialog.BaseDialogK;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.util.BaseUtil;
import com.app.views.LevelView;

import listener.NormalClickListener;

public final class FamilyUpgradeRemindDialog extends BaseDialogK {

    public LevelView levelView;
    public TextView weekRank;
    public TextView allRank;
    public TextView activeValue;
    /**
     * Read only once, in initView, so assigning it after the views are built leaves them
     * unchanged.
     */
    public LevelUpgradeInfo upgradeInfo;

    public @Override  int getLayoutId() {
        return R.layout.dialog_family_upgrade_remind;
    }

    public FamilyUpgradeRemindDialog(Context context) {

        // Both cancel paths are switched off below, so closing goes through the tv_close listener
        // or a direct dismiss call.
        super(context, 0, 0, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 6, null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public final void setUpgradeInfo(LevelUpgradeInfo info) {

        upgradeInfo = info;
    }

    public @Override  void cancel() {

        super.cancel();
    }

    public @Override  void initListener() {

        super.initListener();
        setClickListener(findViewById(R.id.tv_close), new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                FamilyUpgradeRemindDialog.this.dismiss();
            }
        });
    }

    @SuppressLint({"SetTextI18n"})
    public @Override  void initView() {

        super.initView();
        levelView = findViewById(R.id.lv_family);
        weekRank = findViewById(R.id.tv_week_rank);
        allRank = findViewById(R.id.tv_all_rank);
        activeValue = findViewById(R.id.tv_level_text_value);
        LevelUpgradeInfo levelUpgradeInfo = upgradeInfo;
        // With no info set, every view keeps its layout defaults.
        if (levelUpgradeInfo != null) {
            levelView.setLevel(levelUpgradeInfo.getLevel_info());
            activeValue.setText(levelUpgradeInfo.getDiffer_score_text());
            // The rank is passed with a trailing newline and a fixed label. The first colour is
            // #FFB08ED8 when the rank equals a fixed marker string and #FFA329FF otherwise. The
            // sizes and flags are passed through unchanged.
            weekRank.setText(BaseUtil.getShipString(levelUpgradeInfo.getDay_rank() + "\n", "\u65e5\u699c", "\u672a\u4e0a\u699c".equals(levelUpgradeInfo.getDay_rank()) ? "#FFB08ED8" : "#FFA329FF", "#FFC99DFB", 25, 12, true, false));
            // Built the same way as the day rank, using the total rank and its own fixed label.
            allRank.setText(BaseUtil.getShipString(levelUpgradeInfo.getTotal_rank() + "\n", "\u603b\u699c", "\u672a\u4e0a\u699c".equals(levelUpgradeInfo.getTotal_rank()) ? "#FFB08ED8" : "#FFA329FF", "#FFC99DFB", 25, 12, true, false));
        }
    }
}
