/*
 * Reads a top-five report reply into a TopFiveResult with separate card and petrol-station lists,
 * each built by parseConsumptions from entries carrying "name" and "consumption". It checks the
 * "success" flag itself rather than through a base class, and any exception inside parseTopFive is
 * printed and becomes a null return.
 */
package api.parser;

import static app.text.ValueConverter.nonNullString;

import java.util.ArrayList;
import java.util.Map;

import api.ApiException;

import reportmodels.CardConsumption;
import reportmodels.TopFiveResult;

public class TopFiveParser {
	private TopFiveResult result;
	
	private ArrayList parseConsumptions(ArrayList toParse){
		ArrayList consumptions = new ArrayList();
		
		for(int i=0;i<toParse.size();i++){
			Map entry = (Map) toParse.get(i);
			CardConsumption cc = new CardConsumption();
			
			cc.setName(nonNullString(entry.get("name")));
			cc.setConsumption(nonNullString(entry.get("consumption")));
			consumptions.add(cc);
		}
		return consumptions;
	}
	
	
	
	public TopFiveResult parseTopFive(Map toParse){
		// Reset first so a failed call returns null rather than the previous result.
		result = null;
		try {
			String status;
			if(toParse != null)
				status = nonNullString(toParse.get("success"));
			else
				status="";
			
			// A null map skips the lookup and fails this check too; the ApiException is caught
			// below, so the method returns null.
			if(!status.equals("true")){
				throw new ApiException("API returns status false");
			}

			
			result = new TopFiveResult();
			ArrayList cards = new ArrayList();
			ArrayList stations = new ArrayList();
			// Either key may be absent; its setter is then not called and that list stays at
			// TopFiveResult's default.
			if(toParse.containsKey("topFiveCards")){
				ArrayList topFiveCards = (ArrayList) toParse.get("topFiveCards");
				cards = parseConsumptions(topFiveCards);
				result.setCards(cards);
			}
			
			if(toParse.containsKey("topFivePetrolStations")){
				ArrayList topFivePetrolStations = (ArrayList) toParse.get("topFivePetrolStations");
				stations = parseConsumptions(topFivePetrolStations);
				result.setPetrolStations(stations);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
