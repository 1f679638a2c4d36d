/*
 * Shows a live-level upgrade reminder from a LevelUpgradeInfo given by setUpgradeInfo. initView
 * loads the background image, applies optional text and gradient colours, writes the bare level
 * number and starts a sparkle animation. This happens once, so the info has to be set before
 * initView runs. Back press and outside touch are disabled, and dismiss sends a popup/upgrade
 * session request before closing.
 */
package k.i.w.i.m.upgrade_remind;

import app.api.ApiFactory;

import text.StringUtilsKt;
import text.StringEqualsKt;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialogK;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;

import listener.NormalClickListener;

import core.EmoticonParser;

public final class LiveUpgradeRemindDialog extends BaseDialogK {

    public ImageView bgImage;
    public TextView contentText;
    public AnsenTextView levelText;
    public LevelUpgradeInfo upgradeInfo;
    public EmoticonParser imageLoader;
    public final RequestDataCallback<GeneralResultP> upgradeCallback;

    public @Override  int getLayoutId() {
        return R.layout.dialog_live_upgrade_remind;
    }

    public LiveUpgradeRemindDialog(Context context) {

        // Unlike the fortune and family dialogs, the four values before 30 are all 0 rather than
        // two zeros followed by two MATCH_PARENT values.
        super(context, 0, 0, 0, 0, 30, null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        imageLoader = new EmoticonParser();
        upgradeCallback = new LiveUpgradeCallback();
    }

    public final void setUpgradeInfo(LevelUpgradeInfo upgradeInfo) {

        this.upgradeInfo = upgradeInfo;
    }

    public @Override  void initListener() {

        super.initListener();
        setClickListener(findViewById(R.id.iv_close), new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                LiveUpgradeRemindDialog.this.dismiss();
            }
        });
    }

    public @Override  void dismiss() {

        // The request goes out on every dismiss, before super.dismiss closes the dialog.
        // LiveUpgradeCallback adds no handling beyond its base class.
        ApiFactory.getSessionApi().requestWithParams("", "popup", "upgrade", 0, upgradeCallback);
        super.dismiss();
    }

    public @Override  void initView() {

        super.initView();
        contentText = findViewById(R.id.tv_content);
        bgImage = findViewById(R.id.iv_bg);
        levelText = findViewById(R.id.tv_level);
        LevelUpgradeInfo levelUpgradeInfo = upgradeInfo;
        if (levelUpgradeInfo != null) {
            // Values that are blank or the text "null" are skipped
            String bgUrl = levelUpgradeInfo.getBg_url();
            if (bgUrl != null && !StringEqualsKt.equals(StringUtilsKt.trim(bgUrl).toString(), "null", true) && StringUtilsKt.trim(bgUrl).toString().length() > 0) {
                imageLoader.loadImage(levelUpgradeInfo.getBg_url(), bgImage);
            }
            String fontsColor = levelUpgradeInfo.getFonts_color();
            if (fontsColor != null && !StringEqualsKt.equals(StringUtilsKt.trim(fontsColor).toString(), "null", true) && StringUtilsKt.trim(fontsColor).toString().length() > 0) {
                // Color.parseColor throws IllegalArgumentException for a string it does not
                // recognise as a colour.
                contentText.setTextColor(Color.parseColor(levelUpgradeInfo.getFonts_color()));
            }
            // Both gradient ends are set only when the list has two or more entries, and only the
            // first two are used.
            if (levelUpgradeInfo.getLevel_color().size() >= 2) {
                levelText.setStartColor(Color.parseColor(levelUpgradeInfo.getLevel_color().get(0)));
                levelText.setEndColor(Color.parseColor(levelUpgradeInfo.getLevel_color().get(1)));
            }
            Level level_info = levelUpgradeInfo.getLevel_info();
            // Unlike the fortune dialog, no LV prefix is added. Level 12 shows "12", and a missing
            // level_info shows "null".
            levelText.setText(String.valueOf(level_info != null ? Integer.valueOf(level_info.level) : null));
        }
        // Starts whether or not upgradeInfo was set.
        imageLoader.playAnimation(R.mipmap.anim_bulingbuling_wa_wa, (ImageView) findViewById(R.id.iv_bulingbuling));
    }
}
