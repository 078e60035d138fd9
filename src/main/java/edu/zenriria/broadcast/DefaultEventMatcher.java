/*
 * Decides whether an event matches by its runtime class, either that exact class or any subclass
 * or implementer. Equality covers type and mode, so equal matchers make equal subscription keys.
 */
package edu.zenriria.broadcast;

import com.google.common.base.Objects;

class DefaultEventMatcher<T> implements Matcher<Object>
{
    private final EventTypeMatch eventTypeMatch;
    private final Class<T> matchOnType;

    DefaultEventMatcher(Class<T> matchOnType, EventTypeMatch eventTypeMatch)
    {
        this.matchOnType = matchOnType;
        this.eventTypeMatch = eventTypeMatch;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }

        if (o instanceof DefaultEventMatcher<?>) {
            DefaultEventMatcher<?> rhs = (DefaultEventMatcher<?>) o;
            return Objects.equal(this.matchOnType, rhs.matchOnType) &&
                Objects.equal(this.eventTypeMatch, rhs.eventTypeMatch);
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(this.matchOnType, this.eventTypeMatch);
    }

    @Override
    public boolean matches(Object event)
    {
        switch (eventTypeMatch) {
            case EXACT_TYPE:
                // The event must not be null, since its class is read. With Number as the type, an
                // Integer event fails here but passes SUBTYPE.
                return matchOnType.equals(event.getClass());
            case SUBTYPE:
                // isAssignableFrom also accepts implemented interfaces, so subtype(Object.class)
                // matches every non-null event.
                return matchOnType.isAssignableFrom(event.getClass());
            default:
                throw new InternalError("unknown type: " + eventTypeMatch);
        }

    }
}
