/*
 * Holds just the error fields it inherits from BaseProtocol.
 */
package com.app.model.protocol;

public class ClientThemesP extends BaseProtocol {
}
