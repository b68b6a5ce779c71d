/*
 * Turns a reply map into CodeNameItem objects. parseList calls checkSuccess, walks the
 * "listOfObjects" list and hands each entry map to parseCodeName, which copies the "code", "name"
 * and "id" values through nonNullString. The work is done in these two public methods, and the
 * handleResult override returns null.
 */
package api.parser;

import static app.text.ValueConverter.nonNullString;

import java.util.ArrayList;
import java.util.Map;

import parse.ParseContext;

import app.response.BaseResponseProcessor;

import model.CodeNameItem;

/**
 * List response parser.
 * Parses code/name items from the "listOfObjects" result.
 */
public class CodeNameListParser extends BaseResponseProcessor { 
	public ArrayList parseList(Map operationResult){
		checkSuccess(operationResult);
		
		ArrayList result=new ArrayList();
		// Every element is cast to Map below, so an entry of any other type stops the loop with a
		// ClassCastException.
		ArrayList listOfObjects=(ArrayList)operationResult.get("listOfObjects");				
		for(int i=0;i<listOfObjects.size();i++){
			Map temp=(Map)listOfObjects.get(i);
			result.add(parseCodeName(temp));
		}
		return result;		
	}
	
	public CodeNameItem parseCodeName(Map operationResult){
		CodeNameItem toReturn = new CodeNameItem();
		toReturn.setCode(nonNullString(operationResult.get("code")));
		toReturn.setName(nonNullString(operationResult.get("name")));
		toReturn.setId(nonNullString(operationResult.get("id")));
				
		return toReturn;
	}

	@Override
	protected ParseContext handleResult(Map operationResult, ParseContext context) {
		return null;
	}
	
}
