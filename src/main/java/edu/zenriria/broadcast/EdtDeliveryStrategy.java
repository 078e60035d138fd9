/*
 * Hands delivery to the synchronous strategy. It runs directly when already on the Swing event
 * thread and is queued there from any other thread.
 */
package edu.zenriria.broadcast;

import javax.swing.SwingUtilities;

/**
 * Delivers events on the Swing EDT, immediately if already on it, otherwise later
 */
public class EdtDeliveryStrategy implements DeliveryStrategy
{
    private final DeliveryStrategy sds = new SyncDeliveryStrategy();

    @Override
    public <T> void publishTo(final Iterable<EventSubscriber<T>> subscribers, final T event,
        final DeliveryCompleteCallback<T> callback)
    {
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                sds.publishTo(subscribers, event, callback);
            }
        };

        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            // The publish call returns before subscribers run, and the callback also runs later on
            // the event thread.
            SwingUtilities.invokeLater(r);
        }
    }

}
