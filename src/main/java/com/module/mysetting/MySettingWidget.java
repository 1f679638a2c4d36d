/*
 * Shows the account settings screen. It loads the layout and fills the cache-size, phone and
 * Weixin rows from the presenter's current user. Each row tap goes to a router call, a toast, the
 * Weixin authorization flow or a clear-cache confirmation. The presenter is built lazily by
 * getPresenter, and every other method reads it, so it must exist before onAfterCreate, onResume
 * or any click runs. mobileBound holds the phone binding seen at creation, so onResume can repaint
 * the row after a binding made elsewhere. Cache clearing runs on a background executor and posts
 * its UI updates back to the main-thread executor.
 */
package com.module.mysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallStateManager;
import com.app.dialog.ConfirmDialog;
import com.app.listener.ViewClickListener;
import com.app.presenter.ImageLoader;
import com.app.download.DownloadCallback;
import com.app.util.FileUtil;

import java.io.File;

import executor.ExecutorHolder;
import mvp.BasePresenter;
import weixin.WeixinHelper;

public class MySettingWidget extends BaseWidget implements MySettingView {

    private MySettingPresenter presenter;
    /**
     * Phone binding taken in onAfterCreate and not changed afterwards. While it is false, each
     * resume rereads the user and repaints the row once the user reports a bound phone.
     */
    private boolean mobileBound;
    /**
     * Created on the first Weixin bind tap and reused for later taps.
     */
    private WeixinHelper weixinLogin;

    public MySettingWidget(Context context) {
        super(context);
    }

