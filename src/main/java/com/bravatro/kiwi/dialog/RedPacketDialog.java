/*
 * Shows a red packet dialog in one of two modes, chosen once in the constructor by
 * isSendRedPacket. In send mode, the amount, share count and message typed into the form go to the
 * packet's scene through the config API, and a successful reply closes the dialog. In open mode,
 * tapping the open button asks the repository to open the packet by id. The reply's name, amount,
 * unit and HTML status then replace the closed packet view, and the callback receives that reply.
 * In both modes the action button is disabled while its request is pending and enabled again only
 * on failure.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.html.HtmlText;

import app.api.EmoticonRepository;

/**
 * A red packet from another user: opening it asks the server, whose answer (the amount got, or
 * why not) is then shown inside the packet, and the callback hears of the packet opened. A packet
 * to send ("send_redpacket") is filled in here instead: its diamonds, shares and words go to its
 * scene.
 */
public class RedPacketDialog extends BaseDialog {
    public interface RedPacketCallback {
        void onOpen(RedPacket redPacket);

        /**
         * The packet went out (the family chat then offers a gift to the user named).
         */
        default void onRedPacketSent(int id, String name, String avatar) {
        }
    }

    /**
     * The packet as given to the constructor; it supplies the scene and scene id for sending and
     * the id for opening.
     */
    private final RedPacket redPacket;
    private RedPacketCallback callback;

    public RedPacketDialog(Context context, RedPacket redPacket) {
        super(context, R.style.base_dialog);
        this.redPacket = redPacket;
        // Each mode inflates its own layout, so the view ids used later by send or open exist only
        // in that mode.
        if (redPacket.isSendRedPacket()) {
            setContentView(R.layout.dialog_send_red_packet);
            findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button stops a second send while the first is pending; send
                    // re-enables it only when the request fails.
                    v.setEnabled(false);
                    send();
                }
            });
            findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return;
        }
        setContentView(R.layout.dialog_system_red_packet_layout);
        ((TextView) findViewById(R.id.tv_red_packet_outside_title)).setText(redPacket.getName());
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.iv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                open();
            }
        });
    }

    public RedPacketDialog setCallback(RedPacketCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The view with this id must be a TextView in the current layout; the text comes back trimmed,
     * so "  5 " is sent as "5".
     */
    private String text(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    /**
     * The server takes the diamonds and puts the packet into the scene.
     */
    private void send() {
        // The amount, share count and message are passed as the trimmed strings from the form,
        // with no checks made here.
        EmoticonRepository.getConfigApi().sendRedPacket(redPacket.getScene(), redPacket.getScene_id(), text(R.id.et_amount),
                text(R.id.et_num), text(R.id.et_message), "", 0, new RequestDataCallback<RedPacket>() {
                    @Override
                    public void dataCallback(RedPacket data) {
                        // A null reply is treated as a network error, and an unsuccessful one
                        // shows its own reason; either way the dialog stays open for another try.
                        if (data == null || !data.isSuccess()) {
                            findViewById(R.id.tv_send).setEnabled(true);
                            showToast(data == null ? getContext().getString(R.string.dlg_network_error) : data.getError_reason());
                            return;
                        }
                        // Success only closes the dialog; this method calls no RedPacketCallback.
                        dismiss();
                    }
                });
    }

    /**
     * The call is public, so it can run without a tap; it still re-enables iv_open on failure,
     * which relies on the open-mode layout.
     */
    public void open() {
        EmoticonRepository.getInstance().openRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket data) {
                // As in send, a null reply shows the network error and the button is enabled again
                // so the user can retry.
                if (data == null || !data.isSuccess()) {
                    findViewById(R.id.iv_open).setEnabled(true);
                    showToast(data == null ? getContext().getString(R.string.dlg_network_error) : data.getError_reason());
                    return;
                }
                ((TextView) findViewById(R.id.tv_red_packet_title)).setText(data.getName());
                ((TextView) findViewById(R.id.tv_red_packet_value)).setText(data.getAmount());
                ((TextView) findViewById(R.id.tv_red_packet_unit)).setText(data.getUnit_text());
                ((HtmlText) findViewById(R.id.tv_red_packet_status)).setHtmlText(data.getMessage());
                // The closed packet is hidden with INVISIBLE rather than GONE, so it keeps its
                // space in the layout.
                findViewById(R.id.rl_no_open).setVisibility(View.INVISIBLE);
                findViewById(R.id.rl_open).setVisibility(View.VISIBLE);
                // The callback gets the server's reply, not the RedPacket passed to the
                // constructor.
                if (callback != null) {
                    callback.onOpen(data);
                }
            }
        });
    }
}
