package app.ui;

/**
 * Listener handed to a Choice element or a TextItem.
 */
public interface Callback {
}
