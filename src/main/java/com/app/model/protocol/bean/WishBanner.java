package com.app.model.protocol.bean;

/**
 * A live room's wish banner (RoomEventListener.onWishBannersLoaded, which nothing calls).
 */
public class WishBanner {
}
