package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * A list of items, each shown in the item layout and filled by convert; an item view bound with
 * bindItemView reports its taps to the item listener with its holder, item and position.
 */
public abstract class BaseListAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> data = new ArrayList<>();
    private Function4<? super VH, ? super T, ? super Integer, ? super View, Unit> itemClickListener;

    public abstract int getItemLayoutId(int viewType);

    public abstract void convert(VH helper, T item, int position);

    @SuppressWarnings("unchecked")
    public VH createViewHolder(View view) {
        return (VH) new BaseViewHolder(view);
    }

    public void setNewData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(Function4<? super VH, ? super T, ? super Integer, ? super View, Unit> listener) {
        itemClickListener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setTag(holder);
        convert(holder, data.get(position), position);
    }

    /**
     * Lets taps on the item view reach the item listener.
     */
    @SuppressWarnings("unchecked")
    public void bindItemView(View itemView) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VH holder = (VH) v.getTag();
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < data.size()) {
                    onItemClick(holder, data.get(position), position, v);
                }
            }
        });
    }

    /**
     * A tap on an item: the item listener gets it.
     */
    public void onItemClick(VH holder, T item, int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.invoke(holder, item, position, view);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
