package app.lifecycle;

import org.briviro.app.LifecycleBridge;
import org.briviro.app.Screen;

class ControllerAdapter extends LifecycleBridge {
	final AppController owner;
	private Screen form;

	public ControllerAdapter(final AppController owner) {
		super(owner);
		this.owner = owner;
		owner.paused = false;
	}

	@Override
	public void setScreen(final Screen form) {
		this.form = form;
	}

	@Override
	public Screen getScreen() {
		return form;
	}

	@Override
	public boolean isPaused() {
		return owner.paused;
	}

	@Override
	public void start() {
		owner.onStart();
	}

	@Override
	public void stop() {
		owner.onStop();
	}

	/**
	 * paused is set before the callback, so a nested terminate call made during onFocusChanged
	 * does not repeat it.
	 */
	@Override
	public void terminate(final boolean focused) {
		// Only the first call is passed on to the controller.
		if (!owner.paused) {
			owner.paused = true;
			owner.onFocusChanged(focused);
		}
		// The screen is dropped on every call, not only on the first one.
		if (getScreen() != null) {
			setScreen(null);
		}
	}
}
