/*
 * Decides how, and on which thread, an event reaches a group of subscribers.
 */
package edu.zenriria.broadcast;

public interface DeliveryStrategy
{
    <T> void publishTo(Iterable<EventSubscriber<T>> eventSubscribers, T event, DeliveryCompleteCallback<T> callback);
}
