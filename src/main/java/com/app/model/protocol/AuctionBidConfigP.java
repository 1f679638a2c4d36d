/*
 * An answer with only BaseProtocol's error fields and nothing else.
 */
package com.app.model.protocol;

public class AuctionBidConfigP extends BaseProtocol {
}
