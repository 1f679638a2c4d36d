/*
 * Declares no methods, so any class can implement it as it is.
 */
package web;

public interface WebCallback {
}
