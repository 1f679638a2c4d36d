/*
 * Shows a medal light-up reminder. initView colours the content text and the name text from the
 * left and right colours, loads the medal image from the content URL, shows the medal name and
 * starts a star sparkle animation. The LevelUpgradeInfo must be set through setUpgradeInfo before
 * initView runs. Back press and outside touch are disabled, and every dismiss posts the same
 * popup/upgrade session request as the fortune and live reminders before closing.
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
import com.app.model.protocol.bean.LevelUpgradeInfo;

import listener.NormalClickListener;

import core.EmoticonParser;

public final class MedalLightUpRemindDialog extends BaseDialogK {

    public AnsenTextView levelText;
    public TextView contentText;
    public ImageView medalImage;
    public LevelUpgradeInfo upgradeInfo;
    public EmoticonParser imageLoader;
    public final RequestDataCallback<GeneralResultP> upgradeCallback;

    public @Override  int getLayoutId() {
        return R.layout.dialog_medal_light_up_remind;
    }

    public MedalLightUpRemindDialog(Context context) {

        super(context, 0, 0, 0, 0, 30, null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        imageLoader = new EmoticonParser();
        // Sends the same request as the other dialogs but uses its own callback subclass, which
        // has no overrides.
        upgradeCallback = new MedalUpgradeCallback();
    }

    public final void setUpgradeInfo(LevelUpgradeInfo upgradeInfo) {

        this.upgradeInfo = upgradeInfo;
    }

    public @Override  void initListener() {

        super.initListener();
        setClickListener(findViewById(R.id.iv_close), new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                MedalLightUpRemindDialog.this.dismiss();
            }
        });
    }

    public @Override  void dismiss() {

        ApiFactory.getSessionApi().requestWithParams("", "popup", "upgrade", 0, upgradeCallback);
        super.dismiss();
    }

    public @Override  void initView() {

        super.initView();
        contentText = findViewById(R.id.tv_content);
        levelText = findViewById(R.id.tv_level);
        medalImage = findViewById(R.id.iv_medal);
        LevelUpgradeInfo levelUpgradeInfo = upgradeInfo;
        if (levelUpgradeInfo != null) {
            // Values that are blank or the text "null" are skipped
            String leftColor = levelUpgradeInfo.getLeft_color();
            // left_color goes to the content text and right_color to the name text, each only when
            // present. A colour string that Color.parseColor cannot read makes it throw.
            if (leftColor != null && !StringEqualsKt.equals(StringUtilsKt.trim(leftColor).toString(), "null", true) && StringUtilsKt.trim(leftColor).toString().length() > 0) {
                contentText.setTextColor(Color.parseColor(levelUpgradeInfo.getLeft_color()));
            }
            String rightColor = levelUpgradeInfo.getRight_color();
            if (rightColor != null && !StringEqualsKt.equals(StringUtilsKt.trim(rightColor).toString(), "null", true) && StringUtilsKt.trim(rightColor).toString().length() > 0) {
                levelText.setTextColor(Color.parseColor(levelUpgradeInfo.getRight_color()));
            }
            String contentUrl = levelUpgradeInfo.getContent_url();
            if (contentUrl != null && !StringEqualsKt.equals(StringUtilsKt.trim(contentUrl).toString(), "null", true) && StringUtilsKt.trim(contentUrl).toString().length() > 0) {
                // The medal artwork comes from content_url, whereas the fortune and live dialogs
                // load bg_url.
                imageLoader.loadImage(levelUpgradeInfo.getContent_url(), medalImage);
            }
            // Set without the blank check applied to the colours and URL above.
            levelText.setText(levelUpgradeInfo.getName());
        }
        // Starts even when no info was set.
        imageLoader.playAnimation(R.mipmap.anim_bulingbuling_star, (ImageView) findViewById(R.id.iv_bulingbuling));
    }
}
