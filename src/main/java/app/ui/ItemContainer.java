/*
 * A vertical container that keeps its items in a list and their views in a LinearLayout, each view
 * at the same index as its item. append, insert, set and delete change both together, so the
 * indices stay aligned. Items added by append, insert and set get this container as owner. The
 * ItemStateListener is only stored here.
 */
package app.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.briviro.core.Engine;

public class ItemContainer extends Component {
  	public ItemContainer(String label) {
  		this(label, null);
  	}
  	
    public ItemContainer(String label, Item[] initialItems) {
        super(label);
        setType(FORM);
        
        this.layout = new LinearLayout(Engine.getInstance().getHost().getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        
        items = new ArrayList();
        if(initialItems!=null)
	        for (int i = 0; i < initialItems.length; i++) {
				// Each initial item goes through append, so it is owned and laid out like any
				// later one.
				append(initialItems[i]);
			}    
        

    }
 
    private List items;
    
    public int append(Item item){
    	// Android throws IllegalStateException if the item's view already has a parent, so an item
    	// can sit in only one container; the list and the owner change only after that.
    	this.layout.addView(item.getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT));
    	if(!items.add(item))throw new java.lang.IllegalStateException();
    	item.setOwner(this);
    	// This is the new item's index, so the first append returns 0.
    	return items.size()-1;
    }
    
    public int addImage(Image img){
    	// Null is rejected before a wrapper item is built.
    	if(img==null)throw new NullPointerException();
    	ImageItem item = new ImageItem("", img, 0, null);
    	return append(item);
    }
    
    public int addText(String text){
    	if(text==null)throw new NullPointerException();
    	TextItem item = new TextItem("", text);
    	return append(item);
    }
    
    public void delete(int itemNum){
    	// Removes the same index from both the list and the layout, so positions stay matched.
    	items.remove(itemNum);
    	layout.removeViewAt(itemNum);
    }

    public void deleteAll(){
    	items.clear();
    	layout.removeAllViews();
    }
    
    private LinearLayout layout;
    @Override
    public LinearLayout getView() {return layout;}
    
	public Item getItem(int itemNum) {
		return (Item) items.get(itemNum);
	}

    public void insert(int itemNum, Item item) {
		items.add(itemNum, item);
		item.setOwner(this);
		this.layout.addView(item.getView(), itemNum, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT));
	}
    
	public void set(int itemNum, Item item) {
		items.set(itemNum, item);
		item.setOwner(this);
		// The new view goes in at itemNum and pushes the old one to itemNum+1, which is then
		// removed. With views [A,B,C], set(1,X) gives [A,X,C].
		this.layout.addView(item.getView(), itemNum, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT));
		this.layout.removeViewAt(itemNum+1);
	}
    
    private ItemStateListener listener;
	public void setListener(ItemStateListener listener) {this.listener = listener;}
	public ItemStateListener getListener(){return listener;}
	public int size() {return items.size();}

}
