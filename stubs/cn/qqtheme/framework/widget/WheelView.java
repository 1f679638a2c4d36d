// Stand-in for AndroidPicker's WheelView (an Android library not served here): only its divider
// settings are used, by SinglePicker, which shows the wheel as a NumberPicker.
package cn.qqtheme.framework.widget;

public class WheelView {

    /**
     * The lines around the selected row: thickness, colour and how much of the width they span.
     */
    public static class DividerConfig {
        public float thick;
        public int color;
        public float ratio;

        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }
}
