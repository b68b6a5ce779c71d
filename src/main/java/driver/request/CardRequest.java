/*
 * Holds the filter for a paged request of one card's data over a date range and turns it into
 * RequestParams. buildRequest combines this class's card number and dates with the page and sort
 * values from the inherited PagedRequest getters.
 */
package driver.request;

import java.util.Date;

import request.RequestParams;

import model.CardInfoBasic;

public class CardRequest extends PagedRequest {

	private String cardNumber;
	private Date dateFrom;
	private Date dateTo;
    private CardInfoBasic card;
    private boolean enabled;

	/**
	 * Dates are sent as epoch milliseconds from Date.getTime. A null dateFrom or dateTo throws
	 * inside the try, so the method prints the stack trace and returns null instead of params.
	 */
	public RequestParams buildRequest() {
		try {
			RequestParams params = new RequestParams();
			params.putString("cardNumber", getCardNumber());
			params.putLong("dateFrom", getDateFrom().getTime());
			params.putLong("dateTo", getDateTo().getTime());

			params.putInt("pageNo", getPageNo());
			params.putInt("perPage", getPerPage());

			params.putString("sortBy", getSortBy());
			params.putString("sortDir", getSortDir());
			return params;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setCard(CardInfoBasic card) {
		this.card = card;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFiltered(boolean filtered) {
		// Same flag as setEnabled, under another name.
		setEnabled(filtered);
	}

	/**
	 * The card whose transactions are asked for: kept, and its number goes into the request.
	 */
	public void setCardInfo(CardInfoBasic cardInfo) {
		setCard(cardInfo);
		// A null cardInfo clears both the kept card and the card number.
		setCardNumber(cardInfo == null ? null : cardInfo.getCardNumber());
	}
}
