/*
 * Turns a count of seconds into a call timer string: mm:ss under an hour, hh:mm:ss under a day,
 * and beyond that a day count followed by 天 and hh:mm:ss.
 */
package app.voicecall;

/**
 *通话计时类
 */
public class DurationFormatter {

    /**
     * Pads one-digit values to two digits and returns longer values unchanged: 7 gives "07" and
     * 123 gives "123".
     */
    public static String padTwo(long value) {
        if (String.valueOf(value).length() < 2) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }


    public static String format(long second) {
        if (second < 60) {
            // Under a minute, the minutes part is always "00", so 9 gives "00:09".
            return padTwo(0) + ":" + padTwo(second);
        } else if (second >= 60 && second < 3600) {
            long minute = second / 60;//计算分钟
            long lastSecond = second % 60;//计算秒
            return padTwo(minute) + ":" + padTwo(lastSecond);
        } else if (second >= 3600 && second < 86400) {
            // For 3725: 1 hour, 62 % 60 = 2 minutes and 5 seconds, giving "01:02:05".
            long hour = second / 60 / 60;
            long minute = second / 60 % 60;
            long lastSecond = second % 60;
            return padTwo(hour) + ":" + padTwo(minute) + ":" + padTwo(lastSecond);
        } else if (second >= 86400) {
            // For 90061: 1 day, 25 % 24 = 1 hour, 1 minute and 1 second, giving "01天01:01:01".
            long day = second / 60 / 60 / 24;
            long hour = second / 60 / 60 % 24;
            long minute = second / 60 % 60;
            long lastSecond = second % 60;
            return padTwo(day) + "天" + padTwo(hour) + ":" + padTwo(minute) + ":" + padTwo(lastSecond);
        } else {
            return "--";
        }
    }



}
