/*
 * Shows an exit confirmation screen with Yes and No buttons above a four-column grid of app
 * entries. Yes finishes with RESULT_OK; No and any other finish leave the default result,
 * RESULT_CANCELED. A NetworkChangeReceiver is registered while the activity is resumed.
 * setNetworkdetail requests a fresh list online and shows cached JSON offline. Requested lists
 * come back through OnAppListReceived, which stores them in the shared Common.exitAppLists and
 * rebuilds the grid.
 */
package taldelor.bollywood.photoeditor.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import taldelor.bollywood.photoeditor.R;
import taldelor.bollywood.photoeditor.adapter.AppListAdapter;
import taldelor.bollywood.photoeditor.comman.AppListJSONParser;
import taldelor.bollywood.photoeditor.comman.Common;
import taldelor.bollywood.photoeditor.comman.NetworkChangeReceiver;
import taldelor.bollywood.photoeditor.comman.PreferencesUtils;
import taldelor.bollywood.photoeditor.modelData.AppData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {
    BroadcastReceiver networkReceiver;
    PreferencesUtils preferencesUtils;
    AppListJSONParser appListParser;
    AppListAdapter appListAdapter;

    RecyclerView appListView;

    private LinearLayout llConfirmExit1;
    private Animation animation;
    TextView yesButton, noButton;
    private LinearLayout.LayoutParams layoutParams;

    /**
     * The body is empty and super is not called, so the back key does not close this screen; only
     * the two buttons finish it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_end);

        // The parser and preferences must exist before setNetworkdetail or showMoreApps run,
        // because both read them.
        appListParser = new AppListJSONParser();
        preferencesUtils = PreferencesUtils.getInstance(this);
        bindview();
    }

    private void bindview() {
        yesButton = (TextView) findViewById(R.id.btnYes);
        noButton = (TextView) findViewById(R.id.btnNo);

        appListView = (RecyclerView) findViewById(R.id.rvApplist);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // The layout manager is set here, before any adapter is attached, so every later
        // setRecyclerView call can lay out its items.
        setRecyclerviewLayout();
    }

    private void requestAppListExit() {
        // Passes this activity as the listener, so the parsed list is delivered to
        // OnAppListReceived.
        appListParser.SelectAllApps(this, "creative_exit", true);
    }


    private void showMoreApps() {
        // Offline fallback: reads the JSON stored under "exit_json" and shows its "data" array. An
        // empty preference or an empty array leaves the grid unchanged, and malformed JSON is only
        // printed.
        String exitJson = preferencesUtils.getPrefString("exit_json");
        if (!TextUtils.isEmpty(exitJson)) {
            JSONObject json;
            try {
                json = new JSONObject(exitJson);
                JSONArray data = json.getJSONArray("data");
                if (data.length() != 0) {
                    ArrayList<AppData> list = appListParser.SetAppListPropertiesFromJSONArray(data);
                    setRecyclerView(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setRecyclerView(ArrayList<AppData> exitAppList) {

        // Each call makes the grid visible and replaces any previous adapter with a new one.
        appListView.setVisibility(View.VISIBLE);
        appListAdapter = new AppListAdapter(this, exitAppList);
        appListView.setAdapter(appListAdapter);


    }

    private void setRecyclerviewLayout() {

        // Four columns that scroll vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);

        appListView.setHasFixedSize(true);
        appListView.setLayoutManager(layoutManager);
    }

    @Override
    public void OnAppListReceived(ArrayList<AppData> appLists,
                                  boolean isAppListExit) {
        // A null result is stored as an empty list, so Common.exitAppLists still supports the
        // size() check in setNetworkdetail and the grid simply shows nothing.
        if (appLists != null) {
            Common.exitAppLists = appLists;
            setRecyclerView(appLists);
        } else {
            Common.exitAppLists = new ArrayList<>();
            setRecyclerView(Common.exitAppLists);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnYes:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btnNo:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new receiver is created on each resume and the field holds it, so onPause unregisters
        // the same instance that was registered.
        networkReceiver = new NetworkChangeReceiver(this);
        this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);

    }

    public void setNetworkdetail() {

        // Online, a fresh list is requested and any non-empty cached list is shown at once until
        // the response arrives; offline, only the preference copy stored under "exit_json" is
        // used.
        if (Common.isNetworkConnected(this)) {
            requestAppListExit();
            if (Common.exitAppLists.size() > 0) {
                setRecyclerView(Common.exitAppLists);
            }
            else {
                requestAppListExit();
            }
        } else {
            showMoreApps();
        }
    }



}
