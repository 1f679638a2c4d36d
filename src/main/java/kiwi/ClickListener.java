package kiwi;

import com.app.model.protocol.DynamicListP;

import ui.BaseView;

/**
 * The feed tab: it hears the feed tabs the server sends (null when none came).
 */
public interface ClickListener extends BaseView {
    void onDynamicListLoaded(DynamicListP p);
}
