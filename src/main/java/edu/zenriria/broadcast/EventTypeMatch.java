/*
 * Modes an event matcher uses: exact runtime class, or subclasses too.
 */
package edu.zenriria.broadcast;

enum EventTypeMatch
{
    EXACT_TYPE, SUBTYPE
}
