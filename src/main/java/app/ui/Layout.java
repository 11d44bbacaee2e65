/*
 * Fixed shared layout values compared by identity. The constructor is protected, so only
 * subclasses or this package can make more, and accepts always returns true.
 */
package app.ui;

public class Layout {
	public static final Layout	LAYOUT_DEFAULT = new Layout();
	public static final Layout	LAYOUT_CENTER = new Layout();
	public static final Layout	LAYOUT_RIGHT = new Layout();
	public static final Layout	LAYOUT_EXPAND = new Layout();
	public static final Layout	LAYOUT_NONE = new Layout();
	protected Layout(){}
	public boolean accepts(Display d){return true;}
}
