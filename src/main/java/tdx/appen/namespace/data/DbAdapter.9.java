package tdx.appen.namespace.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import entities.EnhetsKatItem;
import entities.GodskodItem;
import entities.RowItem;
import entities.SuperOrderItem;

import java.util.ArrayList;
import java.util.List;

import tdx.appen.namespace.BaseActivity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;

/**
 * SQLite helper for the orders, rows, update, goods code and unit category tables. Most queries
 * are scoped by truck, and rows of an order are deleted before the order itself.
 */
public class DbAdapter extends SQLiteOpenHelper {

	/**
	 * Static, so every instance shares one handle. Methods call getMyWritableDatabase before using
	 * it.
	 */
	private static SQLiteDatabase mDb;

	/**
	 * Passed to the ObjectBox manager when order logs are removed.
	 */
	private Context context;

	/**
	 * Returns the first fetched row, or null only when the fetch itself returned null.
	 */
	public RowItem fetchOrderRowForOrder(final String active_order, final int rowIndex, int radnum, int nrOfRows, String CAR_NUM){
		ArrayList<RowItem> list = fetchOrderRowsForOrder(active_order, CAR_NUM, radnum, rowIndex, nrOfRows)	;
		if (list != null)
			return list.get(0);
		return null;
	}
	


	/**
	 * Returns the actual status of an order based on t_order_ordernr and CAR_NUM
	 * @param t_order_ordernr
	 * @param CAR_NUM
	 * @return
	 */
	public int getOrderStatus(String t_order_ordernr, String CAR_NUM){
		getMyWritableDatabase();
		String whereString = "t_order_ordernr=? AND active_truck = ?";

		Cursor c = mDb.query("orders", new String[]{"t_order_status"}, whereString,
				new String[]{String.valueOf(t_order_ordernr), String.valueOf(CAR_NUM)}, null, null, null);
		// Stays 0 when no order matches. With several matching rows, the last row's status wins.
		int COLUMN_NAME_O_ORDER_STATUS_INT = 0;
		if(c!= null && c.getCount() > 0){
			final int COLUMN_NAME_O_ORDER_STATUS_INDEX = c.getColumnIndex("t_order_status");
			c.moveToFirst();	
			while(!c.isAfterLast()) {
				COLUMN_NAME_O_ORDER_STATUS_INT = c.getInt(COLUMN_NAME_O_ORDER_STATUS_INDEX);
				c.moveToNext();
			}

		}
		if( c!= null && !c.isClosed()){
			c.close();
		}
		return COLUMN_NAME_O_ORDER_STATUS_INT;
	}

	/**
	 * Checks if a new orderstatus is allowed due to the previous one
	 * Status 25 blocks a change to status 22 or 23
	 * @param t_order_ordernr
	 * @param CAR_NUM
	 * @param newOrderStatus
	 * @return
	 */
	
	public boolean checkIfChangeOrderStatusIsAllowed(String t_order_ordernr, String CAR_NUM, int newOrderStatus){
		
		int exisingOrderStatus = getOrderStatus(t_order_ordernr, CAR_NUM);
		
		// Only 25 to 22 or 25 to 23 is refused. A missing order reads as status 0, so the change
		// is allowed.
		if((exisingOrderStatus == 25 && newOrderStatus == 23 ))
			return false;
		if((exisingOrderStatus == 25 && newOrderStatus == 22 ))
				return false;
		return true;
	}

