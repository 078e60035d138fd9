/*
 * Static factory for the channel and event matchers passed to subscribe and unsubscribe. It hides
 * the package-private matcher classes.
 */
package edu.zenriria.broadcast;

public class MatcherMaker
{
	private MatcherMaker()
	{}

	public static Matcher<String> exactChannel(String matchOnChannel)
	{
		return channelMatcher(matchOnChannel, ChannelMatch.EXACT);
	}

    public static Matcher<String> nullChannel()
    {
        // Matches only events published without a channel, as with publish(event).
        return exactChannel(null);
    }

	public static Matcher<String> anyChannel()
	{
		// The null channel value is ignored in ANY mode.
		return channelMatcher(null, ChannelMatch.ANY);
	}

	public static Matcher<String> regexChannel(String regex)
	{
	    // The pattern is applied with String.matches on each publish, against the whole channel
	    // name.
	    return channelMatcher(regex, ChannelMatch.REGEX);
	}

	public static <T> Matcher<Object> exactType(Class<T> matchOnType)
	{
	    return eventMatcher(matchOnType, EventTypeMatch.EXACT_TYPE);
	}

	public static <T> Matcher<Object> subtype(Class<T> matchOnType)
	{
		return eventMatcher(matchOnType, EventTypeMatch.SUBTYPE);
	}

	private static <T> Matcher<Object> eventMatcher(Class<T> matchOnType,
		EventTypeMatch eventTypeMatch)
	{
		return new DefaultEventMatcher<T>(matchOnType, eventTypeMatch);
	}

	private static Matcher<String> channelMatcher(String matchOnChannel,
		ChannelMatch channelMatch)
	{
		return new DefaultChannelMatcher(matchOnChannel, channelMatch);
	}
}
