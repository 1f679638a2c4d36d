/*
 * Shows one paged list of a family's people, either members or visitors, depending on the type
 * handed to the presenter in initWithFamily. Loading goes through the presenter. It calls back
 * onDataUpdated, which refreshes rows, the empty view and the member count reported to the host
 * activity. A tap on a row stores selectedPosition and opens either user details, a transfer
 * confirmation, or an option menu built from the viewer's and target's roles. The menu listener
 * and the confirm dialog both act later on that stored position. initWithFamily must run before
 * the view is created, because onCreateContent hands the already created presenter to the adapter.
 */
package com.draviria.family.members.list;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.dialog.SelectCategoryDialog;
import com.app.dialog.TwoButtonDialog;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.draviria.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import familymemberlist.ClickListener;
import familymemberlist.FamilyMemberAdapter;
import familymemberlist.FamilyMemberListPresenter;

import category.CategoryItem;

import refresh.RefreshLoadMoreListener;

/**
 *
 * 家族成员列表
 */
public class FamilyMemberListFragment extends BaseFragment implements ClickListener {

    public RecyclerView recyclerView;
    public FamilyMemberAdapter adapter;
    public FamilyMemberListPresenter presenter;
    /**
     * -1 means no row has been tapped yet; the option menu listener then ignores selections.
     */
    public int selectedPosition = -1;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_family_member_list);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged redraws a single row without the default change
        // animation.
        recyclerView.setItemAnimator(null);
        // A grid with one span lays rows out as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1f), 0, 0));
        adapter = new FamilyMemberAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.loadFirstPage();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when the page becomes visible and the presenter asks for a refresh. The
        // list scrolls back to the top first, but only when rows already exist.
        if (presenter != null && presenter.needsRefresh() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.loadFirstPage();
        }
    }

    /**
     * Creates the presenter if needed and gives it the list type (1 for members, 2 for visitors,
     * as FamilyMembersWidget uses it) and the family.
     */
    public void initWithFamily(int type, Family family) {
        getPresenter();
        presenter.setTypeAndFamily(type, family);
    }

    @Override
    public mvp.BasePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new FamilyMemberListPresenter(this);
        }
        return this.presenter;
    }

    @Override
    public void onDataUpdated(int index, boolean isEmpty) {
        // Passes the presenter's last-page flag to requestDataFinish. An index of -1 redraws the
        // whole list; any other index redraws just that row.
        requestDataFinish(presenter.getListData().isLastPaged());
        if (adapter != null) {
            if (index != -1) {
                adapter.notifyItemChanged(index);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        updateMemberCount();
        setVisibility(R.id.tv_empty, isEmpty);
    }

    public final void updateMemberCount() {
        if (getActivity() == null || presenter.getListData() == null) {
            return;
        }
        // If user_num is 0 or negative, the total entry count is used instead. For example,
        // user_num 0 and total_entries 35 report 35.
        int count = presenter.getListData().getUser_num();
        if (count <= 0) {
            count = presenter.getListData().getTotal_entries();
        }
        // Sent to the host activity's customBus; FamilyMembersWidget.customBus puts such a bus's
        // getWhat value into its first tab title.
        CustomBus bus = new CustomBus(count);
        ((BaseActivity)getActivity()).customBus(bus);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener listener) {
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener listener) {
        presenter.loadNextPage();
    }

    @Override
    public void onMemberClick(int position) {
        this.selectedPosition = position;
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        Family family = presenter.getFamily();
        if (family == null) {
            return;
        }

        // Rules are checked in order: tapping yourself or being a non-manager only opens user
        // details. A patriarch in transfer mode gets a transfer confirmation. Every other case
        // builds the option menu.
        if (presenter.getCurrentUser().getId() == user.getId()) {
            presenter.getRouter().showUserDetail(presenter.getUser(position).getId());
            return;
        }
        if (!family.isManager()) {
            presenter.getRouter().showUserDetail(user.getId());
            return;
        }

        if (family.isPatriarch() && !TextUtils.isEmpty(family.getAction()) && TextUtils.equals("transfer", family.getAction())) {
            showDialog("确定转让族长？", "确认将新族长身份让给\"" + user.getNickname() + "\"？确定后你将失去族长身份", "transfer");
            return;
        }
        // Menu example: an elder tapping an ordinary member who is not forbidden gets view data,
        // forbid, kick out and cancel. The add or remove elder entry appears only for a patriarch
        // looking at a non-visitor.
        List<CategoryItem> categoryItems = new ArrayList<>();
        categoryItems.add(new CategoryItem(getString(R.string.find_data)));
        if (!user.isVisitor() && family.isPatriarch()) {
            if (!user.isElder()) {
                categoryItems.add(new CategoryItem(getString(R.string.add_manger)));
            } else {
                categoryItems.add(new CategoryItem(getString(R.string.permit_manger)));
            }
        }

        // Forbid and kick are offered to a patriarch for anyone, and to an elder for anyone but
        // the patriarch.
        if (family.isPatriarch() || (family.isElder() && !user.isPatriarch())) {
            if (user.isForbidden()) {
                categoryItems.add(new CategoryItem(getString(R.string.cancel_forbidden)));
            } else {
                categoryItems.add(new CategoryItem(getString(R.string.forbidden)));
            }
            categoryItems.add(new CategoryItem(getString(R.string.family_kickout)));
        }
        categoryItems.add(new CategoryItem(getString(R.string.cancel)));
        SelectCategoryDialog dialog = new SelectCategoryDialog(activity, categoryItems);
        dialog.setCategoryListener(categoryListener);
        dialog.show();
    }

    public SelectCategoryDialog.CategoryListener categoryListener = new SelectCategoryDialog.CategoryListener() {
        @Override
        public void onItemSelected(int position, CategoryItem item) {
            // The chosen action is matched by its label, not by its index, because the menu's
            // length varies. The cancel label matches no branch, so it does nothing.
            if (selectedPosition == -1 || presenter.getUser(selectedPosition) == null) {
                return;
            }
            if (TextUtils.equals(item.getName(), getString(R.string.forbidden))) {
                presenter.forbid(selectedPosition);
            } else if (TextUtils.equals(item.getName(), getString(R.string.cancel_forbidden))) {
                presenter.cancelForbid(selectedPosition);
            } else if (TextUtils.equals(item.getName(), getString(R.string.family_kickout))) {
                // Kicking out first asks for confirmation with type "0"; confirmListener then
                // calls kickOut on the stored position.
                showDialog("", "您确定将<font color='#A722FF'>" + presenter.getUser(selectedPosition).getNickname() + "</font>踢出家族吗？", "0");
            } else if (TextUtils.equals(item.getName(), getString(R.string.permit_manger))) {
                // The second argument is 0 for the remove-elder label and 1 for the add-elder
                // label.
                presenter.setManager(selectedPosition, 0);
            } else if (TextUtils.equals(item.getName(), getString(R.string.add_manger))) {
                presenter.setManager(selectedPosition, 1);
            } else if (TextUtils.equals(item.getName(), getString(R.string.find_data))) {
                presenter.getRouter().showUserDetail(presenter.getUser(selectedPosition).getId());
            }
        }
    };

    public TwoButtonDialog dialog;
    /**
     * An empty title selects the constructor without a title. The type string is one of the values
     * that confirmListener compares against ("0", "transfer").
     */
    public final void showDialog(String title, String message, String type) {
        if (TextUtils.isEmpty(title)) {
            dialog = new TwoButtonDialog(activity, message, type, confirmListener);
        } else {
            dialog = new TwoButtonDialog(activity, title, message, type, confirmListener);
        }
        dialog.setContent(message);
        dialog.setLeftButtonText("再想想");
        dialog.show();
    }

    public TwoButtonDialog.ButtonListener confirmListener = new TwoButtonDialog.ButtonListener() {
        @Override
        public void onConfirm(String str, String s) {
            // Each branch acts on selectedPosition as it is when the user confirms, which is the
            // row that opened the menu.
            if (TextUtils.equals(str, "1")) {
                presenter.forbid(selectedPosition);
            } else if (TextUtils.equals(str, "0")) {
                presenter.kickOut(selectedPosition);
            } else if (TextUtils.equals(str, "transfer")) {
                presenter.transferPatriarch(selectedPosition);
            }
        }

        @Override
        public void onCancel(String type) {
            TwoButtonDialog.ButtonListener.super.onCancel(type);
        }

        @Override
        public void onDismiss(String type) {
            TwoButtonDialog.ButtonListener.super.onDismiss(type);
        }
    };

    @Override
    public void onQuitFamily() {
        // Sets role 3 on the presenter's family and tries to finish the current activity, ignoring
        // any failure. The EventBus post of 49 still runs afterward.
        presenter.getFamily().setRole(3);
        try {
            getCurrentActivity().finish();
        } catch (Exception e){}
        EventBus.getDefault().post(49);
    }
}
