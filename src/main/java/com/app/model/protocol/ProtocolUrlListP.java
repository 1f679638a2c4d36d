/*
 * An answer with nothing beyond the BaseProtocol error fields.
 */
package com.app.model.protocol;

public class ProtocolUrlListP extends BaseProtocol {
}
