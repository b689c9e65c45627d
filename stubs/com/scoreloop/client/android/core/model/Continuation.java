/*
 * Stand-in for the Scoreloop SDK, which is not rebuilt here: the callback of an asynchronous call.
 */
package com.scoreloop.client.android.core.model;

public interface Continuation<T> {
	void withValue(T value, Exception error);
}
