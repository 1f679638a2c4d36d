/*
 * Loads the user's audio chat quick replies page by page through ChatModel into one list that the
 * adapter reads. firstPage replaces the list, nextPage appends the following page, and each answer
 * ends with onDataChanged reporting whether it succeeded.
 */
package quickreply;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.QuickReply;

import java.util.ArrayList;
import java.util.List;

import api.ChatModel;
import core.RequestPresenter;
import ui.BaseView;

/**
 * The user's quick voice replies from the server.
 */
public class QuickReplyPresenter extends RequestPresenter {
    private final QuickReplyView view;
    private final List<QuickReply> quickReplies = new ArrayList<>();
    /**
     * page and totalPage come from the last successful answer; totalPage starts at 1, so with page
     * 0 a nextPage before any load asks for page 1.
     */
    private int page;
    private int totalPage = 1;

    public QuickReplyPresenter(QuickReplyView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public QuickReplyView getView() {
        return view;
    }

    public List<QuickReply> getQuickReplies() {
        return quickReplies;
    }

    public void firstPage() {
        load(1);
    }

    public void nextPage() {
        // With page 2 of 2 loaded, no request is made and the view hears success at once.
        if (page >= totalPage) {
            view.onDataChanged(true);
            return;
        }
        load(page + 1);
    }

    private void load(final int wanted) {
        ChatModel.getInstance().loadQuickReplies("audio", "chat", wanted, new RequestDataCallback<QuickReplyListP>() {
            @Override
            public void dataCallback(QuickReplyListP answer) {
                boolean success = checkCallbackData(answer, true) && answer.isSuccess();
                if (success) {
                    // Only a page-1 answer clears the list, so a refresh replaces rather than
                    // appends, and a failed refresh keeps the old rows.
                    if (wanted == 1) {
                        quickReplies.clear();
                    }
                    // The server's current page is kept, not the one asked for, so the next
                    // nextPage follows the server's count.
                    page = answer.getCurrent_page();
                    totalPage = answer.getTotal_page();
                    quickReplies.addAll(answer.getQuick_replies());
                }
                view.onDataChanged(success);
            }
        });
    }
}
