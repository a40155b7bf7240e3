/*
 * Receives ShakeDetector's events; only onShakeDetected is called by the shown code.
 */
package com.dravefen.munlock;

public interface ShakeDetectorCallback
{
	public abstract void onShakeDetected();
	public abstract void onShakeNotDetected();
}
