/*
 * Bottom sheet that offers sharing the given ShareParam with friends in the app or cancelling. It
 * is pinned to the bottom of the screen at full width and only as tall as its content. Choosing
 * friends closes the sheet and opens the friend picker through the router with the same param.
 */
package k.i.w.i.m.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.ShareParam;
import com.bravatro.kiwi.R;

import app.api.EmoticonRepository;

/**
 * Where to share: to friends in the app (the friend picker gets the share), or not at all.
 */
public class ShareMenuDialogKiwi extends BaseDialog {

    public ShareMenuDialogKiwi(Context context, final ShareParam param) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_share_menu);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and content height; without this the window takes the size the style gives
        // it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed before the picker opens, so it is not left showing behind
                // it.
                dismiss();
                EmoticonRepository.getRouter().openShareSelect(param);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
