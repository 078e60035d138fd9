/*
 * Single test used for both channel names and events.
 */
package edu.zenriria.broadcast;

public interface Matcher<T>
{
    boolean matches(T t);
}
