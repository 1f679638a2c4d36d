package utils;

/**
 * Whether a screen's presenter is made.
 */
public class PresenterUtils {
    public static boolean isValid(Object presenter) {
        return presenter != null;
    }
}
