package app.stations;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All three collections start empty. Setters replace each reference independently; nothing here
 * keeps byId, byName and entries in step.
 */
public class LookupStore {

	private HashMap byId;
	private HashMap byName;
	private ArrayList entries;

	private static LookupStore instance;

	public static synchronized LookupStore getInstance() {
		if (instance == null) {
			instance = new LookupStore();
		}

		return instance;
	}

	public LookupStore() {
		entries = new ArrayList();
		byId = new HashMap();
		byName = new HashMap();
	}

	public HashMap getById() {
		return byId;
	}

	public HashMap getByName() {
		return byName;
	}

	public ArrayList getEntries() {
		return entries;
	}

	/**
	 * The goods check boxes of each country (keyed by country name): its map of tree node to check
	 * box, which ProductLimitsScreen reads when saving.
	 */
	public HashMap getCheckBoxMaps() {
		return getByName();
	}

	/**
	 * The ids of the goods selected when each country's tree was loaded (keyed by country name).
	 */
	public HashMap getSelectedItems() {
		return getById();
	}

	public void setById(HashMap byId) {
		this.byId = byId;
	}

	public void setByName(HashMap byName) {
		this.byName = byName;
	}

	public void setEntries(ArrayList entries) {
		this.entries = entries;
	}
}
