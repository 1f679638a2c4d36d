/*
 * Shows each common word the presenter holds as one text row and sends the tapped word to the
 * presenter's view through onFastWordClick. It reads the presenter's list on every count and bind,
 * so it must be notified after the presenter changes that list.
 */
package fastword;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.FastWord;
import com.chat.topicgroup.R;

/**
 * The list of common words; a tap on one hands it to the screen.
 */
public class ClickListener extends RecyclerView.Adapter<ClickListener.Holder> {
    private final CommonWordsPresenter presenter;

    public ClickListener(CommonWordsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The item layout's root is cast to TextView, so it must be a text view; the word itself
        // is captured at bind time for the tap handler.
        final FastWord fastWord = presenter.getFastWords().get(position);
        ((TextView) holder.itemView).setText(fastWord.getContent());
        holder.itemView.setOnClickListener(v -> presenter.getView().onFastWordClick(fastWord));
    }

    @Override
    public int getItemCount() {
        return presenter.getFastWords().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
