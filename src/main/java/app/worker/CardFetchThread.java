/*
 * Fetches a card balance on a worker thread. It calls onStart, picks the card by the user's
 * position, requests the balance when the card has a PAN, and passes the response to onResult.
 * Both callbacks run on this thread, and either may be null.
 */
package app.worker;

import com.lorvetro.cms.AppPreferences;

import context.AppContext;

import listeners.ResultListener;
import listeners.StartCallback;

import model.CardBalanceResponse;
import model.CardInfoBasic;

import service.CardBalanceRequest;

public class CardFetchThread extends Thread {

	private final StartCallback startCallback;
	private final ResultListener resultListener;

	public CardFetchThread(
			StartCallback startCallback,
			ResultListener resultListener) {

		this.startCallback = startCallback;
		this.resultListener = resultListener;
	}

	@Override
	public void run() {

		// notify about start
		if (startCallback != null) {
			startCallback.onStart();
		}

		CardBalanceResponse res = null;

		CardInfoBasic cardInfo = null;
		// Managers use the card selected in the card store; drivers get a card built from the
		// stored PAN and card id. Any other position leaves cardInfo null, so no request is sent
		// and onResult receives null.
		switch (AppPreferences.getInstance().getUserPosition()) {
			case MANAGER:
				cardInfo = AppContext.getInstance().cardStore.getSelectedCard();
				break;
			case DRIVER:
				cardInfo = new CardInfoBasic();
				cardInfo.setPan(AppPreferences.getInstance().getHelper().getPan());
				cardInfo.setCardId(AppPreferences.getInstance().getHelper().getCardId());
				break;
		}

		if (cardInfo != null && cardInfo.getPan() != null) {

			res = new CardBalanceRequest(cardInfo)
					.fetch(false);
		}

		// notify with result
		if (resultListener != null) {
			resultListener.onResult(res);
		}
	}
}
