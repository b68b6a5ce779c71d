/*
 * Converts the "mobileAppSettingsList" array of a reply into MobileSetting objects, one per entry
 * map, via parseSetting. parseSettings turns any failure into a null return, while parse runs
 * checkSuccess outside that guard so its exception reaches the caller.
 */
package api.parser;

import static app.text.ValueConverter.nonNullString;
import static app.text.ValueConverter.toInt;

import java.util.ArrayList;
import java.util.Map;

import parse.ParseContext;

import app.response.BaseResponseProcessor;

import model.MobileSetting;

public class SettingsListParser extends BaseResponseProcessor {
	
	private ArrayList settings;
	
	private MobileSetting parseSetting(Map toParse){
		MobileSetting ms =new MobileSetting();
		
		try{
			// Fields are set in this order; if a conversion throws, the ones after it stay unset
			// and the partly filled setting is still returned.
			ms.setCode(toInt(toParse.get("code")));
			// Boolean.valueOf ignores case, so "True" gives true and any other text gives false.
			ms.setActive(Boolean.valueOf(nonNullString(toParse.get("active"))));
			ms.setId(nonNullString(toParse.get("id")));
			ms.setName(nonNullString(toParse.get("name")));
		}catch(Exception e){
			e.printStackTrace();
		}
		return ms;
	}

	@Override
	protected ParseContext handleResult(Map operationResult, ParseContext context) {
		return null;
	}
	
	public ArrayList parseSettings(Map operationResult){
		try {
			// A fresh list on each call; the field holds the most recent result.
			settings = new ArrayList();
			checkSuccess(operationResult);
			ArrayList all = (ArrayList) operationResult.get("mobileAppSettingsList");
			for(int i=0;i<all.size();i++){
				Map temp = (Map) all.get(i);
				settings.add(parseSetting(temp));
			}
			return settings;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, including one from checkSuccess, since that call sits
		// inside the try.
		return null;
	}
	
	

	/**
	 * Like parseSettings, but a reply whose success is not "true" throws instead of giving null.
	 */
	public ArrayList parse(Map operationResult){
		checkSuccess(operationResult);
		return parseSettings(operationResult);
	}
}
