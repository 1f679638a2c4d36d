/*
 * Loads pages of contacts into chatList and keeps a map of selected users keyed by user id. It
 * then sends those ids to ConfigApi as a live-room or family invitation. When url is empty, pages
 * come from ChatListDM's recent-chat lookups. Otherwise they are posted to url, and the returned
 * users are converted into chat rows. Both paths end in chatListCallback, which updates the shared
 * list and page state on the main thread. Paging relies on loadFirstPage having run first, since
 * loadNextPage only increments the current page number.
 */
package app.chat.select;

import app.api.ConfigApi;
import app.api.EmoticonRepository;

import core.RequestPresenter;

import executor.ExecutorHolder;

import ui.BaseView;

import android.text.TextUtils;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatDMListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPresenter extends RequestPresenter {

    private SelectView view;

    /**
     * Rows shown by the adapter; the callback appends each page here, and a first page replaces
     * the list.
     */
    private List<ChatListDM> chatList;

    /**
     * Current paging state; the callback replaces it with each returned page, so the next page
     * number comes from the last response.
     */
    private ChatDMListP chatListPage;

    public ConfigApi api;

    public ShareParam shareParam;

    /**
     * Selected rows keyed by user id, so selecting the same user twice keeps a single entry.
     */
    public HashMap<Integer, ChatListDM> selectedUsers;

    /**
     * The tab's address; without one the recent contacts are listed.
     */
    private String url;

    public SelectPresenter(SelectView view) {
        this.view = view;
        chatList = new ArrayList<>();
        chatListPage = new ChatDMListP();
        selectedUsers = new HashMap<>();
        api = EmoticonRepository.getConfigApi();
    }


    /**
     * May be called off the main thread, so all list and view changes are posted to the
     * main-thread executor.
     */
    public RequestDataCallback<ChatDMListP> chatListCallback = new RequestDataCallback<ChatDMListP>() {
        @Override
        public void dataCallback(final ChatDMListP page) {

            ExecutorHolder.getInstance().getMainThreadExecutor().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            view.requestDataFinish();

                            // Checks the page number of the state before it is replaced; that
                            // number was set to 1 by loadFirstPage, which is why the old rows are
                            // cleared.
                            if (chatListPage.getCurrent_page() == 1) {
                                chatList.clear();
                            }

                            chatListPage = page;



                            if (page.getChat_users() == null || page.getChat_users().isEmpty()) {
                                // An empty page sets the total to the current page, which marks
                                // the end of paging.
                                chatListPage.setTotal_page(chatListPage.getCurrent_page());
                            } else {


                                chatList.addAll(page.getChat_users());
                            }

                            // Evaluated after merging, so an empty later page does not hide rows
                            // that were already loaded.
                            view.showEmpty(chatList.isEmpty());
                        }
                    }
            );

        }
    };

    public List<ChatListDM> getChatList() {
        return chatList;
    }

    /**
     * Resets paging to a single page with no rows before any request, then always asks for page 1.
     */
    public void loadFirstPage() {

        chatListPage.setTotal_page(1);
        chatListPage.setChat_users(null);

        view.showProgress();
        chatListPage.setCurrent_page(1);

        if (TextUtils.isEmpty(url)) {
            ChatListDM.firstPageOnlyUsers(chatListPage, chatListCallback);
        } else {
            loadUsers();
        }
    }

    public void loadNextPage() {

        // Adds 1 to whatever page the last response reported; for example, after page 2 arrives
        // the next request is for page 3.
        chatListPage.setCurrent_page(chatListPage.getCurrent_page() + 1);

        if (TextUtils.isEmpty(url)) {
            ChatListDM.nextPageOnlyUsers(chatListPage, chatListCallback);
        } else {
            loadUsers();
        }
    }

    /**
     * The page of the tab's address, its users as rows of the list.
     */
    private void loadUsers() {
        final UserListP request = new UserListP();
        request.setCurrent_page(chatListPage.getCurrent_page());
        Map<String, Object> fields = new HashMap<>();
        fields.put("listP", request);
        HTTPCaller.Instance().post(url, fields, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP data) {
                ChatDMListP page = new ChatDMListP();
                // The page number is taken from the request, so the callback's first-page check
                // still works when the response is wrapped.
                page.setCurrent_page(request.getCurrent_page());
                List<ChatListDM> rows = new ArrayList<>();
                // A null response or a null user list still yields an empty page, and the callback
                // treats that as the last page.
                if (data != null && data.getUsers() != null) {
                    for (User user : data.getUsers()) {
                        rows.add(ChatListDM.forUser(user));
                    }
                }
                page.setChat_users(rows);
                chatListCallback.dataCallback(page);
            }
        });
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public void setShareParam(ShareParam shareParam) {
        this.shareParam = shareParam;
    }

    /**
     * The given text becomes url, which switches loading from recent chats to posting to that
     * value; an empty value switches back.
     */
    public void onSearchText(String searchText)
    {
        url = searchText;
    }


    /**
     * Counts distinct selected user ids, or 0 when there is no map.
     */
    public int getSelectedCount() {

        int selectedSize = 0;

        if (selectedUsers != null) {

            selectedSize = selectedUsers.keySet().size();
        }

        return selectedSize;
    }

    /**
     * Unmarks every loaded row as well as the map, so the check marks and the selection stay in
     * step.
     */
    public void clearSelection(boolean notifyView) {

        for (ChatListDM chatListDM : chatList) {
            chatListDM.setSelect(false);
        }
        if (selectedUsers != null) {
            selectedUsers.clear();
        }
        if (notifyView) {
            view.onSelectionChanged();
        }
    }

    /**
     * 确认选择
     */
    public void confirmSelection()
    {
        // Types other than "live" and "family", or a null shareParam, send nothing.
        if (shareParam != null) {
            if ("live".equals(shareParam.getType())) {

                inviteLiveUsers();

            } else if ("family".equals(shareParam.getType())) {

                inviteFamilyUsers();

            }
        }
    }

    /**
     * 邀请加入直播间
     */
    public void inviteLiveUsers() {

        // No request is made unless there is a room user id of at least 1.
        if (shareParam != null && shareParam.getRoom_user_id() >= 1) {

            // the room owner's own id is not sent
            String text = getCurrentUser().getId() == shareParam.getRoom_user_id()
                    ? "" : String.valueOf(shareParam.getRoom_user_id());
            String toUid = getSelectedIds();

            api.fetchBaseResult(
                    toUid,
                    text,
                    "",
                    new RequestDataCallback<BaseProtocol>() {
                        @Override
                        public void dataCallback(BaseProtocol data) {

                            // The reason text is shown whether or not the request succeeded; the
                            // page closes only on success.
                            if (checkCallbackData(data, true)) {

                                view.showToast(data.getError_reason());

                                if (data.isSuccess()) {
                                    view.finishPage();
                                }
                            }

                        }
                    }
            );
        }

    }

    /**
     * Joins the selected ids with a trailing comma in HashMap iteration order; for example, ids 7
     * and 12 give "7,12," or "12,7,", and no selection gives "".
     */
    private String getSelectedIds() {

        StringBuilder ids = new StringBuilder("");
        for (Map.Entry<Integer, ChatListDM> selectedEntry : selectedUsers.entrySet()) {
            ids.append(selectedEntry.getKey()).append(",");
        }

        return ids.toString();
    }

    /**
     * 邀请加入家族
     */
    public void inviteFamilyUsers()
    {
        String toUid = getSelectedIds();

        api.fetchBaseData(
                toUid,
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol data) {

                        if (checkCallbackData(data, true)) {
                            view.showToast(data.getError_reason());

                            if (data.isSuccess()) {
                                view.finishPage();
                            }
                        }

                    }
                }
        );
    }

    /**
     * Expects the caller to have already set the row's isSelect flag; selected rows are put in the
     * map and others are removed, and the view is notified either way.
     */
    public void toggleSelection(ChatListDM chatListDM) {

        if (selectedUsers == null || chatListDM == null) {
            return;
        }

        if (chatListDM.isSelect()) {
            selectedUsers.put(chatListDM.getUserId(), chatListDM);
        } else {
            selectedUsers.remove(chatListDM.getUserId());
        }

        view.onSelectionChanged();

    }

    /**
     * Bounds-checks the position so that stale adapter positions, including -1, yield null instead
     * of throwing.
     */
    public ChatListDM getChatAt(int position) {

        if (chatList == null) {
            return null;
        }

        if (position < 0 || position >= chatList.size()) {
            return null;
        }

        return chatList.get(position);
    }
}
