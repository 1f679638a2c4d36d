/*
 * The adapter's own topic list is the state all its methods share: setData refills it and redraws
 * every row, onCreateViewHolder builds each row in code with its click handler only once, and
 * onBindViewHolder just swaps the row's text, so one row view serves many topics as the list
 * scrolls.
 */
package k.i.w.i.m;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.TopicSquare;
import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic rows ("#title"); a tap tells the listener which topic.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.Holder> {
    public interface OnItemSelectListener {
        void onItemSelected(TopicSquare squareBean);
    }

    private final List<TopicSquare> topics = new ArrayList<>();
    private OnItemSelectListener listener;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public void setData(List<TopicSquare> squares) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // show only after another setData; a null list throws on addAll.
        topics.clear();
        topics.addAll(squares);
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setTextColor(Color.parseColor("#FF333333"));
        row.setTextSize(15);
        row.setPadding(DisplayHelper.dp2px(16), DisplayHelper.dp2px(12), DisplayHelper.dp2px(16), DisplayHelper.dp2px(12));
        final Holder holder = new Holder(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than at creation because the holder is
                // reused for other rows; NO_POSITION (for example during a pending change) is
                // skipped, and taps are ignored while no listener is set.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemSelected(topics.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText("#" + topics.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }
}
