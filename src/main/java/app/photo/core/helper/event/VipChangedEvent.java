package app.photo.core.helper.event;

/**
 * Posted when a verified purchase has made the user VIP; open screens drop their VIP locks and ads.
 */
public class VipChangedEvent {
}
