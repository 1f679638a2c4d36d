/*
 * An empty interface that declares no methods of its own.
 */
package app.api;

public interface ResultCallback {
}
