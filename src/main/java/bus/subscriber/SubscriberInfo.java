package bus.subscriber;

import t.a.a.o_2;

public interface SubscriberInfo {
    Class<?> getSubscriberClass();
    o_2[] getSubscriberMethods();
    SubscriberInfo getSuperSubscriberInfo();
}
