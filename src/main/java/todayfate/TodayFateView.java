/*
 * What the presenter asks of its dialog: closing, and setting changes.
 */
package todayfate;

import ui.BaseView;

public interface TodayFateView extends BaseView {
    void closeDialog();

    void onSettingChanged(String key, boolean value, boolean close);
}
