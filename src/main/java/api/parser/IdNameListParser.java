/*
 * Builds IdName objects from a reply: parseList runs checkSuccess, then maps each entry of
 * "listOfObjects" through parseIdName, which fills id and name via ValueConverter.nonNullString.
 */
package api.parser;

import java.util.ArrayList;
import java.util.Map;

import parse.ParseContext;

import app.response.BaseResponseProcessor;

import app.text.ValueConverter;

import app.model.IdName;

public class IdNameListParser extends BaseResponseProcessor { 
 
	public ArrayList parseList(Map operationResult){
		checkSuccess(operationResult);
		
		ArrayList result=new ArrayList();
		ArrayList listOfObjects = (ArrayList)operationResult.get("listOfObjects");
		for(int i=0;i<listOfObjects.size();i++){
			Map temp=(Map)listOfObjects.get(i);
			result.add(parseIdName(temp));
		}
		return result;		
	}
	
	public IdName parseIdName(Map operationResult){
		IdName toReturn = new IdName();
		// A conversion that throws is printed and swallowed, so the caller still gets an IdName;
		// if the id step fails, name stays unset as well.
		try {
			toReturn.setId(ValueConverter.nonNullString(operationResult.get("id")));
			toReturn.setName(ValueConverter.nonNullString(operationResult.get("name")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return toReturn;
	}
	
	@Override
	protected ParseContext handleResult(Map operationResult, ParseContext context) {
		return null;
	}
	
}
