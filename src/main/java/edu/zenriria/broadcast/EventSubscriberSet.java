/*
 * Holds the subscribers of one subscription key under a read-write lock, and returns copies so
 * that delivery runs without the lock.
 */
package edu.zenriria.broadcast;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class EventSubscriberSet
{
    // subscribers are held weakly
    private final Map<EventSubscriber<?>, Object> map = new WeakHashMap<EventSubscriber<?>, Object>();
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    void add(EventSubscriber<?> subscriber)
    {
        try {
            lock.writeLock().lock();
            // The value is unused; only the key set matters. A subscriber reachable from nowhere
            // else can drop out of it.
            map.put(subscriber, null);
        } finally {
            lock.writeLock().unlock();
        }
    }

    void remove(EventSubscriber<?> subscriber)
    {
        try {
            lock.writeLock().lock();
            map.remove(subscriber);
        } finally {
            lock.writeLock().unlock();
        }
    }

    Set<EventSubscriber<?>> getAllSubscribers()
    {
        Set<EventSubscriber<?>> subscribers = new HashSet<EventSubscriber<?>>();
        try {
            // reading a weak map expunges collected entries, so it takes the write lock
            lock.writeLock().lock();
            subscribers.addAll(map.keySet());
        } finally {
            lock.writeLock().unlock();
        }
        // A snapshot copy, so adds or removes made during delivery do not affect the current
        // publish.
        return subscribers;
    }
}
