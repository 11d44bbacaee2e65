/*
 * Base class for application controllers. Each instance wraps itself in a ControllerAdapter, which
 * forwards start, stop and terminate to the abstract onStart, onStop and onDestroy hooks. The
 * final methods hand work to the AppManager singleton.
 */
package app.lifecycle;

import org.briviro.app.LifecycleBridge;
import org.briviro.core.AppManager;
import api.platform.io.ProtocolException;

public abstract class AppController {
	/**
	 * Package-private so ControllerAdapter can clear it on construction and set it before the
	 * first onDestroy; isDestroyed on the bridge reads it.
	 */
	boolean destroyed;
	private LifecycleBridge bridge;

	/**
	 * Passes this to the adapter before subclass constructors run, so the adapter must only store
	 * it at this point.
	 */
	protected AppController() {
		bridge = new ControllerAdapter(this);
	}

	protected abstract void onStart();

	protected abstract void onStop();

	/**
	 * Reports destruction to the manager before asking it to exit; onDestroy is not called from
	 * here.
	 */
	public final void shutdown() {
		AppManager.getInstance().onDestroyed();
		AppManager.getInstance().exit();
	}

	public final void suspend() {
		AppManager.getInstance().onPaused();
	}

	public LifecycleBridge getBridge() {
		return bridge;
	}

	protected abstract void onDestroy(boolean unconditional);

	public final boolean checkPermission(final String permission)
			throws ProtocolException {
		return AppManager.getInstance().checkPermission(permission);
	}

	public final String loadProperty(final String name) {
		return AppManager.getInstance().getProperty(bridge, name);
	}
}
