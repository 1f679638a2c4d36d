/*
 * Response bean holding a list of Televisions beans; the list is null until set, and the getter
 * returns the stored list itself rather than a copy.
 */
package com.app.model.protocol;

public class TelevisionsListP extends BaseProtocol {
    private java.util.List<com.app.model.protocol.bean.Televisions> televisions;

    public java.util.List<com.app.model.protocol.bean.Televisions> getTelevisions() {
        return televisions;
    }

    public void setTelevisions(java.util.List<com.app.model.protocol.bean.Televisions> televisions) {
        this.televisions = televisions;
    }
}
