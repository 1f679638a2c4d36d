/*
 * Runs the create-family screen. The user picks an avatar, which is shown at once and handed to
 * the presenter for upload, then types a name that FamilyNameFilter caps at 10 UTF-16 chars.
 * Commit goes ahead only when the presenter has an avatar URL and the trimmed name is not empty.
 * Then presenter.createFamily runs, and onFamilyCreated caches the family, opens its detail page
 * and closes this screen. getPresenter creates the presenter lazily, and the click handler, the
 * result handler and the callback all share it.
 */
package com.draviria.k.i.w.i.family.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Family;
import permission.PermissionItem;
import permission.PermissionCallback;
import permission.PermissionManager;
import mvp.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.PictureSelectUtil;
import com.draviria.k.i.w.i.family.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class KiwiCreateFamilyWidget extends BaseWidget implements CreateFamilyView {
	private ImageView avatarView;
	private EditText nameInput;
	private CreateFamilyPresenter presenter;
	private ImageLoader avatarLoader;

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_create_family_kiwi);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nameInput = (EditText) findViewById(R.id.edt_name);
	}

	@Override
	protected void addViewAction() {
		setViewOnClick(R.id.rl_avatar_upload, clickListener);
		setViewOnClick(R.id.tv_commit, clickListener);
		// Replaces any filters already on the field, so this length cap is the only input filter.
		nameInput.setFilters(new InputFilter[]{new FamilyNameFilter(10, getContext())});
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		nameInput.clearFocus();
		// onActivityResult uses avatarLoader, so it relies on onAfterCreate having run first.
		avatarLoader = new ImageLoader(-1);
	}



	public KiwiCreateFamilyWidget(Context context) {
		super(context);
	}

	public KiwiCreateFamilyWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	public KiwiCreateFamilyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Every selected item is shown and uploaded in turn, so with several only the last stays
		// shown; getCompressPath wins over getPath when not empty.
		if (requestCode == PictureSelectUtil.REQUEST_AVATAR) {
			List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
			for (LocalMedia media : list) {
				String path = media.getPath();
				if (!TextUtils.isEmpty(media.getCompressPath())) {
					path = media.getCompressPath();
				}
				avatarLoader.displayLocalImage(path, avatarView);
				//上传头像
				presenter.uploadAvatar(path);
			}
			// The upload hint is hidden for any RESULT_OK avatar result, even one whose list is
			// empty.
			setVisibility(R.id.tv_upload, View.INVISIBLE);
		}


	}

	private ViewClickListener clickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			int id = v.getId();
			if (id == R.id.rl_avatar_upload) {

				// Only a grant opens the picker; both denial callbacks are empty, so a refusal
				// leaves the screen as it was.
				PermissionManager.getInstance().requestPhotoPermission(new PermissionCallback() {
					@Override
					public void onPermissionsGranted(int requestCode) {
						PictureSelectUtil.selectAvatar();
					}

					@Override
					public void onForceDenied(int requestCode) {

					}

					@Override
					public void onPermissionsDenied(int requestCode, List<PermissionItem> rationaleList) {

					}



				}, true);
			} else if (id == R.id.tv_commit) {
				// The avatar is checked before the name, so with both missing only the avatar
				// toast shows.
				if (TextUtils.isEmpty(presenter.getAvatarUrl())) {
					showToast("请上传家族头像");
					return;
				}
				if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
					showToast("请输入家族昵称");
					return;
				}
				presenter.createFamily(nameInput.getText().toString().trim());
			}
		}
	};

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new CreateFamilyPresenter(this);
		}
		return presenter;
	}

	@Override
	public void onFamilyCreated(final Family family) {
		// The 300 ms delay runs before the family is cached, the detail page opens and this screen
		// finishes.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				//缓存家族信息
				presenter.getAppController().setFamily(family);
				//跳转页面
				presenter.getRouter().openFamilyDetail(String.valueOf(family.getId()));
				finish();
			}
		}, 300);
	}

	/**
	 * Caps the text at maxLength chars by trimming what is typed or pasted, and never splits a
	 * surrogate pair at the cut.
	 */
	class FamilyNameFilter implements InputFilter {
		private final int maxLength;
		private Context context;

		public FamilyNameFilter(int maxLength, Context context) {
			this.maxLength = maxLength;
			this.context = context;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Counts the room left once the replaced range is gone, e.g. maxLength 10 with 8 chars
			// and no selection gives 2, and selecting 3 chars in a full field gives 3.
			int remaining = maxLength - (dest.length() - (dend - dstart));
			// With no room the edit is dropped and a toast shows; a deletion never gets here,
			// because removing chars always leaves room.
			if (remaining <= 0) {
				showToast("家族昵称字数不能超过" + maxLength);
				return "";
			}
			// Null tells the framework to accept the source unchanged; pasting "xyz" with 2 left
			// instead reaches the cut below and keeps "xy".
			if (remaining >= end - start) {
				return null;
			}
			int keep = remaining + start;
			// If the cut would end on a high surrogate, that char is dropped too; if nothing is
			// then left, the input is rejected.
			if (Character.isHighSurrogate(source.charAt(keep - 1))) {
				--keep;
				if (keep == start) {
					return "";
				}
			}
			return source.subSequence(start, keep);
		}

	}
}
