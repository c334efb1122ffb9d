/*
 * Robolectric tests that drive EnterActivity through its real screens. Each test starts the
 * activity, fires the sticky connectivity broadcast, and checks what the lists, started intents,
 * toasts and files show. Tests that need the network start PromotedAppsServer on a local port and
 * publish its address through "api_splash". tearDown stops the server and clears the property, so
 * no test sees another's server. Waits use Host.waitFor with a time limit instead of fixed sleeps.
 */
package taldelor.bollywood.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import appserver.PromotedAppsServer;
import taldelor.bollywood.photoeditor.activity.EndActivity;
import taldelor.bollywood.photoeditor.activity.EnterActivity;
import taldelor.bollywood.photoeditor.activity.VideoPreviewActivity;
import taldelor.bollywood.photoeditor.comman.Common;
import taldelor.bollywood.photoeditor.comman.PreferencesUtils;
import taldelor.bollywood.photoeditor.modelData.AppData;

/**
 * The home screen as the app joins it: promoted apps, picking a video, saving and my creations,
 * and the exit question.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    HttpServer server;

    @Before
    public void setUp() {
        // The static list outlives each test, so it is emptied before every one.
        Common.splashAppLists = new ArrayList<>();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        System.clearProperty("api_splash");
    }

    private void serve(File data) throws Exception {
        // The server picks its own port, and the trailing slash is part of the base address.
        server = PromotedAppsServer.start(data);
        System.setProperty("api_splash", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static EnterActivity start() {
        EnterActivity activity = Robolectric.buildActivity(EnterActivity.class).setup().get();
        // Sent after setup(), so the receiver registered in onResume is already in place.
        activity.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return activity;
    }

    private static int items(Activity activity, int list) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        // -1 marks a list with no adapter yet, so a wait for 0 items cannot pass before the
        // activity has set one.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    @Test
    public void onlineTheListArrivesAndIsCached() throws Exception {
        serve(new File("stubs/promoted-apps.json"));
        EnterActivity activity = start();
        // Polls until the grid holds the stub file's three entries, giving up after 20 s.
        Host.waitFor(() -> items(activity, R.id.rvApplist) == 3, 20000);
        assertEquals("Photo Frames", Common.splashAppLists.get(0).getAppName());
        // The raw answer is cached under splash_json, which is what the offline path reads.
        assertTrue(PreferencesUtils.getInstance(activity).getPrefString("splash_json").contains("Slideshow Maker"));

        RecyclerView apps = (RecyclerView) activity.findViewById(R.id.rvApplist);
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=example.name.art", open.getDataString());
        // From here on, starting an intent that no activity handles fails. For item 0 this
        // produces the no-Play toast, whereas item 1's intent above was only recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheCachedListShows() throws Exception {
        // A one-entry list in the cached shape, an object with a "data" array.
        PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setPrefString("splash_json",
                "{\"data\":[{\"application_name\":\"Cached\",\"application_link\":\"market://x\",\"icon_link\":\"\"}]}");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network so the activity sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EnterActivity activity = start();
        // No server was started, so the single item can only come from the cache.
        Host.waitFor(() -> items(activity, R.id.rvApplist) == 1, 5000);
    }

    @Test
    public void aBadAnswerGivesAnEmptyList() throws Exception {
        File data = folder.newFile("bad.json");
        // An answer whose data array is empty.
        Files.write(data.toPath(), "{\"creative_splash\": {\"data\": []}}".getBytes());
        serve(data);
        AppData old = new AppData();
        // A stale entry, so the wait below can only pass once the answer replaces the shared list.
        Common.splashAppLists.add(old);
        EnterActivity activity = start();
        Host.waitFor(() -> Common.splashAppLists.isEmpty(), 20000);
        // 0, not -1: an adapter is set even for an empty answer.
        assertEquals(0, items(activity, R.id.rvApplist));
    }

    @Test
    public void aPickedVideoGoesToThePreview() {
        EnterActivity activity = start();
        activity.findViewById(R.id.btnPick).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        // A file URI, so the path is taken straight from the URI rather than resolved.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/clip.mp4")));
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/clip.mp4", preview.getStringExtra("EXTRA_VIDEO_PATH"));
    }

    @Test
    public void aFinishedVideoIsSavedListedAndDeleted() throws Exception {
        File edited = folder.newFile("edited.mp4");
        // Four known bytes, so the saved copy can be compared byte for byte.
        Files.write(edited.toPath(), new byte[]{1, 2, 3, 4});
        EnterActivity activity = start();
        activity.findViewById(R.id.btnPick).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(edited)));
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("DESTURL", "file://" + edited.getAbsolutePath()));

        // The export folder is read directly to check that exactly one copy was made.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Video Pe Name").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(saved[0].toPath()));
        Host.waitFor(() -> items(activity, R.id.rvCreation) == 1, 5000);

        RecyclerView creations = (RecyclerView) activity.findViewById(R.id.rvCreation);
        View row = creations.findViewHolderForAdapterPosition(0).itemView;
        // A 4-byte file shows as 0KB, so the size is shown in whole kilobytes without rounding up.
        assertEquals("0KB", Host.text(row, R.id.img_size));
        row.findViewById(R.id.iv_creationimage).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(saved[0]), open.getData());
        row.findViewById(R.id.imgShare).performClick();
        // createChooser wraps the send intent, so the real one is read back from EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(saved[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
        creations.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete).performClick();
        assertFalse(saved[0].exists());
        // 0, not -1: after the delete the list is rebuilt with a new, empty adapter.
        assertEquals(0, items(activity, R.id.rvCreation));

        // With the source gone, a second preview result must fail to save and leave the folder
        // empty.
        assertTrue(edited.delete());
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("DESTURL", "file://" + edited.getAbsolutePath()));
        assertEquals("Could not save the video", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Video Pe Name").list().length);
    }

    @Test
    public void backAsksAndYesClosesTheAppWhileNoKeepsIt() {
        EnterActivity activity = start();
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EndActivity.class.getName(), exit.getComponent().getClassName());
        // The result-code check drops a cancelled answer, so the activity stays open.
        shadowOf(activity).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK under the EXIT request code finishes the activity.
        shadowOf(activity).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
