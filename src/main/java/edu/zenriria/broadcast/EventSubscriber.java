package edu.zenriria.broadcast;

/**
 * Held only weakly by the subscriber sets, so callers must keep their own reference.
 */
public interface EventSubscriber<T>
{
	/**
	 * onEvent must be thread safe when using asynchronous delivery
	 * @param event
	 */
	void onEvent(T event);
}
