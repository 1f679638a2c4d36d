package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A live room's user (the answer of ServerApi.loadLiveUser, which nothing calls).
 */
public class LiveUser extends BaseProtocol {
}
