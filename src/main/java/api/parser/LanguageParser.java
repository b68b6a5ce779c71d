/*
 * Turns the listOfObjects array of a response into Language objects that hold a name, id and code;
 * handleResult is a stub that returns null.
 */
package api.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import parse.ParseContext;
import app.response.BaseResponseProcessor;
import app.text.ValueConverter;
import app.model.Language;

public class LanguageParser extends BaseResponseProcessor {
	private ArrayList languages = null;
	
	/**
	 * Makes no success check, because the map here is a single list entry.
	 */
	public Language parseLanguage(@SuppressWarnings("rawtypes") Map jsonObjectHashMap) {
		Language language = new Language();
		language.setName(ValueConverter.nonNullString( jsonObjectHashMap.get("name")));
		// The response key is spelled languageID with capital letters.
		language.setLanguageId(ValueConverter.nonNullString( jsonObjectHashMap.get("languageID")));
		language.setCode(ValueConverter.nonNullString( jsonObjectHashMap.get("code")));

		return language;
	}//end parseLanguage
	
	public ArrayList parseLanguages(Map jsonObjectHashMap){
		try{
			// checkSuccess runs before the list field is reset, so a null-pointer failure there
			// skips the reset and the field is returned as it stood.
			checkSuccess(jsonObjectHashMap);
			languages = new ArrayList();
			ArrayList arList = (ArrayList) jsonObjectHashMap.get("listOfObjects");
			try{

				Object arHMap;
				for (Iterator iterator = arList.iterator(); iterator.hasNext();) {
					// The per-entry catches print one bad entry and skip it, while the other
					// entries are still added.
					try{
						arHMap = iterator.next();
						Map arrInnerHashMap = (Map) arHMap;
						try
						{
							Language language = parseLanguage(arrInnerHashMap);
							languages.add(language);
						} catch (Exception e) { e.printStackTrace(); }
					} //end try
					catch(Exception e) { e.printStackTrace(); }
				}
			}catch (NullPointerException e){
				//no list of languages in the response, returned languages stay empty
			}
		}
		catch (NullPointerException e){
			//returned languages are still equal to null
		}

		return languages;
	} //end parseLanguages
	
	@Override
	protected ParseContext handleResult(Map jsonObjectHashMap, ParseContext parseContext) {
		return null;
	}
} //end LanguageParser
