/*
 * Stores the chat list in its own SQLite file, with one row per owner and other user, keyed by the
 * signed-in user's id so that accounts stay apart. Static methods write rows (save, update,
 * deleteByUserId), find the fixed family entries, and page through people on a background executor
 * before handing the page to the main executor. Rows read back pass through fromCursor. Ext info
 * is kept as JSON text, so a change made through getExtInfo() reaches the table only after
 * extInfoToJsonString() and then update(). The database opens on first use with the context that
 * RuntimeData holds.
 */
package com.app.model.dao.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatDMListP;

import java.util.ArrayList;
import java.util.List;

import executor.ExecutorHolder;

/**
 * A row of the signed-in user's local chat list: the other side of one chat. Besides people, the
 * list holds fixed entries under ids of their own: 1, 2 and 5 the system chats, 3 the family chat
 * and 4 the family the user visits as a tourist; their family id is in the row's ext info.
 */
public class ChatListDM {
    public static final int FAMILY_CHAT_ID = 3;
    public static final int FAMILY_TOURIST_ID = 4;
    private static final int PAGE_SIZE = 20;
    /**
     * The five placeholders are bound to the fixed ids 1 to 5, after the owner, in loadOnlyUsers,
     * so only people are left.
     */
    private static final String NOT_A_PERSON = "user_id NOT IN (?, ?, ?, ?, ?)";
    private static Helper helper;
    /**
     * Lives in memory only: it is 0 at each start and shared by every caller.
     */
    private static int currentChatUserId;

    private int userId;
    private String ext_info;
    private String nickname;
    private String avatar_url;
    private int sex;
    private String age;
    private ExtInfo extInfo;
    private boolean select;

    /**
     * What a row carries besides the user: the family of a family entry.
     */
    public static class ExtInfo {
        private int family_id;
        private int atCount;

        public int getAtCount() {
            return atCount;
        }

        public void setAtCount(int atCount) {
            this.atCount = atCount;
        }

        public int getFamily_id() {
            return family_id;
        }

        public void setFamily_id(int family_id) {
            this.family_id = family_id;
        }
    }

    /**
     * A row for a family (rowId FAMILY_CHAT_ID or FAMILY_TOURIST_ID), not stored yet.
     */
    public static ChatListDM forFamily(int rowId, String name, String avatarUrl, int familyId) {
        // The ext_info text stays null here, so call extInfoToJsonString before update or the
        // family id is not stored.
        ChatListDM row = new ChatListDM();
        row.userId = rowId;
        row.nickname = name;
        row.avatar_url = avatarUrl;
        row.extInfo = new ExtInfo();
        row.extInfo.setFamily_id(familyId);
        return row;
    }

    /**
     * A row for a user of a server list, not stored.
     */
    public static ChatListDM forUser(com.app.model.protocol.bean.User user) {
        // No ExtInfo is made, so getExtInfo() returns null for these rows.
        ChatListDM row = new ChatListDM();
        row.userId = user.getId();
        row.nickname = user.getNickname();
        row.avatar_url = user.getAvatar_url();
        row.sex = user.getSex();
        row.age = user.getAge();
        return row;
    }

    public static ChatListDM getFamilyTourist() {
        return findByUserId(FAMILY_TOURIST_ID);
    }

    public static ChatListDM getFamilyChatList() {
        return findByUserId(FAMILY_CHAT_ID);
    }

