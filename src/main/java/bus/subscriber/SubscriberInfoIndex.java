/*
 * Looks up the SubscriberInfo for a given subscriber class.
 */
package bus.subscriber;

public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
