/*
 * Checks how BasicEventService routes published events. Each test subscribes Recorders through a
 * helper, publishes, and compares the recorded events and threads. The tests cover channel and
 * type matching, synchronous delivery followed by a completion callback, delivery on the Swing
 * event thread, removing subscriptions, collapsing several matching subscriptions into one
 * delivery, and dropping subscribers once only the service refers to them.
 */
package edu.zenriria.broadcast;

import static edu.zenriria.broadcast.MatcherMaker.anyChannel;
import static edu.zenriria.broadcast.MatcherMaker.exactChannel;
import static edu.zenriria.broadcast.MatcherMaker.exactType;
import static edu.zenriria.broadcast.MatcherMaker.nullChannel;
import static edu.zenriria.broadcast.MatcherMaker.regexChannel;
import static edu.zenriria.broadcast.MatcherMaker.subtype;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class BasicEventServiceTest
{
    /** Records each event it gets and the thread it got it on. */
    static class Recorder implements EventSubscriber<Object>
    {
        /**
         * Synchronized because the event-thread test writes these lists from the Swing thread and
         * reads them from the test thread.
         */
        final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());

        @Override
        public void onEvent(Object event)
        {
            events.add(event);
            threads.add(Thread.currentThread());
        }
    }

    /**
     * JUnit 4 makes a new test instance per test method, so each test starts with an empty
     * service.
     */
    private final EventService service = new BasicEventService(new SyncDeliveryStrategy());

    /**
     * The returned recorder is the only strong reference to it; a caller that discards it lets the
     * service drop the subscription.
     */
    private Recorder subscribe(Matcher<String> channelMatcher, Matcher<Object> eventMatcher)
    {
        Recorder recorder = new Recorder();
        service.subscribe(channelMatcher, eventMatcher, recorder);
        return recorder;
    }

    @Test
    public void routesByChannel()
    {
        Recorder exact = subscribe(exactChannel("news"), subtype(Object.class));
        Recorder none = subscribe(nullChannel(), subtype(Object.class));
        Recorder any = subscribe(anyChannel(), subtype(Object.class));
        Recorder regex = subscribe(regexChannel("ne.*"), subtype(Object.class));
        Recorder everyNamed = subscribe(regexChannel(".*"), subtype(Object.class));

        // "news" reaches exact, any, the ne.* regex and the .* regex. "other" reaches any and the
        // .* regex. The channel-less "c" reaches only none and any.
        service.publish("news", "a");
        service.publish("other", "b");
        service.publish("c");

        assertEquals(asList("a"), exact.events);
        assertEquals(asList("c"), none.events);
        assertEquals(asList("a", "b", "c"), any.events);
        assertEquals(asList("a"), regex.events);
        // a regex never matches a publish without a channel, even one that matches every name
        assertEquals(asList("a", "b"), everyNamed.events);
    }

    @Test
    public void routesByType()
    {
        Recorder exact = subscribe(anyChannel(), exactType(Number.class));
        Recorder sub = subscribe(anyChannel(), subtype(Number.class));
        Recorder integer = subscribe(anyChannel(), exactType(Integer.class));

        // The runtime classes are Integer and Double and never Number itself, so exactType(Number)
        // matches neither, while subtype(Number) takes both and skips the String.
        service.publish(1);
        service.publish(2.0);
        service.publish("three");

        assertEquals(asList(), exact.events);
        assertEquals(asList(1, 2.0), sub.events);
        assertEquals(asList(1), integer.events);
    }

    @Test
    public void deliversSynchronouslyThenCallsBackOnce()
    {
        final Recorder first = subscribe(anyChannel(), subtype(Object.class));
        final Recorder second = subscribe(exactChannel("ch"), exactType(String.class));
        final List<String> callbacks = new ArrayList<String>();

        // The callback checks that both recorders already hold the event, showing that delivery
        // finishes before the callback runs.
        service.publish("ch", "hello", new DeliveryCompleteCallback<String>()
        {
            @Override
            public void deliveryComplete(String event)
            {
                assertEquals(1, first.events.size());
                assertEquals(1, second.events.size());
                callbacks.add(event + " on " + Thread.currentThread().getName());
            }
        });

        // With the synchronous strategy, the callback and both deliveries all ran on the test
        // thread before publish returned.
        String here = Thread.currentThread().getName();
        assertEquals(asList("hello on " + here), callbacks);
        assertEquals(asList(Thread.currentThread()), first.threads);
        assertEquals(asList(Thread.currentThread()), second.threads);
    }

    @Test
    public void deliversOnTheEventThreadLaterOrAtOnce() throws Exception
    {
        final EventService edt = new BasicEventService(new EdtDeliveryStrategy());
        final Recorder recorder = new Recorder();
        edt.subscribe(anyChannel(), subtype(Object.class), recorder);
        final List<Object> callbacks = Collections.synchronizedList(new ArrayList<Object>());
        final DeliveryCompleteCallback<String> callback = new DeliveryCompleteCallback<String>()
        {
            @Override
            public void deliveryComplete(String event)
            {
                assertTrue(SwingUtilities.isEventDispatchThread());
                // The copy freezes the recorder's state at callback time, so each entry shows what
                // had been delivered when that callback fired.
                callbacks.add(new ArrayList<Object>(recorder.events));
            }
        };

        // from another thread: nothing runs until the event thread is free
        final CountDownLatch release = new CountDownLatch(1);
        // Blocks the event thread until release is counted down, so the delivery queued by the
        // next publish cannot run yet and the two empty checks cannot race with it.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        // The explicit type argument selects the channel-less publish with a String callback.
        edt.<String>publish("later", callback);
        assertEquals(asList(), recorder.events);
        assertEquals(asList(), callbacks);
        release.countDown();
        // This task is queued behind the blocker and the pending delivery, so inside it the
        // assertions expect "later" already delivered and called back.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            @Override
            public void run()
            {
                assertEquals(asList("later"), recorder.events);
                assertEquals(asList((Object) asList("later")), callbacks);

                // from the event thread: delivered before publish returns
                edt.publish("ch", "now", callback);
                assertEquals(asList("later", "now"), recorder.events);
                assertEquals(asList((Object) asList("later"), asList("later", "now")), callbacks);
                Thread eventThread = Thread.currentThread();
                assertEquals(asList(eventThread, eventThread), recorder.threads);
            }
        });
    }

    @Test
    public void unsubscribesOneSubscriptionThenAll()
    {
        // The recorder has two subscriptions: one on channel "a" for any type, and one on any
        // channel for Strings only.
        Recorder recorder = subscribe(exactChannel("a"), subtype(Object.class));
        service.subscribe(anyChannel(), exactType(String.class), recorder);
        Recorder other = subscribe(exactChannel("a"), subtype(Object.class));

        // Removing only the channel-"a" subscription leaves the String-only one, so 1 is dropped
        // and "x" still arrives.
        service.unsubscribe(exactChannel("a"), subtype(Object.class), recorder);
        service.publish("a", 1);
        service.publish("a", "x");
        assertEquals(asList("x"), recorder.events);

        // This removes the recorder's remaining subscription; other, never touched, keeps
        // receiving 1, "x" and "y".
        service.unsubscribe(recorder);
        service.publish("a", "y");
        assertEquals(asList("x"), recorder.events);
        assertEquals(asList(1, "x", "y"), other.events);
    }

    @Test
    public void unsubscribingWhatWasNeverSubscribedChangesNothing()
    {
        Recorder recorder = subscribe(exactChannel("a"), subtype(Object.class));

        // Each call differs from the real subscription in exactly one part: the type matcher, the
        // kind of channel matcher (regex "a" versus exact "a", even though both accept "a"), the
        // subscriber, or a subscriber never seen.
        service.unsubscribe(exactChannel("a"), exactType(String.class), recorder);
        service.unsubscribe(regexChannel("a"), subtype(Object.class), recorder);
        service.unsubscribe(exactChannel("a"), subtype(Object.class), new Recorder());
        service.unsubscribe(new Recorder());
        service.publish("a", "x");

        assertEquals(asList("x"), recorder.events);
    }

    @Test
    public void subscriberMatchedBySeveralSubscriptionsGetsEachEventOnce()
    {
        // All three subscriptions accept channel "a" with "x", yet the recorder must see the event
        // once.
        Recorder recorder = subscribe(anyChannel(), subtype(Object.class));
        service.subscribe(exactChannel("a"), exactType(String.class), recorder);
        service.subscribe(regexChannel("a+"), subtype(CharSequence.class), recorder);

        service.publish("a", "x");

        assertEquals(asList("x"), recorder.events);
    }

    @Test
    public void dropsASubscriberThatNothingElseHolds()
    {
        // Only the WeakReference holds the new recorder, so its clearing shows the service keeps
        // no strong reference to it.
        WeakReference<Recorder> ref = new WeakReference<Recorder>(
            subscribe(anyChannel(), subtype(Object.class)));
        // System.gc is only a request, so it is repeated up to 100 times and stops as soon as the
        // reference clears.
        for (int i = 0; i < 100 && ref.get() != null; i++) {
            System.gc();
        }
        assertNull(ref.get());
    }
}
