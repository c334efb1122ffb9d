/*
 * Fetches a JSON list of apps with a Volley GET and hands the result to the context, which must
 * implement AppListListener. The isExit flag chooses whether the list is for the splash screen or
 * the exit screen. Along the way the raw response is cached in preferences, and the privacy and
 * account links are stored in Common's static fields. A successful parse delivers the list;
 * network errors, parse errors and errors while building the request each deliver null instead.
 */
package taldelor.bollywood.photoeditor.comman;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.u.securekeys.SecureEnvironment;

import taldelor.bollywood.photoeditor.modelData.AppData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListJSONParser {
    /**
     * This is reassigned from the context in each branch rather than set once, because the context
     * is only known per call.
     */
    private AppListListener objAppListListener ;
    private PreferencesUtils pref;

    public void SelectAllApps(final Context context, final String app_id, final boolean isExit) {
        pref = PreferencesUtils.getInstance(context);
        try {

            // Each call's queue serves its one request and is stopped once that is answered, so its
            // dispatcher threads end.
            final RequestQueue queue = Volley.newRequestQueue(context);
            // The URL is the base string from SecureEnvironment, followed by the caller's app_id,
            // a slash and Common.APP_ID.
            String url =  SecureEnvironment.getString("api_splash") + app_id + "/"+Common.APP_ID;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject responseObjects) {
                    queue.stop();

                    try {

                        // The raw response is saved before any field is read, so the cache keeps
                        // it even when parsing below fails. The key depends on isExit, so splash
                        // data and exit data do not overwrite each other.
                        if (isExit)
                            pref.setPrefString("exit_json", responseObjects.toString());
                        else
                            pref.setPrefString("splash_json", responseObjects.toString());


                        if (responseObjects != null) {
                            // getString and getJSONArray throw when a key is missing, which leads
                            // to the catch below and sends null. Any link read before the failing
                            // key stays set in Common.
                            Common.privacyPolicy = responseObjects.getString("privacy_link");
                            Common.accountLink = responseObjects.getString("ac_link");

                            JSONArray appLists = responseObjects.getJSONArray("data");
                            if (appLists != null) {
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(appLists), isExit);
                            }
                        } else {

                            objAppListListener = (AppListListener) context;
                            objAppListListener.OnAppListReceived(null, isExit);
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        objAppListListener = (AppListListener) context;
                        objAppListListener.OnAppListReceived(null, isExit);

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    Log.e("Error", "Error: " + error.getMessage());
                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceived(null, isExit);
                }
            });

            queue.add(jsonObjReq);


        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions thrown while building or queuing the request are reported with null, the
            // same way as a network error.
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null, isExit);

        }

    }
    /**
     * Builds one AppData per array element from its three string keys. An empty array gives an
     * empty list, but a missing key in any element makes the whole result null rather than a
     * partial list.
     */
    public ArrayList<AppData> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {
        ArrayList<AppData> appDataList = null;

        try {
            appDataList = new ArrayList<AppData>();
            for (int i = 0; i < jsonArray.length(); i++) {
                AppData appData = new AppData();
                appData.setAppName(jsonArray.getJSONObject(i).getString("application_name"));
                appData.setAppUrl(jsonArray.getJSONObject(i).getString("application_link"));
                appData.setAppImage(jsonArray.getJSONObject(i).getString("icon_link"));
                appDataList.add(appData);
            }
        } catch (Exception e) {
            appDataList = null;
        }
        return appDataList;

    }

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppData> appList, boolean isExit);
    }
}
