package taldelor.bollywood.photoeditor.utils;

/**
 * A KeyboardHeightObserver is told when the software keyboard shows and hides, so clients can
 * adapt their UI to the visible keyboard size.
 */
public interface KeyboardHeightObserver {
    /**
     * Called when the keyboard is shown or hidden. Use the {@code orientation} parameter to differentiate
     * between landscape and portrait orientations as the height will differ accordingly.
     *
     * @param height The height of the keyboard, or zero when the keyboard is hidden.
     * @param orientation One of {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE} or
     * {@link android.content.res.Configuration#ORIENTATION_PORTRAIT}.
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