    /**
     * Puts the user's chat at the top of the list, as of time (ms).
     */
    public static void save(com.app.model.protocol.bean.User user, long time) {
        // CONFLICT_REPLACE deletes any existing (owner_id, user_id) row before inserting, so age
        // and ext_info, which are not put here, end up null and the row gets a new id.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("owner_id", owner());
        values.put("user_id", user.getId());
        values.put("nickname", user.getNickname());
        values.put("avatar_url", user.getAvatar_url());
        values.put("sex", user.getSex());
        values.put("updated_at", time);
        db().insertWithOnConflict("chat_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void setCurrentChatUserId(int userId) {
        currentChatUserId = userId;
    }

    public static void deleteByUserId(int userId) {
        // Touches only the signed-in owner's row. An id that is not stored changes nothing.
        db().delete("chat_list", "owner_id = ? AND user_id = ?", new String[]{owner(), String.valueOf(userId)});
    }

    /**
     * The user whose chat is open, or 0.
     */
    public static int getCurrentChatUserId() {
        return currentChatUserId;
    }

    /**
     * Reads the first page of people (no fixed entries), newest first, into page, in the background;
     * the callback gets it on the main thread.
     */
    public static void firstPageOnlyUsers(ChatDMListP page, RequestDataCallback<ChatDMListP> callback) {
        page.setCurrent_page(1);
        loadOnlyUsers(page, callback);
    }

    public static void nextPageOnlyUsers(ChatDMListP page, RequestDataCallback<ChatDMListP> callback) {
        loadOnlyUsers(page, callback);
    }

    private static void loadOnlyUsers(final ChatDMListP page, final RequestDataCallback<ChatDMListP> callback) {
        // A page number below 1 is read as 1. Nothing here advances the page, so the caller must
        // move current_page before calling nextPageOnlyUsers.
        final int pageNumber = Math.max(1, page.getCurrent_page());
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The callback receives this new object. The page passed in is only read for its
                // number.
                final ChatDMListP result = new ChatDMListP();
                result.setCurrent_page(pageNumber);
                // owner() runs on the worker thread, so it uses whoever is signed in when the task
                // runs.
                String[] args = {owner(), "1", "2", "3", "4", "5"};
                long count = android.database.DatabaseUtils.queryNumEntries(db(), "chat_list",
                        "owner_id = ? AND " + NOT_A_PERSON, args);
                // Rounds up, with at least one page: 45 rows give (45 + 19) / 20 = 3 pages, and 0
                // rows give 1.
                result.setTotal_page((int) Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE));
                List<ChatListDM> rows = new ArrayList<>();
                // SQLite reads the limit as "offset,count": page 3 gives "40,20", which is rows 41
                // to 60 counted from the newest.
                Cursor cursor = db().query("chat_list", null, "owner_id = ? AND " + NOT_A_PERSON, args,
                        null, null, "updated_at DESC", (pageNumber - 1) * PAGE_SIZE + "," + PAGE_SIZE);
                try {
                    while (cursor.moveToNext()) {
                        rows.add(fromCursor(cursor));
                    }
                } finally {
                    // The cursor is closed even if fromCursor throws.
                    cursor.close();
                }
                result.setChat_users(rows);
                // Hands the result to the main executor, so the callback runs on the main thread.
                ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.dataCallback(result);
                    }
                });
            }
        });
    }

    private static ChatListDM findByUserId(int userId) {
        Cursor cursor = db().query("chat_list", null, "owner_id = ? AND user_id = ?",
                new String[]{owner(), String.valueOf(userId)}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static ChatListDM fromCursor(Cursor cursor) {
        ChatListDM row = new ChatListDM();
        row.userId = cursor.getInt(cursor.getColumnIndexOrThrow("user_id"));
        row.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
        row.avatar_url = cursor.getString(cursor.getColumnIndexOrThrow("avatar_url"));
        row.sex = cursor.getInt(cursor.getColumnIndexOrThrow("sex"));
        row.age = cursor.getString(cursor.getColumnIndexOrThrow("age"));
        String ext = cursor.getString(cursor.getColumnIndexOrThrow("ext_info"));
        row.ext_info = ext;
        // A missing or empty ext_info gives a blank ExtInfo, so rows read from the table always
        // have one.
        row.extInfo = ext == null || ext.isEmpty() ? new ExtInfo() : JSON.parseObject(ext, ExtInfo.class);
        return row;
    }

    private static String owner() {
        // When no one is signed in, getUserId is 0, so rows are then read and written under owner
        // 0.
        return String.valueOf(RuntimeData.getInstance().getUserId());
    }

    /**
     * Synchronized so that two threads cannot create two helpers. After the first call,
     * SQLiteOpenHelper hands back the database it already opened.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(RuntimeData.getInstance().getContext());
        }
        return helper.getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "chat_list.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // UNIQUE (owner_id, user_id) is the key that CONFLICT_REPLACE matches in save and
            // update.
            db.execSQL("CREATE TABLE chat_list (id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id INTEGER NOT NULL,"
                    + " user_id INTEGER NOT NULL, nickname TEXT, avatar_url TEXT, sex INTEGER, age TEXT,"
                    + " ext_info TEXT, updated_at INTEGER, UNIQUE (owner_id, user_id))");
        }

        /**
         * Empty, so a version above 1 would leave the table unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public int getUserId() {
        return userId;
    }

    /**
     * The name the list shows for the row.
     */
    public String getShowName() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    /**
     * Changes only the in-memory ExtInfo, which extInfoToJsonString and update then store. It
     * needs an ExtInfo, which rows from forUser do not have.
     */
    public void resetAtCount(int count) {
        extInfo.setAtCount(count);
    }

    /**
     * Writes the ext info into the row's stored text.
     */
    public void extInfoToJsonString() {
        ext_info = JSON.toJSONString(extInfo);
    }

    /**
     * Stores the row, as of now.
     */
    public void update() {
        // Writes the ext_info text, not extInfo, and no age. updated_at becomes now, which puts
        // the row first in the newest-first page.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("owner_id", owner());
        values.put("user_id", userId);
        values.put("nickname", nickname);
        values.put("avatar_url", avatar_url);
        values.put("sex", sex);
        values.put("ext_info", ext_info);
        values.put("updated_at", System.currentTimeMillis());
        db().insertWithOnConflict("chat_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    /**
     * Whether the row is picked in a selection list; not stored.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
