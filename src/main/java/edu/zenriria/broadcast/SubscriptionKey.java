/*
 * Pairs a channel matcher with an event matcher as the map key for one subscriber set. Equality
 * delegates to both matchers, so subscribing twice with equal matchers shares one set.
 */
package edu.zenriria.broadcast;

import com.google.common.base.Objects;

class SubscriptionKey
{
    private final Matcher<String> channelMatcher;
    private final Matcher<Object> eventMatcher;

    SubscriptionKey(Matcher<String> channelMatcher, Matcher<Object> eventMatcher)
    {
        this.channelMatcher = channelMatcher;
        this.eventMatcher = eventMatcher;
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(this.channelMatcher, this.eventMatcher);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }

        if (o instanceof SubscriptionKey) {
            SubscriptionKey rhs = (SubscriptionKey) o;
            return
                Objects.equal(channelMatcher, rhs.channelMatcher) &&
                Objects.equal(eventMatcher, rhs.eventMatcher);
        }
        else {
            return false;
        }
    }

    public boolean matches(String sentToChannel, Object event)
    {
        // The channel is tested first, so the event matcher is not called when the channel does
        // not match.
        return channelMatcher.matches(sentToChannel) && eventMatcher.matches(event);
    }
}
