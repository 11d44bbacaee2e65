/*
 * Text entry item whose text lives only in an Android EditText: every read goes through getString,
 * which copies the editor's current contents, and every write ends in setString. Edits such as
 * insertAt, insertChars, setChars and delete rebuild the whole string and set it again. setMaxSize
 * installs a length filter on the editor, and getView registers the editor with the host before
 * handing it out.
 */
package app.ui;

import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.EditText;

public class TextField extends Component {
  private int maxSize;
  private int constraints;
  private EditText editor;

  public TextField(final String label, String text, final int maxSize, final int constraints) {
    super(label);
    setType(Displayable.TEXTBOX);
	editor = new EditText(org.briviro.core.Engine.getInstance().getHost().getActivity());
	editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	// A null initial text becomes empty so setString never receives null.
	if(text==null)
		text="";
	// The text is set before the length filter is installed, so the initial text is not cut to
	// maxSize.
	setString(text);
	setMaxSize(maxSize);
	setConstraints(constraints);
  }

  public int getCharCount(char[] data) {
    return getString().toCharArray().length;
  }

  public void insert(String src) {
  }

  public void insertAt(String src, int position) {
	  // position must lie between 0 and the current length or substring throws. Example: "abc"
	  // with insertAt("X", 1) becomes "aXbc".
	  setString(getString().substring(0,position) + src + getString().substring(position));
  }

  public void setChars(char[] data, int offset, int length) {
	  setString(new String(data, offset, length));
  }

  public void insertChars(char[] data, int offset, int length, int position) {
	  insertAt(new String(data, offset, length), position);
  }

  public void delete(int offset, int length) {
	  StringBuffer buffer = new StringBuffer(getString());
	  // StringBuffer.delete clamps the end to the length, so a too-long length deletes to the end.
	  // Example: "hello" with delete(1, 2) becomes "hlo".
	  buffer.delete(offset, offset + length);
	  setString(buffer.toString());
  }

  public int setMaxSize(int maxSize) {
    // Replaces any filters already on the editor; later text set or typed is cut to maxSize
    // characters.
    editor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
    this.maxSize = maxSize;
    return maxSize;
  }

  public void setConstraints(int constraints) {
    this.constraints = constraints;
  }
  
  @Override
  public EditText getView() {
	// Registration happens on every call, not only the first.
	org.briviro.core.Engine.getInstance().getHost().registerEditor(editor);
	return editor;
  }
  
  public String getString() {
	return editor.getText().toString();
  }
  
  public int getMaxSize(){
	    return maxSize;
  }
  
  public int getConstraints(){
    return constraints;
  }
  
  public int getCaretPosition(){
	return 0;
  }
  
  public void setString(String text){
	editor.setText(text);
  }
  
  public int size(){
    return getString().length();
  }
}
