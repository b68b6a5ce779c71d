/*
 * Builds PetrolStation objects from a station-list response. Each station map yields identity and
 * address strings, an optional route-check line, a coordinate, working hours, additional services,
 * products and a brand. parsePetrolStations checks success and walks sourceListPetrolStations,
 * calling parsePetrolStation for each entry. parseStations makes the same call, and
 * getStationNames derives labels from a parsed list. Most optional parts are read in their own
 * try, so a bad part is logged or printed and the station comes back with that part unset.
 */
package api.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import parse.ParseContext;
import app.response.BaseResponseProcessor;
import app.mapdata.GeoLine;
import app.geo.GeoPoint;
import app.text.ValueConverter;
import app.model.PetrolStation;
import v4.PetrolStationProduct;
import v4.WorkingHours;
import logging.Logger;

public class PetrolStationParser extends BaseResponseProcessor {
	/**
	 * Replaced on each parsePetrolStations call, so it holds the list last returned.
	 */
	private ArrayList petrolStations;

	@SuppressWarnings("rawtypes")
	private ArrayList parseWorkingHours(ArrayList workingHoursArray) {
		ArrayList workingHoursList = new ArrayList();
		Object entry;
		WorkingHours workingHours;
		for (Iterator iterator = workingHoursArray.iterator(); iterator.hasNext();) {
			entry = iterator.next();
			try{
				workingHours = new WorkingHours();

				if (((Map)entry).containsKey("operational"))
					workingHours.setOperational(Boolean.valueOf(ValueConverter.nonNullString(( ((Map)entry).get("operational") ))));
				if (((Map)entry).containsKey("openFrom"))
					workingHours.setOpenFrom(ValueConverter.nonNullString(( ((Map)entry).get("openFrom") )));
				if (((Map)entry).containsKey("closedAt"))
					workingHours.setClosedAt(ValueConverter.nonNullString(( ((Map)entry).get("closedAt") )));
				if (((Map)entry).containsKey("dayCode"))
					workingHours.setDayCode(ValueConverter.nonNullString(( ((Map)entry).get("dayCode") )));
				if (((Map)entry).containsKey("dayName"))
					workingHours.setDayName(ValueConverter.nonNullString(( ((Map)entry).get("dayName") )));
				workingHoursList.add(workingHours);

			}catch (Exception e) { e.printStackTrace(); }
		}//end for loop through iterator
		return workingHoursList;
	}//end parseWorkingHours

	@Override
	protected ParseContext handleResult(Map jsonObjectHashMap, ParseContext parseContext) {
		return null;
	}

