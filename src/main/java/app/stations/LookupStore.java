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
