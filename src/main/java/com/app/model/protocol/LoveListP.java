package com.app.model.protocol;

/**
 * A love list (the answer of GroupChatApi.loadLoveList, which nothing calls).
 */
public class LoveListP extends BaseProtocol {
}
