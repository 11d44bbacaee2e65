/*
 * Two lookups: every control at once, or a single one picked by type.
 */
package api.platform.media;

import javax.microedition.media.Control;

/**
 * Something that offers controls, looked up by type name.
 */
public interface Connection {
	public Control[] getControls();

	public Control getControl(String controlType);
}
