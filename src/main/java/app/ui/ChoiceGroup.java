/*
 * Shows a list of strings as an Android ListView inside a Component. Check marks live in the
 * ListView, and setSelected also keeps a separate selectedIndex. The items list is the
 * ArrayAdapter's backing store, so adapter.add, insert and clear change it. A direct edit to items
 * followed by notifyDataSetChanged changes what the list shows. List events return through
 * onItemSelected and onItemClick, which both go through setSelected. For IMPLICIT groups they also
 * send the class-wide selectCommand to the command listener.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.briviro.core.Engine;

public class ChoiceGroup extends Component implements Choice, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {

	public ChoiceGroup(String label, int choiceType) {
		this(label, choiceType, null, null);
	}
	
	  public ChoiceGroup(String label, int choiceType,
	            String[] stringElements, Image[] imageElements) {
	        super(label);
	        setType(LIST);

	        if (stringElements != null)
	            for (int i = 0; i < stringElements.length; ++i) {
	                items.add(stringElements[i]);
	            }
	        this.choiceType = choiceType;
	        // getListLayout runs here, so a POPUP or unknown choiceType throws before any view
	        // exists. imageElements is never read.
	        adapter = new ArrayAdapter<String>(
	                Engine.getInstance().getHost()
	                .getActivity(), getListLayout(choiceType), items);
	        listView = new ListView(Engine.getInstance()
	                .getHost().getActivity());
	        listView.setLayoutParams(new ViewGroup.LayoutParams(
	                ViewGroup.LayoutParams.FILL_PARENT,
	                ViewGroup.LayoutParams.FILL_PARENT));
	        // Both focus movement and taps are registered, and the two handlers treat the check
	        // state differently.
	        listView.setOnItemSelectedListener(this);
	        listView.setOnItemClickListener(this);
	        // Without a choice mode the list keeps no checks.
	        listView.setChoiceMode(choiceType == MULTIPLE ? ListView.CHOICE_MODE_MULTIPLE
	                : ListView.CHOICE_MODE_SINGLE);
	        listView.setAdapter(adapter);
	        listView.setOnKeyListener(new BackKeyListener(this));
	    	// INVALID_POSITION is -1, so getSelectedIndex reports -1 until some element is
	    	// selected.
	    	selectedIndex = AdapterView.INVALID_POSITION;
	    }
	
	@Override
	public int append(String stringPart, Image imagePart) {
        adapter.add(stringPart);
        invalidate();
		// New strings go to the end, so appending to a group of two returns 2.
		return adapter.getCount() - 1;
	}

	@Override
	public int getSelectedFlags(boolean[] selectedArray) {
        // A shorter array is allowed and only its first entries are filled; a longer one throws.
        // The return value is selectedIndex, not a count of checked elements.
        if (selectedArray.length > adapter.getCount())
            throw new IllegalArgumentException();
        for (int i = 0; i < selectedArray.length; ++i)
        {
            selectedArray[i] = listView.isItemChecked(i);
        }
        return selectedIndex;
	}

	@Override
	public void setItemListener(int elementNum, Callback listener) {
	}

	@Override
	public void insert(int elementNum, String stringPart, Image imagePart) {
		adapter.insert(stringPart, elementNum);		
	}

	@Override
	public boolean isSelected(int elementNum) {
		return listView.isItemChecked(elementNum);
	}

	@Override
	public void clearSelected(int elementNum) {
	}

	private ArrayAdapter adapter;
	private final ArrayList<String> items = new ArrayList<String>();
	
	/**
	 * Maps a choice type to a built-in Android row layout. POPUP and any other value throw
	 * IllegalArgumentException.
	 */
	public int getListLayout(int listType) {
        int simple_list_item;
        switch (listType)
        {
        case Choice.EXCLUSIVE:
            simple_list_item = android.R.layout.simple_list_item_single_choice;
            break;
        case Choice.MULTIPLE:
            simple_list_item = android.R.layout.simple_list_item_multiple_choice;
            break;
        case Choice.IMPLICIT:
            simple_list_item = android.R.layout.simple_list_item_1;
            break;
        default:
            throw new IllegalArgumentException("Invalid listType.");
        }
        return simple_list_item;
    }

	@Override
	public Image getImage(int elementNum) {return null;}

	@Override
	public void set(int elementNum, String stringPart, Image imagePart) {
		// Replaces by inserting first and then removing the shifted old entry. With ["a","b","c"],
		// set(1,"X") gives ["a","X","b","c"] and then ["a","X","c"].
		insert(elementNum, stringPart, imagePart);
		delete(elementNum+1);
	}

	@Override
	public void setSelectedFlags(boolean[] selectedArray) {
        // Each flag goes through setSelected, so selectedIndex ends at the last true flag. For
        // {true,false,true} it ends at 2, and in single-choice mode the later check replaces the
        // earlier one.
        if (selectedArray.length > adapter.getCount())
            throw new IllegalArgumentException();
        for (int i = 0; i < selectedArray.length; ++i)
        {
            setSelected(i, selectedArray[i]);
        }		
	}

    public void setSelectCommand(Command c) {
    	// The field is static, so this changes the command for every ChoiceGroup, not just this
    	// one.
    	ChoiceGroup.selectCommand = c;
    }
	
	@Override
	public void delete(int elementNum) {
		// Removes by position, so an earlier equal string stays; the adapter shows items.
		items.remove(elementNum);
		adapter.notifyDataSetChanged();
	}

	private ListView	listView;
	@Override
	public ListView getView() {return listView;}

	@Override
	public void deleteAll() {
		// clear() also empties items, since that list backs the adapter.
		adapter.clear();	
	}

	@Override
	public int getFlags() {return 0;}

	@Override
	public int getSelectedIndex() {return selectedIndex;}

	private int	selectedIndex;
	
	@Override
	public Callback getItemListener(int elementNum) { return null;}

	@Override
	public String getString(int elementNum) {return (String)adapter.getItem(elementNum);}

	@Override
	public void setSelected(int elementNum, boolean selected) {
		// selectedIndex moves only on true. Unchecking leaves it at its old value, while the
		// ListView check changes either way.
		if(selected)
			selectedIndex = elementNum;
		listView.setItemChecked(elementNum, selected); 	
	}

	private int choiceType;
	@Override
    public void onItemSelected(AdapterView parent, View view, int position, long id){
    	setSelected(position, !isSelected(position));
    	if(choiceType == IMPLICIT && selectCommand!=null)
        	getCommandListener().commandAction(selectCommand, this);
    }	

	/** A tap: the list has moved its check already, so the index follows it; IMPLICIT fires. */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		setSelected(position, isSelected(position));
		if (choiceType == IMPLICIT && selectCommand != null)
			getCommandListener().commandAction(selectCommand, this);
	}

	/**
	 * Shared by all instances, and sent only by IMPLICIT groups while it is non-null.
	 */
	public static Command selectCommand = new Command("SELECT", 4, 0);
	@Override
	public void onNothingSelected(AdapterView parent) {selectedIndex = AdapterView.INVALID_POSITION;}

	@Override
	public int size() {return adapter.getCount();}

}
