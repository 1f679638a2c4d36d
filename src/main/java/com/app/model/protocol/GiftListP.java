/*
 * Holds a page of GiftP items in ranks, a recharge entry and a diamond amount, with the page
 * number and page count.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;

import java.util.List;

public class GiftListP extends BaseProtocol {
    private List<GiftP> ranks;
    private Recharge recharge;
    /**
     * The diamond amount is 0 when the answer leaves it out, as are the two page fields.
     */
    private int diamond_amount;
    private int current_page;
    private int total_page;

    public List<GiftP> getRanks() {
        return ranks;
    }

    public void setRanks(List<GiftP> ranks) {
        this.ranks = ranks;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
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

    /**
     * Whether this page is the last one.
     */
    public boolean isLastPaged() {
        // Last when current_page is at or past total_page; e.g. 1 of 2 loads more and 2 of 2
        // stops. Unset fields (0 of 0) also stop paging.
        return current_page >= total_page;
    }
}
