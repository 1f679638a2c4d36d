/*
 * Flattens the filter groups into one list of rows, each group's title followed by its choices,
 * and shows each row as a plain text view. setData rebuilds the rows and takes the marked choice
 * from the server's is_select flags. A tap on a choice replaces that mark, passes the choice to
 * the callback and redraws, so at most one choice is marked across all groups.
 */
package filtrate;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.UserFilter;
import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

import callback.PluginCheckCallback;

/**
 * The filter groups, each a title row followed by its choices; a tap on a choice marks it and
 * tells the callback.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    private final Context context;
    private final PluginCheckCallback callback;
    /** Each row: a group's title (String) or a choice. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * The single marked choice across every group, compared by reference when binding; null when
     * none is marked.
     */
    private UserFilter.UserFilterItem selected;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public FilterAdapter(Context context, PluginCheckCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setData(List<UserFilter> filters) {
        rows.clear();
        // Reset so a previous list's choice is not kept; if several items carry is_select, the
        // last one in group order wins.
        selected = null;
        if (filters != null) {
            for (UserFilter filter : filters) {
                rows.add(filter.getTitle());
                if (filter.getOptions() != null) {
                    for (UserFilter.UserFilterItem item : filter.getOptions()) {
                        rows.add(item);
                        if (item.isIs_select()) {
                            selected = item;
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a title row and 1 a choice row; both view creation and binding branch on this.
        return rows.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setPadding(DisplayHelper.dp2px(16), DisplayHelper.dp2px(12), DisplayHelper.dp2px(16), DisplayHelper.dp2px(12));
        row.setTextSize(viewType == 0 ? 13 : 16);
        final Holder holder = new Holder(row);
        // Only choice rows get a listener, so the cast in the click handler never meets a title.
        if (viewType == 1) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time because holders are reused; NO_POSITION means the row is
                    // leaving the list.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selected = (UserFilter.UserFilterItem) rows.get(position);
                    callback.onItemClick(selected);
                    // Full redraw, because both the newly marked row and the previously marked one
                    // change color.
                    notifyDataSetChanged();
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TextView row = (TextView) holder.itemView;
        Object data = rows.get(position);
        if (data instanceof String) {
            row.setText((String) data);
            row.setTextColor(Color.parseColor("#FF999999"));
            return;
        }
        UserFilter.UserFilterItem item = (UserFilter.UserFilterItem) data;
        row.setText(item.getTitle());
        row.setSelected(item == selected);
        row.setTextColor(item == selected ? Color.parseColor("#FFC24BFA") : Color.parseColor("#FF333333"));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
