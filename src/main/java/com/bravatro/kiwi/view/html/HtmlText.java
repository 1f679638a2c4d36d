package com.bravatro.kiwi.view.html;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows HTML markup as styled text.
 */
public class HtmlText extends TextView {

    public HtmlText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlText(String html) {
        setText(html == null ? "" : Html.fromHtml(html));
    }
}
