/*
 * Turns the productsForFilter list of a response into a map of Product objects keyed by product
 * id; handleResult is a stub that returns null.
 */
package api.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import parse.ParseContext;
import app.response.BaseResponseProcessor;
import app.text.ValueConverter;
import app.model.Product;

public class ProductParser extends BaseResponseProcessor {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap parseProducts(Map jsonObjectHashMap) {
		checkSuccess(jsonObjectHashMap);

		Product product = null;
		// This list is read without a null check or a catch, so a missing key makes parseProducts
		// throw to its caller.
		ArrayList arr = (ArrayList)jsonObjectHashMap.get("productsForFilter");
		HashMap productHashMap = new HashMap();

		for (Iterator iterator = arr.iterator(); iterator.hasNext();) {
			Map arrInnerHashMap = (Map)iterator.next();
			product = parseProduct(arrInnerHashMap);
			// Products that share an id overwrite one another, so the map keeps the last one from
			// the list.
			productHashMap.put(product.getId(), product);
		} //end loop

		return productHashMap;
	} //end parseProducts

	@SuppressWarnings("rawtypes")
	public Product parseProduct(Map jsonObjectHashMap) {
		Product product = new Product();
		// An error in one product is printed and the partly filled product is still returned;
		// prices stay strings.
		try {
			product.setName(ValueConverter.nonNullString(jsonObjectHashMap.get("productName")));
			product.setId(ValueConverter.nonNullString(jsonObjectHashMap.get("productID")));
			product.setMpPrice(ValueConverter.nonNullString(jsonObjectHashMap.get("productMPPrice")));
			product.setCurrency(ValueConverter.nonNullString(jsonObjectHashMap.get("currency")));
			product.setCodeSap(ValueConverter.nonNullString(jsonObjectHashMap.get("productCodeSap")));
		}//end try
		catch(Exception e){ e.printStackTrace();}//end catch

		return product;
	} //end parseProduct

	@Override
	protected ParseContext handleResult(Map jsonObjectHashMap, ParseContext parseContext) {
		return null;
	}
} //end ProductParser
