/*
 * Turns a manager-data response into a ManagerDataResult holding a list of Manager contacts and an
 * optional call-center number. A null map yields null, and one specific error code yields a result
 * marked as failed. Any other failure throws, with the error code and message joined.
 */
package api.parser;

import java.util.ArrayList;
import java.util.Map;

import app.text.ValueConverter;
import model.Manager;
import model.ManagerDataResult;

public class ManagerDataParser {
	public ManagerDataParser() { // nothing particular to do here
	}
	/**
	 * Absent keys give an empty string, so a manager with only managerName "A" gets the full name
	 * "A " with a trailing space.
	 */
	private String getStringOrEmpty (String name, Map jsonObjectHashMap) {
		if (jsonObjectHashMap.containsKey(name)) {
			return ValueConverter.nonNullString( jsonObjectHashMap.get(name) );
		} else {
			return "";
		}
	}

	public ManagerDataResult parseManagerData(Map jsonObjectHashMap) throws Exception {
		ManagerDataResult mdr = null;

		if (jsonObjectHashMap == null) return null;
		mdr = new ManagerDataResult();

		// Only the exact lowercase text "true" counts as success.
		boolean success = "true".equals( ValueConverter.nonNullString( jsonObjectHashMap.get("success") ) );

		if(!success) {
			String err;
			if (jsonObjectHashMap.containsKey("errorCode")) {
				err = (String)jsonObjectHashMap.get("errorCode");
			} else {
				err = "";
			}
			if(err != null && err.equals("4000020002")) {
				// session expired: report failure without throwing
				mdr.setSuccess(false);
				return mdr;
			} else {
				String errorStr;

				if (jsonObjectHashMap.containsKey("errorCode")) {
					errorStr = (String)jsonObjectHashMap.get("errorCode");
				} else {
					errorStr = "";
				}

				if (jsonObjectHashMap.containsKey("errorMessage")) {
					// The message is appended straight after the code with no separator; code "12"
					// and message "Bad" give "12Bad".
					errorStr += (String)jsonObjectHashMap.get("errorMessage");
				} else {
					errorStr += "";
				}

				throw new Exception("Invalid response! Error: " + errorStr);
			}

		}
		ArrayList<Manager> managers = null;

		// Managers stays null when managerData is absent, but becomes an empty list when the key
		// is present and its value is empty or null, so callers can tell the two cases apart.
		if (jsonObjectHashMap.containsKey("managerData")) {
			managers = new ArrayList<Manager>();
			ArrayList<Map> ls = (ArrayList<Map>)jsonObjectHashMap.get("managerData");
			if(ls != null && !ls.isEmpty()) {
				for(Map manMap : ls) {
					Manager man = new Manager();
					man.setFullName( getStringOrEmpty("managerName", manMap) + " " +  getStringOrEmpty("managerLastName", manMap));
					man.setPhoneNumber(getStringOrEmpty("managerPhoneNumber", manMap));
					man.setEmail(getStringOrEmpty("managerEmail", manMap));
					man.setAddress( getStringOrEmpty("managerAddressStreet", manMap) + " " + getStringOrEmpty("managerAddressNumber", manMap));
					// The address opens on the map only when the server gives both coordinates.
					if (manMap.get("managerLatitude") != null && manMap.get("managerLongitude") != null) {
						man.setLatitude(ValueConverter.toDouble(manMap.get("managerLatitude")));
						man.setLongitude(ValueConverter.toDouble(manMap.get("managerLongitude")));
					}

					managers.add(man);
				}
			}
		}
		mdr.setManagers(managers);

		// get call center number
		if (jsonObjectHashMap.containsKey("callCenterNumber")) {
			mdr.setCallCenterNumber(ValueConverter.nonNullString( jsonObjectHashMap.get("callCenterNumber") ));
		}

		return mdr;
	}
}
