package taldelor.bollywood.photoeditor;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

final class TextOf {
    private TextOf() {
    }

    static String id(Activity activity, int id) {
        return id(activity.getWindow().getDecorView(), id);
    }

    static String id(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
