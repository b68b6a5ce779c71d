/*
 * Builds one overview row for a card or group: a name column on the left and the formatted balance
 * on the right, followed by a separator. For FundsSource.CARDS the row becomes tappable through a
 * transparent button enclosed with it. A tap stores a CardDetails that holds only the card id in
 * AppSession, then opens LimitsScreen with the given context. For other sources the same columns
 * are shown without a button or arrow.
 */
package app.dashboard;

import app.screens.StateOverviewScreen;
import app.screens.LimitsScreen;

import ui.Button;
import ui.Component;
import ui.Container;

import events.Event;

import types.FundsSource;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;

import localization.Localizer;

import app.stations.AppSession;

import app.text.ValueConverter;

import model.CardDetails;
import model.CardFunds;
import model.CardInfoBasic;
import model.CardSettings;

/**
 * Builds the state overview row for a card or a group.
 */
public class StateOverviewPanel {

	private CardFunds cardInfo; 
	private StateOverviewScreen context;
	/**
	 * Must be non-null, because createOverview calls equals on it.
	 */
	private FundsSource viewType;
	
	public StateOverviewPanel(StateOverviewScreen context, CardFunds cInfo, FundsSource type) {
		this.cardInfo = cInfo;
		this.context = context;
		this.viewType = type;
	}
	
	/**
	 * Only the card id is filled in, and the other objects are left fresh. The session customer is
	 * replaced before the screen is shown.
	 */
	private void onDetailsClicked(Event evt) {
    	 CardDetails cd = new CardDetails();
         CardSettings settings = new CardSettings();
         CardInfoBasic basicInfo = new CardInfoBasic();
         basicInfo.setCardId(cardInfo.getId());
         settings.setCardInfo(basicInfo);
         cd.setSettings(settings);
         AppSession.getInstance().setCustomer(cd);
         new LimitsScreen(context, Localizer.getInstance().getString("financial",
                 "Financial")).show();
    }
	
	public Container createOverview() {
	 	 Container cont = new Container(FlowLayout.vertical(), "StateOverviewSimpleSingleContainer");
	 	 Container leftContainer = new Container(FlowLayout.vertical());
	 	 Container rightContainer = new Container(FlowLayout.vertical());
	 	 SizedLabel leftLabel = null;
	 	 SizedLabel rightLabel = null;
	 	 // Only GROUPS uses the group name caption; every other value gets the card number
	 	 // caption. Both branches show cardInfo.getName() as the value.
	 	 if (viewType.equals(FundsSource.GROUPS)) {
	 		 leftLabel = new SizedLabel(10.0f, Localizer.getInstance().getString(
                     "state_overview_group_name", "Group name").toUpperCase(), "CardListSmallGrayLabel");
	 		 rightLabel = new SizedLabel(15, cardInfo.getName(), "CardComponentValueStrong");
	 	 } else {
	 		leftLabel = new SizedLabel(10.0f, Localizer.getInstance().getString(
                    "state_overview_card_name", "Card number").toUpperCase(), "CardListSmallGrayLabel");
	 		rightLabel = new SizedLabel(15, cardInfo.getName(), "CardComponentValueStrong");
		 }
		 leftContainer.addComponent(leftLabel);
		 leftContainer.addComponent(new Container(new FlowLayout(2), "StateOverviewSimpleSingleSeparate"));
		 leftContainer.addComponent(rightLabel);
		 
		 leftLabel = new SizedLabel(10f, Localizer.getInstance().getString(
                 "state_overview_financial_state", "Financial state").toUpperCase(), "CardListSmallGrayLabelRight");
		 rightLabel = new SizedLabel(15, ValueConverter.formatMoney(cardInfo.getBalance()), "CardComponentValueStrongRight");
		 rightContainer.addComponent(leftLabel);
		 rightContainer.addComponent(new Container(new FlowLayout(2), "StateOverviewSimpleSingleSeparate"));
		 rightContainer.addComponent(rightLabel);
		 
		Container subContainer = new Container(new BorderLayout());
		// Only CARDS gets the arrow and the details button. Here the columns are centred with
		// centerAbsolute, while the else branch adds them directly.
		if (viewType.equals(FundsSource.CARDS)) {
			Container btnWrp = new Container(FlowLayout.horizontal());
			ScalableIcon arrowIc = new ScalableIcon("sharp.png");
			arrowIc.setName("StateOverviewSimpleArrowRight");
			arrowIc.setFocusable(false);
			
			Component compCtr = BorderLayout.centerAbsolute(rightContainer);
			btnWrp.addComponent(compCtr).addComponent(layouts.FlowLayout.encloseCenter(arrowIc));
			btnWrp.setFocusable(false);
			subContainer.addComponent("West", BorderLayout.centerAbsolute(leftContainer)).addComponent("East", btnWrp);
			// This empty transparent button is enclosed with subContainer through
			// GridLayout.encloseIn, which is how taps on the row reach onDetailsClicked.
			Button btnDetails = new Button("", "TransparentBackground");
			btnDetails.addActionListener(e -> onDetailsClicked(e));
			cont.addComponent(GridLayout.encloseIn(btnDetails, subContainer));
		} else {
			subContainer.addComponent("West", leftContainer).addComponent("East", rightContainer);
			cont.addComponent(subContainer);
		}
        return FlowLayout.enclose(cont, new MenuSeparator());
	 }

	/**
	 * Returns the same row as createOverview.
	 */
	public Container createContent() {
		return createOverview();
	}
}
