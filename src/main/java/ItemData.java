/**
 * A box on the screen and what MenuRenderer shows in it: a list (names, values, selection) or
 * text, its colours, and the soft key labels.
 */
public final class ItemData {
	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 * Default colours; MonsterGame's box helper changes only textColor.
	 */
	public int backgroundColor = 0xF3E0C5;
	public int normalColor = 0x000000;
	public int textColor = 0x000000;
	public boolean drawHero;
	public boolean hasTitle;
	public boolean showSoftKeyLabels;
	public String[] softKeyLabels;
	public String[] names;
	public int[] values;
	public int itemCount;
	public int selectedIndex;

	public ItemData(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Entry i shows names[i] and gives values[i]. */
	public void setItems(final String[] names, final int[] values) {
		// values is read at the same positions as names, so both arrays need the same length.
		this.names = names;
		this.values = values;
		this.itemCount = names.length;
		// A new list always starts on its first entry, so a reused box never keeps an old
		// selection.
		this.selectedIndex = 0;
	}
}
