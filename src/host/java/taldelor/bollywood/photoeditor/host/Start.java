/*
 * Runs as a plain Java program that hands its one Robolectric test to JUnitCore, so the launcher
 * screen can be exercised and captured without a device. The test points the activity at a local
 * HTTP server through a system property, then pumps the main looper in a polling loop. Once the
 * grid has items or the time limit passes, it walks the decor view tree for text and draws the
 * whole tree into a PNG.
 */
package taldelor.bollywood.photoeditor.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import appserver.PromotedAppsServer;
import taldelor.bollywood.photoeditor.R;
import taldelor.bollywood.photoeditor.activity.EnterActivity;

/**
 * The README's start: runs the app's launcher activity in Robolectric, the host here, and does
 * only the host's part: it starts the promoted-apps stand-in, points "api_splash" at it, delivers
 * the sticky connectivity broadcast, idles the main looper until the list has arrived or 20 s
 * have passed, then prints the texts on the screen and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * JUnitCore honours the RunWith annotation. Each failure's stack trace is printed, and the
     * process exits with 1 if any test failed and 0 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        HttpServer server = PromotedAppsServer.start(new File("stubs/promoted-apps.json"));
        // Set before the activity is built, so that anything read during setup already sees the
        // port the server actually bound to.
        System.setProperty("api_splash", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        EnterActivity activity = Robolectric.buildActivity(EnterActivity.class).setup().get();
        // Sent after setup() has run onResume, so the receiver EnterActivity registers there for
        // this action is already in place.
        activity.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView apps = (RecyclerView) activity.findViewById(R.id.rvApplist);
        // A timeout does not fail the test: after 20 s the screen is printed and saved whatever
        // the grid holds.
        long deadline = System.currentTimeMillis() + 20000;
        do {
            // Idling runs the tasks queued on the main looper. The 50 ms sleep lets work on other
            // threads progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while ((apps.getAdapter() == null || apps.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < deadline);
        // One more pass flushes whatever was posted after the last check, before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);

        View screen = activity.getWindow().getDecorView();
        System.out.println("On the screen:");
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size. createBitmap throws if either side is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect. The target folder must
            // already exist, or the stream above throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order. An invisible or gone view cuts off its whole
     * subtree, and empty TextViews print nothing. Buttons print too, since they are TextViews.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
