/*
 * Builds the family landing page: an activity banner carousel, a card for the user's own family or
 * a create-family button when there is none, a row of tabs each holding a recommend fragment, and
 * a search dialog. FamilyListPresenter, created in getPresenter, fetches the data and calls back
 * into showBanners, showFamilyTabs, showMyFamily and showNoFamily to fill the views.
 * Pull-to-refresh reloads the own-family card and the current tab's fragment. The spinner is
 * closed either by requestDataFinish or through refreshListener. onResume hides and reloads the
 * card each time, and onDestroy releases the sliders and the tab adapter.
 */
package com.draviria.family.list;

import familylist.ClickListener;
import familylist.FamilyAvatarAdapter;
import familylist.FamilyListPresenter;
import familylist.RecommendRefreshCallback;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import controller.DataCache;

import com.app.activity.BaseWidget;
import com.app.dialog.EditTextDialog;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.draviria.family.R;
import com.draviria.family.recommend.FamilyRecommendFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import listener.NormalClickListener;

import pager.TabPagerAdapter;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import mvp.BasePresenter;
import core.EmoticonParser;

import refresh.RefreshLoadMoreListener;

public class FamilyListPageWidget extends BaseWidget implements ClickListener {

    public FamilyListPresenter presenter;
    /**
     * Created together with the presenter in getPresenter. It is used for the PNG family tag and
     * the voice-room animation in showMyFamily.
     */
    public EmoticonParser imageLoader;     //图片加载器
    public SliderLayout bannerSlider;//轮播图
    public SliderLayout activitySlider;//轮播图
    public TabPagerAdapter tabAdapter;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public ConstraintLayout rootLayout;  //家族信息root
    public FrameAvatarView avatarView;  //家族头像
    public ImageView lantaRenStatusIcon;  //语音房间状态图标
    public LevelView levelView;  //家族等级
    public LevelView secondLevelView;  //家族等级
    public AutoSvgaImageView tagSvgaView;//家族等级标签
    public TextView nameText;  //家族信息
    public TextView announcementText; //家族播报
    public TextView vitalityText; //活跃度
    public TextView memberCountText; //成员人数
    public RecyclerView avatarList; //头像列表

    /**
     * Holds the fragment of the tab that was current at the last pull-to-refresh, and is
     * reassigned on each refresh.
     */
    public FamilyRecommendFragment recommendFragment;
    public EditTextDialog editDialog;  // 搜索输入框

    public FamilyListPageWidget(Context context) {
        super(context);
    }

