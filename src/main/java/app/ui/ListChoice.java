/*
 * The same string-list selector as ChoiceGroup, but as an Item. It is a ListView whose
 * ArrayAdapter is backed by the items list, with checks held by the ListView and selectedIndex
 * kept by setSelected. Unlike ChoiceGroup, it rejects no type, sends no command and does not call
 * invalidate on append. The constructor registers only the click listener, so taps reach
 * onItemClick. This class does not register onItemSelected with the list.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.briviro.core.Engine;

public class ListChoice extends Item implements Choice, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {
	
	public ListChoice(String label, int listType) {
		this(label, listType, null, null);
	}
	
	public ListChoice(String label, int listType, String[] stringElements,
			Image[] imageElements){
		super(label);
        if (stringElements != null)
            for (int i = 0; i < stringElements.length; ++i) {
                items.add(stringElements[i]);
            }
        adapter = new ArrayAdapter<String>(
                Engine.getInstance().getHost()
                .getActivity(), getListLayout(listType), items);
        listView = new ListView(Engine.getInstance()
                .getHost().getActivity());
        // Without a choice mode the list keeps no checks.
        listView.setChoiceMode(listType == MULTIPLE ? ListView.CHOICE_MODE_MULTIPLE
                : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    	// INVALID_POSITION is -1, so getSelectedIndex returns -1 until an element is selected.
    	selectedIndex = AdapterView.INVALID_POSITION;	
	}
	
    private int getListLayout(int listType) {
        // IMPLICIT, POPUP and any unknown type all keep this plain text row, so no type is
        // rejected.
        int simple_list_item = android.R.layout.simple_list_item_1;
        switch (listType)
        {
        case Choice.EXCLUSIVE:
            simple_list_item = android.R.layout.simple_list_item_single_choice;
            break;
        case Choice.MULTIPLE:
            simple_list_item = android.R.layout.simple_list_item_multiple_choice;
            break;
        case Choice.IMPLICIT:
        	default:
            break;
        }
        return simple_list_item;
    }

	@Override
	public int append(String stringPart, Image imagePart) {
		adapter.add(stringPart);
		// The string is added at the end, so appending to three elements returns 3.
		return adapter.getCount() - 1;
	}

	@Override
	public int getSelectedFlags(boolean[] selectedArray) {
        // A shorter array only fills its first entries; a longer one throws. The return value is
        // selectedIndex.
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

	@Override
	public Image getImage(int elementNum) {return null;}

	@Override
	public void set(int elementNum, String stringPart, Image imagePart) {
		insert(elementNum, stringPart, imagePart);
		// With ["a","b","c"], set(1,"X") inserts to get ["a","X","b","c"] and then removes index
		// 2, giving ["a","X","c"].
		delete(elementNum+1);
	}

	@Override
	public void setSelectedFlags(boolean[] selectedArray) {
        if (selectedArray.length > adapter.getCount())
            throw new IllegalArgumentException();
        for (int i = 0; i < selectedArray.length; ++i)
        {
            // Goes through setSelected, so flags {false,true,true} leave selectedIndex at 2.
            setSelected(i, selectedArray[i]);
        }		
	}

	@Override
	public void delete(int elementNum) {
		// Removes by position, so an earlier equal string stays; the adapter shows items.
		items.remove(elementNum);
		adapter.notifyDataSetChanged();
	}

	private ListView listView;
	@Override
	public ListView getView() {return listView;}

	@Override
	public void deleteAll() {
		// This also empties items, because the adapter is backed by that list.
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
		// Only a true value moves selectedIndex; unchecking leaves it unchanged.
		if(selected)
			selectedIndex = elementNum;
		listView.setItemChecked(elementNum, selected); 	
	}

	@Override
    public void onItemSelected(AdapterView parent, View view, int position, long id){
    	// Flips the row's check rather than setting it, so a checked row becomes unchecked.
    	setSelected(position, !isSelected(position));
    }

	/** A tap: the list has moved its check already, so the index follows it. */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		setSelected(position, isSelected(position));
	}

	@Override
	public void onNothingSelected(AdapterView parent) {selectedIndex = AdapterView.INVALID_POSITION;}

	@Override
	public int size() {return adapter.getCount();}
}
