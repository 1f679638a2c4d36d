// Stand-in for youth banner's BannerAdapter (an Android library not served here): the pages of a
// Banner, one per data item, made and bound by the subclass; a tap on a page tells the listener.
package com.youth.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> {
    protected final List<T> mDatas = new ArrayList<>();
    private OnBannerListener<T> listener;
    private Runnable observer;

    public BannerAdapter(List<T> datas) {
        setDatas(datas);
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);

    public void setDatas(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        if (observer != null) {
            observer.run();
        }
    }

    public int getRealCount() {
        return mDatas.size();
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    public void setOnBannerListener(OnBannerListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Makes and binds the page of the position, which a tap reports to the listener.
     */
    public View makePage(ViewGroup parent, final int position) {
        VH holder = onCreateHolder(parent, 0);
        onBindView(holder, mDatas.get(position), position, mDatas.size());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnBannerClick(mDatas.get(position), position);
                }
            }
        });
        return holder.itemView;
    }

    public void setObserver(Runnable observer) {
        this.observer = observer;
    }
}
