/*
 * An empty class that declares no members of its own.
 */
package preview;

public class DialogHost {
}
