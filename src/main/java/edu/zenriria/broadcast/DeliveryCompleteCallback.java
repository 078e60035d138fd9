/*
 * Called with the event after a delivery strategy has passed it to the subscribers.
 */
package edu.zenriria.broadcast;

public interface DeliveryCompleteCallback<T>
{
    void deliveryComplete(T event);
}
