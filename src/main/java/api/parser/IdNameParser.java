package api.parser;

import java.util.Map;

import app.text.ValueConverter;
import app.model.IdName;

/****
 * class is designed to parse business objects where only id and name are required
 */
public class IdNameParser {
	
	public IdNameParser() { 
		//nothing special;
	}
	
	/**
	 * Reads only id and name, both as text, and ignores other keys.
	 */
	public IdName parseIdName(Map jsonObjectHashMap){
		IdName idName = new IdName();
		idName.setId( ValueConverter.nonNullString(jsonObjectHashMap.get("id")) );
		idName.setName( ValueConverter.nonNullString(jsonObjectHashMap.get("name")) );
		return idName;
	} //end parseIdName

} //end IdNameParser
