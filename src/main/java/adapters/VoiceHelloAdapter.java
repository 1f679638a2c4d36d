/*
 * Fills rows from item_quick_text with SayVoiceHelloPresenter's quick replies, read from the
 * presenter on each count and bind. Each row is a single TextView. Tapping a row passes its reply
 * to the dialog's QuickReplyListener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.QuickReply;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.SayVoiceHelloDialog;

import app.chat.voice.SayVoiceHelloPresenter;

/**
 * The voice greetings to pick from, each with its remark and length.
 */
public class VoiceHelloAdapter extends RecyclerView.Adapter<VoiceHelloAdapter.Holder> {
    private final Context context;
    private final SayVoiceHelloPresenter presenter;
    private SayVoiceHelloDialog.QuickReplyListener quickReplyListener;

    public VoiceHelloAdapter(Context context, SayVoiceHelloPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setQuickReplyListener(SayVoiceHelloDialog.QuickReplyListener listener) {
        quickReplyListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of this layout must itself be a TextView, because onBindViewHolder casts
        // itemView to one.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_quick_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final QuickReply quickReply = presenter.getQuickReply(position);
        ((TextView) holder.itemView).setText(quickReply.getRemark() + "  " + quickReply.getDuration() / 1000 + "\"");
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still hears taps; with
            // none set, a tap does nothing.
            if (quickReplyListener != null) {
                quickReplyListener.onQuickReplySelected(quickReply);
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getQuickReplies().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
