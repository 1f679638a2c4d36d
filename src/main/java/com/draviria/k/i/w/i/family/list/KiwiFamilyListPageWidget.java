/*
 * Builds the family list page: a card for the user's own family, a banner slider, and tabbed pages
 * of family lists, all filled by a FamilyListPresenter through the FamilyListView callbacks.
 * onCreateContent looks up the views. onAfterCreate asks for banners and tabs once. onResume hides
 * the card and asks for the user's family again each time the page comes back. A pull on the
 * refresh layout reloads the family and refreshes the current tab's fragment, whose done listener
 * acts on the refresh layout. getPresenter creates both the presenter and the image loader the
 * first time it runs, and showFamily needs that image loader.
 */
package com.draviria.k.i.w.i.family.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.adapter.TabFragmentAdapter;
import com.app.controller.AppCache;
import com.app.dialog.SearchDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.AutoSvgaImageView;
import com.app.views.LevelView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.draviria.k.i.w.i.family.R;
import com.draviria.k.i.w.i.family.fragment.FamilyListFragment;
import com.scwang.smart.refresh.layout.Ko2.ib6;
import com.scwang.smart.refresh.layout.RW0.aS5;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class KiwiFamilyListPageWidget extends BaseWidget implements FamilyListView {
    private FamilyListPresenter presenter;
    private TextView nameText;
    private TextView announcementText;
    private SliderLayout bannerSlider;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ConstraintLayout rootLayout;
    private TabFragmentAdapter tabAdapter;
    private FamilyListFragment currentFragment;
    private TextView personNumberText;
    private TextView vitalityText;
    private RecyclerView avatarList;
    private LevelView levelView;
    private ImageView avatarView;
    private ImagePresenter imageLoader;
    private AutoSvgaImageView tagView;
    private SearchDialog createFamilyDialog;

    /**
     * Dispatches clicks by view id; ids with no matching branch are ignored.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.view_top_left) {
                finish();

            } else if (id == R.id.iv_search) {
                // The search icon opens the SearchDialog; its confirm sends the typed name to
                // presenter.searchFamily.
                showCreateDialog();

            } else if (id == R.id.cl_family_root) {
                // The card can be clicked before loadMyFamily has delivered anything, so the
                // detail page opens only once the presenter holds a family.
                if(presenter.getFamily()!=null){
                    presenter.getRouter().openFamilyDetail(presenter.getFamily());
                }

            } else if (id == R.id.tv_create_family) {
                presenter.createFamily();

            }
        }
    };

    @Override
    protected void onCreateContent() {
        // Every view field below stays null until this runs, so the callbacks that use them depend
        // on it having run first.
        loadLayout(R.layout.widget_family_list_kiwi);
        rootLayout = (ConstraintLayout) findViewById(R.id.cl_family_root);
        bannerSlider = (SliderLayout) findViewById(R.id.slider_activity);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        avatarView = (ImageView) findViewById(R.id.iv_family_avatar);
        levelView = (LevelView) findViewById(R.id.tv_family_level);
        nameText = (TextView) findViewById(R.id.tv_family_name);
        announcementText = (TextView) findViewById(R.id.tv_family_announcement);
        personNumberText = (TextView) findViewById(R.id.tv_person_number);
        vitalityText = (TextView) findViewById(R.id.tv_vitality_number);
        avatarList = (RecyclerView) findViewById(R.id.rv_family_avatar);
        tagView = (AutoSvgaImageView) findViewById(R.id.svga_tag);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.Ko2(true);
        smartRefreshLayout.LK1(false);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        findViewById(R.id.iv_search).setOnClickListener(clickListener);
        findViewById(R.id.tv_create_family).setOnClickListener(clickListener);
        setText(R.id.txt_top_center, "家族");
        // Banners and tabs are requested only here, once per page creation, while the family card
        // is requested on every onResume.
        presenter.loadBanners("family_activity");
        presenter.loadTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 默认不显示家族信息
        setVisibility(rootLayout, View.GONE);
        // Fetched on every resume, so the card or the create button is set again by showFamily or
        // showNoFamily after returning from another page.
        presenter.loadMyFamily();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        setViewOnClick(R.id.cl_family_root, clickListener);
        // The widget passes itself to the refresh layout; onRefresh below handles the pull.
        smartRefreshLayout.RW0((ib6) this);
    }

    public KiwiFamilyListPageWidget(Context context) {
        super(context);
    }

    public KiwiFamilyListPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiFamilyListPageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The dialog is built on the first click and the same instance is reused afterward; its
     * onCancel does nothing.
     */
    private void showCreateDialog() {
        if (createFamilyDialog == null) {
            createFamilyDialog = new SearchDialog(getContext(), new SearchDialog.Callback() {
                @Override
                public void onConfirm(String name) {
                    presenter.searchFamily(name);
                }

                @Override
                public void onCancel(String announcement) {

                }
            });
        }
        createFamilyDialog.show();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The refresh layout is told the request finished only if onCreateContent has already
        // looked it up.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.Ko2();
        }
    }

    @Override
    public void showFamily(Family family) {
        // A null family only hides the card and leaves the create button as it was, unlike
        // showNoFamily, which reveals it.
        if (family == null) {
            setVisibility(rootLayout, View.GONE);
            return;
        }
        setVisibility(R.id.tv_create_family, View.GONE);
        setVisibility(rootLayout, View.VISIBLE);
        setText(nameText, family.getName());
        setText(announcementText, family.getDescriptions());
        setText(vitalityText, family.getActive_score_text());
        setText(personNumberText, String.valueOf(family.getUser_num()));

        imageLoader.displayImage(family.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
        levelView.setLevel(family.getLevel_info());

        // 装扮标签
        TagInfo tag = family.getTag();
        // The tag view is hidden first, so a tag left over from a previous family doesn't stay
        // visible when the new one has none.
        setVisibility(R.id.svga_tag, View.GONE);
        if (tag != null) {
            // An SVGA tag is played as an animation; any other tag URL is loaded as a plain image
            // into the same view.
            if (tag.isSvga()) {
                tagView.loadSvga(tag.getTag_url());
            } else {
                imageLoader.displayImage(tag.getTag_url(), tagView);
            }
            setVisibility(R.id.svga_tag, View.VISIBLE);
        }

        // 家族成员
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        avatarList.setLayoutManager(linearLayoutManager);
        // A new layout manager and adapter are set on each call. The adapter is built from the
        // presenter, not from the family argument.
        avatarList.setAdapter(new FamilyAvatarAdapter(presenter));

    }



    @Override
    public void showNoFamily() {
        // Hides the card and shows the create button, the reverse of showFamily's visibility
        // changes.
        setVisibility(rootLayout, View.GONE);
        setVisibility(R.id.tv_create_family, View.VISIBLE);
    }

    @Override
    public void showBanners(List<Banner> banners, String stadiumUrl) {
        // bannerSlider is set to null in onDestroy, so banner results that arrive after
        // destruction are dropped here.
        if (bannerSlider == null) return;
        bannerSlider.Tw3();
        // One slide per banner, each carrying its list index and redirect URL. A null or empty
        // list hides the slider entirely.
        if (null != banners && banners.size() > 0) {
            bannerSlider.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                DiscoverySliderView textSliderView = new DiscoverySliderView(getActivity());
                textSliderView
                        .RW0(banners.get(i).getImage_url())
                        .RW0(ImageView.ScaleType.FIT_XY);
                textSliderView.RW0(bannerClickListener);
                textSliderView.RW0(i);
                textSliderView.LK1(banners.get(i).getRedirect_url());
                bannerSlider.RW0(textSliderView);
            }
        } else {
            bannerSlider.setVisibility(View.GONE);
        }
        // With exactly one banner, the indicator is hidden. For example, a list of size 1 adds one
        // slide, then sets the indicator to Invisible.
        if (null != banners && banners.size() == 1) {
            bannerSlider.Ko2();
            bannerSlider.setIndicatorVisibility(PagerIndicator.RW0_2.Invisible);
        }
    }

    @Override
    public void showTabs(FamilyListP data) {
        // Tabs are built at most once. Once tabAdapter exists, later calls return. If there is no
        // activity, tabAdapter stays null and onRefresh only ends the pull.
        if (tabAdapter != null || mActivity == null) {
            return;
        }
//        载入标签缓存
        AppCache.getInstance().put("family_list", data);
        tabAdapter = new TabFragmentAdapter(mActivity.getSupportFragmentManager());
        tabAdapter.bind(viewPager, tabLayout);
        if (data != null && data.getTabs() != null) {
            List<TabMenu> allMenus = data.getTabs();
            // A fragment the adapter already holds for this menu is reused. Otherwise a new
            // FamilyListFragment is created, and it is attached to the menu before setTabs.
            for (TabMenu menu : data.getTabs()) {
//                查找缓存是否有此类型fragment
                Fragment fragment = tabAdapter.findFragment(menu);
                if (null == fragment) {
                    fragment = FamilyListFragment.newInstance(menu);
                }
                menu.setFragment(fragment);
            }
            tabAdapter.setTabs(allMenus);
        }
    }

    @Override
    public void reloadFamilyData() {
        // Rather than reloading in place, the family page is opened again through the router.
        presenter.getRouter().openFamilyPage();
    }

    /**
     * Opens the slide's URL through the app router only when the string is non-empty; null or
     * empty does nothing.
     */
    private com.daimajia.slider.library.SliderTypes.RW0_2.LK1_2 bannerClickListener = new com.daimajia.slider.library.SliderTypes.RW0_2.LK1_2() {
        @Override
        public void RW0(com.daimajia.slider.library.SliderTypes.RW0_2 slider) {
            String url = slider.aS5();
            if (!TextUtils.isEmpty(url))
                presenter.getAppController().getRouter().openUrl(url);
        }
    };

    @Override
    public void onRefresh(aS5 smartRefreshLayout) {
        // Before the tabs exist, a pull starts no request at all, not even loadMyFamily, and only
        // ends the refresh.
        if (null == tabAdapter) {
            if (null != this.smartRefreshLayout) this.smartRefreshLayout.Ko2();
            return;
        }
//        刷新服务器数据
        presenter.loadMyFamily();
//        刷新当前标签页
        currentFragment = (FamilyListFragment) tabAdapter.getFragment(tabLayout.getCurrentTab());
        if (null != currentFragment) {
//            设置刷新结束回调
            currentFragment.setOnRefreshDoneListener(refreshDoneListener);
            currentFragment.refresh();
        }
    }

    private OnRefreshDoneListener refreshDoneListener = new OnRefreshDoneListener() {
        @Override
        public void onRefreshDone() {
            if (null != smartRefreshLayout) {
                smartRefreshLayout.Ko2();
            }
        }
    };

    @Override
    public void onDestroy() {
        // The tab adapter and slider are released before the base teardown. Nulling bannerSlider
        // makes any later showBanners call return at once.
        if (null != tabAdapter) {
            tabAdapter.destroy();
        }
        if (null != bannerSlider) {
            bannerSlider.Uk4();
            bannerSlider = null;
        }
        super.onDestroy();
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter and image loader are each created only on the first call and reused
        // afterward.
        if (presenter == null) {
            presenter = new FamilyListPresenter(this);
        }

        if (imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }
}
