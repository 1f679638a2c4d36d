/*
 * An empty interface: it declares no methods to implement.
 */
package app.protocol;

public interface ProtocolCallback {
}
