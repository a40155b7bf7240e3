/*
 * Receives BlowDetector's result for each listening run: blow heard or not.
 */
package com.dravefen.munlock;

public interface BlowDetectorCallback
{
	public abstract void onBlowDetected();
	public abstract void onBlowNotDetected();
}
