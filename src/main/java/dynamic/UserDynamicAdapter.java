/*
 * Shows a list of posts held by the presenter, which is typed ImageLoader. The item count comes
 * from presenter.getDynamics() and each row's post from presenter.getDynamic(position). Row taps
 * go back to that presenter as positions, for its router, like and more-menu calls. Every holder
 * created is also kept in rows, so isPlaying, pause and destroy can search the rows' prepare_view
 * frames for a VideoView that is playing.
 */
package dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.player.PrepareView;
import com.braletia.shape.AnsenImageView;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

import core.EmoticonParser;
import k.i.w.i.m.dynamiclist.R;
import recycler.ItemViewHolder;

/**
 * Rows of posts: the author, the text, the video's cover with its player frame, and the like and
 * more buttons. Each row keeps its holder as its tag; a tap opens the post, one on the author's
 * picture the author's posts.
 */
public class UserDynamicAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final Context context;
    private final ImageLoader presenter;
    /**
     * Loads the avatar and the video cover in bind. It is built with the default avatar mipmap and
     * handed to bind, since bind is static and has no adapter to read it from.
     */
    private final EmoticonParser imageLoader = new EmoticonParser(R.mipmap.icon_default_avatar);
    /**
     * Holds every holder that onCreateViewHolder makes, until destroy clears it. Recycled holders
     * are never removed, so the player search covers rows scrolled off screen as well as those
     * shown.
     */
    private final List<ItemViewHolder> rows = new ArrayList<>();

    public UserDynamicAdapter(Context context, ImageLoader presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout params
        // while RecyclerView itself attaches it.
        final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dynamic_kiwi, parent, false));
        holder.itemView.setTag(holder);
        rows.add(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured here, because the same
                // holder is rebound to other positions. getAdapterPosition gives NO_POSITION (-1)
                // while a row is being removed, and the null check skips a null post.
                Dynamic dynamic = presenter.getDynamic(holder.getAdapterPosition());
                if (dynamic != null) {
                    presenter.getRouter().openDynamicDetail(new UserForm(dynamic.getId(), false));
                }
            }
        });
        holder.getView(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dynamic dynamic = presenter.getDynamic(holder.getAdapterPosition());
                // Opens the author's page only when the author differs both from
                // presenter.getUserId() and from the RuntimeData user id. For example, author 7
                // with presenter user 7 does nothing, and so does a post with no user.
                if (dynamic != null && dynamic.getUser() != null && dynamic.getUser().getId() != presenter.getUserId()
                        && dynamic.getUser().getId() != RuntimeData.getInstance().getUserId()) {
                    presenter.getRouter().openUserDetailById(dynamic.getUser().getId());
                }
            }
        });
        holder.getView(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the current position is passed; the presenter finds the post and performs
                // the like itself.
                presenter.like(holder.getAdapterPosition());
            }
        });
        holder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showMoreMenu(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Dynamic dynamic = presenter.getDynamic(position);
        bind(holder, dynamic, imageLoader);
        // A post is the RuntimeData user's own when its author id equals that user id. Own posts
        // hide the more button, while a post with no user keeps it visible.
        boolean mine = dynamic.getUser() != null && dynamic.getUser().getId() == RuntimeData.getInstance().getUserId();
        holder.setVisibility(R.id.iv_more, mine ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the post in a row of item_dynamic_kiwi.
     */
    public static void bind(ItemViewHolder holder, Dynamic dynamic, EmoticonParser imageLoader) {
        // A post without a user gets an empty avatar URL and an empty nickname, so the row still
        // binds.
        imageLoader.loadImage(dynamic.getUser() == null ? "" : dynamic.getUser().getAvatar_url(), (ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, dynamic.getUser() == null ? "" : dynamic.getUser().getNickname());
        holder.setText(R.id.tv_time, dynamic.getCreated_at_text());
        holder.setText(R.id.tv_content, dynamic.getContent());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setText(R.id.tv_comment, String.valueOf(dynamic.getComment_num()));
        ((AnsenImageView) holder.getView(R.id.iv_like)).setSelected(dynamic.isIs_like());
        // The player container is shown only for a video post, and the cover then goes into the
        // PrepareView's thumb view.
        holder.setVisibility(R.id.player_container, dynamic.isVideo() ? View.VISIBLE : View.GONE);
        if (dynamic.isVideo()) {
            holder.setVisibility(R.id.iv_video, View.VISIBLE);
            imageLoader.loadImage(dynamic.getVideo_cover(), ((PrepareView) holder.getView(R.id.prepare_view)).getThumbView());
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list that getDynamic reads, so positions handed to the
        // presenter stay in range.
        return presenter.getDynamics().size();
    }

    /**
     * Whether a row's video plays.
     */
    public boolean isPlaying() {
        // True when any kept row, shown or recycled, holds a VideoView that is playing.
        return playingView() != null;
    }

    public void pause() {
        VideoView videoView = playingView();
        if (videoView != null) {
            // Releases only the first playing player found in rows.
            videoView.release();
        }
    }

    public void destroy() {
        // pause must run before the clear, because playingView finds the player by searching rows.
        pause();
        rows.clear();
    }

    private VideoView playingView() {
        for (ItemViewHolder row : rows) {
            ViewGroup frame = (ViewGroup) row.getView(R.id.prepare_view);
            // A row without a prepare_view frame is skipped, and every child of the frame is
            // checked for a playing VideoView.
            for (int i = 0; frame != null && i < frame.getChildCount(); i++) {
                if (frame.getChildAt(i) instanceof VideoView && ((VideoView) frame.getChildAt(i)).isPlaying()) {
                    return (VideoView) frame.getChildAt(i);
                }
            }
        }
        return null;
    }
}
