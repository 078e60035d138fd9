package edu.zenriria.broadcast;

/**
 * Synchronously delivers events on the same thread as the publisher
 */
public class SyncDeliveryStrategy implements DeliveryStrategy
{
    @Override
    public <T> void publishTo(Iterable<EventSubscriber<T>> subscribers, T event,
            DeliveryCompleteCallback<T> callback)
    {
        // If onEvent throws, the remaining subscribers and the callback are skipped and the
        // exception reaches the publisher.
        for (EventSubscriber<T> sub : subscribers) {
            sub.onEvent(event);
        }
        if (callback != null) {
            callback.deliveryComplete(event);
        }
    }
}
