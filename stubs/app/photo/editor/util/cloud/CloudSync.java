package app.photo.editor.util.cloud;

/**
 * Stand-in for the app's cloud resource service, which is absent: no server or address for it
 * exists anywhere in the code, and nothing reads what it would fetch. Syncing fetches nothing.
 */
public class CloudSync {
    public static void asyncCloudResources() {
    }
}
