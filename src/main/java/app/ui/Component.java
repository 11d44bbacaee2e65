/*
 * Passes the label to Displayable and turns invalidate into a postInvalidate on whatever view
 * getView returns, doing nothing while that is still null.
 */
package app.ui;

import android.view.View;

/**
 * A screen made of Android views (list, text box or form); the host shows its getView.
 */
public abstract class Component extends Displayable {

	public Component(final String label) {
		super(label);
	}

	/**
	 * Asks the view to be drawn again; it may be called from any thread.
	 */
	protected void invalidate() {
		View view = getView();
		if (view != null)
			view.postInvalidate();
	}
}
