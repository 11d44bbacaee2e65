package org.briviro.app;

/**
 * What a lifecycle bridge shows; the bridge only keeps it.
 */
public interface Screen {
}
