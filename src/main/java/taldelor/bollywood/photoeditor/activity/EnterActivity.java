/*
 * Home screen with two lists. One is a four-column grid of promoted apps, fed through
 * AppListJSONParser and the shared Common.splashAppLists. The other holds the video files found in
 * the export folder under Pictures. Picking a video runs a chain of results: the system picker
 * returns a URI, which becomes a path sent to VideoPreviewActivity, and that activity's "DESTURL"
 * result is stored in the export folder before the list is rebuilt. A connectivity receiver is
 * registered only between onResume and onPause. Back opens EndActivity, and the activity finishes
 * only when that answers RESULT_OK.
 */
package taldelor.bollywood.photoeditor.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import taldelor.bollywood.photoeditor.R;
import taldelor.bollywood.photoeditor.adapter.AppListAdapter;
import taldelor.bollywood.photoeditor.adapter.MycreationAdapter;
import taldelor.bollywood.photoeditor.comman.AppListJSONParser;
import taldelor.bollywood.photoeditor.comman.Common;
import taldelor.bollywood.photoeditor.comman.NetworkChangeReceiver;
import taldelor.bollywood.photoeditor.comman.PreferencesUtils;
import taldelor.bollywood.photoeditor.modelData.AppData;
import taldelor.bollywood.photoeditor.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: pick a video to edit, the promoted apps and the saved videos ("my creations").
 */
public class EnterActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, MycreationAdapter.OnrvgalleyItemClick {
    /**
     * Request codes that onActivityResult uses to tell the three returns apart; they must stay
     * distinct.
     */
    static final int PICK_VIDEO = 100;
    static final int PREVIEW_VIDEO = 101;
    static final int EXIT = 102;

    BroadcastReceiver networkReceiver;
    PreferencesUtils preferencesUtils;
    AppListJSONParser appListParser;
    RecyclerView appListView, creationView;
    /**
     * Absolute paths in the order the adapter shows them. The click callbacks index into this
     * list, so showCreations replaces it together with the adapter.
     */
    ArrayList<String> creations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);

        appListParser = new AppListJSONParser();
        preferencesUtils = PreferencesUtils.getInstance(this);

        appListView = (RecyclerView) findViewById(R.id.rvApplist);
        appListView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        creationView = (RecyclerView) findViewById(R.id.rvCreation);
        creationView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(intent, PICK_VIDEO);
            }
        });
        // The creations list is filled from disk at once, while the app grid stays empty until
        // setNetworkdetail runs.
        showCreations();
    }

    /**
     * When online, a fresh list is requested and the last one received is shown meanwhile;
     * offline, the cached "splash_json" list shows.
     */
    public void setNetworkdetail() {
        if (Common.isNetworkConnected(this)) {
            // The request reports back to this activity through OnAppListReceived.
            appListParser.SelectAllApps(this, "creative_splash", false);
            setRecyclerView(Common.splashAppLists);
        } else {
            try {
                String splashJson = preferencesUtils.getPrefString("splash_json");
                // An empty or unset cache leaves the grid as it was. A malformed cache only prints
                // a stack trace.
                if (!TextUtils.isEmpty(splashJson)) {
                    setRecyclerView(appListParser.SetAppListPropertiesFromJSONArray(new JSONObject(splashJson).getJSONArray("data")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppData> appLists, boolean isExit) {
        // A null answer becomes an empty list, so the grid is cleared rather than left showing old
        // entries. The shared list is replaced, not appended to.
        Common.splashAppLists = appLists != null ? appLists : new ArrayList<AppData>();
        setRecyclerView(Common.splashAppLists);
    }

    private void setRecyclerView(ArrayList<AppData> appList) {
        // A null list is ignored. Otherwise a fresh adapter is made each time instead of updating
        // the old one.
        if (appList != null) appListView.setAdapter(new AppListAdapter(this, appList));
    }

    private File exportFolder() {
        // The public Pictures folder plus the app's export folder name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppUtils.exportFolderName(this));
    }

    private void showCreations() {
        creations = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, and the list then stays
        // empty.
        File[] files = exportFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                // Only paths AppUtils.isVideoFile accepts are kept, in whatever order listFiles
                // returns them.
                if (AppUtils.isVideoFile(file.getAbsolutePath())) creations.add(file.getAbsolutePath());
            }
        }
        creationView.setAdapter(new MycreationAdapter(this, this, creations));
    }

    @Override
    public void OnGalleyImageItemClick(int index) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(creations.get(index))), "video/*");
        startActivity(intent);
    }

    @Override
    public void OnGalleyDeleteItemClick(int index) {
        // The list is read again from disk afterwards, so it shows what is actually left in the
        // folder.
        new File(creations.get(index)).delete();
        showCreations();
    }

    @Override
    public void OnGalleyShareItemClick(int index) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(creations.get(index))));
        startActivity(Intent.createChooser(intent, "Share video"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result is dropped before the request code is looked at. So EXIT finishes only
        // on RESULT_OK, and a cancelled pick does nothing.
        if (resultCode != RESULT_OK) return;
        if (requestCode == PICK_VIDEO && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String path = "content".equals(uri.getScheme()) ? AppUtils.getRealPathFromURI(this, uri) : uri.getPath();
            Intent intent = new Intent(this, VideoPreviewActivity.class);
            intent.putExtra("EXTRA_VIDEO_PATH", path);
            startActivityForResult(intent, PREVIEW_VIDEO);
        } else if (requestCode == PREVIEW_VIDEO && data != null && data.getStringExtra("DESTURL") != null) {
            // A null Uri means the copy into the export folder failed, and the failure toast is
            // shown.
            Uri saved = AppUtils.createDirectoryAndSaveFile(this, data.getStringExtra("DESTURL"));
            Toast.makeText(this, saved == null ? "Could not save the video" : "Saved to " + saved.getPath(), Toast.LENGTH_LONG).show();
            showCreations();
        } else if (requestCode == EXIT) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The app is left only through EndActivity's result; the EXIT branch above handles it.
        startActivityForResult(new Intent(this, EndActivity.class), EXIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and paired with the unregister in onPause.
        // Registering it also delivers the current sticky connectivity broadcast, if there is one.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must balance the registration in onResume, because unregistering a receiver that is
        // not registered throws.
        unregisterReceiver(networkReceiver);
    }
}
