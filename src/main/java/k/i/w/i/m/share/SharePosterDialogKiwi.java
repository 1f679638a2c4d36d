package k.i.w.i.m.share;

import android.content.Context;

/**
 * The share as a poster: ShareLinksDialogKiwi with the poster picture the server gives for it.
 */
public class SharePosterDialogKiwi extends ShareLinksDialogKiwi {

    public SharePosterDialogKiwi(Context context, String shareType) {
        super(context, shareType);
    }
}
