/*
 * Shows a queue of HTML strings one at a time in a TextSwitcher, sliding each new line in from the
 * bottom. Callers append lines with setTextList and drive the cycle through startScroll and
 * stopScroll, which post messages to scrollHandler. Each tick shows the next queued line, removes
 * it and schedules itself again after scrollInterval. Text is converted with Html.fromHtml, and
 * each link gets a ClickableSpan that draws without underline. A tap on a link opens the URL
 * through the registered UrlClickCallback, or through EmoticonRepository when none is set.
 */
package com.module.speeddating;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.api.EmoticonRepository;
import com.app.util.MLog;

import java.util.ArrayList;

/**
 * 上下滚动 scroll text，可以单条内容滚动，也可以多条内容滚动
 */
public class VerticalScrollTextView extends TextSwitcher implements
        ViewSwitcher.ViewFactory {

    /**
     * Passed to TextView.setTextSize, which reads it in scaled pixels.
     */
    private float textSize = 15;
    /**
     * Delay in milliseconds between display ticks.
     */
    private int scrollInterval = 3000; //滚动间隔
    private int padding = 5;
    private int textColor = Color.WHITE;
    private int maxLines = 1; //默认单行滚动
    private ArrayList<String> textList;
    /**
     * Starts at -1 so the first tick, after incrementing, reads index 0.
     */
    private int currentIndex = -1;

    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (textList.size() > 0) {
                        currentIndex++;
                        // The shown line is then removed, so the queue drains: with A, B, C the
                        // first tick uses index 0, shows A and leaves B, C; the second uses 1 and
                        // shows C, leaving B; the third uses 2, 2 % 1 = 0, and shows B. Once the
                        // queue is empty, ticks keep rescheduling without changing the text.
                        setText(buildSpannableText(textList.get(currentIndex % textList.size())));
                        textList.remove(currentIndex % textList.size());
                    }
                    // Scheduled even when the queue is empty, so lines added later are picked up
                    // by a running cycle until stopScroll.
                    scrollHandler.sendEmptyMessageDelayed(0, scrollInterval);

                    break;
                case 1:
                    //停止滚动
                    scrollHandler.removeMessages(0);
                    break;
                case 2:
                    //启动滚动
                    scrollHandler.sendEmptyMessageDelayed(0, 0);
                    break;
            }
        }
    };
    private Context context;

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        // Assigned before setupAnimations because setFactory makes the switcher build its views
        // through makeView, which reads this field.
        this.context = context;
        textList = new ArrayList<String>();
        setupAnimations();
    }

    /**
     * Only read in makeView, so it affects views created after the call, not the ones the factory
     * built in the constructor.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setupAnimations() {
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scrolltextview_bottom_enter));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scrolltextview_bottom_exit));
    }

    public void setTextList(String str) {
        // Empty or null strings are dropped; anything else goes to the end of the queue.
        if (!TextUtils.isEmpty(str)) {
            textList.add(str);
        }
    }

    public void startScroll() {
        scrollHandler.sendEmptyMessage(2);
    }

    public void stopScroll() {
        scrollHandler.sendEmptyMessage(1);
    }

    @Override
    public View makeView() {
        // Each child is a centred, clickable one-line TextView using the padding, colour and size
        // fields.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(maxLines);
        textView.setSingleLine(true);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setClickable(true);
        return textView;
    }


    @SuppressWarnings("deprecation")
    public CharSequence buildSpannableText(String html) {
        // Empty input gives an empty SpannableString without parsing.
        if (TextUtils.isEmpty(html)) {
            return new SpannableString("");
        }
        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        // Collects the link spans Html.fromHtml made from anchor tags; each gets a ClickableSpan
        // over the same range and with the same flags, while the URLSpan itself stays in place.
        final URLSpan[] spans = ssb.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : spans) {
            addClickableSpan(ssb, span);
        }
        return ssb;
    }

    @SuppressWarnings("deprecation")
    public void addClickableSpan(SpannableStringBuilder ssb, final URLSpan urlSpan) {
        int start = ssb.getSpanStart(urlSpan);
        int end = ssb.getSpanEnd(urlSpan);
        final int flags = ssb.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                //取消下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // An empty URL is only logged; otherwise the callback, when set, takes precedence
                // over EmoticonRepository.
                if (TextUtils.isEmpty(urlSpan.getURL())) {
                    MLog.i("devtag", "onClick url is null");
                } else {
                    MLog.i("devtag", "onClick url:" + urlSpan.getURL());
                    if (callback == null) {
                        EmoticonRepository.getInstance().openUrl(urlSpan.getURL());
                    } else {
                        callback.onUrlClick(urlSpan.getURL());
                    }
                }
            }
        };
        MLog.i("devtag", "url:" + urlSpan.getURL());
        ssb.setSpan(clickableSpan, start, end, flags);
    }

    private ItemClickListener itemClickListener;
    private UrlClickCallback callback;

    public void setCallback(UrlClickCallback callback){
        this.callback = callback;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
       this.itemClickListener = itemClickListener;
    }


    public interface UrlClickCallback{
        void onUrlClick(String url);
    }

    public interface ItemClickListener {

    }


    /**
     * 移除下划
     */
    public class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(false);
        }
    }
}
