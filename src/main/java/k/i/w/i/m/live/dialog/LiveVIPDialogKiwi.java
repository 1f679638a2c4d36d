/*
 * Shows a bottom sheet describing a room host, taken from a Room: avatar, name, age, content text
 * and a button label. Back press or an outside touch closes it. The open-VIP button only dismisses
 * it.
 */
package k.i.w.i.m.live.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Room;

import k.i.w.i.m.live.R;

import common.EmoticonParser;

public class LiveVIPDialogKiwi extends BaseDialog {

    public EmoticonParser imageLoader;
    public ImageView avatarView;
    public TextView nickNameView;
    public AnsenTextView ageView;
    public TextView contentView;
    public TextView openVipButton;

    /**
     * Clicks from any view other than tv_open_vip are ignored.
     */
    public View.OnClickListener openVipListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_open_vip) {
                dismiss();
            }
        }
    };

    /**
     * user is dereferenced right away, so it must not be null. The window spans the full width,
     * hugs its content in height and sits at the bottom edge.
     */
    public LiveVIPDialogKiwi(Context context, Room user) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_open_vip_kiwi);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Loads the avatar image into avatarView from the room's avatar URL.
        imageLoader=new EmoticonParser(-1);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        AnsenTextView levelView = (AnsenTextView) findViewById(R.id.tv_level);
        ageView = (AnsenTextView) findViewById(R.id.tv_age);
        contentView = (TextView) findViewById(R.id.tv_content);
        openVipButton = (TextView) findViewById(R.id.tv_open_vip);
        openVipButton.setOnClickListener(openVipListener);

        imageLoader.displayImage(user.getAvatar_url(),avatarView);

        nickNameView.setText(user.getShowName());
        // The age is shown as its decimal string, and el6 receives whether getSex() equals 1.
        ageView.setText(String.valueOf(user.getAge()));
        ageView.el6(user.getSex()==1,true);
        contentView.setText(user.getContent());
        openVipButton.setText(user.getButton_tip());


    }
}