	/**
	 * Checks if there  is any order with unsent orderstatus (= true)
	 * @param CAR_NUM
	 * @return
	 */
	public boolean checkIfAnyOrderDiff(String CAR_NUM){
		getWritableDatabase();
		String whereString = "active_truck = ?";
		if(mDb != null){
			Cursor c = mDb.query("orders", new String[]{"orderstatusdiff"}, whereString,
					new String[]{String.valueOf(CAR_NUM)}, null, null, null);
			if(c!= null && c.getCount() > 0){
				final int COLUMN_NAME_O_ORDER_STATUSDIFF_INDEX = c.getColumnIndex("orderstatusdiff");
				c.moveToFirst();	
				while(!c.isAfterLast()) {
					// The cursor is closed here because the early return skips the close below.
					if(c.getInt(COLUMN_NAME_O_ORDER_STATUSDIFF_INDEX) != 0){
						c.close();
						return true;
					}
					else{
						c.moveToNext();
					}

				}

			}
			if( c!= null && !c.isClosed()){
				c.close();
			}
		}
		
		return false;
	}
	/**
	 * Returns the boolean value for orderstatusdiff, ie if status has been changed but not sent
	 * @param t_order_ordernr
	 * @param CAR_NUM
	 * @return
	 */
	public boolean getOrderStatusDiff(String t_order_ordernr, String CAR_NUM){
		getMyWritableDatabase();
		if(mDb != null){
		String whereString = "t_order_ordernr=? AND active_truck = ?";

		Cursor c = mDb.query("orders", new String[]{"orderstatusdiff"}, whereString,
				new String[]{String.valueOf(t_order_ordernr), String.valueOf(CAR_NUM)}, null, null, null);
		int COLUMN_NAME_O_ORDER_STATUSDIFF_INT = 0;

		if(c!= null && c.getCount() > 0){
			final int COLUMN_NAME_O_ORDER_STATUSDIFF_INDEX = c.getColumnIndex("orderstatusdiff");
			c.moveToFirst();	
			while(!c.isAfterLast()) {
				// With several matching rows the last one decides. No match or a null mDb yields
				// false.
				COLUMN_NAME_O_ORDER_STATUSDIFF_INT = c.getInt(COLUMN_NAME_O_ORDER_STATUSDIFF_INDEX);

				c.moveToNext();
			}

		}

		if( c!= null && !c.isClosed()){
			c.close();
		}
		return COLUMN_NAME_O_ORDER_STATUSDIFF_INT !=0;
		}else return false;
	}

	/**
	 * Fetches all updates that are stored in the db
	 * @param CAR_NUM selection used as where clause
	 * @return
	 */
	public Cursor fetchAllUpdates(String CAR_NUM) {
		getMyWritableDatabase();
		// CAR_NUM is passed as the whole selection string, not as a bound argument, so a null
		// selects every update row. Rows come back in ascending _id order.
		Cursor mCursor = mDb.query("updatetable", new String[] {
				"_id",
				"update_string",
				"update_function",
				"t_order_ordernr",
				"date_timestring",
				"update_extra1",
				"update_extra2",
				"update_extra3"}, CAR_NUM, null, null, null, "_id ASC");

		return mCursor;
	}

	/*
	 * Deletes the update row with the given id
	 */

	public boolean deleteUpdateRow(int row_id) {
		getMyWritableDatabase();
		// row_id is concatenated into the selection. More than zero deleted rows counts as
		// success.
		return mDb.delete("updatetable", "_id=" + row_id, null) > 0;
	}
	/*
	 * Delete (or drop) all the NewPosition row
	 */

	public boolean deletePositionsFromUpdateTable() {
		getMyWritableDatabase();
		
		// Removes rows marked with the literal order number NewPosition for every truck, not just
		// one.
		return mDb.delete("updatetable", "t_order_ordernr = 'NewPosition' " , null) > 0;
	}

	/*
	 * Deletes the update rows for the given order number and vehicle
	 */

	public boolean deleteUpdateRowByOrderNr(String t_row_ordernr, String car_num ) {
		getMyWritableDatabase();
		String whereString = "t_order_ordernr=? AND active_truck=?";
		return mDb.delete("updatetable", whereString,
				new String[]{String.valueOf(t_row_ordernr), String.valueOf(car_num)}) > 0;
	}	
	/*
	 * Handles updates
	 */
	public long createUpdateRow(String update_string, String active_order, String syncFunction, String car_number, String date_timestring,
			String extra1, String extra2, String extra3) {
		getMyWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("update_string", update_string);	
		initialValues.put("t_order_ordernr", active_order);
		initialValues.put("update_function", syncFunction);	
		initialValues.put("active_truck", car_number);
		// The driver column is always written as an empty string here.
		initialValues.put("active_company_driver", "");
		initialValues.put("date_timestring", date_timestring);
		initialValues.put("update_extra1", extra1);
		initialValues.put("update_extra2", extra2);
		initialValues.put("update_extra3", extra3);

		// Returns the new row id, or -1 if SQLite reports an insert failure.
		return mDb.insert("updatetable", null, initialValues);
	}	

