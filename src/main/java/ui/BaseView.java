package ui;

/**
 * What a presenter asks of its screen while a request runs.
 */
public interface BaseView {
    void showToast(String text);

    void showProgress();

    void requestDataFinish();
}
