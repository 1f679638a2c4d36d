/*
 * Holds live rooms for two uses. One is a page of the room list, with page counts, banners and
 * recommend_rooms. The other is the list of rooms a viewer swipes through, where selectIndex picks
 * the room to open first. selectIndex, redPacketId and fromClientUrl are camelCase, while the
 * other fields match snake_case keys.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Room;
import java.util.List;

/**
 * Live rooms: a page of the room list (with its banners and, for an empty follow tab, rooms to
 * recommend), or the rooms a viewer swipes through, the one to open first at selectIndex.
 */
public class LiveRoomP extends BaseProtocol {
    private List<Room> rooms;
    /**
     * Index in rooms of the room to open first. It is 0, the first room, when never set, and
     * nothing here checks it against the list's size.
     */
    private int selectIndex;
    private String redPacketId;
    private boolean fromClientUrl;
    private int current_page;
    private int total_page;
    private List<Banner> banners;
    /**
     * Filled only when the answer sends it; null otherwise.
     */
    private List<Room> recommend_rooms;

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public boolean isFromClientUrl() {
        return fromClientUrl;
    }

    public void setFromClientUrl(boolean fromClientUrl) {
        this.fromClientUrl = fromClientUrl;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Room> getRecommend_rooms() {
        return recommend_rooms;
    }

    public void setRecommend_rooms(List<Room> recommend_rooms) {
        this.recommend_rooms = recommend_rooms;
    }

    /**
     * Last page when current_page is at or past total_page; e.g. 3 of 3 and an unset 0 of 0 end
     * paging, while 2 of 3 does not.
     */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
