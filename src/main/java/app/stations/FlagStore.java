/*
 * Lazily created singleton holding two Boolean flags that start as null, so each has three states:
 * not yet set, true and false, and callers must check for null before unboxing.
 */
package app.stations;

public class FlagStore {

	private Boolean iphone;
	private Boolean iphoneAgent;

	private static FlagStore instance;

	public static synchronized FlagStore getInstance() {
		if (instance == null) {
			instance = new FlagStore();
		}

		return instance;
	}

	public FlagStore() {
		iphone = null;
		iphoneAgent = null;
	}

	public Boolean getIphone() {
		return iphone;
	}

	public Boolean getIphoneAgent() {
		return iphoneAgent;
	}

	public void setIphone(Boolean iphone) {
		this.iphone = iphone;
	}

	public void setIphoneAgent(Boolean iphoneAgent) {
		this.iphoneAgent = iphoneAgent;
	}

}
