/*
 * Carries only the error fields inherited from BaseProtocol.
 */
package com.app.model.protocol;

public class AppMenusP extends BaseProtocol {
}
