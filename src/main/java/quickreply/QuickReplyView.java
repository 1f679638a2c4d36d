package quickreply;

import com.app.model.protocol.bean.QuickReply;

import ui.BaseView;

public interface QuickReplyView extends BaseView {
    void onQuickReplyClick(QuickReply quickReply);

    /**
     * A page came, or none could.
     */
    void onDataChanged(boolean success);
}
