package reply;

import android.widget.EditText;

/**
 * The message a text being typed replies to: its id rides on the input as the view's tag.
 */
public class ReplyHelper {
    public static final Companion Companion = new Companion();
    private static final ReplyHelper instance = new ReplyHelper();

    public static class Companion {
        public ReplyHelper getInstance() {
            return instance;
        }
    }

    /**
     * The id, or "" when the text replies to nothing.
     */
    public String getReplyId(EditText editText) {
        Object tag = editText == null ? null : editText.getTag();
        return tag instanceof String ? (String) tag : "";
    }
}
