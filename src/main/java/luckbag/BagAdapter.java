/*
 * Lists the lucky bags held by the LuckBagController, reading its list on each bind and count; the
 * row whose id matches the controller's bag info is marked selected, and a tap writes the new id
 * there and rebinds every row.
 */
package luckbag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.LuckyBag;
import com.draviria.m.luckybag.R;

/**
 * The kinds of lucky bags one can send, the chosen one marked; a tap chooses another.
 */
public class BagAdapter extends RecyclerView.Adapter<BagAdapter.Holder> {
    private final LuckBagController controller;

    public BagAdapter(LuckBagController controller) {
        this.controller = controller;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lucky_bag, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LuckyBag bag = controller.getBags().get(position);
        holder.nameView.setText(bag.getName());
        holder.priceView.setText(holder.itemView.getContext().getString(R.string.lucky_bag_price, bag.getPrice(), bag.getNum()));
        // No row is marked until the controller has bag info, which it builds only after a load
        // brings at least one bag.
        holder.itemView.setSelected(controller.getBagInfo() != null && controller.getBagInfo().lucky_bag_id == bag.getId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.selectBag(bag);
                // Rebinds all rows so the old choice loses its mark and the new one gains it;
                // selectBag changes nothing while bag info is null, so no mark appears then.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return controller.getBags().size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView priceView;

        Holder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            priceView = itemView.findViewById(R.id.tv_price);
        }
    }
}
