package adapter;

import android.view.View;

/**
 * The holder of a list item whose adapter hands it to its item listener.
 */
public class RecyclerHolder extends BaseViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
    }
}
