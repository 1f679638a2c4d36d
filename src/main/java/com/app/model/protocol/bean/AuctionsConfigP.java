/*
 * Empty BaseProtocol subclass in the bean package, with no members of its own.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class AuctionsConfigP extends BaseProtocol {
}
