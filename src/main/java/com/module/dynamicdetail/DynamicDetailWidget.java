/*
 * Drives the detail screen for one dynamic post: a header list, two tabbed lists (comments and
 * likes) and a chat input for posting comments or replies. onCreateContent binds the views,
 * registers with EventBus and calls loadData, which reads the UserForm parameter, hands the id to
 * the presenter and builds the adapter and both CommentListFragment pages. The presenter reports
 * results back through the DynamicDetailView methods, and the fragments report taps through
 * CommentListCallback. replyComment, commentPosition and showSoftInput carry the reply target, the
 * selected comment and the keyboard state between the input callbacks, the menus and those
 * results. Event code 18 is posted after a comment is added or deleted, and receiving it reloads
 * the dynamic.
 */
package com.module.dynamicdetail;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.TabPagerAdapter;
import com.app.activity.BaseWidget;
import com.app.dialog.ActionDialog;
import com.app.menu.DialogItem;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.CustomGridLayoutManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.tools.DoubleUtils;
import com.module.dynamiclist.R;
import com.opensource.svgaplayer.SVGACallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynamicDetailWidget extends BaseWidget implements CommentListFragment.CommentListCallback, DynamicDetailView {
    /**
     * Created lazily by getPresenter; loadData and the callbacks read this field directly, so it
     * stays null until getPresenter has run.
     */
    private DynamicDetailPresenter presenter;
    /**
     * Type 1 page; it sits at tab index 0, which updateTabCount relies on.
     */
    private CommentListFragment commentFragment;
    /**
     * Type 2 page; it sits at tab index 1.
     */
    private CommentListFragment likeFragment;
    protected TabPagerAdapter tabPagerAdapter;
    private SlidingTabLayout tabLayout;
    private ChatInput2 chatInput;
    private ViewPager viewPager;
    /**
     * Null means the next send is a top-level comment. showReplyInput sets it, and hiding the
     * input, a successful send or a delete clears it.
     */
    private DynamicComment replyComment;//回复评论
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    private String dynamicId;
    /**
     * Value of the count argument from onCommentMenuClick, passed to deleteComment; -1 when no
     * comment is selected.
     */
    private int commentPosition = -1;
    /**
     * Mirrors whether the soft keyboard is up. It starts from the form flag and is then updated by
     * the chat input callbacks.
     */
    private boolean showSoftInput = false;

    public DynamicDetailWidget(Context context) {
        super(context);
    }

    public DynamicDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicDetailWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_dynamic_detail);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // Needed for onEventMainThread to receive code 18; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        loadData();
    }

    public void loadData() {
        UserForm form = (UserForm) getParam();
        // Without a UserForm there is no dynamic id, so the page closes before any view setup.
        if (form == null) {
            finish();
            return;
        }
        dynamicId = form.dynamicid;
        showSoftInput = form.isShowSoftInput;
        // The id is set on the presenter before the load starts.
        presenter.setDynamicId(dynamicId);
        presenter.loadDynamic(dynamicId);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged from onDynamicChanged redraws the row in place
        // without the default change animation.
        recyclerView.setItemAnimator(null);
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reads its data from the presenter; onLikeSuccess later reads row data
        // through presenter.getItem(position).
        recyclerView.setAdapter(commentAdapter = new CommentAdapter(getContext(), presenter));

        // 评论
        if (commentFragment == null) {
            commentFragment = new CommentListFragment();
            commentFragment.init(1, dynamicId, this);
        }
        // 点赞
        if (likeFragment == null) {
            likeFragment = new CommentListFragment();
            likeFragment.init(2, dynamicId, this);
        }

        // Fragments are added in order, so index 0 is comments and index 1 is likes; getTitleView
        // and setCurrentTab use these indices.
        tabPagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        tabPagerAdapter.addFragment(commentFragment, "评论");
        tabPagerAdapter.addFragment(likeFragment, "点赞");
        viewPager.setAdapter(tabPagerAdapter);
        // A limit of 2 keeps both pages alive while the user switches between tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Dispatches menu items by their type string. "cancle" items match no branch, so picking them
     * only closes the dialog. The delete branch uses commentPosition, which onCommentMenuClick
     * stores before the menu opens.
     */
    private ActionDialog.ActionDialogListener dialogListener = new ActionDialog.ActionDialogListener() {
        @Override
        public void onItemClick(int position, DialogItem item) {
            if (TextUtils.equals(item.getType(), "report")) {
                // The first four branches act on the author of the dynamic, not on a comment.
                presenter.getRouter().reportUser(presenter.getDynamic().getUser().getId());

            } else if (TextUtils.equals(item.getType(), "change_black")) {
                presenter.changeBlack(presenter.getDynamic().getUser());

            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                presenter.changeFollow(presenter.getDynamic().getUser());

            } else if (TextUtils.equals(item.getType(), "look_person_info")) {
                presenter.getRouter().openUserDetailById(presenter.getDynamic().getUser().getId());

            } else if (TextUtils.equals(item.getType(), "dynamic_reply")) {
                DynamicComment comment = (DynamicComment) item.getData();
                showReplyInput(comment);

            } else if (TextUtils.equals(item.getType(), "dynamic_delete")) {
                DynamicComment comment = (DynamicComment) item.getData();
                presenter.deleteComment(comment.getId(), commentPosition);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The top-right button opens the follow, report and blacklist menu; the top-left
            // button closes the page through the overridden finish.
            if (v.getId() == R.id.view_top_right) {
                showDynamicMenu();

            } else if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        // Voice input and the bottom panel are turned off, so the input serves only for text
        // comments.
        chatInput.setCallback(chatInputCallback);
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
        chatInput.setBtnText("评论");
    }

    protected ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int length, String content) {
            // ignore fast repeated clicks
            if (DoubleUtils.isFastDoubleClick()) return;
            // A reply sends the target comment's user id and comment id as strings. A top-level
            // comment sends empty strings for both.
            if (replyComment != null) {
                presenter.sendComment(String.valueOf(replyComment.getUser_id()),
                        String.valueOf(replyComment.getId()), content);
            } else {
                presenter.sendComment("", "", content);
            }
        }

        @Override
        public void onInputClick(View s) {
            showSoftInput = true;
        }

        @Override
        public void onShowInput() {
            showSoftInput = true;
        }

        @Override
        public void onHideInput() {
            showSoftInput = false;
            chatInput.setHint("有爱的评论，说点好听的!");
            // Hiding the keyboard drops any pending reply, and the hint goes back to the default.
            replyComment = null;
        }

        @Override
        public void onTextChanged(CharSequence contents) {
        }
    };

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The page always opens on the comments tab.
        viewPager.setCurrentItem(0,true);
        tabLayout.setCurrentTab(0);
        // Opens the keyboard only when the form asked for it, with a 500 ms delay through
        // postDelayed.
        if(showSoftInput && null != chatInput){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInput.showSoftKeyboard();
                }
            },500);
        }
    }

    @Override
    public void updateTabCount(int count, int type) {
        TextView tv;
        String t;
        if (type == 1) {
            tv = tabLayout.getTitleView(0);
            t = "评论";
        } else {
            tv = tabLayout.getTitleView(1);
            t = "点赞";
        }
        SpannableString ss1 = new SpannableString(t + "(" + count + ")");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DisplayHelper.sp2Px(12.0F));
        ss1.setSpan(ass, t.length(), ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss1);
    }

    @Override
    public void onCommentClick(int count) {
        //一级评论
        showReplyInput(null);
    }

    @Override
    public void onReplyClick(DynamicComment comment, int count) {
        //二级评论
        if (comment.getUser_id() == presenter.getCurrentUser().getId()) {
            showReplyInput(null);
        } else {
            showReplyInput(comment);
        }

    }

    @Override
    public void onCommentMenuClick(DynamicComment comment, int count) {
        commentPosition = count;
        showCommentMenu(comment);
    }

    /**
     * Works as a toggle. If the keyboard is already up, it hides it and returns without setting a
     * new target; otherwise it stores the target, opens the keyboard after 300 ms and sets the
     * hint.
     */
    public void showReplyInput(DynamicComment comment) {
        if(showSoftInput){
            chatInput.hideKeyboard(true);
            return;
        }
        replyComment = comment;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                chatInput.showSoftKeyboard();
            }
        }, 300);
        if (null != comment) {
            // For example, a comment by nickname "A" gives the hint "回复@A".
            chatInput.setHint("回复@" + comment.getNickname());
        } else {
            chatInput.setHint("有爱的评论，说点好听的!");
        }
    }

    @Override
    public void onDynamicChanged(boolean success, int position) {
        if (commentAdapter == null) return;
        // Positions -1 and -2 redraw the whole list; any other value redraws only that row.
        if (position == -1 || position == -2) {
            commentAdapter.notifyDataSetChanged();
        } else {
            commentAdapter.notifyItemChanged(position);
        }
        // The top-right menu is shown only when the viewer is not the author. Nothing here hides
        // it again.
        if (presenter.getCurrentUser().getId() != presenter.getDynamic().getUser().getId()) {
            setVisibility(R.id.view_top_right, View.VISIBLE);
            setVisibility(R.id.iv_top_right, View.VISIBLE);
        }
    }


    @Subscribe
    public void onEventMainThread(Object mEvent) {
        // The event is cast to int. Code 18 is the code this widget posts after adding or deleting
        // a comment, so it also receives its own posts.
        int eventCode = (int) mEvent;
        if (eventCode == 18) {
            if(null != commentAdapter) {
                presenter.reloadDynamic();
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAccostSuccess(boolean success, int position) {
        // Animates only a row that is on screen; if the row at that position is scrolled off, the
        // method returns and nothing plays.
        if (null == recyclerView || null == recyclerView.getLayoutManager()) return;
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (null == itemView) return;
        SVGAImageView svga = itemView.findViewById(R.id.svga_accost);
        final AnsenTextView accostText = itemView.findViewById(R.id.iv_svga_container);
        // The text stays unselected while the one-loop animation plays and is selected when it
        // finishes.
        accostText.setSelected(false);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                accostText.setSelected(true);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }
        });
        svga.setLoops(1);
        svga.playSvga("svag_dynamic_accost.svga");
    }

    @Override
    public void onLikeSuccess(boolean success, int position) {
        if (null == recyclerView) return;
        // Unlike onAccostSuccess, this does not check for a null layout manager.
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (null == itemView) return;
        SVGAImageView svga = itemView.findViewById(R.id.svga_like);
        final AnsenImageView imageView = itemView.findViewById(R.id.iv_like);
        AnsenTextView tvLike = itemView.findViewById(R.id.tv_like);

        Dynamic dynamic = presenter.getItem(position);
        // The like count comes from the presenter's copy of the item, so the presenter must
        // already hold the updated count.
        tvLike.setText(dynamic.getLike_num());
        imageView.setSelected(false);
        // The icon is hidden while the like animation plays, then shown again as selected when it
        // finishes.
        imageView.setVisibility(View.INVISIBLE);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                imageView.setVisibility(View.VISIBLE);
                imageView.setSelected(true);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }
        });
        svga.setLoops(1);
        svga.playSvga("svag_dynamic_like.svga");
    }

    @Override
    public void closePage() {
        // Finishes the activity directly, so the syncDynamic call in the overridden finish does
        // not run on this path.
        getActivity().finish();
    }

    @Override
    public void onCommentSuccess(DynamicComment comment) {
        // Clears the text, resets the hint and hides the keyboard before the new comment is
        // inserted.
        chatInput.setContent("");
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.hideKeyboard(true);

        scrollToTop();
        replyComment = null;
        if (commentFragment != null) {
            // Adds the new comment locally, so the comment list is not reloaded.
            commentFragment.addComment(comment);
        }
        // Tells other screens, and this one through onEventMainThread, that the comments changed.
        EventBus.getDefault().post(18);
    }

    /**
     * Despite its name, this switches to the comments tab and collapses the app bar after 300 ms,
     * which brings the comment list up. It skips the work if the app bar was never bound.
     */
    protected void scrollToTop() {
        postDelayed(
                new Runnable() {
                    public void run() {
                        if (null == appBarLayout) return;
                        viewPager.setCurrentItem(0, true);
                        tabLayout.setCurrentTab(0);
                        appBarLayout.setExpanded(false);
                    }
                },
                300);
    }


    @Override
    public void onDeleteCommentSuccess(int tag) {
        if (commentFragment != null) {
            // The tag from the presenter identifies the row to remove. The reply and selection
            // state is then reset, since the selected comment no longer exists.
            commentFragment.removeComment(tag);
        }
        replyComment = null;
        commentPosition = -1;
        chatInput.setHint("有爱的评论，说点好听的!");
        EventBus.getDefault().post(18);
    }

    @Override
    public void onLikeListChanged() {
        // Called when the like list has changed, so the likes page is refreshed.
        if (likeFragment != null)
            likeFragment.refreshList();
    }


    @Override
    public void onDynamicDetail(Dynamic dynamic) {
        // Both pages receive the loaded dynamic.
        if (likeFragment != null)
            likeFragment.setDynamic(dynamic);
        if (commentFragment != null)
            commentFragment.setDynamic(dynamic);
    }

    public void showDynamicMenu() {
        List<DialogItem> list = new ArrayList();
        // Labels reflect the current follow and blacklist state, so the same type string turns the
        // action on or off.
        String text = getString(presenter.getDynamic().getUser().isFollowing() ? R.string.cancel_follow : R.string.follow);
        list.add(new DialogItem(text, "change_follow", -1));
        list.add(new DialogItem(getString(R.string.report), "report", -1));
        String text2 = getString(presenter.getDynamic().getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black);
        list.add(new DialogItem(text2, "change_black", -1));
        // The menu has four items. The "look_person_info" branch of the listener is never reached
        // from this menu.
        list.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        ActionDialog dialog = new ActionDialog(getActivity(), list);
        dialog.setListener(dialogListener);
        dialog.show();
    }

    public void showCommentMenu(DynamicComment comment) {
        List<DialogItem> list = new ArrayList();
        // The author of the dynamic gets both reply and delete on other users' comments. Anyone
        // gets only delete on their own comment, and other viewers get only reply. For example,
        // with author 7, viewer 7 and comment user 9, both items appear.
        if (presenter.getDynamic().getUser().getId() == presenter.getCurrentUser().getId()
                && presenter.getCurrentUser().getId() != comment.getUser_id()) {
            list.add(new DialogItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            list.add(new DialogItem(getString(R.string.delete), "dynamic_delete", -1, comment));
        } else if (comment.getUser_id() == presenter.getCurrentUser().getId()) {
            list.add(new DialogItem(getString(R.string.delete), "dynamic_delete", -1, comment));
        } else {
            list.add(new DialogItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
        }
        list.add(new DialogItem(getString(R.string.cancel), "cancle", -1, comment));
        ActionDialog dialog = new ActionDialog(getActivity(), list);
        dialog.setListener(dialogListener);
        dialog.show();
    }

    @Override
    public DynamicDetailPresenter getPresenter() {
        // Lazily creates the presenter, so later calls return the same instance.
        if (presenter == null) {
            presenter = new DynamicDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    public void finish() {
        // Syncs the dynamic's state through the presenter before the page closes.
        presenter.syncDynamic();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resyncs and reloads the likes page after returning from another screen.
        presenter.syncDynamic();
        if (likeFragment != null)
            likeFragment.reloadList();

    }
}
