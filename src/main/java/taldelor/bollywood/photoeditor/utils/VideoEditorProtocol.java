/*
 * Callback contracts for per-image bitmap progress, completion or cancellation of an edit, and
 * start, progress and finish events keyed by an identifier.
 */
package taldelor.bollywood.photoeditor.utils;

import android.graphics.Bitmap;

public interface VideoEditorProtocol {
    interface ImageProgressCallback {
        void onProgress(Bitmap bitmap);
    }

    interface EditCompleteCallback {
        public void onComplete(Object response);

        public void onCancel();
    }



    interface EditProgressCallback {
        void onStart(String identifier);
        void onProgress(String identifier);
        void onFinish(String identifier);
    }
}
