/*
 * Builds mention text with the formatter and puts a MentionSpan over all of it. Once attached, it
 * watches the input: when a deletion takes characters inside a span, the watcher deletes the rest
 * of that span's text too. destroy detaches the watcher.
 */
package mention;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Mentions in an input: each is written by the formatter and kept whole, so deleting into one
 * removes all of it.
 */
public class MentionHelper {
    private MentionFormatter formatter = new MentionFormatter();
    private EditText editText;
    private boolean removing;
    private final TextWatcher watcher = new TextWatcher() {
        private MentionSpan broken;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            broken = null;
            // Only pure deletions are checked (characters removed, none inserted), so typing over
            // a mention does not remove it; if several spans are touched, only the first is
            // handled.
            if (count > 0 && after == 0 && s instanceof Spanned) {
                MentionSpan[] spans = ((Spanned) s).getSpans(start, start + count, MentionSpan.class);
                broken = spans.length > 0 ? spans[0] : null;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (broken == null || removing) {
                return;
            }
            int start = s.getSpanStart(broken);
            int end = s.getSpanEnd(broken);
            s.removeSpan(broken);
            broken = null;
            if (start >= 0 && end > start) {
                // The flag stops this watcher from acting on its own delete, which runs it again;
                // the span is removed first, so its remaining text is deleted as plain text.
                removing = true;
                s.delete(start, end);
                removing = false;
            }
        }
    };

    public void setFormatter(MentionFormatter formatter) {
        this.formatter = formatter;
    }

    public void attach(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(watcher);
    }

    public Spannable buildSpannable(MentionSpan span) {
        SpannableString text = new SpannableString(formatter.format(span));
        // Exclusive ends keep text typed right before or after the mention out of its span.
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public void destroy() {
        if (editText != null) {
            editText.removeTextChangedListener(watcher);
            editText = null;
        }
    }
}
