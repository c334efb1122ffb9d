/*
 * Holds app-wide static values shared between screens: links filled in from the server response,
 * app lists, fixed names and paths, and two connectivity checks. The mutable fields have no
 * locking and last only as long as the process. Readers see null or empty values until the code
 * that fills them has run.
 */
package taldelor.bollywood.photoeditor.comman;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import taldelor.bollywood.photoeditor.modelData.AppData;

import java.util.ArrayList;

public class Common {


    /**
     * Set by AppListJSONParser from the response; it stays null until a response containing it has
     * been read.
     */
    public static String privacyPolicy;
    public static String accountLink;
    public static final String APP_ID = "104";
    public static ArrayList<AppData> splashAppLists = new ArrayList<>();
    public static ArrayList<AppData> exitAppLists = new ArrayList<>();
    public static String app_name="Video Pe Photo And Name";

    public static String package_name="https://play.google.com/store/apps/details?id=taldelor.bollywood.photoeditor";

    /**
     * Computed once, when the class loads, from the external storage directory.
     */
    public static String RootPath = Environment.getExternalStorageDirectory().getPath();
    public static String Folder_Name="Video Pe Photo And Name";

    public static int position = 0;

    /**
     * Returns true only when there is an active network that is connected or connecting, and the
     * Wi-Fi or mobile network is itself connected or connecting. For example, an active network of
     * another type, with both Wi-Fi and mobile down, gives false.
     */
    public static boolean isNetworkConnected(Context mActivity) {
        boolean connected = false;

        ConnectivityManager connec = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connec.getActiveNetworkInfo();
        if (!(networkinfo != null && networkinfo.isConnectedOrConnecting()))
            return connected;

        NetworkInfo wifiNetwork = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (mobileNetwork != null
                && mobileNetwork.isConnectedOrConnecting()
                || wifiNetwork != null
                && wifiNetwork.isConnectedOrConnecting()) {
            connected = true;
        }

        return connected;
    }
    /**
     * Makes the same test as isNetworkConnected, but returns directly at each step instead of
     * going through a flag.
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager connec = (ConnectivityManager) c.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connec.getActiveNetworkInfo();
        if (!(networkinfo != null && networkinfo.isConnectedOrConnecting()))
            return false;

        NetworkInfo wifiNetwork = connec
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = connec
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (mobileNetwork != null
                && mobileNetwork.isConnectedOrConnecting()
                || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()))
            return true;

        return false;
    }
    public static String DEVICE_ID="DEVICE_ID";
}
