/*
 * Shows featured chat topics grouped under category tabs, driven by TopicPresenter.
 * onCreateContent gives the presenter the user id from the fragment arguments and requests the tab
 * list. onTopicTabsLoaded builds the tabs and applies the preselected category. Selecting a tab,
 * pressing the change-batch button or calling refreshTopics fetches page 1 for the current
 * category. Tapping a topic hands its text to an optional callback, posts it on the default
 * EventBus with code 2 and closes the hosting activity.
 */
package com.chat.topicgroup.topic;

import chattopic.TopicAdapter;
import chattopic.TopicPresenter;
import chattopic.TopicView;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.chat.topicgroup.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tab.TabEntity;

public class QuickChatTopicFragment extends BaseFragment implements TopicView, View.OnClickListener {


    public RecyclerView recyclerView;
    public CommonTabLayout tabLayout;

    public TopicAdapter adapter;
    public TopicPresenter presenter;
    public static String USER_ID_KEY = "userId";
    public TopicContentCallback topicCallback;

    /**
     * Only the user's id is kept, in the fragment arguments, which the framework restores if the
     * fragment is recreated.
     */
    public static QuickChatTopicFragment newInstance(User user) {
        Bundle args = new Bundle();

        int userId = user.getId();
        args.putInt(USER_ID_KEY, userId);

        QuickChatTopicFragment fragment = new QuickChatTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public TopicPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TopicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataChanged(boolean success) {
        adapter.notifyDataSetChanged();
    }

    /**
     * The dialog's manager button calls this while the topic tab is current. Like the change-batch
     * button, it reloads page 1 for whatever category the presenter holds.
     */
    public void refreshTopics() {
        presenter.fetchTopics(1);
    }

    public OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            MLog.d("tester", "选中的position:" + position);
            List<TopicTab> topicTabs = presenter.getTopicTabs();
            // Positions beyond the presenter's tab list are ignored. Otherwise that tab's category
            // becomes current and its first page is requested.
            if (topicTabs.size() > position) {
                TopicTab topicTab = topicTabs.get(position);
                presenter.setCategoryId(topicTab.getCategory_id());
                presenter.fetchTopics(1);
            }
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    @Override
    public void onTopicClick(int position) {
        Topic topic = presenter.getTopic(position);
        // The callback gets the content only when both it and the topic exist; the event is posted
        // and the activity finished either way.
        if (topicCallback != null && topic != null) {
            topicCallback.onContent(topic.getContent());
        }
        CustomBus customBus = new CustomBus(2, "", topic);
        EventBus.getDefault().post(customBus);
        getActivity().finish();
    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        setContentView(R.layout.fragment_quick_chat_topic);

        // The arguments are set only in newInstance, so the fragment must be created through it.
        // The id reaches the presenter as a string, and the presenter field must already be
        // assigned by getPresenter.
        int userId = getArguments().getInt(USER_ID_KEY);
        presenter.setUserId(String.valueOf(userId));

        recyclerView = (RecyclerView) findViewById(com.bravatro.kiwi.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TopicAdapter(presenter);
        recyclerView.setAdapter(adapter);

        tabLayout = (CommonTabLayout) findViewById(com.bravatro.kiwi.R.id.commonTabLayout);
        tabLayout.setOnTabSelectListener(tabSelectListener);
        findViewById(R.id.tv_change_batch).setOnClickListener(this);

        presenter.fetchTopicTabs();
    }

    @Override
    public void onTopicTabsLoaded(List<TopicTab> topicTabs) {
        ArrayList<TabEntity> tabs = new ArrayList<>();
        int selectedIndex = -1;
        for (int i = 0; i < topicTabs.size(); i++) {
            TopicTab item = topicTabs.get(i);
            TabEntity tabEntity = new TabEntity(item.getName(), item.getCategory_id());
            tabs.add(tabEntity);
            // The loop does not stop at a match, so the last marked tab wins: marks at indexes 0
            // and 2 select tab 2 and its category. With no mark, no tab is made current and the
            // presenter's category stays as it was.
            if (item.getIs_select() == 1) {
                presenter.setCategoryId(item.getCategory_id());
                selectedIndex = i;
            }
        }
        tabLayout.setTabData(tabs);
        if (selectedIndex != -1) {
            tabLayout.setCurrentTab(selectedIndex);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_change_batch) {
            presenter.fetchTopics(1);
        }
    }

    public interface TopicContentCallback {
        void onContent(String content);
    }
}
