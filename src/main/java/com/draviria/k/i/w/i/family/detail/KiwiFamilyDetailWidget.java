/*
 * Shows one family's detail page. onResume and pull-to-refresh ask FamilyDetailPresenter to load
 * the family whose id arrives as the screen parameter, and the presenter calls back through the
 * FamilyDetailView methods, mainly showFamily, to fill the views. getPresenter creates the
 * presenter and the imageLoader. onCreateContent already calls presenter.setFamilyId, so
 * getPresenter must run before the content is built. Several click actions read the family cached
 * in the presenter and do nothing while it is null. A scroll listener fades a white title bar in
 * over the first 240 dp of scroll.
 */
package com.draviria.k.i.w.i.family.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.CustomConfirmDialog;
import callback.ConfirmCallback;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.ShareParam;
import mvp.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.StatusBarHelper;
import com.app.util.DisplayHelper;
import com.app.util.PictureSelectUtil;
import com.app.views.LevelView;
import com.draviria.k.i.w.i.family.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import refresh.RefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class KiwiFamilyDetailWidget extends BaseWidget implements FamilyDetailView {
	private NestedScrollView scrollView;
	private View titleBar;
	/**
	 * Scroll distance in px over which the title bar fades in; the bar stays hidden until half of
	 * it.
	 */
	private int scrollThreshold = DisplayHelper.dp2px(240);
	private RecyclerView membersList;
	private MembersAdapter membersAdapter;
	private TextView dailyBonusView;
	/**
	 * requestCodeUpdateDesc goes to the announcement editor, and a RESULT_OK for requestCodeFinish
	 * closes this screen.
	 */
	private int requestCodeOther = 20, requestCodeUpdateDesc = 21, requestCodeFinish = 22;
	private ImageView coverView;
	private LevelView levelView;
	private ImageView nobleIcon;
	private AnsenTextView patriarchAgeView;
	private ImageView patriarchAvatar;
	private ImageView moreButton;
	private ProgressBar levelProgress;
	private ImageView backButton;
	private FamilyDetailPresenter presenter;
	private ImageLoader imageLoader;
	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_family_detail_kiwi);
		//获取传过来的数据
		String id = getParamStr();
		// presenter must already exist here, so getPresenter has to run before onCreateContent.
		presenter.setFamilyId(id);
		titleBar = findViewById(R.id.rl_title);
		scrollView = (NestedScrollView) findViewById(R.id.scrollview);
		membersList = (RecyclerView) findViewById(R.id.recyclerview_members);
		dailyBonusView = (TextView) findViewById(R.id.tv_daily_bonus);
		coverView = (ImageView) findViewById(R.id.iv_family_cover);
		levelView = (LevelView) findViewById(R.id.iv_family_level);
		nobleIcon = (ImageView) findViewById(R.id.iv_patriarch_noble);
		patriarchAgeView = (AnsenTextView) findViewById(R.id.tv_patriarch_age);
		patriarchAvatar = (ImageView) findViewById(R.id.iv_patriarch_avatar);
		moreButton = (ImageView) findViewById(R.id.iv_more);
		levelProgress = (ProgressBar) findViewById(R.id.pb_level);
		backButton = (ImageView) findViewById(R.id.iv_back);
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		// Pull-to-refresh only, with no load-more; onRefresh reloads, and requestDataFinish stops
		// the spinner.
		smartRefreshLayout.setEnableRefresh(true);
		smartRefreshLayout.setEnableLoadMore(false);

		StatusBarHelper.getInstance().fitTitleBar(mActivity, moreButton);
		StatusBarHelper.getInstance().fitTitleBar(mActivity, backButton);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		membersList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		// The adapter gets the presenter rather than a list, and showFamily only calls
		// notifyDataSetChanged after each load.
		membersList.setAdapter(membersAdapter = new MembersAdapter(presenter));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes true only on the first resume; every later resume, and every pull-to-refresh,
		// passes false.
		presenter.loadFamilyDetail(isFirstLoad);
		isFirstLoad = false;
	}

	/**
	 * Members see the bottom action bar; anyone else sees only the apply button.
	 */
	private void setBottomButton(Family family) {
		if (family.isInFamily()) {
			setVisibility(R.id.ll_bottom, View.VISIBLE);
			setVisibility(R.id.tv_apply, View.GONE);
		} else {
			setVisibility(R.id.ll_bottom, View.GONE);
			setVisibility(R.id.tv_apply, View.VISIBLE);
		}
	}

	@Override
	protected void addViewAction() {
		scrollView.setOnScrollChangeListener(scrollListener);
		setViewOnClick(R.id.iv_back, clickListener);
		setViewOnClick(R.id.iv_more, clickListener);
		setViewOnClick(R.id.iv_members_right, clickListener);
		setViewOnClick(R.id.rl_members_container, clickListener);
		setViewOnClick(R.id.ll_announcement, clickListener);
		setViewOnClick(R.id.tv_chat, clickListener);
		setViewOnClick(R.id.rl_patriarch, clickListener);
		setViewOnClick(R.id.tv_daily_bonus, clickListener);
		setViewOnClick(R.id.tv_apply, clickListener);
		setViewOnClick(R.id.tv_share, clickListener);
		setViewOnClick(R.id.iv_family_doubt, clickListener);
		setViewOnClick(R.id.all_tourist, clickListener);
	}

	private void openPatriarchProfile() {
		if (presenter.getFamily() == null) {
			return;
		}
		presenter.getRouter().openUserDetailById(presenter.getFamily().getPatriarch_info().getId());
	}

	private void editAnnouncement() {
		if (presenter.getFamily() == null) {
			return;
		}
		// Only the patriarch opens the editor; for anyone else a tap on the announcement does
		// nothing.
		if (presenter.getFamily().isPatriarch()) {
			presenter.getFamily().setUpdate_type("update_desc");
			presenter.getRouter().openFamilyUpdate(presenter.getFamily(), requestCodeUpdateDesc);
		}
	}


	private void showMoreMenu() {
		if (presenter.getFamily() == null) {
			return;
		}
		// Tourists get no management page, and the more button is also hidden for them in
		// showFamily.
		if (presenter.getFamily().isTourist()) {
			return;
		}
		presenter.getRouter().openManagementFamily(presenter.getFamily());
	}

	@Override
	public void showFamily(Family family) {
		// A dissolved family only gets a dialog whose confirm opens the main screen, and none of
		// the fields below are filled.
		if (family.isFamilyDissolution()) {
			showMessageDialog(family.getStatus_text());
			return;
		} else {
			setVisibility(R.id.root_view, View.VISIBLE);
		}
		imageLoader.displayImage(family.getAvatar_url(), coverView);
		setText(R.id.tv_family_name, family.getName());
		setText(R.id.tv_family_id, "ID:" + family.getId());
		setText(R.id.tv_week_rank,  String.valueOf(family.getWeek_rank()));
		setText(R.id.tv_rank, String.valueOf(family.getRank()));
		setText(R.id.tv_active, family.getActive_score_text());


		setText(R.id.tv_patriarch_name, family.getPatriarch_info().getNickname());
		setText(R.id.tv_patriarch_age, family.getPatriarch_info().getAge());

		// tv_announcement is overwritten further down whenever the announcement block is shown.
		setText(R.id.tv_announcement, family.getPatriarch_info().getDescription());

		setText(patriarchAgeView, family.getPatriarch_info().getAge());
		patriarchAgeView.setSelected(family.getPatriarch_info().isMan(), true);
		setVisibility(R.id.tv_patriarch_age, View.VISIBLE);


		if (family.getMembers() != null) {
			// The count comes from getUser_num, but it is shown only when the members list is not
			// null.
			setText(R.id.tv_family_members, String.format("家族成员(%d)", family.getUser_num()));
		}

		// The noble icon is loaded only for a noble patriarch; otherwise the view keeps whatever
		// it already held.
		if (family.getPatriarch_info().isNoble()) {
			//爵位图标
			imageLoader.displayImage(family.getPatriarch_info().getNoble_icon_url(), nobleIcon);
		}
		levelView.setLevel(family.getLevel_info());

		imageLoader.displayImage(family.getPatriarch_info().getAvatar_url(), patriarchAvatar);
		/**
		 * 列表
		 */
		setVisibility(R.id.rl_members_container, presenter.getMembers().size() > 0);
		membersAdapter.notifyDataSetChanged();


		// The sign-in button shows only for members, labelled by the family's sign-in flag.
		setVisibility(dailyBonusView, family.isInFamily());
		setDailyBonusw(family.isSign_in());

		// The block is hidden only when there is no announcement and the viewer is not the
		// patriarch; the patriarch instead sees placeholder text and the edit arrow.
		if (TextUtils.isEmpty(family.getDescriptions()) && !family.isPatriarch()) {
			setVisibility(R.id.ll_announcement, View.GONE);
			setVisibility(R.id.tv_announcement_title, View.GONE);
		} else {
			setText(R.id.tv_announcement, TextUtils.isEmpty(family.getDescriptions()) ? "未设置" : family.getDescriptions());
			setVisibility(R.id.iv_announcement_right, presenter.getFamily().isPatriarch());
			setVisibility(R.id.ll_announcement, View.VISIBLE);
			setVisibility(R.id.tv_announcement_title, View.VISIBLE);
		}

		setBottomButton(family);

		updateLevelProgress(family.getLevel_info());

		// The tourist join button replaces the more button and the members arrow only when both
		// the family and the presenter allow it.
		if (family.isTourist() && presenter.isTouristJoinEnabled()) {
			setVisibility(R.id.all_tourist, View.VISIBLE);
			setVisibility(R.id.iv_more, View.GONE);
			setVisibility(R.id.iv_members_right, View.GONE);
		} else {
			setVisibility(R.id.all_tourist, View.GONE);
			setVisibility(R.id.iv_more, View.VISIBLE);
			setVisibility(R.id.iv_members_right, View.VISIBLE);
		}
	}

	private void showMessageDialog(final String msg) {
		CustomConfirmDialog commonDialog = new CustomConfirmDialog(getContext(), msg);
		commonDialog.setConfirmText(getString(R.string.got_it));
		commonDialog.setConfirmCallback(dialogListener);
		commonDialog.show();
	}

	/**
	 * 弹窗点击触发事件
	 */
	private ConfirmCallback dialogListener = new ConfirmCallback() {
		@Override
		public void confirm(Dialog dialog) {
			presenter.getRouter().openMain("");
		}
	};

	private void updateLevelProgress(Level level) {
		// A missing level or a zero fraction sets the bar to 0 without dividing and leaves the
		// tv_pb_level text as it was.
		if (level == null || level.getFraction() == 0) {
			levelProgress.setProgress(0);
			return;
		}
		setText(R.id.tv_pb_level, level.getDescriptions());
		float dividend = level.getMolecule(); // 被除数
		float divisor = level.getFraction(); // 除数
		float quotient = dividend / divisor; // 商
		// Rounds up to a whole percent, e.g. molecule 37 over fraction 120 gives 0.3083, 30.83,
		// then 31.
		levelProgress.setProgress((int) Math.ceil(100 * quotient));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Code 15 is a picked cover image; getCompressPath wins over getPath when not empty, and
		// each item is uploaded.
		if (requestCode == 15) {
			List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
			for (LocalMedia media : list) {
				String path = media.getPath();
				if (!TextUtils.isEmpty(media.getCompressPath())) {
					path = media.getCompressPath();
				}
				imageLoader.displayLocalImage(path, coverView);
				//更新封面
				presenter.uploadCover(path);
			}
		} else if (requestCode == requestCodeFinish) {
			// A result for requestCodeFinish closes this page.
			finish();
		}
	}


	@Override
	public void onDailyBonusClaimed(Family family) {
		//签到成功
		setDailyBonusw(true);
		//进度条
		updateLevelProgress(family.getLevel_info());
		setText(R.id.tv_active, family.getActive_score_text());
		EventBus.getDefault().post(19);
	}

	public void setDailyBonusw(boolean isSignIn) {
		if (isSignIn) {
			dailyBonusView.setText("已签到");
			dailyBonusView.setBackgroundResource(R.mipmap.icon_family_daily_bonus_true_kiwi);
		} else {
			dailyBonusView.setText("签到");
			dailyBonusView.setBackgroundResource(R.mipmap.icon_family_daily_bonus_false_kiwi);
		}
	}

	@Override
	public void onFamilyQuit() {
		// Only posts integer event 41; this screen stays open.
		EventBus.getDefault().post(41);
	}

	@Override
	public void onFamilyRefreshed(Family family) {
		// The family passed in is not used; after 200 ms the main screen opens.
		refreshAfterDelay(200);
	}

	@Override
	public void onChatRequested(Family family) {
		presenter.getRouter().openFamilyChat(family);
	}

	@Override
	public void handleGroupEvent(MemberGroup memberGroup) {
		// A kick reloads the family with the first-load flag false, a disband shows the dialog
		// that leads to main, and a rename updates both the cached family and the title.
		if (memberGroup.isKick()) {
			//被踢出
			presenter.loadFamilyDetail(false);
		} else if (memberGroup.isDisband()) {
			//解散家族
			showMessageDialog(memberGroup.getContent());
		} else if (memberGroup.isUpdateName()) {
			//家族名称更新
			if (presenter.getFamily() != null) {
				presenter.getFamily().setName(memberGroup.getContent());
			}

			//更新名称
			setText(R.id.tv_family_name, memberGroup.getContent());
		}
	}
	/**
	 * Read by onResume and onRefresh; only the first onResume sees it true.
	 */
	private boolean isFirstLoad = true;



	/**
	 * Opens the main screen after delay ms; it does not reload this page.
	 */
	public void refreshAfterDelay(long delay) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				presenter.getRouter().openMain("");
			}
		}, delay);
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		// The layout is found only in onCreateContent, so this guards a callback that arrives
		// before it.
		if (smartRefreshLayout != null) {
			smartRefreshLayout.finishRefresh();
		}
	}

	@Override
	public void onRefresh(RefreshLoadMoreListener refreshLayout) {
		presenter.loadFamilyDetail(isFirstLoad);
	}

	private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
		@Override
		public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
			// Example: if 240 dp is 720 px, a scrollY of 300 is within the 360 px half, so the bar
			// stays hidden, with alpha 300/720*255 = 106.
			int dy = Math.abs(scrollY) - 0;
			if (dy <= scrollThreshold / 2) {
				//隐藏标题
				titleBar.setVisibility(View.GONE);
			} else {
				titleBar.setVisibility(View.VISIBLE);
			}
			if (dy <= scrollThreshold) {
				int alpha = (int) (dy / (float) scrollThreshold * 255);
				titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
			} else {
				titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
			}
		}
	};

	private ViewClickListener clickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			if (v.getId() == R.id.iv_more) {
				//更多操作
				showMoreMenu();

			} else if (v.getId() == R.id.iv_back) {
				// 退出
				finish();

			} else if (v.getId() == R.id.iv_members_right || v.getId() == R.id.rl_members_container) {
				// 成员列表
				if (presenter.getFamily() == null) {
					return;
				}
				if (presenter.getFamily().isTourist()) {
					return;
				}
				presenter.getRouter().openFamilyMembers(presenter.getFamily());

			} else if (v.getId() == R.id.tv_chat) {
				//进入聊天
				Family family;
				// Before any load, chat still opens with a bare Family built from the id string,
				// and Integer.parseInt throws if that id is not numeric.
				if (presenter.getFamily() == null) {
					family =new Family();
					family.setId(Integer.parseInt(presenter.getFamilyId()));
				}else {
					family = presenter.getFamily();
				}

				presenter.getRouter().openFamilyChat(family);

			} else if (v.getId() == R.id.ll_announcement) {
				//编辑公告 公告的界面右箭头的显示是在族长那边显示的
				editAnnouncement();

			} else if (v.getId() == R.id.rl_patriarch) {
				//打开个人信息
				openPatriarchProfile();

			} else if (v.getId() == R.id.tv_daily_bonus) {
				//签到
				if (presenter.getFamily().isInFamily()) {
					presenter.signIn();
				}
			} else if (v.getId() == R.id.tv_apply) {
				//申请加入
				presenter.applyJoin();

			} else if (v.getId() == R.id.tv_share) {
				//分享
				ShareParam shareParam = new ShareParam();
				// Shares by the id string from the screen parameter, so it works before the family
				// has loaded.
				shareParam.setId(presenter.getFamilyId());
				shareParam.setType("family");
				presenter.getRouter().showShareMenu(shareParam);

			} else if (v.getId() == R.id.iv_family_doubt) {
				//家族成员说明
				presenter.getRouter().openWebActivity("url://m/product_channels/family_member_explain", true);
			} else if (v.getId() == R.id.all_tourist) {
				//游客加入
				presenter.joinAsTourist();
			}
		}
	};

	public KiwiFamilyDetailWidget(Context context) {
		super(context);
	}

	public KiwiFamilyDetailWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KiwiFamilyDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the presenter after the base teardown.
		presenter.release();
	}

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new FamilyDetailPresenter(this);
		}
		// A new ImageLoader is made on every call, while the presenter is made only once.
		imageLoader  = new ImageLoader(-1);
		return presenter;
	}

}
