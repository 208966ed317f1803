/*
 * Adds a cancel method to Runnable, so a task can be told to stop as well as run.
 */
package com.vellerel.utility;

public interface CancellableRunnable extends Runnable {
	void cancel();
}
