/*
 * Public contract for subscribing and unsubscribing by channel and event matchers, and for
 * publishing events with an optional channel and an optional callback run after delivery.
 */
package edu.zenriria.broadcast;

public interface EventService
{
    <T> EventSubscriber<T> subscribe(Matcher<String> channelMatcher,
        Matcher<Object> eventMatcher,
        EventSubscriber<T> subscriber);

    <T> void unsubscribe(Matcher<String> channelMatcher,
        Matcher<Object> eventMatcher,
        EventSubscriber<T> subscriber);

    <T> void unsubscribe(EventSubscriber<T> subscriber);

    <T> void publish(T event);

    <T> void publish(String channel, T event);

    <T> void publish(T event, DeliveryCompleteCallback<T> callback);

    <T> void publish(String channel, T event, DeliveryCompleteCallback<T> callback);
}
