/*
 * Maps card summary entries from a response into CardInfoBasic objects, either one at a time or as
 * a list. CardDetailsParser calls parseCardInfoBasic on the nested cardInfoBasic map, and
 * handleResult is a stub that returns null.
 */
package api.parser;

import java.util.ArrayList;
import java.util.Map;

import parse.ParseContext;
import app.response.BaseResponseProcessor;
import app.text.ValueConverter;
import model.CardInfoBasic;

@SuppressWarnings("unchecked")
public class CardInfoBasicParser extends BaseResponseProcessor {

	public CardInfoBasicParser() { // nothing particular to do for this class constructor
	}//end constructor

	/**
	 * Every field except the active flag is kept as a string, including the current card balance,
	 * so callers must convert numbers themselves.
	 */
	public CardInfoBasic parseCardInfoBasic(Map jsonObjectHashMap) {
		CardInfoBasic cardInfoBasic = new CardInfoBasic();
		cardInfoBasic.setCardId(ValueConverter.nonNullString( jsonObjectHashMap.get("cardId") ));
		cardInfoBasic.setCardName(ValueConverter.nonNullString( jsonObjectHashMap.get("cardName") ));
		cardInfoBasic.setPan(ValueConverter.nonNullString( jsonObjectHashMap.get("pan") ));
		cardInfoBasic.setPlatesNo(ValueConverter.nonNullString( jsonObjectHashMap.get("platesNo") ));
		cardInfoBasic.setCardTypeId(ValueConverter.nonNullString( jsonObjectHashMap.get("cardTypeId") ));
		cardInfoBasic.setCardTypeName(ValueConverter.nonNullString( jsonObjectHashMap.get("cardTypeName") ));
		cardInfoBasic.setCardTypeCode(ValueConverter.nonNullString( jsonObjectHashMap.get("cardTypeCode") ));
		cardInfoBasic.setVehicleTypeName(ValueConverter.nonNullString( jsonObjectHashMap.get("vehicleTypeName") ));
		cardInfoBasic.setVehicleTypeId(ValueConverter.nonNullString( jsonObjectHashMap.get("vehicleTypeId") ));
		cardInfoBasic.setCurrentCardBalance(ValueConverter.nonNullString( jsonObjectHashMap.get("currentCardBalance") ));
		cardInfoBasic.setCardCurrency(ValueConverter.nonNullString( jsonObjectHashMap.get("cardCurrency") ));
		cardInfoBasic.setClientName(ValueConverter.nonNullString( jsonObjectHashMap.get("clientName") ));
		cardInfoBasic.setClientCode(ValueConverter.nonNullString( jsonObjectHashMap.get("clientCode") ));

		// convert string value to boolean for isActive
		cardInfoBasic.setActive(Boolean.valueOf(ValueConverter.nonNullString(jsonObjectHashMap.get("active") )));

		return cardInfoBasic;
	}//end parseCardInfoBasic

	public ArrayList parseCardInfoBasicList(Map jsonObjectHashMap){
		ArrayList cardInfoBasicList = new ArrayList();
		checkSuccess(jsonObjectHashMap);
		// Unlike the single-card form, this list sits at the top level under cardInfoBasicList,
		// and a missing list is not guarded, so the loop throws to the caller.
		ArrayList arrList = (ArrayList) jsonObjectHashMap.get("cardInfoBasicList");

		CardInfoBasic cib;
		// The returned list keeps the order of the response list.
		for (Map innerObjectHashMap : (ArrayList<Map>) arrList) {
			cib = parseCardInfoBasic(innerObjectHashMap);
			cardInfoBasicList.add(cib);
		}
		return cardInfoBasicList;
	}

	@Override
	protected ParseContext handleResult(Map jsonObjectHashMap, ParseContext parseContext) {
		return null;
	}
}
