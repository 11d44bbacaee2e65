/*
 * Lets the host ask a virtual device which screen orientation it wants.
 */
package org.briviro.common;

/**
 * Tells the orientation a virtual device asks the host for.
 */
public interface IOrientationHandler {
	public int getOrientation();
}