    public FamilyListPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyListPageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_list);
        rootLayout = (ConstraintLayout) findViewById(R.id.cl_family_root);
        bannerSlider = (SliderLayout) findViewById(R.id.slider_banner);
        activitySlider = (SliderLayout) findViewById(R.id.slider_activity);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        avatarView = (FrameAvatarView) findViewById(R.id.iv_family_avatar);
        levelView = (LevelView) findViewById(R.id.tv_family_level);
        secondLevelView = (LevelView) findViewById(R.id.tv_family_level1);
        lantaRenStatusIcon = (ImageView) findViewById(R.id.iv_voice_room_status);
        nameText = (TextView) findViewById(R.id.tv_family_name);
        announcementText = (TextView) findViewById(R.id.tv_family_announcement);
        memberCountText = (TextView) findViewById(R.id.tv_person_number);
        vitalityText = (TextView) findViewById(R.id.tv_vitality_number);
        avatarList = (RecyclerView) findViewById(R.id.rv_family_avatar);
        tagSvgaView = (AutoSvgaImageView) findViewById(R.id.svga_tag);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is offered; this page has no load-more.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // top bar init
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        findViewById(R.id.iv_search).setOnClickListener(clickListener);
        findViewById(R.id.tv_create_family).setOnClickListener(clickListener);
        setText(R.id.txt_top_center, "家族");
        // The key "family_activity" is the only key that showBanners acts on.
        presenter.loadBanners("family_activity");
        presenter.loadData();
    }

    @Override
    public BasePresenter getPresenter() {
        // Both objects are created once and then kept. This override returns the presenter field
        // itself.
        if (presenter == null) {
            presenter = new FamilyListPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new EmoticonParser(-1);
        }
        return presenter;
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        setViewOnClick(R.id.cl_family_root, clickListener);
    }

    @Override
    public void onDestroy() {
        // The sliders are emptied and nulled before super.onDestroy runs. The tab adapter is
        // cleared but still referenced.
        if (null != bannerSlider) {
            bannerSlider.removeAllSliders();
            bannerSlider = null;
        }
        if (tabAdapter != null) {
            tabAdapter.clear();
        }
        if (null != activitySlider) {
            activitySlider.removeAllSliders();
            activitySlider = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener refreshLayout) {
        // Until showFamilyTabs has built the adapter, a pull only ends the refresh.
        if (tabAdapter == null) {
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishRefresh();
            }
            return;
        }
        // The own-family card reloads on every pull, together with the selected tab's fragment.
        presenter.loadMyFamily();
        // The cast assumes each tab's fragment is a FamilyRecommendFragment, which is what
        // showFamilyTabs creates when the adapter has none for a menu.
        recommendFragment = (FamilyRecommendFragment) tabAdapter.getItem(tabLayout.getCurrentTab());
        if (recommendFragment != null) {
            // The callback is set before loadData so the spinner can be closed through
            // refreshListener when the fragment reports back.
            recommendFragment.setRefreshCallback(refreshListener);
            recommendFragment.loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The card stays hidden until loadMyFamily answers. showMyFamily shows it again if a
        // family comes back.
        setVisibility(rootLayout, View.GONE);
        presenter.loadMyFamily();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Also closes the pull-to-refresh spinner, so a finished request stops the pull animation.
        if (smartRefreshLayout != null)
            smartRefreshLayout.finishRefresh();
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int i = v.getId();
            if (i == R.id.view_top_left) {// 关闭
                finish();
            } else if (i == R.id.iv_search) {
                showSearchDialog();
            } else if (i == R.id.cl_family_root) {// 家族详情
                // The detail page opens only once a family has been loaded, and its numeric ID is
                // passed as a string.
                if (presenter.getMyFamily() != null) {
                    presenter.getRouter().openFamilyDetail(String.valueOf(presenter.getMyFamily().getId()));
                }
            } else if (i == R.id.tv_create_family) {
                presenter.createFamily();
            }
        }
    };

    /**
     * 初始话轮播
     */
    @Override
    public void showBanners(List<Banner> banners, String key) {
        // Only the "family_activity" key is handled; any other key leaves the views untouched. A
        // null or empty list hides the activity slider.
        if (TextUtils.equals("family_activity", key)) {
            if (null == banners || banners.size() == 0) {
                setVisibility(R.id.slider_activity, View.GONE);
            } else {
                setVisibility(R.id.slider_activity, View.VISIBLE);
                bindBanners(banners, activitySlider);
            }
        }
    }

    public BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // bindBanners stores each banner's redirect URL as the slider description, so it is
            // read back here. An empty value makes the tap do nothing.
            String clickUrl = slider.getDescription();
            if (!TextUtils.isEmpty(clickUrl)) {
                presenter.getAppController().openUrl(clickUrl);
            }
        }
    };

    public final void bindBanners(List<Banner> banners, SliderLayout mSliderLayout) {
        // A null layout, as after onDestroy, leaves nothing to bind to.
        if (mSliderLayout == null) {
            return;
        }
        // Old slides are removed first, so rebinding replaces the slides instead of appending to
        // them. For example, three banners give three slides with indexes 0, 1 and 2.
        mSliderLayout.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            mSliderLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView sliderView = new DiscoverySliderView(getActivity());
                sliderView.image(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(bannerClickListener);
                sliderView.setIndex(i);
                sliderView.description(banners.get(i).getRedirect_url());
                mSliderLayout.addSlider(sliderView);
            }
        } else {
            mSliderLayout.setVisibility(View.GONE);
        }
        // With exactly one banner, the carousel stops cycling and hides its page indicator.
        if (banners != null && banners.size() == 1) {
            mSliderLayout.stopAutoCycle();
            mSliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    /**
     * 初始推荐家族
     */
    @Override
    public void showFamilyTabs(FamilyListP familyListP) {
        // Tabs are built only once; any later call returns here while the adapter exists.
        if (tabAdapter != null) {
            return;
        }
        // Without an activity nothing is built and the adapter stays null. A later call can then
        // try again, and until it does, pull-to-refresh only ends the spinner.
        if (mActivity != null) {
            // The whole response is cached under "family_list" before the tabs are built.
            DataCache.getInstance().put("family_list", familyListP);
            tabAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
            tabAdapter.setupWithTabs(viewPager, tabLayout);
            if (familyListP != null && familyListP.getTabs() != null) {
                List<TabMenu> tabs = familyListP.getTabs();
                Fragment f;
                for (TabMenu menu : familyListP.getTabs()) {
                    // An existing fragment for the menu is reused; otherwise a new one is made.
                    // The menu keeps a reference to it before setTabs receives the list.
                    f = tabAdapter.getFragment(menu);
                    if (f == null) {
                        f = FamilyRecommendFragment.newInstance(menu);
                    }
                    menu.setFragment(f);
                }
                tabAdapter.setTabs(tabs);
            }
        }
    }

    /**
     * 显示我的家族信息
     */
    @Override
    public void showMyFamily(Family family) {
        // A null family only hides the card. Unlike showNoFamily, it leaves the create button as
        // it was.
        if (family == null) {
            setVisibility(rootLayout, View.GONE);
        } else {
            setVisibility(R.id.tv_create_family, View.GONE);
            setVisibility(rootLayout, View.VISIBLE);
            setText(nameText, family.getName());
            setText(announcementText, family.getDescriptions());
            setText(vitalityText, family.getActive_score_text());
            setText(memberCountText, String.valueOf(family.getUser_num()));
            avatarView.loadAvatar(family.getAvatar_url(), family.getAvatar_frame_url());
            TagInfo tagInfo = family.getTag();
            // With a tag, or a live voice room (status 1), the tag row is shown and the level goes
            // into the second level view. Otherwise the row is hidden and the first level view
            // shows the level.
            if (tagInfo != null || family.getVoice_room_status() == 1) {
                setVisibility(R.id.ll_tags, View.VISIBLE);
                levelView.setVisibility(View.GONE);
                secondLevelView.setLevel(family.getLevel_info());
            } else {
                setVisibility(R.id.ll_tags, View.GONE);
                levelView.setVisibility(View.VISIBLE);
                levelView.setLevel(family.getLevel_info());
            }
            // The tag view is hidden first so that a family without a tag does not keep the
            // previous family's tag.
            tagSvgaView.setVisibility(View.GONE);
            if (tagInfo != null) {
                setVisibility(R.id.svga_tag, View.VISIBLE);
                if (tagInfo.isSvga()) {//svga
                    tagSvgaView.loadSvga(tagInfo.getTag_url());
                } else {//png
                    // The size found for the URL, if any, is treated as dp and converted to
                    // pixels; for example, 40 by 16 becomes dp2px(40) by dp2px(16). The cast
                    // requires the tag view's parent to be a LinearLayout.
                    Size size = BaseUtil.getImageSizeByUrl(tagInfo.getTag_url());
                    if (size != null) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagSvgaView.getLayoutParams();
                        lp.width = DisplayHelper.dp2px(size.getWidth());
                        lp.height = DisplayHelper.dp2px(size.getHeight());
                        tagSvgaView.setLayoutParams(lp);
                    }
                    imageLoader.loadImage(tagInfo.getTag_url(), tagSvgaView);
                }
            }
            if (family.getVoice_room_status() == 1) {
                setVisibility(R.id.iv_voice_room_status, View.VISIBLE);
                imageLoader.playAnimation(R.mipmap.iocn_voice_room_status, lantaRenStatusIcon);
            } else {
                setVisibility(R.id.iv_voice_room_status, View.GONE);
            }
            // A new layout manager and adapter are set on every call, so the avatar row is rebuilt
            // from the presenter each time the card is shown.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            avatarList.setLayoutManager(linearLayoutManager);
            avatarList.setAdapter(new FamilyAvatarAdapter(presenter));
        }
    }

    @Override
    public void showNoFamily() {
        // With no family, the card is removed and the create button is shown again.
        setVisibility(rootLayout, View.GONE);
        setVisibility(R.id.tv_create_family, View.VISIBLE);
    }

    @Override
    public void toCreateFamily() {
        presenter.getRouter().openCreateFamily();
    }

    public RecommendRefreshCallback refreshListener = new RecommendRefreshCallback() {
        @Override
        public void onRefreshed() {
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishRefresh();
            }
        }
    };

    public final void showSearchDialog() {
        // The dialog is created once and reused. Confirming passes the entered text to
        // searchFamily, and cancelling does nothing.
        if (editDialog == null) {
            editDialog = new EditTextDialog(getContext(), new EditTextDialog.Callback() {
                @Override
                public void onCancel(String id) {
                }

                @Override
                public void onConfirm(String title) {
                    presenter.searchFamily(title);
                }
            });
        }
        editDialog.show();
    }
}
