/*
 * Holds an item's label, layout, commands and item listener. It builds its Android view on first
 * request from the host activity that Engine returns, and setSize then works on that same cached
 * view.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.briviro.core.Engine;

/**
 * A part of a form. owner is the container it was appended to; the default view shows the label.
 */
public abstract class Item {
	/**
	 * Stays null until setOwner gives it the container it was appended to.
	 */
	protected Displayable owner;
	private String label;
	private int layout;
	private View labelView;
	private CommandListener2 itemCommandListener;
	private final ArrayList<Command> commands = new ArrayList<Command>();

	public Item(final String label) {
		this.label = label;
	}

	public View getView() {
		// Built once and reused, so Engine's host must exist on the first call; every later call
		// returns the same TextView.
		if (labelView == null) {
			TextView text = new TextView(Engine.getInstance().getHost().getActivity());
			text.setText(label);
			labelView = text;
		}
		return labelView;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public Displayable getOwner() {
		return owner;
	}

	void setOwner(final Displayable owner) {
		this.owner = owner;
	}

	public void setItemCommandListener(final CommandListener2 listener) {
		this.itemCommandListener = listener;
	}

	public void addCommand(final Command command) {
		commands.add(command);
	}

	public void removeCommand(final Command command) {
		commands.remove(command);
	}

	public void setLayout(final int layout) {
		this.layout = layout;
	}

	public int getLayout() {
		return layout;
	}

	/**
	 * -1 keeps the view's own measure for that side.
	 */
	public void setSize(final int width, final int height) {
		View view = getView();
		// Only minimums are set, so the layout may still make the view larger than asked.
		if (width != -1)
			view.setMinimumWidth(width);
		if (height != -1)
			view.setMinimumHeight(height);
	}

	public void setPreferredSize(final int width, final int height) {
		// A preferred size is handled exactly as a size request.
		setSize(width, height);
	}
}
