/*
 * Returns an empty string without reading the host argument, so null is accepted.
 */
package app.api;

public final class EmptyTextSource {
    public static String getEmptyText(AppHostApi appHostApi) {
        return "";
    }
}
