package app.core.main.media;

/**
 * Kind of an album item by its file type: 1 png, 2 jpg, 3 gif, else OTHER, which is also the
 * type an item has before it is known.
 */
public final class MediaType {
    public static final int OTHER = 0;
    public static final int DEFAULT_TYPE = OTHER;
}