	public boolean checkIfUpdateRowExist(String order_nr, String CAR_NUM) {
		getMyWritableDatabase();

		String whereString = "t_order_ordernr=? AND active_truck=?";

		Cursor c= mDb.query("updatetable", 
				new String[]{"_id", "update_string"}, whereString,
				new String[]{String.valueOf(order_nr), String.valueOf(CAR_NUM)}, null, null, null);

		if(c != null)
		{
			// The count is read before closing. Any matching update row gives true.
			int numberOfUpdates = c.getCount();
			c.close();
			if (numberOfUpdates != 0)
				return true;
			else return false;
		}else return false;

	}
	/**
	 * Deletes status 25 orders that are not archived, oldest delivery date first, and always
	 * returns true.
	 */
	public boolean deleteOrdersWithStatus25(String CAR_NUM, String tempRevDate) {
		getMyWritableDatabase();
		String whereString = "t_order_status=25" + " AND " 
				+ "arkiv_order=0 AND active_truck=?";
		String[] whereArgs = new String[]{String.valueOf(CAR_NUM)};
		// An empty tempRevDate skips the date filter. Otherwise only orders whose t_order_levdat
		// sorts before it are removed.
		if(tempRevDate.length() > 0) {
			whereString += " AND t_order_levdat < ?";
			whereArgs = new String[]{String.valueOf(CAR_NUM), tempRevDate};
		}

		Cursor c = mDb.query("orders", 
				new String[]{"t_order_ordernr"}, 
				whereString, 
				whereArgs, null, null, "t_order_levdat ASC");
		String t_order_ordernr;
		if(c!= null){
			c.moveToFirst();	
			int ordernummerIndex = c.getColumnIndex("t_order_ordernr");
			while(!c.isAfterLast()) {
				t_order_ordernr =c.getString(ordernummerIndex);
				if(t_order_ordernr.length() > 0){
					mDb.delete("rows", "t_order_ordernr=? AND active_truck=?",
							new String[]{t_order_ordernr, String.valueOf(CAR_NUM)});
					mDb.delete("orders", "t_order_ordernr=? AND active_truck=?",
							new String[]{t_order_ordernr, String.valueOf(CAR_NUM)});
				}	
				// The cursor moves on before the log cleanup, but t_order_ordernr still holds the
				// number of the row just handled.
				c.moveToNext();
				try{
					String t_order_ordernr_trim = t_order_ordernr.trim();
					// Logs are removed for the logged-in user's driver and vehicle, not for
					// CAR_NUM. Any failure is printed and the loop goes on with the next order.
					String companyDriver = BaseActivity.currentUser.DriverNumber.trim();
					String truck = BaseActivity.currentUser.VehicleId.trim();
					ObjectBoxDatabaseManager.getInstance(context).deleteOrderLogsByOrderId(t_order_ordernr_trim, companyDriver, truck);

				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			c.close();
		}
		return true;
	}

	/*
	 * Deletes the orders of the vehicle with an abnormal status, or only those with status 25
	 */
	public boolean deleteOrdersWithAbnormalStatus(String CAR_NUM, boolean onlyDeleteStatus25) {

		getMyWritableDatabase();

		// This deletes every order of the truck except those with status 22 to 25, 10, -1, -2 or
		// 8.
		String whereWithoutStatus10And25String = "active_truck=?";
		whereWithoutStatus10And25String +=" AND((t_order_status>25 OR t_order_status<22)";
		whereWithoutStatus10And25String += " AND t_order_status NOT LIKE 10 AND t_order_status"
				+ " NOT LIKE -1 AND t_order_status NOT LIKE -2 AND t_order_status"
				+ " NOT LIKE 8)";


		// This replaces the whole selection. Both forms hold exactly one placeholder, so the same
		// single-argument array fits either.
		if(onlyDeleteStatus25)
			whereWithoutStatus10And25String = "active_truck=? AND t_order_status = 25";
		
		Cursor c = mDb.query("orders", 
				new String[] { "t_order_ordernr", "t_order_status", "orderstatusdiff"},
				whereWithoutStatus10And25String, 
				new String[]{String.valueOf(CAR_NUM)}, null, null, null);

		String t_order_ordernr;
		int t_order_status;
		int t_order_status_diff;
		c.moveToFirst();
		while(!c.isAfterLast()) {

			t_order_ordernr = c.getString(c.getColumnIndex("t_order_ordernr"));
			t_order_status = c.getInt(c.getColumnIndex("t_order_status"));
			t_order_status_diff = c.getInt(c.getColumnIndex("orderstatusdiff"));

			if(t_order_ordernr.length() >0){
				// Rows go first, then the order, both limited to this truck.
				mDb.delete("rows", 
						"t_order_ordernr=? AND active_truck=?",
						new String[]{t_order_ordernr, String.valueOf(CAR_NUM)});
				mDb.delete("orders", 
						"t_order_ordernr=? AND active_truck=?",
						new String[]{t_order_ordernr, String.valueOf(CAR_NUM)});
			}		

			try{
				String t_order_ordernr_trim = t_order_ordernr.trim();
				// As in deleteOrdersWithStatus25, this uses the current user's driver and vehicle.
				// An exception here does not stop the remaining deletions.
				String companyDriver = BaseActivity.currentUser.DriverNumber.trim();
				String truck = BaseActivity.currentUser.VehicleId.trim();
				ObjectBoxDatabaseManager.getInstance(context).deleteOrderLogsByOrderId(t_order_ordernr_trim, companyDriver, truck);
			}catch (Exception e) {
				e.printStackTrace();
			}

			c.moveToNext();	
		}

		if( c!= null && !c.isClosed()){
			c.close();
		}

		return true;
	}

	/*
	 * Removes the orders with status 22, 23, 24 or 10 that are not in the update list,
	 * returns the number of removed orders
	 */

	public int deleteRetractedOrders(List<String> updateOrderList , String CAR_NUM  ) {
		getMyWritableDatabase();
		int ordersToDelete = 0;

		String whereString = "t_order_status=24 OR t_order_status=23" +" OR " 
				+ "t_order_status=22 OR t_order_status=10 )" ;

		// The opening parenthesis is added here and the closing one ends whereString, so the four
		// OR terms stay grouped as one condition. Change both together.
		Cursor c = fetchAllOrders( "(" + whereString, CAR_NUM, "");
		String temp;
		if(c!=null){
			c.moveToFirst();
			int order_nr_index = c.getColumnIndex("t_order_ordernr");
			while(!c.isAfterLast()) {
				temp = c.getString(order_nr_index);
				// A null list means every order matching the status filter is deleted.
				if(updateOrderList != null){
					if(!updateOrderList.contains(temp))
					{
						//order i db ej i update lista = borttagen
						mDb.delete("rows", 
								"t_order_ordernr=? AND active_truck=?",
								new String[]{String.valueOf(temp), String.valueOf(CAR_NUM)});
						mDb.delete("orders", 
								"t_order_ordernr=? AND active_truck=?",
								new String[]{String.valueOf(temp), String.valueOf(CAR_NUM)});
						// The count is per order number removed, not per deleted database row.
						ordersToDelete ++;				
					}
				}else{
					//order i db ej i update lista = borttagen
					mDb.delete("rows", 
							"t_order_ordernr=? AND active_truck=?",
							new String[]{String.valueOf(temp), String.valueOf(CAR_NUM)});
					mDb.delete("orders", 
							"t_order_ordernr=? AND active_truck=?",
							new String[]{String.valueOf(temp), String.valueOf(CAR_NUM)});
					ordersToDelete ++;
				}
				c.moveToNext();	
			}

			if( c!= null && !c.isClosed()){
				c.close();
			}
		}
		return ordersToDelete;	


	}

	/**
	 * Deletes all orders with status 8 (mallorder) that are not in the list
	 * @param updateOrderList
	 * @param CAR_NUM
	 * @return
	 */
	public int deleteRetractedMallOrders(List<String> updateOrderList , String CAR_NUM  ) {
		getMyWritableDatabase();
		int ordersToDelete = 0;

		String whereString = "t_order_status=8" ;

		// Only status 8 orders are considered, and the list rules match deleteRetractedOrders.
		Cursor c = fetchAllOrders( whereString, CAR_NUM, "");
		String temp;
		if(c != null){

			c.moveToFirst();
			int order_nr_index = c.getColumnIndex("t_order_ordernr");
			while(!c.isAfterLast()) {
				temp = c.getString(order_nr_index);
				if(updateOrderList != null){
					if(!updateOrderList.contains(temp))
					{
						//order i db ej i update lista = borttagen
						mDb.delete("rows", 
								"t_order_ordernr=? AND active_truck=?",
								new String[]{String.valueOf(temp), String.valueOf(CAR_NUM)});
						mDb.delete("orders", 
								"t_order_ordernr=? AND active_truck=?",
								new String[]{String.valueOf(temp), String.valueOf(CAR_NUM)});
						ordersToDelete ++;				
					}
				}else{
					//order i db ej i update lista = borttagen
					mDb.delete("rows", 
							"t_order_ordernr=? AND active_truck=?",
							new String[]{String.valueOf(temp), String.valueOf(CAR_NUM)});
					mDb.delete("orders", 
							"t_order_ordernr=? AND active_truck=?",
							new String[]{String.valueOf(temp), String.valueOf(CAR_NUM)});
					ordersToDelete ++;
				}
				c.moveToNext();	
			}


			if( c!= null && !c.isClosed()){
				c.close();
			}	
		}
		return ordersToDelete;	


	}
	public void deleteDoubleOrders(){
		getMyWritableDatabase();
		//only order nummer + status and enhet
		Cursor c = mDb.query("orders", new String[]
				{"t_order_ordernr", "active_truck", "t_order_status", "active_company_driver"}, 
				"t_order_status<100", 
				null, null, null, "active_truck ASC, t_order_ordernr ASC, t_order_status DESC");
		ArrayList<SuperOrderItem> SuperOrderItemList = new ArrayList<SuperOrderItem>();
		if(c!= null && c.getCount() > 0){
			final int orderNrIndex = c.getColumnIndex("t_order_ordernr");
			final int enhetIndex = c.getColumnIndex("active_truck");
			final int statusIndex = c.getColumnIndex("t_order_status");
			final int companyDriverIndex = c.getColumnIndex("active_company_driver");

			c.moveToFirst();
			while(!c.isAfterLast()) {
				SuperOrderItem tempItem = new  SuperOrderItem();
				
				tempItem.OrderNr= c.getString(orderNrIndex);
				tempItem.OrderStatus = c.getInt(statusIndex);
				tempItem.COLUMN_NAME_COMPANY_DRIVER = c.getString(companyDriverIndex);
				tempItem.COLUMN_NAME_CAR_NUM = c.getString(enhetIndex);
				
				SuperOrderItemList.add(tempItem);
				c.moveToNext();	
				
			}	
		}
		// The starting item has an empty number and truck, so the first list item is compared
		// against empty strings.
		SuperOrderItem tempHandledSuperOrderItem = new SuperOrderItem();
		tempHandledSuperOrderItem.OrderNr = "";
		tempHandledSuperOrderItem.COLUMN_NAME_CAR_NUM = "";
		
		// the list is sorted, so a duplicate follows directly after the order it duplicates
		for(SuperOrderItem currentItem : SuperOrderItemList){
			// Matching ignores case. The delete then binds the exact stored values, including the
			// driver of the current item.
			if(currentItem.OrderNr.equalsIgnoreCase(tempHandledSuperOrderItem.OrderNr) && currentItem.COLUMN_NAME_CAR_NUM.equalsIgnoreCase(tempHandledSuperOrderItem.COLUMN_NAME_CAR_NUM)){
				mDb.delete("rows", 
						"t_order_ordernr=? AND active_truck=? AND active_company_driver=?",
						new String[]{String.valueOf(currentItem.OrderNr), String.valueOf(currentItem.COLUMN_NAME_CAR_NUM),
								String.valueOf(currentItem.COLUMN_NAME_COMPANY_DRIVER)});
				mDb.delete("orders", 
						"t_order_ordernr=? AND active_truck=? AND active_company_driver=?",
						new String[]{String.valueOf(currentItem.OrderNr), String.valueOf(currentItem.COLUMN_NAME_CAR_NUM),
								String.valueOf(currentItem.COLUMN_NAME_COMPANY_DRIVER)});
			}		
			// Each item becomes the reference for the next one, which relies on the sort order
			// from the query.
			tempHandledSuperOrderItem = currentItem;
		}


		if( c!= null && !c.isClosed()){
			c.close();
		}

	}

	/*
	 * create or update specific goods code depending on goods code, unit and unit owner
	 */


	public boolean createGodskod(GodskodItem godskodToAdd  ) {
		getMyWritableDatabase();
		boolean returnB = false;

		// godsKod is concatenated as a number while unit and owner are bound. The update reuses
		// this selection, so only rows with that same key change.
		String whereString = "godsKod=" + godskodToAdd.godsKod + 
				" AND godsKodEnhet= ? AND godsKodAkare= ?";
		String[] whereArgs = new String[]{String.valueOf(godskodToAdd.godsKodEnhet), String.valueOf(godskodToAdd.godsKodAkare)};

		String query = 	"SELECT _id " +  "FROM godskodtable "  +
				"WHERE " + whereString +";";

		Cursor c = mDb.rawQuery(query, whereArgs);
		if(c!= null){
			ContentValues initialValues;
			int numberOfRows = c.getCount();
			initialValues = new ContentValues();
			initialValues.put("godsKod", godskodToAdd.godsKod);	
			initialValues.put("godsKodAbr", godskodToAdd.godsKodAbr);
			initialValues.put("godsKodSortKod", godskodToAdd.godsKodSortKod);	
			initialValues.put("godsKodNamn", godskodToAdd.godsKodNamn);
			initialValues.put("sortKodNamn", godskodToAdd.sortKodNamn);
			initialValues.put("godsKodTfk", godskodToAdd.godsKodTfk);
			initialValues.put("godsKodDialekt", godskodToAdd.godsKodDialekt);	
			initialValues.put("godsKodEnhet", godskodToAdd.godsKodEnhet);	
			initialValues.put("godsKodAkare", godskodToAdd.godsKodAkare);	


			c.close();

			// A new key is inserted. An existing one is overwritten, and the result is true only
			// if a row id above 0 or an update count above 0 came back.
			if(numberOfRows == 0){

				returnB = mDb.insert("godskodtable", null, initialValues) > 0;

			}else{
				int intrrows = mDb.update("godskodtable", initialValues, 
						whereString, whereArgs);
				returnB = (intrrows > 0);
			}


		}
		return returnB;
	}

	public boolean deleteRetractedGodskoder(List<GodskodItem> unitCatList  ) {
		getMyWritableDatabase();

		String query = 	"SELECT _id,godsKod " 
				+ "FROM godskodtable "  
				+ "WHERE godsKodEnhet= ? AND " +
				"godsKodAkare=?";

		// Unit and owner are taken from the first item, so the list must be non-empty and every
		// item is taken to share that unit and owner.
		Cursor c = mDb.rawQuery(query, new String[]{String.valueOf(unitCatList.get(0).godsKodEnhet),
				String.valueOf(unitCatList.get(0).godsKodAkare)});
		int temp;
		boolean flag;
		int size = unitCatList.size();
		if(c != null){

			c.moveToFirst();
			int row_id = c.getColumnIndex("_id");
			int whereStringIndex = c.getColumnIndex("godsKod");
			while(!c.isAfterLast()) {
				temp = c.getInt(whereStringIndex);
				flag = false;
				// Each stored code is checked against the whole list, so the cost grows with
				// stored rows times list size.
				for (int i = 0; i < size; i++){
					if(unitCatList.get(i).godsKod ==  temp ){
						flag = true;
						break;
					}

				}
				if(!flag){
					// remove goods codes from db which are not in the list
					mDb.delete("godskodtable", 
							"_id=" +  c.getInt(row_id) 
							, null);

				}
				c.moveToNext();	
			}


		}
		if( c!= null && !c.isClosed()){
			c.close();
		}
		return true;	


	}

	public void deleteAllGodskoderForVehicle(String godsKodEnhet, String godsKodAkare){
		getMyWritableDatabase();

		mDb.delete("godskodtable", 
				"godsKodEnhet=? AND godsKodAkare=?"
				, new String[]{String.valueOf(godsKodEnhet), String.valueOf(godsKodAkare)});


	}


	public ArrayList<GodskodItem> fetchAllGodsKods(String GodsKodEnhet, String GodsKodAkare, String whereString){
		getMyWritableDatabase();
		ArrayList<GodskodItem> resultArrayList = new ArrayList<GodskodItem>();
		String tempWhereString = "godsKodEnhet=? AND godsKodAkare=?";

		// whereString is appended right after the second placeholder, so it must begin with its
		// own " AND ..." and hold no ? placeholders, since only two arguments are bound.
		if(whereString.length()> 0){
			tempWhereString += whereString;
		}

		Cursor c = mDb.query("godskodtable", 
				new String[]{"godsKod","godsKodAbr",
				"godsKodSortKod","godsKodNamn", "sortKodNamn",
				"godsKodTfk","godsKodDialekt"
		},
				tempWhereString, 
				new String[]{String.valueOf(GodsKodEnhet), String.valueOf(GodsKodAkare)}, null, null, "godsKodNamn ASC");

		// No match gives an empty list. Unit and owner on the returned items are not filled from
		// the query.
		if(c.getCount()> 0){
			c.moveToFirst();	
			int code_index = c.getColumnIndex("godsKod");
			int godsKodAbrIndex = c.getColumnIndex("godsKodAbr");
			int godsKodSortKodIndex = c.getColumnIndex("godsKodSortKod");
			int godsKodNamnIndex = c.getColumnIndex("godsKodNamn");
			int godsSortKodNamnIndex = c.getColumnIndex("sortKodNamn");
			int godsKodTfkIndex = c.getColumnIndex("godsKodTfk");
			int godsKodDialektIndex = c.getColumnIndex("godsKodDialekt");

			while(!c.isAfterLast()) {
				GodskodItem tempGodsKod = new GodskodItem();
				tempGodsKod.godsKod = c.getInt(code_index);
				tempGodsKod.godsKodAbr = c.getString(godsKodAbrIndex);
				tempGodsKod.godsKodSortKod = c.getInt(godsKodSortKodIndex);
				tempGodsKod.sortKodNamn = c.getString(godsSortKodNamnIndex);
				tempGodsKod.godsKodNamn = c.getString(godsKodNamnIndex);
				tempGodsKod.godsKodTfk = c.getString(godsKodTfkIndex);
				tempGodsKod.godsKodDialekt = c.getInt(godsKodDialektIndex);
				resultArrayList.add(tempGodsKod);


				c.moveToNext();	
			}
		}
		if( c!= null && !c.isClosed()){
			c.close();
		}

		return resultArrayList;
	}
	public GodskodItem fetchGodsKod(String GodsKodEnhet, String GodsKodAkare, String whereString){
		getMyWritableDatabase();
		GodskodItem tempGodsKod = null;
		String tempWhereString = "godsKodEnhet=? AND godsKodAkare=?";

		// The same rule applies as in fetchAllGodsKods: the extra clause needs a leading " AND"
		// and no placeholders.
		if(whereString.length()> 0){
			tempWhereString += whereString;
		}

		Cursor c = mDb.query("godskodtable",
				new String[]{"godsKod", "godsKodAbr",
				"godsKodSortKod", "godsKodNamn", "sortKodNamn",
				"godsKodTfk", "godsKodDialekt"
		},
				tempWhereString,
				new String[]{String.valueOf(GodsKodEnhet), String.valueOf(GodsKodAkare)}, null, null, "godsKodNamn ASC");

		// Returns the first row in name order, with unit and owner copied from the arguments, or
		// null when nothing matches.
		if(c!= null && c.getCount() > 0){
			tempGodsKod = new GodskodItem(); 
			c.moveToFirst();

			tempGodsKod.godsKod = c.getInt(c.getColumnIndex("godsKod"));
			tempGodsKod.godsKodAbr = c.getString(c.getColumnIndex("godsKodAbr"));
			tempGodsKod.godsKodAkare = GodsKodAkare;
			tempGodsKod.godsKodDialekt = c.getInt(c.getColumnIndex("godsKodDialekt"));
			tempGodsKod.godsKodEnhet = GodsKodEnhet;
			tempGodsKod.godsKodNamn = c.getString(c.getColumnIndex("godsKodNamn"));
			tempGodsKod.godsKodSortKod = c.getInt(c.getColumnIndex("godsKodSortKod"));
			tempGodsKod.godsKodTfk = c.getString(c.getColumnIndex("godsKodTfk"));
			tempGodsKod.sortKodNamn = c.getString(c.getColumnIndex("sortKodNamn"));

		}
		if(c != null && !c.isClosed()){
			c.close();
		}
		return tempGodsKod;
	}

	/*
	 * create or update specific unit category depending on unit category, unit and unit owner
	 */


	public boolean createEnhetsKategori(EnhetsKatItem enhetsKatToAdd  ) {
		getMyWritableDatabase();
		// This starts true, so a null cursor returns true, whereas createGodskod returns false in
		// that case.
		boolean returnB = true;

		// EnhetKatNr is concatenated as a number. Truck and owner are bound, and the same pair is
		// used for the update.
		String whereString = "t_rader_enh_kat=" + enhetsKatToAdd.EnhetKatNr + 
				" AND active_truck= ? AND akare=?";
		String[] whereArgs = new String[]{String.valueOf(enhetsKatToAdd.Enhet), String.valueOf(enhetsKatToAdd.Akare)};

		String query = 	"SELECT _id " +  "FROM enhetskattable "  +
				"WHERE " + whereString +";";

		Cursor c = mDb.rawQuery(query, whereArgs);
		if(c!= null){
			ContentValues initialValues;
			int numberOfRows = c.getCount();
			initialValues = new ContentValues();
			initialValues.put("t_rader_enh_kat", enhetsKatToAdd.EnhetKatNr);	
			initialValues.put("t_avr_enhkat_text", enhetsKatToAdd.EnhetKatNamn);
			initialValues.put("active_truck", enhetsKatToAdd.Enhet);	
			initialValues.put("akare", enhetsKatToAdd.Akare);	


			c.close();

			if(numberOfRows == 0){

				returnB = mDb.insert("enhetskattable", null, initialValues) > 0;

			}else{
				int intrrows = mDb.update("enhetskattable", initialValues, 
						whereString, whereArgs);
				returnB = (intrrows > 0);
			}


		}
		return returnB;
	}

	public boolean deleteRetractedEnhetsKategori(List<EnhetsKatItem> unitCatList  ) {
		getMyWritableDatabase();

		String query = 	"SELECT _id,t_rader_enh_kat " 
				+ "FROM enhetskattable "  
				+ "WHERE active_truck= ? AND " +
				"akare=?";

		// The list must be non-empty; unit and owner come from its first item and apply to the
		// whole list.
		Cursor c = mDb.rawQuery(query, new String[]{String.valueOf(unitCatList.get(0).Enhet),
				String.valueOf(unitCatList.get(0).Akare)});
		int temp;
		boolean flag;
		int size = unitCatList.size();
		if(c != null){

			c.moveToFirst();
			int row_id = c.getColumnIndex("_id");
			int whereStringIndex = c.getColumnIndex("t_rader_enh_kat");
			while(!c.isAfterLast()) {
				temp = c.getInt(whereStringIndex);
				flag = false;
				for (int i = 0; i < size; i++){
					if(unitCatList.get(i).EnhetKatNr ==  temp ){
						flag = true;
						break;
					}

				}
				if(!flag){
					// remove unit categories from db which are not in the list
					mDb.delete("enhetskattable", 
							"_id=" +  c.getInt(row_id) 
							, null);

				}
				c.moveToNext();	
			}


		}
		if( c!= null && !c.isClosed()){
			c.close();
		}
		return true;	


	}
	public void deleteAllEnhetsKategori(String Enhet, String Akare){
		getMyWritableDatabase();

		mDb.delete("enhetskattable", 
				"active_truck=? AND akare=?"
				, new String[]{String.valueOf(Enhet), String.valueOf(Akare)});


	}


}
