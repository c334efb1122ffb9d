/*
 * Mutable holder for the entries AppListJSONParser returns. Every field starts as null, and the
 * setters accept any value, including null.
 */
package taldelor.bollywood.photoeditor.modelData;

/**
 * One promoted app: its name, its link and its icon's address.
 */
public class AppData {
    private String appName;
    private String appUrl;
    private String appImage;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }
}
