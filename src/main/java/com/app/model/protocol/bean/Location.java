/*
 * Adds no fields to BaseProtocol, so it carries only what that base holds.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Location extends BaseProtocol {
}
