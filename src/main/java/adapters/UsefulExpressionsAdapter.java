/*
 * Binds a list of phrase strings to rows inflated from item_useful_expressions_item. One shared
 * click listener is set on each row's text view. The adapter keeps the caller's list itself, so
 * changes to that list show after a notify call.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;

import java.util.List;

/**
 * The row of useful expressions above the input; a tap on one hands its text view to the
 * listener.
 */
public class UsefulExpressionsAdapter extends RecyclerView.Adapter<UsefulExpressionsAdapter.Holder> {
    private final List<String> expressions;
    private final Context context;
    private View.OnClickListener onItemClickListener;

    public UsefulExpressionsAdapter(List<String> expressions, Context context) {
        this.expressions = expressions;
        this.context = context;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
        // Rebinding every row attaches the new listener to views already on screen, since the
        // listener is only set in onBindViewHolder.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_useful_expressions_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(expressions.get(position));
        // Every row gets the same listener, which can tell rows apart only by the clicked TextView
        // and its phrase. A null listener leaves the rows without a click listener.
        holder.text.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows as no rows instead of failing.
        return expressions == null ? 0 : expressions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_item);
        }
    }
}
