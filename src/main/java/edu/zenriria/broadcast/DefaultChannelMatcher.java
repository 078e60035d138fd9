/*
 * Decides whether a channel name matches, using one of three modes. equals and hashCode cover both
 * mode and value, so equal matchers form equal subscription keys.
 */
package edu.zenriria.broadcast;

import com.google.common.base.Objects;

class DefaultChannelMatcher implements Matcher<String>
{
	private final ChannelMatch channelMatch;
	private final String matchOnChannel;

	DefaultChannelMatcher(String matchOnChannel, ChannelMatch channelMatch)
	{
		this.channelMatch  = channelMatch;
		this.matchOnChannel = matchOnChannel;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof DefaultChannelMatcher) {
			DefaultChannelMatcher rhs = (DefaultChannelMatcher) obj;
			return
					Objects.equal(channelMatch, rhs.channelMatch) &&
					Objects.equal(matchOnChannel, rhs.matchOnChannel);
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(channelMatch, matchOnChannel);
	}

	@Override
	public boolean matches(String sentToChannel)
	{
		switch(channelMatch) {
		case EXACT:
			// Objects.equal treats two nulls as equal, so exactChannel(null) matches events
			// published without a channel.
			return Objects.equal(matchOnChannel, sentToChannel);
		case ANY:
			return true;
		case REGEX:
			// String.matches needs the whole name to match: pattern "a.*" accepts "ab", but
			// pattern "b" rejects "ab".
			return sentToChannel != null ? sentToChannel.matches(matchOnChannel) : false;
		default:
			throw new InternalError("unknown type: " + channelMatch);
		}
	}
}
