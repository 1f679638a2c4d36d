package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.album.AlbumEvent;
import com.app.util.PictureSelectUtil;

/**
 * A user's album in the picture preview, from the tapped picture; the preview shows it, so this
 * screen closes.
 */
public class KiwiPicturePreviewActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        AlbumEvent event = (AlbumEvent) getParam();
        PictureSelectUtil.preview(event.position, event.medias);
        finish();
    }
}
