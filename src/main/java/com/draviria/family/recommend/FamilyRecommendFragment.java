/*
 * Lists the families of one family-list tab a page at a time, with load-more only because
 * pull-to-refresh is turned off. The tab URL is taken from the menu or, once the fragment has been
 * re-created, from its arguments. The page number moves forward only on a successful answer. Page
 * 1 replaces the list, and any later page adds to it.
 */
package com.draviria.family.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.controller.router.FunctionRouter;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.ImageLoader;
import com.draviria.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiFactory;
import familylist.RecommendRefreshCallback;
import recycler.ItemAdapter;
import recycler.ItemViewHolder;
import refresh.RefreshLoadMoreListener;

/**
 * A tab of the family list: the tab's families, a page at a time; a tap opens a family's page.
 */
public class FamilyRecommendFragment extends BaseFragment {
    private TabMenu menu;
    private final List<Family> families = new ArrayList<>();
    /**
     * The last page that loaded; it is 0 before the first load.
     */
    private int page;
    private RecommendRefreshCallback refreshCallback;
    private RecyclerView recyclerView;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public static FamilyRecommendFragment newInstance(TabMenu menu) {
        FamilyRecommendFragment fragment = new FamilyRecommendFragment();
        // The menu is kept only in a field, which is why the URL also goes into the arguments for
        // when the fragment is re-created.
        fragment.menu = menu;
        Bundle args = new Bundle();
        args.putString("url", menu == null ? null : menu.getUrl());
        fragment.setArguments(args);
        return fragment;
    }

    public void setRefreshCallback(RecommendRefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_family_recommend);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ItemAdapter<ItemViewHolder>() {
            @Override
            public int getLayoutId() {
                return R.layout.item_family_recommend;
            }

            @Override
            public void onBindItem(ItemViewHolder holder, int position) {
                final Family family = families.get(position);
                holder.setText(R.id.tv_family_name, family.getName());
                holder.setText(R.id.tv_person_number, String.valueOf(family.getUser_num()));
                imageLoader.displayImage(family.getAvatar_url(), (ImageView) holder.findView(R.id.iv_family_avatar), R.mipmap.icon_default_avatar);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FunctionRouter.getInstance().openFamilyDetail(String.valueOf(family.getId()));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return families.size();
            }
        });
    }

    @Override
    public void onFirstLoad() {
        loadData();
    }

    /**
     * The first page again.
     */
    public void loadData() {
        load(1);
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener helper) {
        // If a load fails, page is left as it was, so the next load-more asks for the same page
        // again. For example, with page 2 loaded, a failed request for 3 is followed by another
        // request for 3.
        load(page + 1);
    }

    private String tabUrl() {
        if (menu != null) {
            return menu.getUrl();
        }
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("url");
        // When there is neither a menu nor a URL in the arguments, an empty URL is used.
        return url == null ? "" : url;
    }

    private void load(final int next) {
        ApiFactory.getFamilyApi().families(tabUrl(), next, "", new RequestDataCallback<FamilyListP>() {
            @Override
            public void dataCallback(FamilyListP answer) {
                // A failed answer, or a view that has already gone, only ends the loading
                // indicator and leaves the list as it is.
                if (answer == null || !answer.isSuccess() || recyclerView == null) {
                    requestDataFinish();
                    return;
                }
                page = next;
                if (next == 1) {
                    // A first-page answer clears the old families, so loadData replaces the list
                    // instead of adding to it.
                    families.clear();
                }
                if (answer.getFamilies() != null) {
                    families.addAll(answer.getFamilies());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                // The last-page flag lets the refresh layout stop offering more pages.
                requestDataFinish(answer.isLastPaged());
                // The empty-state text is set after adding, so it shows only when there are no
                // families at all.
                setVisibility(R.id.tv_empty, families.isEmpty());
                if (refreshCallback != null) {
                    refreshCallback.onRefreshed();
                }
            }
        });
    }
}
