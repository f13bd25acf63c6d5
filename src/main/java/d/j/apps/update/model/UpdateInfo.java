package d.j.apps.update.model;

/**
 * The newest version of an app as the server tells it.
 */
public class UpdateInfo {
    public String packageName;
    public int versionCode;
    public String versionName;
    /** What changed, shown to the user. */
    public String content;
    /** Where the new version is downloaded. */
    public String url;
}
