/*
 * Empty BaseProtocol subclass that adds no fields or methods.
 */
package com.app.model.protocol;

public class VoiceRoomForbiddenUserP extends BaseProtocol {
}
