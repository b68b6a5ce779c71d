/*
 * Reads a simpleDynamicTable response in two passes. parseColumns returns the column headings and
 * stores the response currency in the AppSession singleton, and parseRows returns one TableRow per
 * row with its cells as strings. Each method checks the success flag on its own, and on any
 * exception it prints the error and returns what it has collected so far.
 */
package api.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import api.ApiException;
import app.text.ValueConverter;
import app.stations.AppSession;
import v4.TableRow;

@SuppressWarnings("unchecked")
public class DynamicTableParser {

	private ArrayList columns;
	private ArrayList rows;

	public DynamicTableParser() { // nothing particular to do at the moment
	}// empty constructor

	public ArrayList parseColumns(Map jsonObjectHashMap) {
		try {
			columns = new ArrayList();

			String success = "";

			success = jsonObjectHashMap == null ? "" : ValueConverter.nonNullString( jsonObjectHashMap.get("success") );
			// Only the exact lowercase "true" passes; any other value, or a null map, throws here,
			// and the method returns an empty list.
			if (!success.equals("true")) {
				throw new ApiException("API returns status false");
			}
			Map simpleDynamicTableHashMap = (Map) jsonObjectHashMap.get("simpleDynamicTable");

			ArrayList columnsArr = (ArrayList) simpleDynamicTableHashMap.get("columns");
			String colValue = String.valueOf("");
			for (Iterator iterator = columnsArr.iterator(); iterator.hasNext();) {
				colValue = ValueConverter.nonNullString(
						iterator.next());
				columns.add(colValue);
			}
			
			// store the currency from the response
			AppSession.getInstance().setCurrency(ValueConverter.nonNullString( jsonObjectHashMap.get("currency") ));
		} // end try

		catch (Exception e) {
			e.printStackTrace();
		}
		// end catch

		return columns;

	}// end parseColumns

	public ArrayList parseRows(Map jsonObjectHashMap) {
		try{
			// add special returns form the method for rows
			rows = new ArrayList();
			
			String success = "";

			success = jsonObjectHashMap == null ? "" : ValueConverter.nonNullString( jsonObjectHashMap.get("success") );
			if (!success.equals("true")) {
				throw new ApiException("API returns status false");
			}
			Map simpleDynamicTableHashMap = (Map) jsonObjectHashMap.get("simpleDynamicTable");

			ArrayList rowsArr = (ArrayList) simpleDynamicTableHashMap.get("rows");
			ArrayList cellsArr = null;
			ArrayList cells = null;
			TableRow tableRow = null;
			
			for (Iterator iterator = rowsArr.iterator(); iterator.hasNext();) {
				// Each row is itself a list of cells, which are converted one by one and keep
				// their order.
				cellsArr = (ArrayList) iterator.next();
				cells = new ArrayList();
				
				for (Iterator iterator2 = cellsArr.iterator(); iterator2.hasNext();) {
					cells.add(ValueConverter.nonNullString(iterator2.next()));
				}
				tableRow = new TableRow();
				tableRow.setCells(cells);
				
				rows.add(tableRow);
			}

		} //end try
		catch (Exception e) {
			e.printStackTrace();
		} //end catch
		return rows;
	}// end parseRows
}
