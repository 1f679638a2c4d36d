/*
 * Loads the frames a source may wear, filtered by frame type, one page at a time through the
 * family API, and keeps them in one list that the adapter reads. setSourceId and setFrameType
 * should be called before refresh, since every request sends them. Page 1 replaces the list and
 * later pages append to it. select asks the server to wear one frame and, once the server agrees,
 * moves the selected flag to that frame.
 */
package frame;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AvatarFrameListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AvatarFrame;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiFactory;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * The frames one (the source: a family) may wear, of a type, a page at a time; one chosen is worn.
 */
public class FramePresenter extends BasePresenter {
    private final FrameView view;
    private final List<AvatarFrame> items = new ArrayList<>();
    private AvatarFrameListP page = new AvatarFrameListP();
    private String sourceId;
    private int frameType;
    private boolean inited;

    public FramePresenter(FrameView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public boolean isInited() {
        return inited;
    }

    public List<AvatarFrame> getItems() {
        return items;
    }

    public AvatarFrameListP getPage() {
        return page;
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        // The next number comes from the last page the server returned; for example, current_page
        // 2 requests page 3.
        load(page.getCurrent_page() + 1);
    }

    private void load(final int next) {
        ApiFactory.getFamilyApi().frames(sourceId, frameType, next, new RequestDataCallback<AvatarFrameListP>() {
            @Override
            public void dataCallback(AvatarFrameListP answer) {
                // A failed or rejected reply leaves the list, the page and inited untouched and
                // does not notify the view.
                if (!checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                inited = true;
                page = answer;
                // Only page 1 clears the list, so a refresh replaces the rows rather than
                // duplicating them.
                if (next == 1) {
                    items.clear();
                }
                if (answer.getFrames() != null) {
                    items.addAll(answer.getFrames());
                }
                view.onDataChanged(items.isEmpty(), -1);
            }
        });
    }

    /**
     * The frame at the position is worn from now on.
     */
    public void select(final int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        final AvatarFrame chosen = items.get(position);
        ApiFactory.getFamilyApi().selectFrame(sourceId, chosen.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    for (AvatarFrame frame : items) {
                        // The flags change only after the server agrees, and frames are matched by
                        // id, so only frames with the chosen id end up selected.
                        frame.setSelected(frame.getId() == chosen.getId());
                    }
                    // The list cannot be empty here, since the chosen frame came from it.
                    view.onDataChanged(false, -1);
                }
            }
        });
    }
}
