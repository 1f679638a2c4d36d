package com.app.model.protocol;

public class ClientConfigP extends BaseProtocol {
    private boolean is_support_throw_ball;
    private String throw_ball_rule;
    private String rank_client_url;
    private String home_bg_url;
    private boolean is_birthday;

    public boolean isIs_support_throw_ball() {
        return is_support_throw_ball;
    }

    public void setIs_support_throw_ball(boolean is_support_throw_ball) {
        this.is_support_throw_ball = is_support_throw_ball;
    }

    public String getThrow_ball_rule() {
        return throw_ball_rule;
    }

    public void setThrow_ball_rule(String throw_ball_rule) {
        this.throw_ball_rule = throw_ball_rule;
    }

    public String getRank_client_url() {
        return rank_client_url;
    }

    public void setRank_client_url(String rank_client_url) {
        this.rank_client_url = rank_client_url;
    }

    public String getHome_bg_url() {
        return home_bg_url;
    }

    public void setHome_bg_url(String home_bg_url) {
        this.home_bg_url = home_bg_url;
    }

    public boolean isIs_birthday() {
        return is_birthday;
    }

    public void setIs_birthday(boolean is_birthday) {
        this.is_birthday = is_birthday;
    }

    private java.util.List<com.app.model.protocol.bean.TabMenu> top_menus;

    public java.util.List<com.app.model.protocol.bean.TabMenu> getTop_menus() {
        return top_menus;
    }

    public void setTop_menus(java.util.List<com.app.model.protocol.bean.TabMenu> top_menus) {
        this.top_menus = top_menus;
    }
}
