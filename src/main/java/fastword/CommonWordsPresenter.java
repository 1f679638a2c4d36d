/*
 * Posts page requests to the common words endpoint and keeps the answers in one list that the
 * adapter reads. page and totalPage follow the server's last answer, so nextPage asks for the page
 * after the last loaded and stops at the total. Every answer, good or bad, ends in onDataChanged
 * with a success flag.
 */
package fastword;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.bean.FastWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.RequestPresenter;
import ui.BaseView;

/**
 * The user's common words from the server, a page at a time.
 */
public class CommonWordsPresenter extends RequestPresenter {
    private final CommonWordsView view;
    private final List<FastWord> fastWords = new ArrayList<>();
    private int page;
    /**
     * Starts at 1 with page at 0, so a nextPage before any load fetches page 1.
     */
    private int totalPage = 1;

    public CommonWordsPresenter(CommonWordsView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public CommonWordsView getView() {
        return view;
    }

    public List<FastWord> getFastWords() {
        return fastWords;
    }

    public void firstPage() {
        load(1);
    }

    public void nextPage() {
        // At or past the last page no request goes out and the view is told success, e.g. page 3
        // of 3 ends here.
        if (page >= totalPage) {
            view.onDataChanged(true);
            return;
        }
        load(page + 1);
    }

    private void load(final int wanted) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("page", wanted);
        HTTPCaller.Instance().post("/api/chat/common_words", fields, FastWordListP.class, new RequestDataCallback<FastWordListP>() {
            @Override
            public void dataCallback(FastWordListP answer) {
                boolean success = checkCallbackData(answer, true) && answer.isSuccess();
                if (success) {
                    // Only page 1 clears the list, so a refresh replaces it and later pages
                    // append.
                    if (wanted == 1) {
                        fastWords.clear();
                    }
                    page = answer.getCurrent_page();
                    totalPage = answer.getTotal_page();
                    fastWords.addAll(answer.getFast_words());
                }
                view.onDataChanged(success);
            }
        });
    }
}
