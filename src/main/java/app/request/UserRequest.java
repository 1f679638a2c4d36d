/*
 * A mutable holder that pairs a User with four string attributes, each with a plain getter and
 * setter; every field starts null until it is set.
 */
package app.request;

import com.app.model.protocol.bean.User;

public class UserRequest {
    /**
     * The setter keeps the reference it is given, so later changes to that User show here.
     */
    private User user;
    private String type;
    private String tips;
    private String callFrom;
    private String childType;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getCallFrom() {
        return callFrom;
    }

    public void setCallFrom(String callFrom) {
        this.callFrom = callFrom;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }
}
