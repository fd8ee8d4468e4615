package app.photo.editor.util.event;

/**
 * Posted when the share screen opens on a newly saved photo; Home answers it with the save ad.
 */
public class PhotoSavedEvent {
}
