package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A live room's PK fight (the answer of ServerApi's fight calls and of RoomEventListener's fight
 * events, which nothing calls).
 */
public class LiveFight extends BaseProtocol {
}
