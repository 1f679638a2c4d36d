/*
 * Holds only the error fields that BaseProtocol defines.
 */
package com.app.model.protocol;

public class PluginUpdateP extends BaseProtocol {
}
