package api.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import parse.ParseContext;
import app.response.BaseResponseProcessor;
import types.FundsSource;
import app.text.ValueConverter;
import model.CardFunds;

@SuppressWarnings("unchecked")
public class CardFundsParser extends BaseResponseProcessor {

	private ArrayList funds;

	public CardFundsParser() {
		funds = new ArrayList();
	}//end constructor

	@Override
	protected ParseContext handleResult(Map jsonObjectHashMap, ParseContext parseContext) {
		return null;
	}

	/**
	 * fundsSource picks the name field: pan for CARDS, name otherwise. data must be a HashMap. A
	 * missing listOfObjects gives an empty list, while a missing data map or any other failure
	 * returns null.
	 */
	public ArrayList parseFunds(FundsSource fundsSource, Map jsonObjectHashMap) {

		String fieldName = new String();

		try {
			funds = new ArrayList();

			checkSuccess(jsonObjectHashMap);

			//depends of response json from api, it should be pan or name
			if(fundsSource.equals(FundsSource.CARDS)){
				fieldName = "pan";
			} else {
				fieldName = "name";
			}

			//now the object is in data -> listOfObjects, so it is under data hashmap
			HashMap dataMap = (HashMap)jsonObjectHashMap.get("data");
			ArrayList listOfObjects = (ArrayList) dataMap.get("listOfObjects");
			if (listOfObjects != null) {
				for (Iterator iterator = listOfObjects.iterator(); iterator.hasNext();) {

					Map arrInnerHashMap = (Map) iterator.next();

					funds.add(parseFund(fieldName, arrInnerHashMap, fundsSource));
				}//end for loop
			}//end checking for null

		} // end try
		catch (Exception e) {
			e.printStackTrace();
			return null;
		} // end catch

		return funds;
	} // end parseFunds

	/**
	 * cardId is read only for CARDS and stays unset for other sources. A failure is printed, and
	 * the partly filled entry is returned.
	 */
	public CardFunds parseFund(String fieldName, Map jsonObjectHashMap, FundsSource fundsSource) {
		CardFunds cardFunds = new CardFunds();

		try {
			cardFunds.setName(ValueConverter.nonNullString(jsonObjectHashMap.get(fieldName)));
			cardFunds.setAvailableFunds(ValueConverter.toDouble((jsonObjectHashMap.get("availableFunds"))));

			//for CARDS object there too should be an id
			if(fundsSource.equals(FundsSource.CARDS)){
				cardFunds.setCardId(ValueConverter.nonNullString(jsonObjectHashMap.get("cardId")));
			}//end if

		} //end try
		catch (Exception e) {
			e.printStackTrace();
		} //end catch

		return cardFunds;
	} //end parseFund
}//end CardFundsParser
