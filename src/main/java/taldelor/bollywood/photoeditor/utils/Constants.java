/*
 * Holds only a nested enum; the private constructor keeps the class from being instantiated.
 */
package taldelor.bollywood.photoeditor.utils;

public class Constants {
    private Constants() {
    }

    /**
     * The shapes AppUtils.getAspect tells apart.
     */
    public enum AspectRatio {
        AspectRatio1x1, AspectRatio1x2, AspectRatio2x1, AspectRatio4x6, AspectRatio6x4, AspectRatio3x4,
        AspectRatio4x3, AspectRatio5x7, AspectRatio7x5, AspectRatio4x5, AspectRatio5x4, AspectRatio9x16,
        /**
         * A shape matching no named ratio falls under AspectRatioOther, as 90 by 30 does in the
         * tests.
         */
        AspectRatio16x9, AspectRatioFacebook, AspectRatioOther
    }
}
