package chattopic;

import com.app.model.protocol.bean.TopicTab;

import java.util.List;

import ui.BaseView;

public interface TopicView extends BaseView {
    void onTopicTabsLoaded(List<TopicTab> topicTabs);

    void onTopicClick(int position);

    /**
     * A page of topics came, or none could.
     */
    void onDataChanged(boolean success);
}
