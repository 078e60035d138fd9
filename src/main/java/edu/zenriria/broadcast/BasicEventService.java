/*
 * Routes published events to subscribers registered under a pair of channel and event matchers.
 * Each distinct matcher pair maps to one lazily built subscriber set. Publish scans every pair,
 * unions the sets whose matchers accept the channel and event, and hands that union to the
 * delivery strategy given at construction. The map is concurrent, so subscribe, unsubscribe and
 * publish may run from different threads.
 */
package edu.zenriria.broadcast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class BasicEventService implements EventService
{
    private final DeliveryStrategy deliveryStrategy;

    // lazily creates the subscriber set for a subscription key
    private static class EssProvider
    {
        private EventSubscriberSet ess;

        /**
         * Synchronized so that two threads calling get on the same provider see one set, never
         * two.
         */
        public synchronized EventSubscriberSet get()
        {
            if (ess == null) {
                ess = new EventSubscriberSet();
            }
            return ess;
        }
    }

    /**
     * Entries are only ever added, never removed, so a key seen in keySet always has a provider
     * when looked up with map.get.
     */
    private final ConcurrentMap<SubscriptionKey, EssProvider> map =
        new ConcurrentHashMap<SubscriptionKey, EssProvider>();

    public BasicEventService(DeliveryStrategy deliveryStrategy)
    {
        this.deliveryStrategy = deliveryStrategy;
    }

    /*
     * (non-Javadoc)
     * @see edu.zenriria.broadcast.EventService#subscribe(edu.zenriria.broadcast.Matcher, edu.zenriria.broadcast.Matcher, edu.zenriria.broadcast.EventSubscriber)
     */
    @Override
    public <T> EventSubscriber<T> subscribe(Matcher<String> channelMatcher,
            Matcher<Object> eventMatcher,
            EventSubscriber<T> subscriber) {
        SubscriptionKey key = new SubscriptionKey(channelMatcher, eventMatcher);
        EssProvider provider = new EssProvider();
        // putIfAbsent returns the existing provider when an equal key was already registered. The
        // fresh provider is then dropped, and because its set is only made in get, no set is built
        // for it.
        EssProvider essProvider = map.putIfAbsent(key, provider);
        if (essProvider == null) {
            essProvider = provider; // new object
        }

        EventSubscriberSet subscribers = essProvider.get();
        // Adding the same subscriber under the same key again leaves one entry, since the set is
        // keyed on the subscriber.
        subscribers.add(subscriber);

        return subscriber;
    }

    /*
     * (non-Javadoc)
     * @see edu.zenriria.broadcast.EventService#unsubscribe(edu.zenriria.broadcast.Matcher, edu.zenriria.broadcast.Matcher, edu.zenriria.broadcast.EventSubscriber)
     */
    @Override
    public <T> void unsubscribe(Matcher<String> channelMatcher,
            Matcher<Object> eventMatcher,
            EventSubscriber<T> subscriber)
    {
        SubscriptionKey key = new SubscriptionKey(channelMatcher, eventMatcher);

        // Matchers are compared by equals, so freshly made matchers with the same mode and value
        // find the key. An unknown pair does nothing.
        EssProvider essProvider = map.get(key);
        if (essProvider != null) {
            EventSubscriberSet subscribers = essProvider.get();
            subscribers.remove(subscriber);
        }
    }

    /*
     * (non-Javadoc)
     * @see edu.zenriria.broadcast.EventService#unsubscribe(edu.zenriria.broadcast.EventSubscriber)
     */
    @Override
    public <T> void unsubscribe(EventSubscriber<T> subscriber)
    {
        // Removes the subscriber from every key's set; emptied sets and their keys stay in the
        // map.
        for (EssProvider essProvider : map.values()) {
            essProvider.get().remove(subscriber);
        }
    }

    /*
     * (non-Javadoc)
     * @see edu.zenriria.broadcast.EventService#publish(T)
     */
    @Override
    public <T> void publish(T event)
    {
        // A null channel reaches subscribers only through matchers that accept null, such as
        // anyChannel or nullChannel. Regex matchers reject it.
        publish(null, event, null);
    }

    /*
     * (non-Javadoc)
     * @see edu.zenriria.broadcast.EventService#publish(java.lang.String, T)
     */
    @Override
    public <T> void publish(String channel, T event)
    {
        publish(channel, event, null);
    }


    /*
     * (non-Javadoc)
     * @see edu.zenriria.broadcast.EventService#publish(T, edu.zenriria.broadcast.DeliveryCompleteCallback)
     */
    @Override
    public <T> void publish(T event, DeliveryCompleteCallback<T> callback)
    {
        publish(null, event, callback);
    }

    /*
     * (non-Javadoc)
     * @see edu.zenriria.broadcast.EventService#publish(java.lang.String, T, edu.zenriria.broadcast.DeliveryCompleteCallback)
     */
    @Override
    public <T> void publish(String channel, T event, DeliveryCompleteCallback<T> callback)
    {
        // A set, so a subscriber registered under two matching keys receives the event once. For
        // example, anyChannel and exactChannel("a") both match a publish on "a".
        Set<EventSubscriber<T>> matchingSubscribers = new HashSet<EventSubscriber<T>>();

        for (SubscriptionKey key : map.keySet()) {
            if (key.matches(channel, event)) {
                EventSubscriberSet ess = map.get(key).get();

                // Unchecked cast: the element type is not verified here, so it rests on the
                // matchers pairing events of type T with suitable subscribers.
                @SuppressWarnings("unchecked")
                    Set<EventSubscriber<T>> subscribers = (Set<EventSubscriber<T>>) (Set<?>) ess
                    .getAllSubscribers();
                matchingSubscribers.addAll(subscribers);
            }
        }

        // Delivery starts after the whole scan, on whatever thread and timing the strategy uses,
        // and the callback goes with it.
        deliveryStrategy.publishTo(matchingSubscribers, event, callback);
    }
}
