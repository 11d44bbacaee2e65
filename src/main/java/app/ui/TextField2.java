package app.ui;

import android.app.Activity;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.briviro.core.Engine;

/**
 * An editable text component with a label.
 */
public class TextField2 extends Item {
    /**Predictive input is not used.*/
    public static final int NON_PREDICTIVE = 0x80000;
    /**Used for passwords.*/
    public static final int PASSWORD = 0x10000;
    /**Bit mask to extract contstraints values.*/
    public static final int CONSTRAINT_MASK = 0xFFFF;
    /**Accepts all characters.*/
    public static final int ANY = 0;
    /**Accepts only valid E-mail address.*/
    public static final int EMAILADDR = 1;
    /**Accepts only numeric characters.*/
    public static final int NUMERIC = 2;
    /**Accepts only phone numbers.*/
    public static final int PHONENUMBER = 3;
    /**Accpets only urls.*/
    public static final int URL = 4;
    /**Accepts floating point numbers.*/
    public static final int DECIMAL = 5;
    /**Text is uneditable.*/
    public static final int UNEDITABLE = 0x20000;
    /**It starts tiny letters, but the first letter might be capitalized.*/
    public static final int INITIAL_CAPS_SENTENCE = 0x200000;
    /**It starts tiny letters, but the first letter of each word might be capitalized.*/
    public static final int INITIAL_CAPS_WORD = 0x100000;
    /**Indicates that the text entered is confidential data that should be obscured.*/
    public static final int SENSITIVE = 0x40000;
	private int mode;
	private TextView label;
	private EditText editor;
	/**
	 * The constructor only stores this value; setMaxSize is what installs a length filter on the
	 * editor.
	 */
	private int maxSize;
	/**
	 * The low 16 bits (CONSTRAINT_MASK) hold the input type and the flags sit above them:
	 * PASSWORD|NUMERIC is 0x10002, and 0x10002 & 0xFFFF gives 2, NUMERIC.
	 */
	private int constraints;
	private LinearLayout layout;
	
    public TextField2(String label, String text, int maxSize, int constraints) {
        super(label);
        this.maxSize = maxSize;
        this.constraints = constraints;
        android.app.Activity context = Engine.getInstance().getHost().getActivity(); 
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.label = new TextView(context);
        // this.label must be created first, because the setLabel override writes to it.
        this.setLabel(label);
        layout.addView(this.label, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        editor = new EditText(context);
        
        // editor must exist before setString, which writes to it.
        setString(text);
        layout.addView(editor, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**Get current input number of chars.*/
    public int getCharCount(char[] data) {
    	// data is not read; the count is the length of the current text.
    	return getText().toCharArray().length;
    }

	public void setInitialInputMode(String characterSubset) {
		
	}
	
	/**Inserts text at position.*/
	public void insertAt(String text, int pos){
		// "abcd" with insertAt("X", 1) gives "aXbcd". pos must lie in 0..size(), or substring
		// throws.
		setString(getText().substring(0, pos)+ text + getText().substring(pos));
	}
	
	/**Set current text field to string consisted by chars.*/
	public void setChars(char[] data, int offset, int length){
		// Throws if offset and length fall outside data.
		setString(new String(data, offset, length));
	}
	/**Insert chars to text field at position.*/
	public void insertChars(char[] data, int offset, int length, int position){
		insertAt(new String(data, offset, length), position);
	}
	/**Delete chars from text field.*/
	public void deleteChars(int offset, int length){
		StringBuffer str = new StringBuffer(getText());
		// "abcdef" with offset 1 and length 2 gives "adef". The end is clamped to the length, but
		// an offset past the end throws.
		str.delete(offset, offset + length);
		setString(str.toString());
	}
	@Override
    public LinearLayout getView(){
    	// Registers the editor with the host on every call, before returning the layout.
    	Engine.getInstance().getHost().registerEditor(this.editor);
    	return layout;
    }
    
	public int setMaxSize(int maxSize) {
		// Replaces every filter on the editor with this single length filter.
		editor.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxSize)
		});
    	this.maxSize = maxSize;
		return maxSize;
	}
	
	public void setConstraints(int constraints) {
    	this.constraints = constraints;
	}
	public String getText(){
		return editor.getText().toString();
	}
    public int getMaxSize(){
    	return maxSize;
    }
    public int getConstraints(){
    	return constraints;
    }
    
    /**
     * Sets the label text.
     */
	@Override
	public void setLabel(String label) {
		super.setLabel(label);
		this.label.setText(label);
	}
	/**Get input mode.*/
	public int getMode(){
		return mode;
	}
	public void setString(String str){
		editor.setText(str);
	}
	/** Get length of input text. */
	public int size() {
		// Counts the chars of the current editor text.
		return getText().length();
	}

}
