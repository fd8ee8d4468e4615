/*
 * Process-wide flag, false until the Flurry listener reports a session start.
 */
package app.analytics;

public class SessionState {

    public static boolean sessionStarted;

}
