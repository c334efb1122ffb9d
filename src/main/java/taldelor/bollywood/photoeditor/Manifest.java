/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant.
 */
package taldelor.bollywood.photoeditor;

public final class Manifest{

    public static final class permission {
        public static final String C2D_MESSAGE = "taldelor.bollywood.photoeditor.permission.C2D_MESSAGE";

    }

}
