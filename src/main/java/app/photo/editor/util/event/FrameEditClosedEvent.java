package app.photo.editor.util.event;

/**
 * Posted when the frame editor closes without having saved.
 */
public class FrameEditClosedEvent {
}
