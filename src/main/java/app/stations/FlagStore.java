package app.stations;

public class FlagStore {

	/**
	 * A null value means "not yet known" and is distinct from false. Both flags start null.
	 */
	private Boolean tokenValid;
	private Boolean cardLinked;

	private static FlagStore instance;

	public static synchronized FlagStore getInstance() {
		if (instance == null) {
			instance = new FlagStore();
		}

		return instance;
	}

	public FlagStore() {
		tokenValid = null;
		cardLinked = null;
	}

	public Boolean getTokenValid() {
		return tokenValid;
	}

	public Boolean getCardLinked() {
		return cardLinked;
	}

	public void setTokenValid(Boolean tokenValid) {
		this.tokenValid = tokenValid;
	}

	public void setCardLinked(Boolean cardLinked) {
		this.cardLinked = cardLinked;
	}

}
