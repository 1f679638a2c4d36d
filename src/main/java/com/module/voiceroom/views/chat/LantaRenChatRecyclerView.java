/*
 * Keeps a voice-room chat list that holds back incoming messages while the user is touching it,
 * and adds them once the list is idle or back at the bottom. Messages enter through addChatMessage
 * or submitChatList, which either add to the adapter and scroll to the newest row, or append to
 * cacheList and notify ChatViewListener. Touch events and onScrolled set and clear the shared
 * touching flag, and a release or scroll that ends at the bottom flushes the cache. The adapter is
 * cut back to 500 items before each submit and the cache to 500 after each append, always removing
 * the oldest first.
 */
package com.module.voiceroom.views.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.RoomChat;
import com.module.voiceroom.adapter.VoiceRoomChatAdapter;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

import uihelper.MainThreadPoster;

/**
 * 直播间公屏消息列表
 * <p>
 * 收到消息时先判断列表状态：
 * - 触摸状态：消息先写入缓存，手指释放且列表处于底部时再更新到列表
 * - 静止状态：直接更新数据并将列表滚动到最底部
 */
public class LantaRenChatRecyclerView extends RecyclerView {

    /**
     * Created in initRecyclerView and set to null by release.
     */
    public VoiceRoomChatAdapter adapter;

    /**
     * 消息缓存列表
     */
    public List<RoomChat> cacheList;

    /**
     * true 表示下次提交消息时直接刷新列表并滚动到底部，不写入缓存
     */
    public boolean forceRefresh;

    /**
     * true 表示当前正在处于触摸状态，需要将数据缓存，等待用户手指释放后才将缓存的消息添加到列表
     */
    public boolean touching;

    /**
     * 单条新消息的待提交列表
     */
    public List<RoomChat> pendingMessages = new ArrayList<>();

    /**
     * Optional; every call on it is null-checked, and release clears it.
     */
    public ChatViewListener chatViewListener;

    public LantaRenChatRecyclerView(Context context) {
        super(context);
        initRecyclerView();
    }

    public LantaRenChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    /**
     * Both constructors call this, so the adapter exists before any message method runs. With no
     * item animator, additions and the rebind in refreshLastItem apply without animation.
     */
    public final void initRecyclerView() {
        ScrollLayoutManager manager = new ScrollLayoutManager(getContext());
        setLayoutManager(manager);
        setItemAnimator(null);
        adapter = new VoiceRoomChatAdapter(getContext());
        setAdapter(adapter);
    }

    public void setOnChatViewListener(ChatViewListener c) {
        this.chatViewListener = c;
    }


    public void flushAndScrollToBottom() {
        // forceRefresh and a cleared touching flag make the submit inside flushPending take the
        // direct branch even if a finger was down; that branch resets forceRefresh.
        forceRefresh = true;
        touching = false;
        refreshLastItem(false);
        flushPending();
        scrollToLatest();
    }

