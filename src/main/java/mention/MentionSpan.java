package mention;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * A mention of a user in the input ("@nickname"), in the group's mention colour.
 */
public class MentionSpan extends ForegroundColorSpan {
    private final String userId;
    private final String nickname;

    public MentionSpan(String userId, String nickname, String color) {
        super(TextUtils.isEmpty(color) ? Color.BLUE : Color.parseColor(color));
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
