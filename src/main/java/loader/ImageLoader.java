package loader;

/**
 * A page that loads the pictures it shows itself (the home tab's cards, banner and background).
 */
public interface ImageLoader {
}
