/*
 * An answer with no fields beyond BaseProtocol's error fields.
 */
package com.app.model.protocol;

public class InviteShareP extends BaseProtocol {
}
