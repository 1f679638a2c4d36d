/*
 * Full-screen dialog for sending one gift. The caller passes the quantity entries and a gift id
 * through setData, and show asks GiftSendPresenter to load the gift by that id. initData fills the
 * quantity list, preselects its last entry and sets the name, image and confirm colors from the
 * presenter's gift. Tapping an entry updates mSelected and the quantity and price texts, and
 * tvNum's selected state also records whether the fading list container is open. Confirm passes
 * the chosen count, or 1 when nothing is chosen, with the gift to sendCallback and then dismisses.
 */
package com.bravatro.kiwi.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;

import com.braletia.shape.AnsenConstraintLayout;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialogK;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.WishChild;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import core.EmoticonParser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import mvp.BasePresenter;

import java.util.List;

import presenters.GiftSendPresenter;

import utils.ObjectUtils;
import utils.SpanUtils;

import views.GiftSendView;

/**
 * 描述：单个礼物赠送弹窗
 */
public final class GiftSingleSendDialog extends BaseDialogK implements GiftSendView {
    public AnsenTextView tvNum;
    public TextView tvName, tvPrice;
    public AnsenTextView tvConfirm;
    public List<WishChild> list;
    public SVGAImageView svgaHead;
    public RecyclerView rv;
    public GiftSendPresenter mPresenter;
    public ChildChooserAdapter mAdapter;
    /**
     * Fade length in ms for the list container, read from the platform short animation time in
     * initView; it is zero until then.
     */
    public int animDuration;
    /**
     * Entry whose count is sent on confirm; null means a count of 1 is sent.
     */
    public WishChild mSelected;
    /**
     * Confirm gradient colors; initData switches them to grey for a gift with status 0 and back to
     * the gradient otherwise.
     */
    public String startColor = "#6D8AFC";
    public String endColor = "#A722FF";
    /**
     * Gift id from setData, passed to the presenter's loadGift on every show.
     */
    public String requestKey;
    public Function2<? super Integer, ? super Gift, Unit> sendCallback;

