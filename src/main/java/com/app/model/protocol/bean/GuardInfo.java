package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class GuardInfo extends BaseProtocol {
    /** The guards the user keeps. */
    public static final int MY_GUARD = 1;
    /** The users who guard the user. */
    public static final int GUARD_ME = 2;
}
