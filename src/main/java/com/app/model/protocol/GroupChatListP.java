package com.app.model.protocol;

/**
 * A list of group chats (the answer of GroupChatApi.loadGroupChatList, which nothing calls).
 */
public class GroupChatListP extends BaseProtocol {
}
