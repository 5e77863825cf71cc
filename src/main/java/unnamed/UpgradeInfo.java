/*
 * A plain holder whose fields start as "" rather than null. TextUtils.isEmpty(url) is therefore
 * the test for a known offer.
 */
package unnamed;

/**
 * The newer version the server offers: the dialog's texts and what DownloadService needs.
 */
public class UpgradeInfo {
    public String version = "";
    public String title = "";
    public String description = "";
    public String url = "";
    public String appName = "";
}
