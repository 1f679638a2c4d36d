/*
 * Shows the presenter's quick replies as one text row each, reading the list straight from the
 * presenter so the count and rows follow whatever it last loaded; a tap hands the reply to the
 * presenter's view.
 */
package quickreply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.QuickReply;
import com.chat.topicgroup.R;

/**
 * The quick voice replies, each with its remark and length; a tap hands one to the screen.
 */
public class QuickReplyAdapter extends RecyclerView.Adapter<QuickReplyAdapter.Holder> {
    private final QuickReplyPresenter presenter;

    public QuickReplyAdapter(QuickReplyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The row text is the remark, two spaces, then the duration divided by 1000, followed by a
        // double-quote mark.
        final QuickReply quickReply = presenter.getQuickReplies().get(position);
        ((TextView) holder.itemView).setText(quickReply.getRemark() + "  " + quickReply.getDuration() / 1000 + "\"");
        // The listener captures this row's reply, so each rebind of a reused row replaces it with
        // the current one.
        holder.itemView.setOnClickListener(v -> presenter.getView().onQuickReplyClick(quickReply));
    }

    @Override
    public int getItemCount() {
        return presenter.getQuickReplies().size();
    }

    /**
     * Keeps only the root view, which onBindViewHolder casts to TextView, so the item layout's
     * root must be a TextView.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
