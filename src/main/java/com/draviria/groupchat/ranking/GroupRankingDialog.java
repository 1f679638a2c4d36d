/*
 * A bottom sheet listing a group's ranking as numbered rows. The constructor inflates the layout,
 * pins the window to the bottom at full width and wires the close icon. setGroupId must be called
 * before show, because show posts the id held at that moment, which is 0 if it was never set. Each
 * show refetches the data and rebuilds the rows. rankingUrl is protected, so a subclass can point
 * the same dialog at another endpoint.
 */
package com.draviria.groupchat.ranking;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.draviria.groupchat.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A group's contribution ranking: those who gave the most gifts in it, as the server counts them.
 */
public class GroupRankingDialog extends BaseDialog {
    private int groupId;
    /** Where the ranking comes from (a family's is another). */
    protected String rankingUrl = "/api/groupchat/ranking";

    public GroupRankingDialog(Activity activity) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.dialog_group_ranking);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void show() {
        // The dialog is shown first and filled when the answer arrives, so until then it shows the
        // rows of the previous show, or none.
        super.show();
        Map<String, Object> fields = new HashMap<>();
        fields.put("group_id", groupId);
        HTTPCaller.Instance().post(rankingUrl, fields, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP answer) {
                // A null or failed answer leaves the rows of an earlier show in place.
                if (answer == null || !answer.isSuccess()) {
                    return;
                }
                LinearLayout list = findViewById(R.id.ll_ranking);
                // Clearing first stops repeated shows from adding duplicate rows.
                list.removeAllViews();
                findViewById(R.id.tv_empty).setVisibility(answer.getUsers() == null || answer.getUsers().isEmpty() ? View.VISIBLE : View.GONE);
                // The loop checks again for a null user list, so a null list adds no rows instead
                // of failing. Ranks start at 1: the first user gets i + 1 = 1 and the third gets
                // 3.
                for (int i = 0; answer.getUsers() != null && i < answer.getUsers().size(); i++) {
                    User user = answer.getUsers().get(i);
                    // Inflating with the list as parent but attachToRoot false gives the row
                    // LinearLayout params; addView then attaches it.
                    TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_group_ranking, list, false);
                    row.setText(getContext().getString(R.string.group_ranking_row, i + 1, user.getNickname()));
                    list.addView(row);
                }
            }
        });
    }
}
