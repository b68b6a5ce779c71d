/*
 * Turns a decoded card-balance response map into a CardBalanceResponse holding the success flag,
 * error code, currency and gateway balance; handleResult is a stub that returns null.
 */
package api.parser;

import java.util.Map;

import parse.ParseContext;
import app.response.BaseResponseProcessor;
import app.text.ValueConverter;
import model.CardBalanceResponse;

public class CardBalanceParser extends BaseResponseProcessor {
	private CardBalanceResponse cardBalanceResponse;
	
	public CardBalanceParser(){
	    // nothing particular to do
	}

	@Override
	protected ParseContext handleResult(Map jsonObjectHashMap, ParseContext parseContext) {
		return null;
	}
	
	public CardBalanceResponse parseCardBalance(Map jsonObjectHashMap){
		// A new response object is stored in the field on each call, so the field holds the result
		// of the latest parse.
		cardBalanceResponse = new CardBalanceResponse();
		// success field
		boolean success = Boolean.valueOf( ValueConverter.nonNullString( jsonObjectHashMap.get("success") ) );
		cardBalanceResponse.setSuccess(success);
		
		// error code
		cardBalanceResponse.setErrorCode( ValueConverter.toDouble(jsonObjectHashMap.get("errorCode") ));
		
		// card currency
		cardBalanceResponse.setCardCurrency( ValueConverter.nonNullString( jsonObjectHashMap.get("cardCurrency") ));
		
		// card balance
		cardBalanceResponse.setCardBalanceFromGateway( ValueConverter.toDouble(jsonObjectHashMap.get("cardBalanceFromGateway") ));
		
		return cardBalanceResponse;
	}
}
