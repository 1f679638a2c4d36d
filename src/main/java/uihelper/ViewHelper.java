package uihelper;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * View helpers of the home tabs.
 */
public class ViewHelper {

    /**
     * Shows or hides the view (hidden: GONE), fading it when animate is set.
     */
    public static void animateVisibility(View view, boolean visible, boolean animate) {
        if (view == null || (view.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            view.startAnimation(fade);
        }
    }

    /**
     * The text with each occurrence of the mark in its own colour and size (sp), and the rest in
     * the main colour and size: e.g. "5元" with the amount large and the unit small.
     */
    public static CharSequence styleText(String text, String mark, String mainColor, String markColor, int mainSizeSp, int markSizeSp) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString styled = new SpannableString(text);
        styled.setSpan(new ForegroundColorSpan(Color.parseColor(mainColor)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new AbsoluteSizeSpan(mainSizeSp, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = text.indexOf(mark); i >= 0 && !mark.isEmpty(); i = text.indexOf(mark, i + mark.length())) {
            styled.setSpan(new ForegroundColorSpan(Color.parseColor(markColor)), i, i + mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styled.setSpan(new AbsoluteSizeSpan(markSizeSp, true), i, i + mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }
}