    /**
     * 重新绑定最后一条消息
     *
     * @see #adapter
     */
    public void refreshLastItem(boolean scrollToBottom) {
        RoomChat roomChat = adapter.getChat(adapter.getItemCount() - 1);
        if (roomChat != null) {
            // Puts the same chat back at its own index and signals a change, so the adapter
            // rebinds the last row without altering the data.
            adapter.getChatList().set(adapter.getItemCount() - 1, roomChat);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }

    /**
     * 有新消息添加时的状态回调
     */
    public synchronized void addChatMessage(RoomChat chat) {
        if (chat == null) {
            return;
        }
        // pendingMessages is reused for every single message; clearing it first means only this
        // chat is submitted.
        clearPending();
        pendingMessages.add(chat);
        submitChatList(pendingMessages);
    }

    public synchronized void submitChatList(List<RoomChat> pendingList) {
        if (pendingList == null) {
            return;
        }
        //保证列表最大消息数量
        trimAdapter(adapter.getItemCount() - 500);
        // Direct branch: taken when nothing is touching the list or a refresh is forced. The tip
        // is hidden, the count is reset, and the batch goes straight to the adapter.
        if (forceRefresh || !touching) {
            forceRefresh = false;
            if (chatViewListener != null) {
                chatViewListener.setNewMessageTipVisible(false);
                chatViewListener.onTouchStateChanged(false);
                chatViewListener.resetNewMessageCount();
            }
            adapter.addChats(pendingList);
            scrollToLatest();
            clearCacheList();
        } else {
            // Reached only while touching and not forced. The batch is cached, and the listener
            // receives its size and is asked to show the new-message tip.
            appendToCache(pendingList);
            if (forceRefresh) {
                forceRefresh = false;
            } else if (chatViewListener != null) {
                chatViewListener.onNewMessagesAdded(pendingList.size());
                if (touching) {
                    chatViewListener.setNewMessageTipVisible(true);
                }
            }
        }

    }

    public final boolean hasCachedChats() {
        // getCacheList creates the list on demand, so this also works after resetList or release
        // set cacheList to null.
        return getCacheList().size() != 0;
    }

    /**
     * 将cacheList缓存的消息写入到adapter
     */
    public synchronized void flushPending() {
        // If the direct branch ran, the cache is already empty; clearing here also covers the case
        // where it did not.
        submitChatList(getCacheList());
        if (cacheList != null) {
            cacheList.clear();
        }
    }

    /***************************************************** 数据缓存 ******************************************************/

    /**
     * 限长添加到cacheList
     *
     * @param pendingList
     */
    public final void appendToCache(List<RoomChat> pendingList) {
        getCacheList().addAll(pendingList);
        // Example: 498 cached plus 5 new gives 503, so trimCacheList(3) drops the three oldest.
        trimCacheList(getCacheList().size() - 500);
    }

    public List<RoomChat> getCacheList() {
        if (cacheList == null) {
            cacheList = new ArrayList<>();
        }
        return cacheList;
    }

    public void trimCacheList(int n) {
        // Callers pass size minus 500, so removal runs only above 500 and always takes index 0,
        // the oldest entry.
        if (getCacheList().size() > 500) {
            for (int i = n; i > 0; i--) {
                getCacheList().remove(0);
            }
        }
    }


    public void trimAdapter(int n) {
        if (adapter.getItemCount() > 500) {
            for (int i = 0; i < n; i++) {
                if (adapter.getChatList() != null) {
                    // Decrementing both i and n after removing index 0 keeps i at 0, so the oldest
                    // item is removed n times. Example: 503 items gives n = 3, and three removals
                    // leave 500.
                    adapter.removeChat(i);
                    i--;
                    n--;
                }
            }
        }
    }

    public void setRoomChatViewItemCallback(VoiceRoomChatAdapter.RoomChatItemCallback callback) {
        if (adapter != null) {
            adapter.setRoomChatItemCallback(callback);
        }
    }

    public void addChatToAdapter(RoomChat chat) {
        adapter.addChat(chat);
    }

    /**
     * Clears the data but keeps the adapter and listener, so the view can take messages again
     * right away.
     */
    public void resetList(){
        if (cacheList != null){
            cacheList.clear();
        }
        cacheList = null;

        if (pendingMessages != null){
            pendingMessages.clear();
        }
        if (adapter != null){
            adapter.clearChats();
        }
    }

    /**
     * After this the adapter is null, and the delayed scroll's null check turns a later post into
     * a no-op.
     */
    public void release() {
        if (cacheList != null) {
            cacheList.clear();
        }
        cacheList = null;
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
        pendingMessages = null;
        chatViewListener = null;
        adapter = null;
    }


    /**
     * Callbacks the host uses to drive the new-message tip, its counter and touch-state display.
     */
    public interface ChatViewListener {
        void setNewMessageTipVisible(boolean show);

        void resetNewMessageCount();

        void onNewMessagesAdded(int size);

        void onTouchStateChanged(boolean touching);
    }



    /**
     * @return true 表示在列表底部
     */
    public boolean isAtBottom() {
        // canScrollVertically(1) is false whenever the view cannot move further down, including
        // when the content is shorter than the view.
        return !this.canScrollVertically(1);
    }

    /**
     * 清除消息列表缓存
     */
    public final void clearPending() {
        if (pendingMessages != null) {
            pendingMessages.clear();
        } else {
            // Recreates the list if release set it to null.
            pendingMessages = new ArrayList<>();
        }
    }

    /**
     * 将RecyclerView列表移动至最新消息
     */
    public void scrollToLatest() {
        // Needs at least three items. The list first jumps to the second-to-last row, so the
        // delayed smooth scroll covers only one row. Example: 10 items jumps to 8, then scrolls
        // smoothly to 9.
        if (adapter.getItemCount() - 1 - 1 >= 1) {
            scrollToPosition(adapter.getItemCount() - 1 - 1);
        }
        scrollToBottomDelayed();
    }


    /**
     * 清除缓存列表
     */
    public final void clearCacheList() {
        if (cacheList != null && cacheList.size() > 0) {
            cacheList.clear();
        }
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        // Returning 0 removes the fading edge at the bottom of the list.
        return 0.0f;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        if (lm != null) {
            lm.findFirstVisibleItemPosition();
        }

        //检测列表是否已经处于底部
        boolean atBottomEnd = isAtBottom();
        //列表处于底部则重置新消息计数
        if (atBottomEnd && chatViewListener != null) {
            chatViewListener.resetNewMessageCount();
        }
        // Reaching the bottom without a finger dragging, as at the end of a fling, clears the
        // touching flag left set by a release away from the bottom.
        if (atBottomEnd && getScrollState() != SCROLL_STATE_DRAGGING) {
            touching = false;
        }
        if (!touching && atBottomEnd && hasCachedChats()) {
            //非触摸状态且处于底部时将缓存消息更新到adapter
            submitChatList(getCacheList());
            // Tells the host that the touch state is over and hides the tip once the cache has
            // been flushed.
            if (chatViewListener != null) {
                chatViewListener.onTouchStateChanged(false);
                chatViewListener.setNewMessageTipVisible(false);
            }
        }
    }


    /**
     * 延迟300ms平滑滚动至最新消息
     */
    public void scrollToBottomDelayed() {
        MainThreadPoster.postDelayed(this, new Runnable() {
            @Override
            public void run() {
                // Checked again when the post runs, because release may have cleared the adapter
                // during the 300 ms delay.
                if (adapter != null) {
                    smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }, 300);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // This is set before super handles the event, so any message submitted during the
                // gesture goes to the cache.
                touching = true;
                performClick();
                if (chatViewListener != null) {
                    chatViewListener.onTouchStateChanged(true);
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Releasing away from the bottom keeps touching true, so messages keep caching
                // until the tip click calls flushAndScrollToBottom or a later scroll reaches the bottom.
                if (isAtBottom()) {
                    touching = false;
                }
                performClick();

                if (isAtBottom() && hasCachedChats()) {
                    //列表处于底部，则添加缓存消息列表到adapter
                    submitChatList(getCacheList());
                    // submitChatList has already started its own scroll; this posts one more
                    // delayed smooth scroll to the last item.
                    scrollToBottomDelayed();
                    if (chatViewListener != null) {
                        chatViewListener.onTouchStateChanged(false);
                    }
                }
            }
            break;
        }
        // The event is always passed on, so RecyclerView still scrolls; the switch only tracks
        // touch state.
        return super.dispatchTouchEvent(e);
    }
}
