package adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import menu.KeyboardMenuItem;

/**
 * The items of the input's "more" panel, each an icon over its title. With a click listener an
 * item hands its type to it; without one the grid's own item listener hears the click.
 */
public class KeyboardMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<? extends KeyboardMenuItem> items;
    private MenuItemClickListener onMenuItemClickListener;

    public interface MenuItemClickListener {
        void onMenuItemClick(String type);
    }

    public KeyboardMenuAdapter(Context context, List<? extends KeyboardMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public MenuItemClickListener getOnMenuItemClickListener() {
        return onMenuItemClickListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public KeyboardMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final KeyboardMenuItem item = getItem(position);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconResId(), 0, 0);
        view.setText(item.getTitleResId());
        if (onMenuItemClickListener != null) {
            view.setOnClickListener(v -> {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(item.getType());
                }
            });
        }
        return view;
    }
}
