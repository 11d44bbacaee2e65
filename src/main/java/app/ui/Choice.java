/*
 * A selector over a list of strings addressed by zero-based element numbers. It declares the
 * choice-type and text-wrap constants, with operations to edit the list, read and set each
 * element's selected state, and report a single selected index.
 */
package app.ui;

/**
 * Selector based on strings, implemented by ChoiceGroup and ListChoice.
 */
public interface Choice {
    static public final int EXCLUSIVE = 1;
    static public final int IMPLICIT = 3;
    static public final int MULTIPLE = 2;
    static public final int POPUP = 4;
    public static final int TEXT_WRAP_DEFAULT = 0;
    public static final int TEXT_WRAP_OFF = 2;
    public static final int TEXT_WRAP_ON = 1;
    /**
     * Returns the index the new string takes. ChoiceGroup and ListChoice add only the string and
     * never read imagePart.
     */
    int append(java.lang.String stringPart, Image imagePart);

    int getSelectedFlags(boolean[] selectedArray);

    void setItemListener(int elementNum, Callback listener);

    void insert(int elementNum, java.lang.String stringPart, Image imagePart);

    boolean isSelected(int elementNum);

    void clearSelected(int elementNum);

    Image getImage(int elementNum);

    void set(int elementNum, java.lang.String stringPart, Image imagePart);

    void setSelectedFlags(boolean[] selectedArray);

    void delete(int elementNum);

    void deleteAll();

    int getFlags();

    int getSelectedIndex();

    Callback getItemListener(int elementNum);

    void setSelected(int elementNum, boolean selected);

    java.lang.String getString(int elementNum);

    int size();
}
