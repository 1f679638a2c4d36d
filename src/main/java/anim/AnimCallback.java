package anim;

/**
 * Told when an animation of the app's SVGA view has played through.
 */
public interface AnimCallback {
    void onAnimEnd();
}
