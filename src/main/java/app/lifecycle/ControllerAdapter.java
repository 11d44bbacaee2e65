package app.lifecycle;

import org.briviro.app.LifecycleBridge;
import org.briviro.app.Screen;

class ControllerAdapter extends LifecycleBridge {
	final AppController owner;
	private Screen screen;

	public ControllerAdapter(final AppController owner) {
		super(owner);
		this.owner = owner;
		owner.destroyed = false;
	}

	@Override
	public void setScreen(final Screen screen) {
		this.screen = screen;
	}

	@Override
	public Screen getScreen() {
		return screen;
	}

	@Override
	public boolean isDestroyed() {
		return owner.destroyed;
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
	 * destroyed is set before the callback, so a nested terminate call made during onDestroy
	 * does not repeat it.
	 */
	@Override
	public void terminate(final boolean unconditional) {
		// Only the first call is passed on to the controller.
		if (!owner.destroyed) {
			owner.destroyed = true;
			owner.onDestroy(unconditional);
		}
		// The screen is dropped on every call, not only on the first one.
		if (getScreen() != null) {
			setScreen(null);
		}
	}
}
