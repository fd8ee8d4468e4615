package app.analytics2;

public class SessionState {

    public static boolean sessionStarted;

}
