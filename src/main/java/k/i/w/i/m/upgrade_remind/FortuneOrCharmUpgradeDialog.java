/*
 * Shows a fortune or charm level-up reminder. setInterAction chooses which of the two through
 * isFortuneUpgradePopup and stores the upgrade info. initView then loads the avatar and background
 * images, applies optional colours, sets the LV badge text and starts a sparkle animation. Back
 * press and outside touch are disabled, so the close icon leads to dismiss. Dismiss first sends a
 * popup/upgrade request through the session API and then closes the dialog.
 */
package k.i.w.i.m.upgrade_remind;

import app.api.ApiFactory;

import text.StringUtilsKt;
import text.StringEqualsKt;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialogK;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.views.LevelView;

import listener.NormalClickListener;

import core.EmoticonParser;

public final class FortuneOrCharmUpgradeDialog extends BaseDialogK {

    public LevelUpgradeInfo upgradeInfo;
    /**
     * Defaults to true, so without a setInterAction call the fortune label is shown.
     */
    public boolean fortuneUpgradePopup;
    public TextView contentText;
    public ImageView bgImage;
    public AnsenImageView avatarImage;
    public LevelView levelView;
    public AnsenTextView levelText;
    public EmoticonParser imageLoader;
    /**
     * Created once in the constructor and reused for every dismiss request.
     */
    public final RequestDataCallback<GeneralResultP> upgradeCallback;

    public @Override  int getLayoutId() {
        return R.layout.dialog_fortune_upgrade_remind;
    }

    public FortuneOrCharmUpgradeDialog(Context context) {

        super(context, 0, 0, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 6, null);
        fortuneUpgradePopup = true;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        imageLoader = new EmoticonParser();
        upgradeCallback = new FortuneOrCharmUpgradeCallback();
    }

    public final void setInterAction(InterAction info) {

        // Both values must be set before initView runs, because initView reads them only once.
        fortuneUpgradePopup = info.isFortuneUpgradePopup();
        upgradeInfo = info.getUpgrade_info();
    }

    public @Override  void initListener() {

        super.initListener();
        setClickListener(findViewById(R.id.iv_close), new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                FortuneOrCharmUpgradeDialog.this.dismiss();
            }
        });
    }

    public @Override  void dismiss() {

        // Sent before super.dismiss, so the request goes out on every dismiss, whether it comes
        // from the close icon or any other caller.
        ApiFactory.getSessionApi().requestWithParams("", "popup", "upgrade", 0, upgradeCallback);
        super.dismiss();
    }

    public @Override  void initView() {

        super.initView();
        avatarImage = findViewById(R.id.iv_avatar);
        levelText = findViewById(R.id.tv_level);
        levelView = findViewById(R.id.lv_fortune_charm);
        contentText = findViewById(R.id.tv_content);
        bgImage = findViewById(R.id.iv_bg);
        LevelUpgradeInfo levelUpgradeInfo = upgradeInfo;
        if (levelUpgradeInfo != null) {
            levelView.setLevel(levelUpgradeInfo.getLevel_info());
            // Values that are blank or the text "null" are skipped
            String avatarUrl = levelUpgradeInfo.getAvatar_url();
            if (avatarUrl != null && !StringEqualsKt.equals(StringUtilsKt.trim(avatarUrl).toString(), "null", true) && StringUtilsKt.trim(avatarUrl).toString().length() > 0) {
                imageLoader.loadImage(levelUpgradeInfo.getAvatar_url(), avatarImage);
            }
            String bgUrl = levelUpgradeInfo.getBg_url();
            if (bgUrl != null && !StringEqualsKt.equals(StringUtilsKt.trim(bgUrl).toString(), "null", true) && StringUtilsKt.trim(bgUrl).toString().length() > 0) {
                imageLoader.loadImage(levelUpgradeInfo.getBg_url(), bgImage);
            }
            String fontsColor = levelUpgradeInfo.getFonts_color();
            if (fontsColor != null && !StringEqualsKt.equals(StringUtilsKt.trim(fontsColor).toString(), "null", true) && StringUtilsKt.trim(fontsColor).toString().length() > 0) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for other strings. The check above filters only null,
                // blank and null-text values.
                contentText.setTextColor(Color.parseColor(levelUpgradeInfo.getFonts_color()));
            }
            // One of two fixed labels, chosen by fortuneUpgradePopup.
            contentText.setText(fortuneUpgradePopup ? "\u8d22\u5bcc\u7b49\u7ea7\u5df2\u5347\u5230" : "\u9b45\u529b\u7b49\u7ea7\u5df2\u5347\u5230");
            // The gradient is applied only when at least two entries exist, and any extra entries
            // are ignored. With fewer entries the badge keeps its layout colours.
            if (levelUpgradeInfo.getLevel_color().size() >= 2) {
                levelText.setStartColor(Color.parseColor(levelUpgradeInfo.getLevel_color().get(0)));
                levelText.setEndColor(Color.parseColor(levelUpgradeInfo.getLevel_color().get(1)));
            }
            StringBuilder sb = new StringBuilder();
            sb.append("LV");
            Level level_info = levelUpgradeInfo.getLevel_info();
            // Example: level 7 gives "LV7". When level_info is missing, null is appended, giving
            // "LVnull".
            sb.append(level_info != null ? Integer.valueOf(level_info.level) : null);
            levelText.setText(sb.toString());
        }
        // Runs even when upgradeInfo is null, so the sparkle animation starts on every initView.
        imageLoader.playAnimation(R.mipmap.anim_bulingbuling, (ImageView) findViewById(R.id.iv_bulingbuling));
    }
}
