package recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;

/**
 * A list row that finds its views by id.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public void setVisibility(int id, int visibility) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisible(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setTextColor(int id, int color) {
        TextView view = findView(id);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    /**
     * The view's click goes to the listener, with the row's position as its tag under its id.
     */
    public void setClickListener(int id, View.OnClickListener listener, int position) {
        View view = findView(id);
        if (view != null) {
            view.setTag(id, position);
            view.setOnClickListener(listener);
        }
    }

    /**
     * The row's click goes to the listener, with its position as its tag under its id; a row
     * without an id gets an app id, as a tag key must be one.
     */
    public void setItemClickListener(View.OnClickListener listener, int position) {
        if (itemView.getId() == View.NO_ID) {
            itemView.setId(R.id.item_view);
        }
        itemView.setTag(itemView.getId(), position);
        itemView.setOnClickListener(listener);
    }

    public ImageView getImageView(int id) {
        return findView(id);
    }

    public void setImageResource(int id, int resId) {
        ImageView view = findView(id);
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public void setText(int id, CharSequence text) {
        TextView view = findView(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
