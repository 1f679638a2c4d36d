package frame;

import ui.BaseView;

/**
 * The frames' grid: it changed (empty if empty is true; -1 for all of it, or the frame changed).
 */
public interface FrameView extends BaseView {
    void onDataChanged(boolean empty, int position);
}
