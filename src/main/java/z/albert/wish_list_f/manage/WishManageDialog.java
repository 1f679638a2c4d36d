/*
 * The dialog shows the user's wish list as the server returns it. display() shows the dialog and
 * loads the list. Every reply from the list, add and delete calls goes through request(), and its
 * wishes replace all shown rows. To add a wish, the user picks a gift in GiftListDialog. The
 * gift-children list is then fetched and shown in a GiftSingleSendDialog, whose chosen gift and
 * count are posted as the new wish. A failed call shows a toast, either the server's error reason
 * or the network-error string when no reply came, and leaves the rows as they were.
 */
package z.albert.wish_list_f.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.WishChildP;
import com.app.model.protocol.WishP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Wish;
import com.bravatro.kiwi.dialog.GiftSingleSendDialog;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import z.albert.wish_list_f.R;
import z.albert.wish_list_f.gift.list.GiftListDialog;

/**
 * The user's wish list as the server holds it: each wish with how many gifts came of how many
 * wished, and a button that removes it. A wish is added by picking its gift in the wish gift list,
 * then its count.
 */
public class WishManageDialog extends BaseDialog {

    /**
     * The constructor only wires the close and add buttons; nothing is loaded until display() is
     * called.
     */
    public WishManageDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_wish_manage);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is a Kotlin function type, so it returns Unit.INSTANCE. A null gift
                // ends the flow with no request.
                new GiftListDialog(getContext(), gift -> {
                    if (gift != null) {
                        chooseCount(gift);
                    }
                    return Unit.INSTANCE;
                }).refreshData();
            }
        });
    }

    private void chooseCount(final Gift gift) {
        // The call sends no fields. Its reply supplies the list the count dialog offers.
        HTTPCaller.Instance().post("/api/wishes/children", null, WishChildP.class, new RequestDataCallback<WishChildP>() {
            @Override
            public void dataCallback(WishChildP data) {
                if (data == null || !data.isSuccess()) {
                    showToast(data == null ? getContext().getString(R.string.dlg_network_error) : data.getError_reason());
                    return;
                }
                // The add request uses the gift the count dialog hands back, which may differ from
                // the one first picked. That gift's id and name are sent together with the count
                // as num.
                GiftSingleSendDialog dialog = new GiftSingleSendDialog(getContext(), (count, chosen) -> {
                    Map<String, Object> fields = new HashMap<>();
                    fields.put("gift_id", chosen.getId());
                    fields.put("gift_name", chosen.getName());
                    fields.put("num", count);
                    request("/api/wishes/add", fields);
                    return Unit.INSTANCE;
                });
                // The first picked gift's id goes to setData as a string, together with the
                // fetched list.
                dialog.setData(data.getList(), String.valueOf(gift.getId()));
                dialog.show();
            }
        });
    }

    /**
     * The dialog is shown before the reply arrives, so rows appear only once the list call
     * succeeds.
     */
    public void display() {
        show();
        request("/api/wishes/list", new HashMap<String, Object>());
    }

    /**
     * The list, add and delete calls all expect a WishP reply holding the full wish list, so a
     * successful change redraws the whole list.
     */
    private void request(String path, Map<String, Object> fields) {
        HTTPCaller.Instance().post(path, fields, WishP.class, new RequestDataCallback<WishP>() {
            @Override
            public void dataCallback(WishP data) {
                if (data == null || !data.isSuccess()) {
                    showToast(data == null ? getContext().getString(R.string.dlg_network_error) : data.getError_reason());
                    return;
                }
                showWishes(data);
            }
        });
    }

    /**
     * Old rows are always cleared first. tv_empty shows for a null or empty list, and for null the
     * method stops there. For example, a reply with two wishes gives two rows and hides tv_empty.
     */
    private void showWishes(WishP data) {
        LinearLayout list = findViewById(R.id.ll_wishes);
        list.removeAllViews();
        findViewById(R.id.tv_empty).setVisibility(data.getWishes() == null || data.getWishes().isEmpty() ? View.VISIBLE : View.GONE);
        if (data.getWishes() == null) {
            return;
        }
        for (final Wish wish : data.getWishes()) {
            // Each row shows received over wished, so 3 received of 5 wished reads "3/5".
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_wish_manage, list, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(wish.getGift_name());
            ((TextView) row.findViewById(R.id.tv_num)).setText(wish.getReceived_num() + "/" + wish.getNum());
            row.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> fields = new HashMap<>();
                    // Only the wish id is sent. The row disappears when the reply's list no longer
                    // holds it.
                    fields.put("id", wish.getId());
                    request("/api/wishes/delete", fields);
                }
            });
            list.addView(row);
        }
    }
}