    public GiftSingleSendDialog(Context context, Function2<? super Integer, ? super Gift, Unit> sendCallback) {
        super(context, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.sendCallback = sendCallback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_single_send_gift;
    }

    @Override
    public void initListener() {
        super.initListener();
        setViewClickListener(tvNum, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                toggleList();
                return Unit.INSTANCE;
            }
        });
        // Tapping the content area only closes an open list; it never opens one.
        setClickListenerById(R.id.acl_content_contaienr, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                if (tvNum.isSelected()) {
                    hideList();
                }
                return Unit.INSTANCE;
            }
        });
        setClickListenerById(R.id.tv_confirm, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {

                // With no gift loaded nothing is sent, yet the dialog still dismisses below.
                final Gift gift = mPresenter.getGift();
                if (gift != null) {
                    // Status 0 marks a gift that can't be sent: a toast is shown, no callback
                    // runs, and the dialog still closes.
                    if (gift.getStatus() == 0) {
                        showToast("该礼物当前不能赠送哦~");
                    } else {
                        if (mSelected == null) {
                            if (sendCallback != null) {
                                sendCallback.invoke(1, gift);
                            }
                        } else {
                            if (sendCallback != null) {
                                sendCallback.invoke(mSelected.getNum(), gift);
                            }
                        }
                    }
                }
                // Runs for every outcome, including the blocked and not-loaded cases.
                dismiss();
                return Unit.INSTANCE;
            }
        });
        setClickListenerById(R.id.iv_close, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                dismiss();
                return Unit.INSTANCE;
            }
        });

        // The item listener is set only if initView has already created the adapter; otherwise
        // tapping a row doesn't change the selection.
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new Function4<BaseViewHolder, WishChild, Integer, View, Unit>() {
                @Override
                public Unit invoke(BaseViewHolder itemHolder, WishChild item, Integer integer, View view) {
                    selectChild(item);
                    if (tvNum.isSelected()) {
                        hideList();
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public final void selectChild(WishChild child) {
        // An entry that ObjectUtils judges invalid leaves the selection and both texts as they
        // were.
        if (ObjectUtils.isInvalid(child)) return;

        mSelected = child;
        SpanUtils.setSpans(tvNum, new String[]{"送", " " + child.getNum() + " ", "个"}, new int[]{Color.parseColor("#555555"), Color.parseColor("#A864FF"), Color.parseColor("#555555")});

        Gift gift = mPresenter.getGift();
        if (gift != null) {
            // Totals scale with the count: a gift priced 10 with intimacy 2 and a count of 3 shows
            // 30 diamonds and +6°C. If no gift is loaded yet, the price text is left untouched.
            SpanUtils.setSpans(tvPrice, new String[]{gift.getPrice() * child.getNum() + "钻石", "(亲密度+" + gift.getIntimacy() * child.getNum() + "°C)"}, new int[]{Color.parseColor("#A864FF"), Color.parseColor("#999999")});
        }
    }

    public final Function2<Integer, Gift, Unit> getSendCallback() {
        // Unchecked cast from the wildcard-typed field; callers get the same object that was
        // passed to the constructor.
        return (Function2<Integer, Gift, Unit>) sendCallback;
    }

    public final void toggleList() {
        // tvNum's selected state is the only record of whether the list is open.
        if (tvNum.isSelected()) {
            hideList();
        } else {
            showList();
        }
    }

    public final void showList() {
        tvNum.setSelected(true);
        final ViewGroup viewGroup = findViewById(R.id.rv_container);
        // Starts from transparent so the fade-in is visible even if an earlier hide left alpha at
        // 0.
        viewGroup.setAlpha(0);
        viewGroup.setVisibility(View.VISIBLE);
        // Clearing the listener keeps hideList's GONE callback from running at the end of this
        // fade-in, which would hide the list right after showing it.
        viewGroup.animate().alpha(1).setDuration(animDuration).setListener(null);
    }

    public final void hideList() {
        tvNum.setSelected(false);
        final ViewGroup viewGroup = findViewById(R.id.rv_container);
        viewGroup.setAlpha(1);
        // Made visible at full alpha first so the fade-out has something to fade, even when the
        // list was already gone.
        viewGroup.setVisibility(View.VISIBLE);
        // The end callback sets GONE once the fade finishes.
        viewGroup.animate().alpha(0).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewGroup.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        // A null list skips selection entirely; an empty list leaves the adapter as it is and
        // re-applies whatever mSelected already holds, which may be null.
        if (list != null) {

            if (!list.isEmpty()) {
                // 选中最后一个
                mSelected = list.get(list.size() - 1);
                if (mAdapter != null) {
                    mAdapter.setNewData(list);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            selectChild(mSelected);
        }


        // Reads whatever gift the presenter holds at this point; name, image and button colors
        // stay unset when it is null.
        Gift gift = mPresenter.getGift();
        if (gift != null) {
            if (gift.getImage_url() != null) {
                EmoticonParser imageLoader = new EmoticonParser(R.mipmap.icon_gift_default);
                imageLoader.display(gift.getImage_url(), svgaHead);
            }
            tvName.setText(gift.getName());
            if (gift.getStatus() == 0) {
                startColor = "#D8D8D8";
                endColor = "#D8D8D8";
            } else {
                startColor = "#6D8AFC";
                endColor = "#A722FF";
            }
            tvConfirm.setStartColor(Color.parseColor(startColor));
            tvConfirm.setEndColor(Color.parseColor(endColor));
            tvConfirm.resetBackground();
        }
    }

    public final void setData(List<WishChild> list, String giftId) {
        this.list = list;
        this.requestKey = giftId;
    }


    @Override
    public void show() {
        super.show();
        // Loading starts only after the dialog is on screen and uses the id from setData, so
        // setData must come before show for the right gift to load.
        mPresenter.loadGift(requestKey);
    }

    @Override
    public BasePresenter createPresenter() {
        // Reuses an existing valid presenter, so repeated calls keep one instance and the gift it
        // holds.
        if (mPresenter == null || ObjectUtils.isInvalid(mPresenter)) {
            mPresenter = new GiftSendPresenter(this);
        }
        return mPresenter;
    }

    @Override
    public void initView() {
        super.initView();
        tvNum = (AnsenTextView) findViewById(R.id.tv_num);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvConfirm = (AnsenTextView) findViewById(R.id.tv_confirm);
        svgaHead = (SVGAImageView) findViewById(R.id.svga_head);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        rv = (RecyclerView) findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        this.mAdapter = new ChildChooserAdapter();
        rv.setAdapter(mAdapter);
        this.animDuration = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }


    /**
     * Renders each quantity entry as one row of a rounded card: the count, an optional title, and
     * a divider under every row except the last.
     */
    public static final class ChildChooserAdapter extends BaseListAdapter<WishChild, BaseViewHolder> {

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_single_gift_num_choose;
        }

        @Override
        public void convert(BaseViewHolder helper, WishChild item, int position) {
            float radius = DisplayHelper.dp2px(5);
            final AnsenConstraintLayout layout = (AnsenConstraintLayout) helper.getView(R.id.acl_container);
            // With one item, position 0 is also the last, so the first branch wins: the bottom
            // corners are rounded, the top ones square, and there is no divider.
            int bottom = getItemCount() - 1;
            if (position == bottom) {
                helper.setVisible(R.id.v_line, View.GONE);
                layout.setTopLeftRadius(0);
                layout.setTopRightRadius(0);
                layout.setBottomRightRadius(radius);
                layout.setBottomLeftRadius(radius);
            } else if (position == 0) {
                layout.setTopLeftRadius((radius));
                layout.setTopRightRadius(radius);
                layout.setBottomRightRadius(0);
                layout.setBottomLeftRadius(0);
                helper.setVisible(R.id.v_line, View.VISIBLE);
            } else {
                // Every corner and the divider are set in every branch because recycled holders
                // keep the previous row's state.
                layout.setTopLeftRadius(0);
                layout.setTopRightRadius(0);
                layout.setBottomRightRadius(0);
                layout.setBottomLeftRadius(0);
                helper.setVisible(R.id.v_line, View.VISIBLE);
            }
            layout.resetBackground();

            helper.setText(R.id.tv_num, String.valueOf(item.getNum()));

            if (item.getTitle() != null) {
                helper.setText(R.id.tv_title, item.getTitle());
            }

            final View itemView = helper.itemView;
            bindItemView(itemView);
        }
    }
}
