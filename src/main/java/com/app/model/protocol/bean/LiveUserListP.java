package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A live room's users (the answer of ServerApi.loadLiveUsers, which nothing calls).
 */
public class LiveUserListP extends BaseProtocol {
}
