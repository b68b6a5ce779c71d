/*
 * Lazily created singleton holding a list of Notification items, which stays null until setItems
 * is called.
 */
package app.stations;

import java.util.ArrayList;

import app.model.Notification;

public class ItemStore {

	private ArrayList items;

	private static ItemStore instance;

	public static synchronized ItemStore getInstance() {
		if (instance == null) {
			instance = new ItemStore();
		}

		return instance;
	}

	public ItemStore() {

	}

	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}
	
	/**
	 * Sets the status on every item whose handle matches, not only the first; a null or empty list
	 * is a no-op.
	 */
	public void updateItem(String handle, int status){
		if(this.items!=null && !this.items.isEmpty()){
			for(Notification item:(ArrayList<Notification>)this.items){
				if(item.getHandle().equals(handle)){
					item.setStatus(status);
				}
			}
		}

	}

}
