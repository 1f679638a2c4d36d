package mvp;

import com.app.model.protocol.AirDropListP;

import ui.BaseView;

/**
 * The air drop dialog: a level's rewards, givers and progress came.
 */
public interface AirDropView2 extends BaseView {
    void onDataLoaded(AirDropListP item);
}
