package noble;

import android.graphics.Color;
import android.widget.ImageView;

/**
 * The noble ranks' looks: each rank's background (a plain colour each, darker as the rank rises).
 */
public class NobleHelper {
    private static final String[] BACKGROUNDS = {"#FFB0BEC5", "#FF90CAF9", "#FFA5D6A7", "#FFFFE082", "#FFFFAB91", "#FFCE93D8", "#FFF48FB1", "#FFFFD54F", "#FF8D6E63"};

    public static void setNobleBackground(int nobleLevel, ImageView view) {
        if (view == null || nobleLevel <= 0) {
            return;
        }
        view.setBackgroundColor(Color.parseColor(BACKGROUNDS[Math.min(nobleLevel, BACKGROUNDS.length) - 1]));
    }
}
