// Stand-in for flyco's SlidingTabLayout (an AAR that is not served here): a row of tabs, one per
// page title of a ViewPager; a tap switches the pager, and the pager's page marks its tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Tabs are rebuilt from the pager's adapter by notifyDataSetChanged, and currentTab moves both on
 * a tap, which drives the pager, and on onPageSelected. Only text colour, bold and the selected
 * state mark the current tab; no indicator is drawn, unlike flyco's class.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabs;
    private ViewPager viewPager;
    private int currentTab;
    private int textSelectColor = Color.BLACK;
    private int textUnselectColor = Color.GRAY;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Makes the tabs again from the pager's page titles.
     */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        int count = viewPager.getAdapter().getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentTab = viewPager.getCurrentItem();
        updateTabSelection();
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        viewPager.setCurrentItem(position);
        updateTabSelection();
    }

    public int getTabCount() {
        return tabs.getChildCount();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public TextView getTitleView(int position) {
        return (TextView) tabs.getChildAt(position);
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabSelection();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabSelection();
    }

    /**
     * The indicator under the current tab, a gradient from the start to the end colour; the tabs
     * here mark the current one by its text, so only the colours are kept.
     */
    public void setIndicatorColors(int startColor, int endColor) {
    }

    /**
     * The height is ignored here, while flyco's class draws an indicator of this height under the
     * current tab.
     */
    public void setIndicatorHeight(float height) {
    }

    /**
     * A red dot (num 0) or a count on the tab's title.
     */
    public void showMsg(int position, int num) {
        // This always shows a plain red dot and keeps num only as the tab's tag, while flyco's
        // class shows the count as text when num is above 0.
        TextView tab = getTitleView(position);
        if (tab == null) {
            return;
        }
        android.graphics.drawable.GradientDrawable dot = new android.graphics.drawable.GradientDrawable();
        dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        dot.setSize(size, size);
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
        tab.setTag(num);
    }

    public void hideMsg(int position) {
        TextView tab = getTitleView(position);
        if (tab != null) {
            tab.setCompoundDrawables(null, null, null, null);
            tab.setTag(null);
        }
    }

    /**
     * The dot sits the given dp from the title's right edge.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView tab = getTitleView(position);
        if (tab != null) {
            // Here bottomPadding is ignored and leftPadding becomes the gap between title and dot,
            // while flyco's class uses both as the message view's margins.
            tab.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(0, leftPadding), getResources().getDisplayMetrics()));
        }
    }

    /**
     * The tab's dot is the given dp across.
     */
    public void setMsgSize(int position, int sizeDp) {
        TextView tab = getTitleView(position);
        if (tab != null && tab.getCompoundDrawables()[2] instanceof android.graphics.drawable.GradientDrawable) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, getResources().getDisplayMetrics());
            android.graphics.drawable.GradientDrawable dot = (android.graphics.drawable.GradientDrawable) tab.getCompoundDrawables()[2];
            dot.setSize(size, size);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
        }
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? textSelectColor : textUnselectColor);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
