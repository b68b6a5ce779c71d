/*
 * Turns a response's listOfObjects into ObjectItem entries with an id, a name and an integer code;
 * handleResult is a stub that returns null.
 */
package api.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import parse.ParseContext;
import app.response.BaseResponseProcessor;
import app.text.ValueConverter;
import model.ObjectItem;

@SuppressWarnings("unchecked")
public class ObjectListParser extends BaseResponseProcessor {

	private ArrayList objects;

	public ObjectListParser() {
		objects = new ArrayList();
	}//end constructor without parameters

	@Override
	protected ParseContext handleResult(Map jsonObjectHashMap, ParseContext parseContext) {
		return null;
	}

	/** method to parse all objects */
	public ArrayList parseObjects(Map jsonObjectHashMap) {
		try {
			// Reset before checkSuccess, so a failed call does not leave older results in the
			// field.
			objects = new ArrayList();

			checkSuccess(jsonObjectHashMap);

			ArrayList arr = (ArrayList) jsonObjectHashMap.get("listOfObjects");

			for (Iterator iterator = arr.iterator(); iterator.hasNext();) {
				ObjectItem objItem = new ObjectItem();
				Map arrInnerHashMap = (Map) iterator.next();

				objItem.setId(ValueConverter.nonNullString(arrInnerHashMap.get("id")));
				objItem.setName(ValueConverter.nonNullString(arrInnerHashMap.get("name")));
				// code is the only numeric field and is converted with toInteger, while id and
				// name stay strings.
				objItem.setCode(ValueConverter.toInteger((arrInnerHashMap.get("code"))));

				objects.add(objItem);
			}//end for loop

		} // end try
		catch (Exception e) {
			// Any failure, including a missing list, returns null rather than the items parsed so
			// far.
			e.printStackTrace();
			return null;
		} // end catch

		return objects;
	} // end parseObjects

}
