package app.dashboard;

/**
 * Zatvaranje page-a sa tranzicijom.
 */
public class ClosingTransitionPage extends TransitionPage{
	
	/**
	 * Closing runs closePage directly, with no other step before it.
	 */
	@Override
	protected void onClosing() {
		closePage();	//Zatvaranje.
	}
}
