/*
 * Shows the first page of one-to-one chats in a dialog. Once the page arrives it adds a row with
 * avatar and name for each chat user. A tap closes the dialog and opens the chosen chat through
 * the router.
 */
package com.module.chatlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatDMListP;
import com.bravatro.kiwi.R;

import app.api.EmoticonRepository;
import core.EmoticonParser;

/**
 * The recent one-to-one chats in a dialog; a tap opens that chat.
 */
public class ChatListDialog extends DialogFragment {

    public boolean isShowing() {
        // False before the dialog has been created as well as after it is dismissed.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_chat_list, container, false);
        final EmoticonParser imageLoader = new EmoticonParser(R.mipmap.icon_default_avatar);
        // Rows are added in the callback, so the view returned below starts empty and fills when
        // the page arrives.
        ChatListDM.firstPageOnlyUsers(new ChatDMListP(), new RequestDataCallback<ChatDMListP>() {
            @Override
            public void dataCallback(ChatDMListP page) {
                LinearLayout list = view.findViewById(R.id.ll_chats);
                // An empty page shows the empty label and adds no rows.
                view.findViewById(R.id.tv_empty).setVisibility(page.getChat_users().isEmpty() ? View.VISIBLE : View.GONE);
                for (final ChatListDM chat : page.getChat_users()) {
                    View row = inflater.inflate(R.layout.item_chat_list_dialog, list, false);
                    imageLoader.loadImage(chat.getAvatar_url(), (ImageView) row.findViewById(R.id.iv_avatar));
                    ((TextView) row.findViewById(R.id.tv_nickname)).setText(chat.getShowName());
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            // chat is final and captured per row, so each row opens its own user's
                            // chat.
                            EmoticonRepository.getRouter().openChatWithUser(chat.getUserId());
                        }
                    });
                    list.addView(row);
                }
            }
        });
        return view;
    }
}
