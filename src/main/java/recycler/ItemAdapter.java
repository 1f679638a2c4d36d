package recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows all come from one layout: subclasses give the layout and bind each row.
 */
public abstract class ItemAdapter<VH extends ItemViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getLayoutId();

    public abstract void onBindItem(VH holder, int position);

    /**
     * A row was just made; its listeners go here.
     */
    public void onViewHolderCreated(VH viewHolder) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = (VH) new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
        onViewHolderCreated(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItem(holder, position);
    }
}
