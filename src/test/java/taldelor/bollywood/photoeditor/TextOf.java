package taldelor.bollywood.photoeditor;

import android.app.Activity;
import android.widget.TextView;

final class TextOf {
    private TextOf() {
    }

    static String id(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
