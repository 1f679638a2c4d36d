/*
 * Shows the presenter's current topics, reading its list again on each bind and count, so the rows
 * match whatever the last fetchTopics left. A tap sends the holder's position to the screen.
 */
package chattopic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.topicgroup.R;

/**
 * The topics of the category shown; a tap hands the position to the screen.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.Holder> {
    private final TopicPresenter presenter;

    public TopicAdapter(TopicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, and its root must be a TextView
        // because binding casts it to one.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ((TextView) holder.itemView).setText(presenter.getTopics().get(position).getContent());
        // The position is read at click time, so it stays right after the list shifts; a holder
        // without a position reports -1, for which getTopic returns null.
        holder.itemView.setOnClickListener(v -> presenter.getView().onTopicClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return presenter.getTopics().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
