package fastword;

import com.app.model.protocol.bean.FastWord;

import ui.BaseView;

public interface CommonWordsView extends BaseView {
    void onFastWordClick(FastWord fastWord);

    /**
     * A page came, or none could.
     */
    void onDataChanged(boolean success);
}
