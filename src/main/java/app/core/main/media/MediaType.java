package app.core.main.media;

/**
 * The media type of an album item: 1 png, 2 jpg, 3 gif, or OTHER for any other file.
 */
public final class MediaType {
    public static final int OTHER = 0;
    /**
     * The type of an item that has not been told apart yet.
     */
    public static final int DEFAULT_TYPE = OTHER;

    private MediaType() {
    }
}
