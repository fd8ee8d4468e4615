/*
 * Flurry agent listener, used through one shared instance, that sets the global SessionState flag
 * when an analytics session starts.
 */
package app.analytics;

import com.flurry.android.FlurryAgentListener;

public final class FlurrySessionListener implements FlurryAgentListener {

    public static final FlurrySessionListener INSTANCE = new FlurrySessionListener();

    @Override
    public final void onSessionStarted() {
        SessionState.sessionStarted = true;
    }

    private FlurrySessionListener() {}

}
