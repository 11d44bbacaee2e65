/*
 * An item that shows its text in a TextView and also keeps the text in a field, which getText
 * returns. The constructor and later calls both go through setText, which updates the field and
 * the view together. layoutMode and listener are only stored.
 */
package app.ui;

import android.widget.TextView;

import org.briviro.core.Engine;

public class TextItem extends Item {
	private Callback	listener;
	private int	layoutMode;
    private TextView textView;
	public TextItem(String label, String text, int layout) {
		super(label);
        this.textView = new TextView(Engine.getInstance()
                .getHost().getActivity());
        setText(text);
        setLayoutMode(layout);
	}
	
	public TextItem(String label, String text) {
		this(label, text, 0);
	}
	
	public void setListener(Callback listener) {this.listener = listener;}
	
	public Callback getListener() {return listener;}
	
	public void setLayoutMode(int layoutMode) {this.layoutMode = layoutMode;}
	public String getText() {return text;}
	public int getLayoutMode() {return layoutMode;}
	private String	text;
	@Override
	public TextView getView() {return this.textView;}
	public void setText(String text) {
		this.text = text;
		this.textView.setText(text);
        // postInvalidate queues a redraw of the view after its text has changed.
        this.textView.postInvalidate();        
	}
}
