/*
 * Parses the webPortalStructure block of a response into a WebPortal wrapped in a WebPortalResult.
 * Without that block, the result is returned with no portal set, and handleResult is a stub that
 * returns null.
 */
package api.parser;

import java.util.Map;

import parse.ParseContext;
import app.response.BaseResponseProcessor;
import app.text.ValueConverter;
import app.model.WebPortal;
import model.WebPortalResult;

public class WebPortalParser extends BaseResponseProcessor {

	/**
	 * Replaced on each parseWebPortal call.
	 */
	private WebPortalResult webPortalObj;

	public WebPortalResult parseWebPortal(Map jsonObjectHashMap){
		webPortalObj = new WebPortalResult();

		checkSuccess(jsonObjectHashMap);

		Object wps = jsonObjectHashMap.get("webPortalStructure");
		if(wps != null){
			Map webPortalHashMap = (Map)wps;
			WebPortal wp = new WebPortal();
			wp.setKey(ValueConverter.nonNullString( webPortalHashMap.get("") )); //plain reading of empty element from the json
			wp.setRoleList(ValueConverter.nonNullString(webPortalHashMap.get("roleList")));

			wp.setLoggedUsername(ValueConverter.nonNullString( webPortalHashMap.get("loggedUsername")) );
			wp.setCountryCodeForMobile(ValueConverter.toInteger( (webPortalHashMap.get("countryCodeForMobile"))));
			wp.setMobileTermsOfUseVersion(ValueConverter.toDouble( (webPortalHashMap.get("mobileTermsOfUseVersion"))));

			String gval = ValueConverter.nonNullString(webPortalHashMap.get("globalValidator"));
			// Only the exact lowercase text "true" sets the validator flag; anything else,
			// including a missing key, clears it.
			if(gval.equals("true")){
				wp.setGlobalValidator(true);
			}else{
				wp.setGlobalValidator(false);
			}

			webPortalObj.setWebPortal(wp);
		} //end if

		return webPortalObj;
	} //end parseWebPortal

	@Override
	protected ParseContext handleResult(Map jsonObjectHashMap, ParseContext parseContext) {
		return null;
	}
} // end WebPortalParser
