/*
 * Stores messages in their own SQLite file, keyed by owner and message id, so each signed-in user
 * reads only their own. fromChat turns a server Chat into a row object. create() inserts it once
 * and, for a one-to-one chat, moves the other user to the top of ChatListDM. updateStatus() later
 * rewrites only the status. findPage reads a chat backwards in time and returns it oldest first.
 * Sender and receiver are stored as JSON text and parsed on read, while content is parsed again on
 * each getText, getAudio or getImage call.
 */
package com.app.model.dao.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A row of the signed-in user's local message store: one message of a chat. A one-to-one chat's
 * group id is the other user's id negated. The status is 1 for a message sent, 2 for one received
 * and not yet heard or seen, 10 once it is.
 */
public class ChatMsgDM {
    /**
     * These are values of the type column, and the content JSON is read through the getter that
     * matches the type.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 4;
    public static final int TYPE_DIALOG_VIDEO = 5;
    public static final int TYPE_DIALOG_AUDIO = 6;
    public static final int TYPE_GUESSING_GAME = 15;
    public static final int TYPE_DICE = 16;
    private static Helper helper;

    private int id;
    private int groupId;
    private int sender_id;
    private int receiver_id;
    private int type;
    private String content;
    private int status;
    private long created_at;
    private String chat_tag;
    private User sender;
    private User receiver;

    /**
     * The stored copy of a message the server sent or accepted; received ones are unread.
     */
    public static ChatMsgDM fromChat(Chat chat) {
        ChatMsgDM dm = new ChatMsgDM();
        dm.setId(chat.getId());
        dm.setType(chat.getType());
        dm.setContent(chat.getContent());
        dm.setCreated_at(chat.getCreated_at());
        dm.setChat_tag(chat.getChat_tag());
        // setSender and setReceiver also fill sender_id and receiver_id, which isSelfSend and the
        // group id below depend on, so these calls must come first.
        dm.setSender(chat.getSender());
        dm.setReceiver(chat.getReceiver());
        // Example: signed in as 7, a message from 7 to 12 gets group -12 and status 1. A message
        // from 12 to 7 also gets -12, with status 2, so both fall in one chat.
        dm.setGroupId(-(dm.isSelfSend() ? dm.receiver_id : dm.sender_id));
        dm.setStatus(dm.isSelfSend() ? 1 : 2);
        return dm;
    }

