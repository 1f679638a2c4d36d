/*
 * Lists the controller's waits before robbing, reading its list on each bind and count; the row
 * whose seconds equal the bag info's rob_seconds is marked, and a tap passes the choice to the
 * controller and rebinds every row.
 */
package luckbag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.LuckyBagListP;
import com.draviria.m.luckybag.R;

/**
 * The waits before a bag may be robbed, the chosen one marked; a tap chooses another.
 */
public class GrabAdapter extends RecyclerView.Adapter<GrabAdapter.Holder> {
    private final LuckBagController controller;

    public GrabAdapter(LuckBagController controller) {
        this.controller = controller;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lucky_bag_grab, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LuckyBagListP.RobSecondsInfo info = controller.getRobSeconds().get(position);
        holder.textView.setText(info.getText());
        // Matching is by seconds, so two entries with equal seconds would both be marked; with no
        // bag info, none is.
        holder.textView.setSelected(controller.getBagInfo() != null && controller.getBagInfo().rob_seconds == info.getSeconds());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectRobSeconds only hands the choice to the dialog and leaves rob_seconds in
                // bag info as it was; the rebind marks whatever bag info holds at that moment.
                controller.selectRobSeconds(info);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return controller.getRobSeconds().size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_content);
        }
    }
}