	/**
	 * The outer try guards everything, so a failure in the plain fields still returns the station
	 * with the fields set before the failure.
	 */
	public PetrolStation parsePetrolStation(Map jsonObjectHashMap) {
		PetrolStation petrolStation = new PetrolStation();
		try {
			petrolStation.setId(ValueConverter.nonNullString(jsonObjectHashMap.get("petrolStationId")));
			petrolStation.setName(ValueConverter.nonNullString(jsonObjectHashMap.get("petrolStationName")));
			petrolStation.setCode(ValueConverter.nonNullString(jsonObjectHashMap.get("petrolStationCode")));
			petrolStation.setCompanyCodeId(ValueConverter.nonNullString(jsonObjectHashMap.get("companyCodeId")));
			petrolStation.setCompanyCodeName(ValueConverter.nonNullString(jsonObjectHashMap.get("companyCodeName")));
			petrolStation.setVendor(ValueConverter.nonNullString(jsonObjectHashMap.get("petrolStationVendor")));
			petrolStation.setAddress(ValueConverter.nonNullString(jsonObjectHashMap.get("petrolStationAddress")));
			petrolStation.setTown(ValueConverter.nonNullString(jsonObjectHashMap.get("petrolStationTown"))); 

			if  ( "".equals( ValueConverter.nonNullString(jsonObjectHashMap.get("routeCheckCoordLine")) )) {

			}

			// parse line check coordinates
			if  (jsonObjectHashMap.get("routeCheckCoordLine") != null) {
				try  {

					ArrayList<Map> routeIndexCoords = (ArrayList<Map>)jsonObjectHashMap.get("routeCheckCoordLine");
					// Only the first segment of the list is used; its p1 and p2 maps supply lat
					// and lng for the two ends of the line, which is set only when both maps
					// exist.
					if(routeIndexCoords != null && routeIndexCoords.size() > 0){
						// get first coordinate line data model
						// the data contains list of coordinates for the line as start and end point, but we are interested only for the first line
						Map<String,Object> routeIndexCoord = routeIndexCoords.get(0);

						Map<String,Object> coord1 = (Map<String,Object>)routeIndexCoord.get("p1");
						Map<String,Object> coord2 = (Map<String,Object>)routeIndexCoord.get("p2");
						if (coord1 != null && coord2 != null) {

							GeoPoint p1 = new GeoPoint(ValueConverter.toDouble( coord1.get("lat")), ValueConverter.toDouble( coord1.get("lng")));
							GeoPoint p2 = new GeoPoint(ValueConverter.toDouble( coord2.get("lat")), ValueConverter.toDouble( coord2.get("lng")));
							GeoLine routeCheckLine = new GeoLine(p1,p2);
							petrolStation.setRouteCheckLine(routeCheckLine);
						}
					}
				} catch(Exception e){
					Logger.logError(e);
				}
			}

			// Coordinates default to zero, and a zero on either axis means no coordinate is set;
			// latitude 45.2 with no longitude key leaves the station without a point.
			double latitude=0;
			if ( jsonObjectHashMap.containsKey("latitude")){
				try {
					latitude = ValueConverter.toDouble(jsonObjectHashMap.get("latitude"));
				} catch(Exception e){
					Logger.logError(e);
				}

			}
			double longitude=0;
			if ( jsonObjectHashMap.containsKey("longitude")){
				try {
					longitude = ValueConverter.toDouble(jsonObjectHashMap.get("longitude"));
				} catch(Exception e){
					Logger.logError(e);
				}
			}
			if (latitude != 0d && longitude != 0d){
				petrolStation.setCoordinate(new GeoPoint(latitude, longitude));
			}


			ArrayList<WorkingHours> workingHoursList = new ArrayList<>();
			// The hours are attached only when the key is present; otherwise the station keeps its
			// own default.
			if (jsonObjectHashMap.containsKey("workingHoursList")) {
				ArrayList list = new ArrayList();
				list = (ArrayList)jsonObjectHashMap.get("workingHoursList");
				workingHoursList = parseWorkingHours(list);
				petrolStation.setWorkingHours(workingHoursList);                
			}//end if

			// get additional services
			if (jsonObjectHashMap.containsKey("additionalServices")) {
				HashMap addServicesMap = new HashMap();
				try{
					ArrayList<LinkedHashMap> additionalServicesList = (ArrayList<LinkedHashMap>)jsonObjectHashMap.get("additionalServices");

					String servCode = "";
					if (additionalServicesList != null) {
						for (LinkedHashMap servHashMap : additionalServicesList) {
							if(servHashMap == null) {
						        continue;
						    }
							// Services are keyed by the integer code turned into text, so code 7
							// becomes "7". A repeated code overwrites the earlier name, and an
							// error part-way through the list keeps the services already added.
							servCode = String.valueOf(ValueConverter.toInt( servHashMap.get("additionalServiceCode") ));
							if(servCode == null) {
								continue;
								}
							addServicesMap.put(servCode, String.valueOf(servHashMap.get("additionalServiceName")));
						} //end for loop
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The map is attached whenever the key exists, even if the list is null or parsing
				// failed.
				petrolStation.setAdditionalServices(addServicesMap);

			}

			// get products
			ArrayList<PetrolStationProduct> products = new ArrayList<PetrolStationProduct>();
			ArrayList<String> productIds = new ArrayList<String>();
			if (jsonObjectHashMap.containsKey("productsForPetrolStation")) {
				try{
					ArrayList<Map> productsList = (ArrayList<Map>)jsonObjectHashMap.get("productsForPetrolStation");
					for (Map productsHashMap : productsList) {
						PetrolStationProduct pspr = new PetrolStationProduct();
						String productId = ValueConverter.nonNullString(productsHashMap.get("productId"));
						pspr.setProductId(productId);
						// Every product is kept in products, but only non-empty ids go into
						// productIds, so the two lists can differ in length.
						if(!"".equals(productId)) {
							productIds.add(productId);
						} // end if
						pspr.setCompanyCode(ValueConverter.nonNullString(productsHashMap.get("companyCode")));
						pspr.setProductCodeSap(ValueConverter.nonNullString(productsHashMap.get("productCodeSap")));
						pspr.setProductCodeOrfej(ValueConverter.nonNullString(productsHashMap.get("productCodeOrfej")));

						// add product to products array for current station
						products.add(pspr);
					} //end for loop
				} catch (Exception e) {
					e.printStackTrace();
				}
			}//end checking for productsForPetrolStation
			// Both lists are set even without the key, so a station without products gets empty
			// lists rather than none.
			petrolStation.setProducts(products);
			petrolStation.setProductIds(productIds);

			// get brand - optional
			if ( jsonObjectHashMap.containsKey("petrolStationBrand") ) {
				petrolStation.setBrandName(ValueConverter.nonNullString(jsonObjectHashMap.get("petrolStationBrand")));
			} else {
				petrolStation.setBrandName("");
			}
			try {
				String brandStr = "";
				if(petrolStation.getBrandName() == null){
					brandStr = "";
				}else{
					// The brand is matched in upper case: an empty name maps to UNKNOWN,
					// GAZPROM-WHITE maps to GAZPROM_WHITE because a hyphen cannot appear in a
					// constant name, and any other name goes to Brand.valueOf. A name with no
					// matching constant throws, is logged, and leaves the brand unset.
					brandStr = petrolStation.getBrandName().toUpperCase();
				}
				if("".equals(brandStr)){
					petrolStation.setBrand(PetrolStation.Brand.UNKNOWN);
				}else if(brandStr.equals("GAZPROM-WHITE")){
					petrolStation.setBrand(PetrolStation.Brand.GAZPROM_WHITE);
				} else {
					petrolStation.setBrand(PetrolStation.Brand.valueOf(brandStr));
				}
			} catch(Exception ex){
				Logger.logError(ex);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return petrolStation;
	}

	public ArrayList parsePetrolStations(Map jsonObjectHashMap){
		checkSuccess(jsonObjectHashMap);
		petrolStations = new ArrayList();
		// A missing list gives an empty result rather than null.
		ArrayList artList = (ArrayList) jsonObjectHashMap.get("sourceListPetrolStations");
		if (artList != null){
			PetrolStation ps;
			for (Iterator iterator = artList.iterator(); iterator.hasNext();) {
				ps = parsePetrolStation((Map)iterator.next());
				petrolStations.add(ps);
			}
		}
		else petrolStations = new ArrayList();
		return petrolStations;
	}//end parsePetrolStations

	public ArrayList parseStations(Map jsonObjectHashMap){
		return parsePetrolStations(jsonObjectHashMap);
	}

	/**
	 * Each station's display name is used unless it is empty, in which case the plain name is
	 * used; the output keeps the input order.
	 */
	public ArrayList getStationNames (ArrayList petrolStations) {
		ArrayList stationNames = new ArrayList();
		for (PetrolStation ps : (ArrayList<PetrolStation>)petrolStations){
			if(ps.getDisplayName().equals("")){
				stationNames.add(ps.getName());
			}else{
				stationNames.add(ps.getDisplayName());
			}
		}
		return stationNames;
	}
}
