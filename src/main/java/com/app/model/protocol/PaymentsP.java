/*
 * An answer made up of BaseProtocol's error fields alone.
 */
package com.app.model.protocol;

public class PaymentsP extends BaseProtocol {
}
