package text;

/**
 * Kotlin's String.equals(other, ignoreCase) as Java sees it; two nulls are equal.
 */
public final class StringEqualsKt {

    public static boolean equals(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
