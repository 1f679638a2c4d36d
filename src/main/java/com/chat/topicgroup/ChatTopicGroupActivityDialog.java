/*
 * Shows a full-width dialog pinned to the bottom of the screen, with up to three swipeable tabs of
 * quick chat inputs built for the User passed as the dialog parameter: common phrases, featured
 * topics and quick voice replies. onCreateContent checks that user and adds only the tabs the user
 * qualifies for. It then links the pager to the tab strip and picks the starting page. The page
 * listener keeps currentFragment and the manager button's selected state in step with the visible
 * tab, and handleManagerAction reads currentFragment to decide what that button does.
 */
package com.chat.topicgroup;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.chat.topicgroup.commonwords.QuickCommonWordsFragment;
import com.chat.topicgroup.quikvoice.QuickVoiceReplyFragment;
import com.chat.topicgroup.topic.QuickChatTopicFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import listener.NormalClickListener;
import pager.TabPagerAdapter;
import app.api.EmoticonRepository;

public class ChatTopicGroupActivityDialog extends BaseActivityDialog {


    public LinearLayout llRoot;
    public RelativeLayout rootContainer;
    public TextView tvManager;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    public QuickCommonWordsFragment commonWordsFragment;
    public QuickChatTopicFragment topicFragment;
    public QuickVoiceReplyFragment voiceReplyFragment;
    public TabPagerAdapter pagerAdapter;
    /**
     * Set by updateTabSelection or selectInitialPage to one of the tab fragments; while it is
     * still null, the manager button does nothing.
     */
    public Fragment currentFragment;

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            // A listener on the panel makes it clickable, so taps inside the panel end here
            // instead of reaching root_container, which closes the dialog.
            if (id == R.id.ll_root) {
                return;
            }
            if (id == R.id.root_container) {
                finish();
            } else if (id == R.id.tv_manager) {
                handleManagerAction();
            }
        }
    };

    @Override
    public void initWindowStyle() {
        super.initWindowStyle();
        setFullWidth(true);
        setGravity(Gravity.BOTTOM);
    }

    /**
     * Only the topic tab marks the manager button selected; anything else that is not a voice tab,
     * null included, counts as the common words tab.
     */
    public final void updateTabSelection(Fragment fragment) {
        if (fragment instanceof QuickVoiceReplyFragment) {
            tvManager.setSelected(false);
            currentFragment = voiceReplyFragment;
        } else if (fragment instanceof QuickChatTopicFragment) {
            tvManager.setSelected(true);
            currentFragment = topicFragment;
        } else {
            tvManager.setSelected(false);
            currentFragment = commonWordsFragment;
        }
    }

    public final void selectInitialPage() {
        List<Fragment> fragments = pagerAdapter.getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }

        // Prefer the last topic or voice reply tab, otherwise the first page
        int targetIndex = 0;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof QuickVoiceReplyFragment
                    || fragment instanceof QuickChatTopicFragment) {
                targetIndex = i;
                break;
            }
        }

        // Page 0 is already showing, so setCurrentItem fires no onPageSelected and currentFragment
        // has to be set here. Other targets reach updateTabSelection through the page listener.
        // For example, tabs [common, topic, voice] give index 2, while [common] alone gives 0.
        if (targetIndex == 0) {
            currentFragment = commonWordsFragment;
        }

        viewPager.setCurrentItem(targetIndex, true);
        // Called with the same index so the tab strip also shows the chosen page.
        tabLayout.onPageSelected(targetIndex);
    }

    /**
     * The common words and voice cases open a manager screen and close the dialog; the topic case
     * reloads page 1 of topics and stays open.
     */
    public final void handleManagerAction() {
        if (currentFragment instanceof QuickCommonWordsFragment) {
            EmoticonRepository.getInstance().openCommonWordsManager();
            finish();
        } else if (currentFragment instanceof QuickChatTopicFragment) {
            ((QuickChatTopicFragment) currentFragment).refreshTopics();
        } else if (currentFragment instanceof QuickVoiceReplyFragment) {
            EmoticonRepository.getInstance().openQuickReplyManager("");
            finish();
        }
    }


    @Override
    public int layoutId() {
        return R.layout.dialog_chat_topic_group;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        User user = null;
        try {
            // A failed cast is logged and leaves user null, which the check below treats like a
            // missing user.
            user = (User) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null user or an id below 1 closes the dialog before any view is bound.
        if (null == user || user.getId() < 1) {
            finish();
            return;
        }
        llRoot = findViewById(R.id.ll_root);
        rootContainer = findViewById(R.id.root_container);
        tvManager = findViewById(R.id.tv_manager);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        commonWordsFragment = QuickCommonWordsFragment.newInstance();
        // The common words tab is always page 0, the fallback selectInitialPage relies on.
        pagerAdapter.addFragment(commonWordsFragment, "常用语");
        if (null != user.getChat_assistant_menu()) {
            topicFragment = QuickChatTopicFragment.newInstance(user);
            pagerAdapter.addFragment(topicFragment, "精选话题");
        }
        if (user.isShow_quick_reply_tab()) {
            voiceReplyFragment = QuickVoiceReplyFragment.newInstance();
            pagerAdapter.addFragment(voiceReplyFragment, "快捷语音");
        }

        viewPager.setAdapter(pagerAdapter);
        // The limit of 4 exceeds the three possible pages, so every tab fragment stays alive while
        // swiping.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    updateTabSelection(pagerAdapter.getFragments().get(position));
                } catch (Exception e) {
                    MLog.e("ChatTopicGroupActivityDialog ", "onPageSelected " + e.getMessage());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs after the page listener is attached, so a change of page updates currentFragment.
        selectInitialPage();
        rootContainer.setOnClickListener(clickListener);
        llRoot.setOnClickListener(clickListener);
        tvManager.setOnClickListener(clickListener);
    }
}