    public MySettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The phone may have been bound on another screen since this widget was created
        if (!mobileBound) {
            if (presenter.getCurrentUser().isIs_bind_mobile()) {
                // Same colour and text as the bound branch of onAfterCreate, so a resumed screen
                // matches a freshly created one.
                setTextColor(R.id.tv_phone, 0xff999999);
                setText(R.id.tv_phone, presenter.getCurrentUser().getMobile());
            }
        }
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_setting);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Shows the size reported for the image cache directory only; after a clear, the label is
        // overwritten with "0" instead of being measured again.
        setText(R.id.tv_cache_size, FileUtil.getCurrentAppCacheSize(FileUtil.getImageCachePath()));
        mobileBound = presenter.getCurrentUser().isIs_bind_mobile();
        // A bound row shows the stored value in one colour. An unbound row shows the unbind string
        // in a second colour, which onResume or refreshWeixinBinding later switch back to the
        // bound colour.
        if (presenter.getCurrentUser().isIs_bind_mobile()) {
            setTextColor(R.id.tv_phone, 0xff999999);
            setText(R.id.tv_phone, presenter.getCurrentUser().getMobile());
        } else {
            setText(R.id.tv_phone, getString(R.string.unbind));
            setTextColor(R.id.tv_phone, 0xffea21a4);
        }
        if (presenter.getCurrentUser().isIs_bind_weixin()) {
            setTextColor(R.id.tv_weixin, 0xff999999);
            setText(R.id.tv_weixin, presenter.getCurrentUser().getWeixin_nickname());
        } else {
            setText(R.id.tv_weixin, getString(R.string.unbind));
            setTextColor(R.id.tv_weixin, 0xffea21a4);
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_fee_setting, clickListener);
        setViewOnClick(R.id.rl_bind_phone, clickListener);
        setViewOnClick(R.id.rl_bind_weixin, clickListener);
        setViewOnClick(R.id.rl_blacklist, clickListener);
        setViewOnClick(R.id.rl_noble_setting, clickListener);
        setViewOnClick(R.id.rl_privacy_setting, clickListener);
        setViewOnClick(R.id.rl_clear_cache, clickListener);
        setViewOnClick(R.id.rl_about_me, clickListener);
        setViewOnClick(R.id.tv_logout, clickListener);
    }

    /**
     * Dispatches on the clicked view id, with one branch for each id registered in addViewAction.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.rl_about_me) {
                presenter.getRouter().openAboutMe();
            } else if (v.getId() == R.id.tv_logout) {
                // Logout is ignored while a call is active, and no message is shown.
                if (CallStateManager.getInstance().isInCall()) {
                    return;
                }
                presenter.logout();
            } else if (v.getId() == R.id.rl_fee_setting) {
                presenter.getRouter().openFeeSetting();
            } else if (v.getId() == R.id.rl_privacy_setting) {
                presenter.getRouter().openPrivacySetting();
            } else if (v.getId() == R.id.rl_blacklist) {
                presenter.getRouter().openBlackList();
            } else if (v.getId() == R.id.rl_clear_cache) {
                showClearCacheDialog();
            } else if (v.getId() == R.id.rl_bind_phone) {
                // When the phone is already bound, only a toast appears. Otherwise the router
                // opens the binding screen, and onResume repaints the row if the user comes back
                // bound.
                if (presenter.getCurrentUser().isIs_bind_mobile()) {
                    showToast(R.string.binded);
                } else {
                    presenter.getRouter().openBindMobile();
                }
            } else if (v.getId() == R.id.rl_bind_weixin) {
                if (presenter.getCurrentUser().isIs_bind_weixin()) {
                    showToast(R.string.binded);
                    return;
                }
                if (weixinLogin == null) {
                    weixinLogin = WeixinHelper.getInstance(getContext());
                }
                // The login flag is state held on the helper, so it is reset to false on every tap
                // before authorizing.
                weixinLogin.setForLogin(false);
                weixinLogin.authorize(weixinCallback);
            } else if(v.getId() == R.id.rl_noble_setting){
                presenter.getRouter().openNobleSetting();
            }
        }
    };


    private DownloadCallback weixinCallback = new DownloadCallback() {
        @Override
        public void onFinished(String code, JSONObject result) {
            // Reads three fields from the authorization result and passes them to bindWeixin in
            // the order token, appid, openid, which is not the order they are read in.
            String access_token = result.getString("access_token");
            String openid = result.getString("openid");
            String appid = result.getString("appid");
            presenter.bindWeixin(access_token, appid, openid);
        }
    };

    private void showClearCacheDialog() {
        // The tag "clear_cache" is handed back to onConfirm, which does not use it.
        new ConfirmDialog(getContext(), getString(R.string.confirm_clear_cache), "clear_cache", cacheClearCallback).show();
    }

    private ConfirmDialog.Callback cacheClearCallback = new ConfirmDialog.Callback() {
        @Override
        public void onConfirm(String content, String tag) {
            showProgress(R.string.clear_cache, false);
            // File deletion runs on the background executor so the UI thread is not blocked while
            // directories are walked.
            ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtil.clearCacheByPath(FileUtil.getImageCachePath());
                    // An exception in any of these deletions skips the rest of this block, but the
                    // image loader clear and the UI update below still run.
                    try {
                        File svgahttp = new File(FileUtil.getPakageCachePath(), "svgahttp");
                        File http = new File(FileUtil.getPakageCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(svgahttp.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(http.getAbsolutePath());

                        File svgahttp2 = new File(FileUtil.getCachePath(), "svgahttp");
                        File http2 = new File(FileUtil.getCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(svgahttp2.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(http2.getAbsolutePath());

                        FileUtil.deleteFilesByDirectory(FileUtil.getVideoCachePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A new ImageLoader instance is used only to call clearCache.
                    ImageLoader imageLoader = new ImageLoader();
                    imageLoader.clearCache();

                    // Android views may only be touched on the main thread, so the label, progress
                    // and toast are posted there. The label is set to "0" rather than measured
                    // again.
                    ExecutorHolder.getInstance().getMainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            setText(R.id.tv_cache_size, "0");
                            hideProgress();
                            showToast(R.string.clear_cache_success);
                        }
                    });
                }
            });
        }

        @Override
        public void onCancel(String content) {

        }
    };

    @Override
    public void refreshWeixinBinding() {
        // Repaints the Weixin row in the bound colour with the nickname the current user now
        // holds.
        setTextColor(R.id.tv_weixin, 0xff999999);
        setText(R.id.tv_weixin, presenter.getCurrentUser().getWeixin_nickname());
    }

    @Override
    public BasePresenter getPresenter() {
        // The first caller builds the presenter, and later calls return the same instance.
        if (presenter == null) {
            presenter = new MySettingPresenter(this);
        }
        return presenter;
    }
}
