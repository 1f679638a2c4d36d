/*
 * Loads the topic categories, then the topics of one user and category, and keeps both in lists
 * that the adapter and screen read directly. fetchTopicTabs replaces the categories and then
 * requests page 1 with the stored userId and categoryId, so both setters must run first. Each
 * topics answer replaces the list rather than adding to it, and the view hears whether the request
 * succeeded.
 */
package chattopic;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.RequestPresenter;
import ui.BaseView;

/**
 * Topics to start a chat with a user, by category, from the server.
 */
public class TopicPresenter extends RequestPresenter {
    private final TopicView view;
    private final List<TopicTab> topicTabs = new ArrayList<>();
    private final List<Topic> topics = new ArrayList<>();
    private String userId;
    private int categoryId;

    public TopicPresenter(TopicView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public TopicView getView() {
        return view;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public List<TopicTab> getTopicTabs() {
        return topicTabs;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public Topic getTopic(int position) {
        // A position outside the list, such as -1, gives null.
        return position >= 0 && position < topics.size() ? topics.get(position) : null;
    }

    /**
     * The categories, then the first page of the one marked to show first.
     */
    public void fetchTopicTabs() {
        HTTPCaller.Instance().post("/api/chat/topic_tabs", new HashMap<String, Object>(), TopicListP.class, new RequestDataCallback<TopicListP>() {
            @Override
            public void dataCallback(TopicListP answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess() && answer.getTopic_tabs() != null) {
                    topicTabs.clear();
                    topicTabs.addAll(answer.getTopic_tabs());
                    view.onTopicTabsLoaded(topicTabs);
                    // This asks for page 1 of the category set by setCategoryId; nothing here
                    // picks one from the new tabs.
                    fetchTopics(1);
                }
            }
        });
    }

    public void fetchTopics(int page) {
        Map<String, Object> fields = new HashMap<>();
        // userId is sent as it was set, and is null if setUserId was never called.
        fields.put("user_id", userId);
        fields.put("category_id", categoryId);
        fields.put("page", page);
        HTTPCaller.Instance().post("/api/chat/topics", fields, TopicListP.class, new RequestDataCallback<TopicListP>() {
            @Override
            public void dataCallback(TopicListP answer) {
                boolean success = checkCallbackData(answer, true) && answer.isSuccess();
                if (success) {
                    // A page replaces those before it, so after page 2 only page 2's topics are
                    // listed; after a failure the old list stays and the view is told false.
                    topics.clear();
                    topics.addAll(answer.getTopics());
                }
                view.onDataChanged(success);
            }
        });
    }
}
