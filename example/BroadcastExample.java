/*
 * Builds a synchronous event service and subscribes four printers, each with a different pairing
 * of channel matcher and type matcher. It then publishes events with and without a channel,
 * removes one subscription by its matchers and every subscription of another printer, publishes
 * again, and prints what each printer collected.
 */
import static edu.zenriria.broadcast.MatcherMaker.anyChannel;
import static edu.zenriria.broadcast.MatcherMaker.exactChannel;
import static edu.zenriria.broadcast.MatcherMaker.exactType;
import static edu.zenriria.broadcast.MatcherMaker.nullChannel;
import static edu.zenriria.broadcast.MatcherMaker.regexChannel;
import static edu.zenriria.broadcast.MatcherMaker.subtype;

import java.util.ArrayList;
import java.util.List;

import edu.zenriria.broadcast.BasicEventService;
import edu.zenriria.broadcast.EventService;
import edu.zenriria.broadcast.EventSubscriber;
import edu.zenriria.broadcast.SyncDeliveryStrategy;

/**
 * Subscribes by channel and by type, publishes, unsubscribes, and prints what each subscriber received.
 */
public class BroadcastExample
{
    /**
     * Keeps every event it is handed, in arrival order, so the final print shows exactly which
     * publishes reached it.
     */
    static class Printer implements EventSubscriber<Object>
    {
        private final String name;
        private final List<Object> received = new ArrayList<Object>();

        Printer(String name)
        {
            this.name = name;
        }

        @Override
        public void onEvent(Object event)
        {
            received.add(event);
        }

        @Override
        public String toString()
        {
            return name + " received " + received;
        }
    }

    public static void main(String[] args)
    {
        EventService service = new BasicEventService(new SyncDeliveryStrategy());

        // subscribers are held weakly: these locals keep them alive
        Printer news = new Printer("news (exact channel, any type)");
        Printer sports = new Printer("sports.* (regex channel, strings)");
        Printer noChannel = new Printer("no channel (null channel, numbers)");
        Printer integers = new Printer("integers (any channel, exact type)");

        // Subscribed in this order: [news] is a named channel with any type, [sports] is a regex
        // channel with Strings only, [noChannel] is a channel-less publish with any Number, and
        // [integers] is any channel with Integer exactly.
        service.subscribe(exactChannel("news"), subtype(Object.class), news);
        service.subscribe(regexChannel("sports\\..*"), exactType(String.class), sports);
        service.subscribe(nullChannel(), subtype(Number.class), noChannel);
        service.subscribe(anyChannel(), exactType(Integer.class), integers);

        service.publish("news", "rain tomorrow");
        service.publish("sports.tennis", "final on Sunday");
        // The channel matches the sports regex, but 6 boxes to Integer rather than String, so only
        // the integers printer gets it.
        service.publish("sports.tennis", 6);
        // With no channel, 42 reaches both noChannel and integers, since the any-channel matcher
        // also accepts a missing channel.
        service.publish(42);
        // The callback fires once, after every matching subscriber has been handed 3.5; here only
        // noChannel matches, because a Double is not exactly Integer.
        service.publish(3.5, event -> System.out.println("delivered " + event + " to every match"));

        // The matchers are built anew but still identify the earlier subscription, so the news
        // printer loses it.
        service.unsubscribe(exactChannel("news"), subtype(Object.class), news);
        service.unsubscribe(integers);
        service.publish("news", "not heard: news unsubscribed");
        // This reaches only noChannel. Expected output: news [rain tomorrow], sports [final on
        // Sunday], noChannel [42, 3.5, 7], integers [6, 42].
        service.publish(7);

        for (Printer printer : new Printer[] { news, sports, noChannel, integers }) {
            System.out.println(printer);
        }
    }
}
