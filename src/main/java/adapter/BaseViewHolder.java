/*
 * Wraps a list item view with lookups by id, so adapters fill its children without a field for
 * each one.
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list item's views, found by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast to V happens at the caller; an id not in this item gives null.
     */
    public <V extends View> V getView(int id) {
        return itemView.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
    }

    public void setVisible(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }
}
