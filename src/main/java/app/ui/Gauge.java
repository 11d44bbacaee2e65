package app.ui;

/**
 * Item holding a gauge's value, maximum and interactive flag. The constructor checks the
 * indefinite case, then stores the values through setMaxValue and setValue, which keep them as
 * given without clamping. Several inherited mutators are overridden to throw when the owner is a
 * Form and otherwise defer to Item.
 */
public class Gauge extends Item {
	public static final int CONTINUOUS_IDLE = 0;
	public static final int CONTINUOUS_RUNNING = 2;
	public static final int INCREMENTAL_IDLE = 1;
	public static final int INCREMENTAL_UPDATING = 3;
	public static final int INDEFINITE = -1;

	private int maxValue;
	private int value = 0;
	private boolean interactive;

	public Gauge(final String label, final boolean interactive, final int maxValue, final int initialValue) {
		super(label);
		// With an INDEFINITE maximum the initial value must be one of the four state constants, 0
		// to 3. Example: maxValue -1 with initialValue 5 throws IllegalArgumentException, while
		// initialValue 2 is accepted. A finite maximum is not range-checked.
		if (maxValue == INDEFINITE
				&& (initialValue < CONTINUOUS_IDLE || initialValue > INCREMENTAL_UPDATING))
			throw new IllegalArgumentException();
		this.interactive = interactive;
		setMaxValue(maxValue);
		setValue(initialValue);
	}

	@Override
	public void setItemCommandListener(final CommandListener2 listener) {
		// owner is inherited from Item; the same Form check guards addCommand, setLayout,
		// removeCommand, setLabel and setSize.
		if (owner instanceof Form)
			throw new IllegalStateException("Gauge contained within an Alert");
		super.setItemCommandListener(listener);
	}

	@Override
	public void addCommand(final Command command) {
		if (owner instanceof Form)
			throw new IllegalStateException("Gauge contained within an Alert");
		super.addCommand(command);
	}

	@Override
	public void setLayout(final int layout) {
		if (owner instanceof Form)
			throw new IllegalStateException("Gauge contained within an Alert");
		super.setLayout(layout);
	}

	/**
	 * Stored as given; a value above maxValue or below zero is kept.
	 */
	public void setValue(final int value) {
		this.value = value;
	}

	public void setMaxValue(final int maxValue) {
		this.maxValue = maxValue;
	}

	@Override
	public void removeCommand(final Command command) {
		if (owner instanceof Form)
			throw new IllegalStateException("Gauge contained within an Alert");
		super.removeCommand(command);
	}

	public int getValue() {
		return value;
	}

	public boolean isInteractive() {
		return interactive;
	}

	public int getMaxValue() {
		return maxValue;
	}

	@Override
	public void setLabel(final String label) {
		if (owner instanceof Form)
			throw new IllegalStateException("Gauge contained within an Alert");
		super.setLabel(label);
	}

	public final void run(){
		
	}

	@Override
	public void setSize(final int width, final int height) {
		if (owner instanceof Form)
			throw new IllegalStateException("Gauge contained within an Alert");
		super.setSize(width, height);
	}

}
