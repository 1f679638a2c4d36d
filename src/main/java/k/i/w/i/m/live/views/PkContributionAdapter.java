/*
 * Binds a fixed four-row contribution ranking for one side of a PK battle. The constructor fixes
 * which team the adapter stands for, and setUsers supplies the ranked list. bindItem styles each
 * row from the team flag and the mode field, which starts at MODE_NORMAL. Each holder gets one
 * ContributionClickHandler when it is created. At click time that handler looks up the user at the
 * holder's current position and reports it, with the team flag, to the listener from
 * setItemClickListener.
 */
package k.i.w.i.m.live.views;

import android.view.View;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;

import java.util.List;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

import imageloader.ImageLoader;

public class PkContributionAdapter extends BaseRecyclerAdapter<RecyclerViewHolder> {
    private List<User> users;
    private boolean isOurTeam = false;//自己的队伍
    private ImageLoader imageLoader = null;
    private ContributionClickListener itemClickListener;
    private int mode = MODE_NORMAL;

    /**
     * bindItem compares mode against these with ==. MODE_NORMAL matches neither the win nor the
     * fail branch, so normal rows keep the team styling and get no first-place badge.
     */
    public static int MODE_NORMAL = 2;
    public static int MODE_WIN = 1;
    public static int MODE_FAIL = 0;


    public PkContributionAdapter(boolean isOurTeam) {
        imageLoader = new ImageLoader(-1);
        this.isOurTeam = isOurTeam;
    }


    /**
     * Keeps the caller's list by reference and rebinds every row. Later edits to the same list
     * show up after refresh().
     */
    public void setUsers(List<User> users) {
        this.users = users;
        this.notifyDataSetChanged();
    }

    /**
     * The handler is attached once per holder to both the item and the container. It resolves the
     * position only on click, so recycled holders need no new listeners.
     */
    @Override
    public void onViewHolderCreated(RecyclerViewHolder hd) {
        super.onViewHolderCreated(hd);
        ContributionClickHandler clickHandler = new ContributionClickHandler(hd);
        hd.itemView.setOnClickListener(clickHandler);
        hd.setOnClickListener(R.id.container, clickHandler);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_pk_contribution_kiwi;
    }


    @Override
    public void bindItem(RecyclerViewHolder helper, int index) {
        // Runs for all four positions even when fewer users exist. The rank text (index + 1) is
        // set before the null-user check, so empty slots still show 1 to 4.
        User user = getUser(index);
        helper.itemView.setTag(helper);
        helper.setText(R.id.tv_contribution_num, "" + (index + 1));
        AnsenTextView tvContributionNum = (AnsenTextView) helper.getView(R.id.tv_contribution_num);
        int drawableRes;
        // The team flag picks the start and end colors of the rank number's gradient. Fail mode
        // below overrides both colors and the frame drawable, whichever team this is.
        if (isOurTeam) {
            tvContributionNum.setStartColor(0xffffb829);
            tvContributionNum.setEndColor(0xffed5b1b);
        } else {
            tvContributionNum.setStartColor(0xff337fe4);
            tvContributionNum.setEndColor(0xff0a2c88);
        }
        //图标处理
        drawableRes = isOurTeam ? R.mipmap.icon_our_contribution_avatar : R.mipmap.icon_other_contribution_avatar;
        if (mode == MODE_FAIL) {
            drawableRes = R.mipmap.icon_fail_contribution_avatar;
            tvContributionNum.setStartColor(0xff8c8c8c);
            tvContributionNum.setEndColor(0xff6c6c6c);
        }
        tvContributionNum.qw2();
        ImageView icon = helper.getImageView(R.id.iv_pk_contribution_avatar);
        icon.setBackgroundResource(drawableRes);
        // An empty slot clears any avatar left over from recycling and hides the badge, but keeps
        // its frame and rank number.
        if (user == null) {
            icon.setImageDrawable(null);
            helper.setVisibility(R.id.iv_mvp, View.INVISIBLE);
            return;
        }
        imageLoader.loadWithDefault(user.getAvatar_url(), icon, -1);

        // The badge appears only for the first row in win mode. In other modes this method leaves
        // the first row's badge visibility unchanged.
        if (index == 0) {

            if (mode == MODE_WIN) {
                helper.setImageResource(R.id.iv_mvp, R.mipmap.icon_our_contribution_vip);
                helper.setVisibility(R.id.iv_mvp, View.VISIBLE);
            }

        } else {
            //非第一名 隐藏
            helper.setVisibility(R.id.iv_mvp, View.INVISIBLE);
        }
    }


    public void setItemClickListener(ContributionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns null for a missing list or an out-of-range index. For example, with 2 users, index 3
     * gives 3 > 2 - 1, so the result is null.
     */
    private User getUser(int index) {
        if (users == null) {
            return null;
        }
        if (index < 0 || index > users.size() - 1) {
            return null;
        }
        return users.get(index);
    }

    @Override
    public int getItemCount() {
        // Always four rows, whatever the list size. Users past the fourth are never bound, and
        // missing ones show as empty slots.
        return 4;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public interface ContributionClickListener {


        void onItemClick(View view, User user, boolean isOwnTeam);
    }

    private class ContributionClickHandler extends NormalClickListener {
        private RecyclerViewHolder holder;

        public ContributionClickHandler(RecyclerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1). getUser turns that into
            // null, and the listener is still called with a null user.
            int pos = holder.getAdapterPosition();
            User model = getUser(pos);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, model, isOurTeam);
            }

        }
    }
}
