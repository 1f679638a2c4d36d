/*
 * Builds one text from the parts in order, each coloured by the colour at the same index, and sets
 * it on the view.
 */
package utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Sets a text made of parts, each in its colour.
 */
public class SpanUtils {
    public static void setSpans(TextView view, String[] parts, int[] colors) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // The start is taken before appending, so each span covers only its part: parts "a"
            // and "bc" give spans 0–1 and 1–3. colors needs at least as many entries as parts.
            int start = text.length();
            text.append(parts[i]);
            text.setSpan(new ForegroundColorSpan(colors[i]), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
    }
}
