/*
 * Wraps an answer's list of banners; the list stays null when the answer has none.
 */
package com.app.model.protocol;

public class BannerListP extends BaseProtocol {
    private java.util.List<com.app.model.protocol.bean.Banner> banners;

    public java.util.List<com.app.model.protocol.bean.Banner> getBanners() {
        return banners;
    }

    public void setBanners(java.util.List<com.app.model.protocol.bean.Banner> banners) {
        this.banners = banners;
    }
}
