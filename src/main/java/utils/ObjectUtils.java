package utils;

/**
 * Null checks of the Kotlin screens.
 */
public class ObjectUtils {
    public static boolean isInvalid(Object object) {
        return object == null;
    }
}
