/*
 * Modes a channel matcher uses: equal name, any channel, or regular expression.
 */
package edu.zenriria.broadcast;

enum ChannelMatch
{
    EXACT, ANY, REGEX
}
