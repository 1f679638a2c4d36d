/*
 * Holds a list of Wish beans; the getter returns the stored list itself, which is null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Wish;

import java.util.List;

public class WishP extends BaseProtocol {
    private List<Wish> wishes;

    public List<Wish> getWishes() {
        return wishes;
    }

    public void setWishes(List<Wish> wishes) {
        this.wishes = wishes;
    }
}
