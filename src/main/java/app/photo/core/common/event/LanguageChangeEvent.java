package app.photo.core.common.event;

/**
 * Posted when the user picks another language; open screens recreate themselves in it.
 */
public class LanguageChangeEvent {
}