    /**
     * Stores the message, unless one with its id is stored, and puts its chat at the top of the
     * chat list.
     */
    public void create() {
        // A message already stored for this owner is left as it is, and the chat list is not
        // touched either.
        if (exists(id)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("owner_id", owner());
        values.put("id", id);
        values.put("group_id", groupId);
        values.put("sender_id", sender_id);
        values.put("receiver_id", receiver_id);
        values.put("type", type);
        values.put("content", content);
        values.put("status", status);
        values.put("created_at", created_at);
        values.put("chat_tag", chat_tag);
        values.put("sender", JSON.toJSONString(sender));
        values.put("receiver", JSON.toJSONString(receiver));
        // If the row still clashes on (owner_id, id), insert returns -1 without throwing.
        db().insert("chat_msg", null, values);
        // The peer is the other user: the receiver for a message sent, the sender otherwise.
        User peer = isSelfSend() ? receiver : sender;
        // Only one-to-one chats (a negative group id) with a known peer move in the chat list, and
        // they move to the message's created_at time.
        if (groupId < 0 && peer != null) {
            ChatListDM.save(peer, created_at);
        }
    }

    public void updateStatus() {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Writes only the status, for example 10 in place of 2 once the message is read. Other
        // fields of this object are not written.
        db().update("chat_msg", values, "owner_id = ? AND id = ?", new String[]{owner(), String.valueOf(id)});
    }

    public static boolean exists(int id) {
        // Counts only the signed-in owner's rows, so another account's copy of the same id does
        // not count.
        return android.database.DatabaseUtils.queryNumEntries(db(), "chat_msg", "owner_id = ? AND id = ?",
                new String[]{owner(), String.valueOf(id)}) > 0;
    }

    /**
     * The chat's messages before the time (0: the newest), at most limit, oldest first.
     */
    public static List<ChatMsgDM> findPage(int groupId, long before, int limit) {
        List<ChatMsgDM> messages = new ArrayList<>();
        // The comparison is strict: a message at exactly the before time is left out. A before of
        // 0 or less becomes Long.MAX_VALUE, so paging starts from the newest.
        Cursor cursor = db().query("chat_msg", null, "owner_id = ? AND group_id = ? AND created_at < ?",
                new String[]{owner(), String.valueOf(groupId), String.valueOf(before <= 0 ? Long.MAX_VALUE : before)},
                null, null, "created_at DESC, id DESC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                messages.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        // The rows arrive newest first, with id breaking ties, and reversing them gives oldest
        // first. For example, with 50 messages, limit 20 and before 0, the newest 20 come back,
        // and the created_at of the first one is the before for the next page.
        Collections.reverse(messages);
        return messages;
    }

    private static ChatMsgDM fromCursor(Cursor cursor) {
        ChatMsgDM dm = new ChatMsgDM();
        dm.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        dm.groupId = cursor.getInt(cursor.getColumnIndexOrThrow("group_id"));
        dm.sender_id = cursor.getInt(cursor.getColumnIndexOrThrow("sender_id"));
        dm.receiver_id = cursor.getInt(cursor.getColumnIndexOrThrow("receiver_id"));
        dm.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        dm.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        dm.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        dm.created_at = cursor.getLong(cursor.getColumnIndexOrThrow("created_at"));
        dm.chat_tag = cursor.getString(cursor.getColumnIndexOrThrow("chat_tag"));
        // Sender and receiver are rebuilt from the JSON text that create() wrote.
        dm.sender = JSON.parseObject(cursor.getString(cursor.getColumnIndexOrThrow("sender")), User.class);
        dm.receiver = JSON.parseObject(cursor.getString(cursor.getColumnIndexOrThrow("receiver")), User.class);
        return dm;
    }

    private static String owner() {
        return String.valueOf(RuntimeData.getInstance().getUserId());
    }

    /**
     * Opens the database lazily and under a lock, the same way ChatListDM does, using the context
     * that RuntimeData holds.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(RuntimeData.getInstance().getContext());
        }
        return helper.getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "chat_msg.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // PRIMARY KEY (owner_id, id) lets the same message id be stored once for each account.
            db.execSQL("CREATE TABLE chat_msg (owner_id INTEGER NOT NULL, id INTEGER NOT NULL, group_id INTEGER,"
                    + " sender_id INTEGER, receiver_id INTEGER, type INTEGER, content TEXT, status INTEGER,"
                    + " created_at INTEGER, chat_tag TEXT, sender TEXT, receiver TEXT, PRIMARY KEY (owner_id, id))");
        }

        /**
         * Empty, so a version above 1 would leave the table unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public boolean isSelfSend() {
        // When no one is signed in, the id compared is 0.
        return sender_id == RuntimeData.getInstance().getUserId();
    }

    public boolean isText() {
        return type == TYPE_TEXT;
    }

    public boolean isAudio() {
        return type == TYPE_AUDIO;
    }

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public boolean isDialogVideo() {
        return type == TYPE_DIALOG_VIDEO;
    }

    public boolean isDialogAudio() {
        return type == TYPE_DIALOG_AUDIO;
    }

    public Content getText() {
        // Parses content again on each call. Only rows of TYPE_TEXT hold this shape.
        return JSON.parseObject(content, Content.class);
    }

    public Audio getAudio() {
        return JSON.parseObject(content, Audio.class);
    }

    public Image getImage() {
        return JSON.parseObject(content, Image.class);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setChat_tag(String chat_tag) {
        this.chat_tag = chat_tag;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
        // A null sender leaves sender_id as it was.
        if (sender != null) {
            sender_id = sender.getId();
        }
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
        // A null receiver leaves receiver_id as it was.
        if (receiver != null) {
            receiver_id = receiver.getId();
        }
    }
}
