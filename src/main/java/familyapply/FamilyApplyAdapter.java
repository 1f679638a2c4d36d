/*
 * Extends the rows of members who left with a selection mark. Each row is first bound as in
 * ExitNoticeAdapter. Its iv_select then shows whether the presenter holds the user as selected,
 * and a tap on the row toggles that.
 */
package familyapply;

import android.view.View;

import com.app.model.protocol.bean.User;
import com.draviria.family.R;

import exitnotice.ExitNoticeAdapter;
import recycler.ItemViewHolder;

/**
 * The applications: each applicant, selected by a tap on the row.
 */
public class FamilyApplyAdapter extends ExitNoticeAdapter {
    public FamilyApplyAdapter(FamilyApplyPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onBindItem(ItemViewHolder holder, int position) {
        super.onBindItem(holder, position);
        final User user = presenter.getItems().get(position);
        final FamilyApplyPresenter apply = (FamilyApplyPresenter) presenter;
        holder.setVisible(R.id.iv_select, true);
        holder.getView(R.id.iv_select).setSelected(apply.isSelected(user));
        // The listener is set anew on each bind, so a reused row toggles the user now bound to it
        // rather than the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply.toggle(user);
            }
        });
    }
}
