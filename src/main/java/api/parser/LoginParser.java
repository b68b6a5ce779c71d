/*
 * Reads a login reply into a LoginResult: after checkSuccess it copies user and token, builds a
 * WebPortal from the nested "webPortalStructure" map, attaches it and marks the result successful.
 */
package api.parser;

import static app.text.ValueConverter.nonNullString;
import static app.text.ValueConverter.toDouble;
import static app.text.ValueConverter.toInteger;

import java.util.Map;

import parse.ParseContext;

import app.response.BaseResponseProcessor;

import model.LoginResult;
import app.model.WebPortal;

public class LoginParser extends BaseResponseProcessor {
	
	private LoginResult login;

	
	public LoginResult parseLogin(Map operationResult){
		// The field is replaced on each call, so a parser instance keeps only the latest result.
		login = new LoginResult();
		checkSuccess(operationResult);
		
		login.setUser(nonNullString(operationResult.get("user")));
		login.setToken(nonNullString(operationResult.get("token")));
		WebPortal wp = new WebPortal();
		// The nested map is required, since its keys are read below without a check.
		Map wpMap = (Map) operationResult.get("webPortalStructure");
		wp.setPortalId(nonNullString(wpMap.get("portalId")));
		wp.setRoleList(nonNullString(wpMap.get("roleList")));
		wp.setLoggedUsername(nonNullString(wpMap.get("loggedUsername")));
		wp.setCountryCodeForMobile(toInteger(wpMap.get("countryCodeForMobile")));
		wp.setMobileTermsOfUseVersion(toDouble(wpMap.get("mobileTermsOfUseVersion")));
		String gv = nonNullString(wpMap.get("globalValidator"));
		// Only the exact, case-sensitive text "true" sets the flag; "TRUE" or "1" give false.
		if(gv.equals("true")){
			wp.setGlobalValidator(true);
		}else{
			wp.setGlobalValidator(false);
		}
		login.setWebPortal(wp);
		
		// Reached only when nothing above threw, so success is true only for a fully read reply.
		login.setSuccess(true);
		
		return login;
	}

	@Override
	protected ParseContext handleResult(Map operationResult, ParseContext context) {
		return null;
	}
	
}
