/*
 * Reads a response whose listOfObjects holds consumption-limit entries and turns each one into a
 * ConsumptionLimit with per-period consumption and limit values as strings. parseConsumptionLimits
 * checks the success flag itself, and both methods catch and print exceptions, so callers get a
 * list or an object back even on bad input.
 */
package api.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.text.ValueConverter;
import model.ConsumptionLimit;

@SuppressWarnings("unchecked")
public class ConsumptionLimitParser {
	/**
	 * Recreated at the start of each parseConsumptionLimits call, so it holds only the latest
	 * results.
	 */
	private ArrayList limits;
	
	//nothing particular to do
	public ConsumptionLimitParser() { 
		
	}
	
	public ArrayList parseConsumptionLimits(Map jsonObjectHashMap){
		try{
			limits = new ArrayList();
			String success="";
			// A null map gives an empty success string, so the check below throws and an empty
			// list is returned.
			success = jsonObjectHashMap == null ? "" : ValueConverter.nonNullString( jsonObjectHashMap.get("success") );
			
			// Only the exact lowercase text "true" passes; "TRUE" or a missing flag throws
			// ApiException, which the catch below prints before the empty list is returned.
			if(!success.equals("true"))
				throw new api.ApiException("API returns status false");
				

				
			ArrayList arList = (ArrayList) jsonObjectHashMap.get("listOfObjects");
			Object arHMap;
			ConsumptionLimit consumptionLimit;
			// An entry that fails part-way still yields its own object because
			// parseConsumptionLimit catches internally, while a failure here, such as a missing
			// list, stops the loop and keeps the entries already added.
			for (Iterator iterator = arList.iterator(); iterator.hasNext();) {
				arHMap = iterator.next();
				Map arrInnerHashMap = (Map) arHMap;
				consumptionLimit = parseConsumptionLimit(arrInnerHashMap);
				limits.add(consumptionLimit);
			}
	
		} //end try
	    catch (Exception e) {
	    	e.printStackTrace();
	    } //end catch
			

		
		return limits;
	} //end parseConsumptionLimits

	public ConsumptionLimit parseConsumptionLimit(Map jsonObjectHashMap){
		ConsumptionLimit consumptionLimit = new ConsumptionLimit();
		try {
			consumptionLimit.setDayConsumption(ValueConverter.nonNullString(jsonObjectHashMap.get("dayConsumption")));
			consumptionLimit.setWeekConsumption(ValueConverter.nonNullString(jsonObjectHashMap.get("weekConsumption")));
			consumptionLimit.setMonthConsumption(ValueConverter.nonNullString(jsonObjectHashMap.get("monthConsumption")));
			consumptionLimit.setQuarterConsumption(ValueConverter.nonNullString(jsonObjectHashMap.get("quarterConsumption")));
			consumptionLimit.setHalfYearConsumption(ValueConverter.nonNullString(jsonObjectHashMap.get("halfYearConsumption")));
			consumptionLimit.setYearConsumption(ValueConverter.nonNullString(jsonObjectHashMap.get("yearConsumption")));
			consumptionLimit.setTotalConsumption(ValueConverter.nonNullString(jsonObjectHashMap.get("totalConsumption")));
			consumptionLimit.setLimitType(ValueConverter.nonNullString(jsonObjectHashMap.get("limitType")));
			consumptionLimit.setHomeCurrency(ValueConverter.nonNullString(jsonObjectHashMap.get("homeCurrency")));
			consumptionLimit.setDayLimit(ValueConverter.nonNullString(jsonObjectHashMap.get("dayLimit")));
			consumptionLimit.setWeekLimit(ValueConverter.nonNullString(jsonObjectHashMap.get("weekLimit")));
			consumptionLimit.setMonthLimit(ValueConverter.nonNullString(jsonObjectHashMap.get("monthLimit")));
			consumptionLimit.setQuarterLimit(ValueConverter.nonNullString(jsonObjectHashMap.get("quarterLimit")));
			consumptionLimit.setHalfYearLimit(ValueConverter.nonNullString(jsonObjectHashMap.get("halfYearLimit")));
			consumptionLimit.setYearLimit(ValueConverter.nonNullString(jsonObjectHashMap.get("yearLimit")));
			consumptionLimit.setTotalLimit(ValueConverter.nonNullString(jsonObjectHashMap.get("totalLimit")));
		}
		catch (Exception e) {
	    	e.printStackTrace();
	    }
		
		return consumptionLimit;	
	} //end parseConsumptionLimit
}
