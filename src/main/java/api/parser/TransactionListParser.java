package api.parser;

import static app.text.ValueConverter.nonNullString;
import static app.text.ValueConverter.toBoolean;
import static app.text.ValueConverter.toDouble;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import parse.ParseContext;

import app.response.BaseResponseProcessor;

import api.ApiException;

import app.model.TransactionItem;

/*
 * Transaction list parser
 */
public class TransactionListParser extends BaseResponseProcessor { 
 
	/**
	 * Replaced on each parseTransactions call; holds the latest list.
	 */
	private ArrayList transactions;
	
	@SuppressWarnings("rawtypes")
	public ArrayList parseTransactions(Map operationResult){
		
		// Created before the try, so a null map, a false status or a failure partway through still
		// returns a list: empty, or holding the items parsed before the failure.
		transactions=new ArrayList();
		try {
			String status;
			if(operationResult != null)
				status = nonNullString(operationResult.get("success"));
			else
				status="";
			
			// A null map skips the lookup and fails this check as well; the ApiException is caught
			// below.
			if(!status.equals("true")){
				throw new ApiException("API returns status false");
			}
			
			// The list sits one level down, under "data", unlike the parsers that read
			// "listOfObjects" at the top level.
			Map datas = (Map) operationResult.get("data");

			ArrayList listOfObjects = (ArrayList)datas.get("listOfObjects");
			for(int i=0;i<listOfObjects.size();i++){
				Map temp=(Map)listOfObjects.get(i);
				transactions.add(parseTransaction(temp));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transactions;
	}
	
	
	/**
	 * Reads the text as epoch milliseconds: "1500000000000.7" parses to a double, and the cast
	 * truncates it to 1500000000000.
	 */
	private Date parseDate(String toParse){
		// Created with the current time, which is what the caller gets when the text is not a
		// number.
		Date returnDate = new Date();
		try{
			double dateInString = Double.parseDouble(toParse);
			returnDate.setTime((long)dateInString);
		}catch(Exception e){
			e.printStackTrace();
			// Returns the untouched Date, so an unparseable value shows up as the moment of
			// parsing.
			return returnDate; 
		}
		
		return returnDate;
	}
	
	
	@SuppressWarnings("rawtypes")
	public TransactionItem parseTransaction(Map operationResult){
		TransactionItem toReturn = new TransactionItem();
		toReturn.setClientName(nonNullString(operationResult.get("clientName")));
		toReturn.setClientSapCode(nonNullString(operationResult.get("clientSapCode")));
		toReturn.setCardNumber(nonNullString(operationResult.get("cardNumber")));
		toReturn.setCountryName(nonNullString(operationResult.get("countryName")));
		toReturn.setPetrolStationBasicInfo(nonNullString(operationResult.get("petrolStationBasicInfo")));
		toReturn.setTransactionId(nonNullString(operationResult.get("transactionId")));
		toReturn.setApprovalCode(nonNullString(operationResult.get("approvalCode")));
		toReturn.setTransactionDate(parseDate(nonNullString(operationResult.get("transactionDate"))));
		toReturn.setCardOwnerName(nonNullString(operationResult.get("cardOwnerName")));
		toReturn.setPlateNumber(nonNullString(operationResult.get("plateNumber")));
		toReturn.setBillNumber(nonNullString(operationResult.get("billNumber")));
		toReturn.setMileageString(nonNullString(operationResult.get("mileageString")));
		toReturn.setProductName(nonNullString(operationResult.get("productName")));
		toReturn.setAmount(toDouble(operationResult.get("amount")));
		toReturn.setAmountInKg(toDouble(operationResult.get("amountInKg")));
		toReturn.setDiscount(toDouble(operationResult.get("discount")));
		toReturn.setPriceOnTerminal(toDouble(operationResult.get("priceOnTerminal")));
		toReturn.setPrice(toDouble(operationResult.get("price")));
		toReturn.setTotalOnTerminal(toDouble(operationResult.get("totalOnTerminal")));
		toReturn.setTotal(toDouble(operationResult.get("total")));
		toReturn.setCurrency(nonNullString(operationResult.get("currency")));
		toReturn.setFuelingCountry(nonNullString(operationResult.get("fuelingCountry")));
		toReturn.setMediaType(nonNullString(operationResult.get("mediaType")));
		toReturn.setOutOfTankFueling(toBoolean(operationResult.get("outOfTankFueling")));
		toReturn.setFiscalInvoiceUrl(nonNullString(operationResult.get("fiscalInvoiceUrl")));

		return toReturn;
	}


	/**
	 * The work is done in the public methods; this override returns null.
	 */
	@Override
	protected ParseContext handleResult(Map operationResult, ParseContext context) {
		return null;
	}
	
}
