/*
 * A result that carries only the error fields of BaseProtocol.
 */
package com.app.model.protocol;

public class GeneralResultP extends BaseProtocol {
}
