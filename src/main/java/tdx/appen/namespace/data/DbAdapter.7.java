package tdx.appen.namespace.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import entities.RowItem;
import entities.SuperOrderItem;

import tdx.appen.namespace.BaseActivity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;

/**
 * Order and row data are keyed by order number plus active_truck, so the same order number can
 * exist once per truck. Every method calls getMyWritableDatabase() before touching mDb.
 */
public class DbAdapter extends SQLiteOpenHelper
{
	/**
	 * Static, so all DbAdapter instances share one database handle.
	 */
	private static SQLiteDatabase mDb;
	private Context context;



    public boolean updateOrderUtrustning(SuperOrderItem s, String orderNumber, String activeTruck){
		getMyWritableDatabase();
	
			ContentValues args = new ContentValues();
			args.put("t_utr_besk", s.Equipment);
			args.put("t_utr_kod", s.EquipmentCode);
			args.put("t_utr2_besk", s.Equipment2);
			args.put("t_utr2_kod", s.Equipment2Code);
			args.put("t_utr3_besk", s.Equipment3);
			args.put("t_utr3_kod", s.Equipment3Code);
			args.put("t_utr4_besk", s.Equipment4);
			args.put("t_utr4_kod", s.Equipment4Code);
			args.put("t_utr5_besk", s.Equipment5);
			args.put("t_utr5_kod", s.Equipment5Code);
			args.put("t_utr6_besk", s.Equipment6);
			args.put("t_utr6_kod", s.Equipment6Code);
			// String.valueOf on a null String yields the text "null", so a null order number or
			// truck matches nothing instead of throwing. The same holds for every bound argument
			// in this class.
			boolean result = mDb.update("orders", args, "t_order_ordernr=? AND active_truck=?", new String[]{String.valueOf(orderNumber), String.valueOf(activeTruck)})>0;
			getOrderStatus(orderNumber, activeTruck);
			return result;

	}
	
	public boolean createOrderRow(RowItem r, String activeTruck)
	{
		boolean result = true;
		// Nothing is written and false is returned when either the row's own status or the stored
		// order status is 25.
		int orderStatus = this.getOrderStatus(r.OrderNr, activeTruck);
		int rowStatus = r.OrderStatus;

		if ((rowStatus!=25)&&(orderStatus!=25)) {
			getMyWritableDatabase();
			// check if the row already exists in the rows table
			Cursor chkRowOrderSql = checkIfOrderRowExists(r.OrderNr, r.RowNr, activeTruck);

			// The key-only row is inserted first so that the following update always has a target.
			// The method's result is that update's outcome. A failed insert skips the update and
			// returns false.
			if (chkRowOrderSql.getCount() <= 0) {
				ContentValues args = new ContentValues();
				args.put("t_order_ordernr", r.OrderNr);
				args.put("t_rader_radnr", r.RowNr);
				args.put("active_truck", activeTruck);
				// New rows start with an empty company driver rather than null.
				args.put("active_company_driver", "");

				if (mDb.insert("rows", null, args) <= 0) {
					result = false;
				}
			}
			chkRowOrderSql.close();

			if (result) {

				ContentValues args2 = new ContentValues();
				args2.put("t_rader_tim", Double.valueOf(r.hours));
				args2.put("t_rader_km", Double.valueOf(r.distance));
				args2.put("t_rader_mangd", Double.valueOf(r.Amount));

					args2.put("t_order_m_pallpl", Double.valueOf(r.pallpl));
					args2.put("t_order_m_flm", Double.valueOf(r.flm));
					args2.put("t_order_m_vol", Double.valueOf(r.m3));
					args2.put("t_order_m_ton", Double.valueOf(r.vikt));
					args2.put("t_order_m_kli", Double.valueOf(r.kolli));
					args2.put("t_order_m_pall", Double.valueOf(r.pall));
					args2.put("t_order_m_rc", Double.valueOf(r.rc));
					args2.put("t_order_m_l", Double.valueOf(r.langd));
					args2.put("t_order_m_b", Double.valueOf(r.bredd));
					args2.put("t_order_m_h", Double.valueOf(r.hojd));
					args2.put("t_order_extra_ao", r.strAo);

				args2.put("t_rader_text_4", r.ovrigt);
				args2.put("t_mp0_namn", r.MaterialPlats);
				args2.put("t_mp0_zon", r.MaterialPlatsZon);
				args2.put("matplatslat", r.MaterialPlatsLat);
				args2.put("matplatslon", r.MaterialPlatsLon);
				args2.put("bearbpl", r.BearbPlats);
				args2.put("bearblat", r.BearbPlatsLat);
				args2.put("bearblon", r.BearbPlatsLon);
				args2.put("t_godsk_namn", r.Mission);
				args2.put("t_godsk_abbr", r.MissionAbr);
				args2.put("t_godsk_tfk", r.MissionTFK);
				args2.put("t_godsk_mobil_visas", r.MissonMobileVisible);
				args2.put("t_rader_radnr", Integer.valueOf(r.RowNr));
				args2.put("t_sort_namn", r.Type);
				args2.put("t_rader_sortk", r.TypeCode);
				args2.put("t_godskod_dialekt", r.dialekt);
				args2.put("t_order_m_lass", Integer.valueOf(r.iFyllnadsgrad));
				args2.put("t_cont_lass_beskr", r.rowContent);
				args2.put("t_order_extra_lass", r.rowContentCode);

				args2.put("t_order_shortfrom", r.rowShortFrom);
				args2.put("t_order_shorttill", r.rowShortTo);
				args2.put("t_avr_enhkat_text", r.rowEnhKat);
				args2.put("t_rader_enh_kat", Integer.valueOf(r.rowEnhKatId));
				args2.put("t_order_extra_lastsekvens", Integer.valueOf(r.Lastsekvens));

				args2.put("avrpris", r.strAvrPris);
				args2.put("siquantity", r.strShowAmount);
				args2.put("sidistance", r.strShowKm);
				args2.put("sitime", r.strShowTime);
				args2.put("siavrpris", r.strShowAvrPris);

				args2.put("t_order_extra_zonkod", r.ZonFrom);
				args2.put("t_order_extra_zonkod2", r.ZonTo);

				// cinnehmangd is written only when positive, so a zero or negative value keeps
				// what the row already holds.
				if (r.cInnehMangd>0) {
					args2.put("cinnehmangd", Double.valueOf(r.cInnehMangd));
				}


				// True only if at least one row matched order, row number and truck.
				result=mDb.update("rows", args2, "t_order_ordernr=? AND t_rader_radnr=" + r.RowNr +" AND active_truck=?", new String[]{String.valueOf(r.OrderNr), String.valueOf(activeTruck)})>0;
			}
		}
		else
		{
			result=false;
		}
		return result;
	}
	/**
	 * Unlike the RowItem overload, this returns false when no order exists for this order number
	 * and truck. Status 25 does not block the write; it only leaves out the quantity and
	 * measurement fields.
	 */
	public boolean createOrderRow(SuperOrderItem so, String activeTruck)
	{
		
		boolean result = true;

		getMyWritableDatabase();



		//check for order status
		String where = "active_truck = ? AND t_order_ordernr = ?";
		// If the order is stored more than once, the first by _id decides the status.
		Cursor cursor = mDb.query("orders", new String[]{"t_order_status"}, where, new String[]{String.valueOf(activeTruck), String.valueOf(so.OrderNr)}, null, null, "_id ASC");
		int orderStatus=0;

		if (cursor != null) {
			if(cursor.getCount()==0||cursor.getColumnCount()==0){
				cursor.close();
				// no search result
				return false;
			}
			cursor.moveToFirst();
			orderStatus = cursor.getInt(cursor.getColumnIndex("t_order_status"));

		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		// check if the row already exists in the rows table
		Cursor chkRowOrderSql = checkIfOrderRowExists(so.OrderNr, so.RadNr, activeTruck);

		if (chkRowOrderSql.getCount() <= 0) {
			ContentValues args = new ContentValues();
			args.put("t_order_ordernr", so.OrderNr);
			args.put("t_rader_radnr", Integer.valueOf(so.RadNr));
			args.put("active_truck", activeTruck);
			args.put("active_company_driver", "");

			if (mDb.insert("rows", null, args) <= 0) {
				result = false;
			}
		}
		if (chkRowOrderSql != null && !chkRowOrderSql.isClosed()) {
			chkRowOrderSql.close();
		}
		
		if (result) {
			ContentValues args2 = new ContentValues();

			// With order status 25, the hours, km, amount, measurements and ao already on the row
			// are kept, while the descriptive fields below are still overwritten.
			if (orderStatus!=25) {
				args2.put("t_rader_tim", Double.valueOf(so.Time));
				args2.put("t_rader_km", Double.valueOf(so.Distance));
				args2.put("t_rader_mangd", Double.valueOf(so.Amount));

				args2.put("t_order_m_pallpl", Double.valueOf(so.pallpl));
				args2.put("t_order_m_flm", Double.valueOf(so.flm));
				args2.put("t_order_m_vol", Double.valueOf(so.m3));
				args2.put("t_order_m_ton", Double.valueOf(so.vikt));
				args2.put("t_order_m_kli", Double.valueOf(so.kolli));
				args2.put("t_order_m_pall", Double.valueOf(so.pall));
				args2.put("t_order_m_rc", Double.valueOf(so.rc));
				args2.put("t_order_m_l", Double.valueOf(so.langd));
				args2.put("t_order_m_b", Double.valueOf(so.bredd));
				args2.put("t_order_m_h", Double.valueOf(so.hojd));
				args2.put("t_order_extra_ao", so.ao);
			}

			args2.put("t_rader_text_4", so.Other);
			args2.put("t_mp0_namn", so.MaterialPlats);
			args2.put("t_mp0_zon", so.MaterialPlatsZon);
			args2.put("matplatslat", so.MaterialPlatsLat);
			args2.put("matplatslon", so.MaterialPlatsLon);
			args2.put("bearbpl", so.BearbPlats);
			args2.put("bearblat", so.BearbPlatsLat);
			args2.put("bearblon", so.BearbPlatsLon);
			args2.put("t_godsk_namn", so.Mission);
			args2.put("t_godsk_abbr", so.MissionAbr);
			args2.put("t_godsk_tfk", so.MissionTfk);
			args2.put("t_godsk_mobil_visas", so.MissonMobileVisible);
			args2.put("t_rader_radnr", Integer.valueOf(so.RadNr));
			args2.put("t_sort_namn", so.Type);
			args2.put("t_rader_sortk", so.TypeCode);
			args2.put("t_godskod_dialekt", so.Dialekt);
			args2.put("t_order_m_lass", Integer.valueOf(so.fyllnadsgrad));
			args2.put("t_cont_lass_beskr", so.Content);
			args2.put("t_order_extra_lass", so.ContentKod);
			args2.put("t_order_shortfrom", so.ShortFrom);
			args2.put("t_order_shorttill", so.ShortTo);
			args2.put("t_avr_enhkat_text", so.CarType);
			args2.put("t_rader_enh_kat", so.CarTypeId);
			args2.put("t_order_extra_lastsekvens", Integer.valueOf(so.LastSekvens));
			args2.put("avrpris", so.AvrPris);
			args2.put("siquantity", so.strQuantityAction);
			args2.put("sidistance", so.strDistanceAction);
			args2.put("sitime", so.strTimeAction);
			args2.put("siavrpris", so.strAvrPrisAction);
			args2.put("t_order_extra_zonkod", so.ZonFrom);
			args2.put("t_order_extra_zonkod2", so.ZonTo);


			//Corr.Vikt och CorrM3
			if (so.CInnehMangd>0) {
				args2.put("cinnehmangd", Double.valueOf(so.CInnehMangd));
			}


			result=mDb.update("rows", args2, "t_order_ordernr=? AND t_rader_radnr=" + so.RadNr +" AND active_truck=?", new String[]{String.valueOf(so.OrderNr), String.valueOf(activeTruck)})>0;

		}

		return result;
	}
	/**
	 * Returns 0 if the cursor is null or already closed.
	 */
	public int getRowCountForOrder(String orderNr, String activeTruck) {
		int sResult=0;
		getMyWritableDatabase();

		String selectQuery = "SELECT _id FROM rows " +
				"WHERE t_order_ordernr=? AND active_truck=?";

		Cursor cSelect = mDb.rawQuery(selectQuery, new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)});
		if (cSelect != null && !cSelect.isClosed()){
			sResult=cSelect.getCount();
			cSelect.close();
		}

		return sResult;
	}
	/**
	 * True when at least one row of this order, row number and truck was removed.
	 */
	public boolean deleteOrderRow(String orderNr, int rowNr, String activeTruck)
	{
		getMyWritableDatabase();
		return mDb.delete("rows", "t_order_ordernr=? AND t_rader_radnr= " + rowNr + " AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)})>0;
	}
	/**
	 * Uses rowItem.vehicle as the truck key. This only updates and never inserts, so it returns
	 * false for a missing row. Unlike createOrderRow, it writes cinnehmangd even when it is zero
	 * and also sets bearbplzon.
	 */
	public boolean updateOrderRow(RowItem rowItem)
	{
		

		int orderStatus = this.getOrderStatus(rowItem.OrderNr, rowItem.vehicle);
		int rowStatus = rowItem.OrderStatus;

		if ((rowStatus!=25)&&(orderStatus!=25)) {
			getMyWritableDatabase();

			ContentValues args = new ContentValues();

			args.put("t_rader_tim", Double.valueOf(rowItem.hours));
			args.put("t_rader_km", Double.valueOf(rowItem.distance));
			args.put("t_rader_mangd", Double.valueOf(rowItem.Amount));
			args.put("cinnehmangd", Double.valueOf(rowItem.cInnehMangd));
			args.put("bearbplzon", rowItem.BearbPlZon);
			args.put("bearblat", rowItem.BearbPlatsLat);
			args.put("bearblon", rowItem.BearbPlatsLon);
			args.put("bearbpl", rowItem.BearbPlats);

			args.put("t_cont_lass_beskr", rowItem.rowContent);
			args.put("t_order_extra_lass", rowItem.rowContentCode);
			args.put("t_order_shorttill", rowItem.rowShortTo);
			args.put("t_order_shortfrom", rowItem.rowShortFrom);

			args.put("t_godsk_namn", rowItem.Mission);
			args.put("t_godsk_abbr", rowItem.MissionAbr);
			args.put("t_godsk_mobil_visas", rowItem.MissonMobileVisible);
			args.put("t_mp0_namn", rowItem.MaterialPlats);
			args.put("t_mp0_zon", rowItem.MaterialPlatsZon);
			args.put("matplatslat", rowItem.MaterialPlatsLat);
			args.put("matplatslon", rowItem.MaterialPlatsLon);
			args.put("t_sort_namn", rowItem.Type);
			args.put("t_rader_sortk", rowItem.TypeCode);

			args.put("t_avr_enhkat_text", rowItem.rowEnhKat);
			args.put("t_rader_enh_kat", rowItem.rowEnhKatId);

			args.put("t_order_m_ton", Double.valueOf(rowItem.vikt));
			args.put("t_order_m_vol", Double.valueOf(rowItem.m3));
			args.put("t_order_m_flm", Double.valueOf(rowItem.flm));
			args.put("t_order_m_pall", Double.valueOf(rowItem.pall));
			args.put("t_order_m_rc", Double.valueOf(rowItem.rc));
			args.put("t_order_m_kli", Double.valueOf(rowItem.kolli));
			args.put("t_order_m_pallpl", Double.valueOf(rowItem.pallpl));
			args.put("t_order_m_l", Double.valueOf(rowItem.langd));
			args.put("t_order_m_b", Double.valueOf(rowItem.bredd));
			args.put("t_order_m_h", Double.valueOf(rowItem.hojd));
			args.put("t_godskod_dialekt", rowItem.dialekt);
			args.put("t_rader_text_4", rowItem.ovrigt);
			args.put("t_order_extra_ao", rowItem.strAo);
			args.put("t_order_extra_zonkod", rowItem.ZonFrom);
			args.put("t_order_extra_zonkod2", rowItem.ZonTo);
			args.put("t_order_extra_lastsekvens", rowItem.Lastsekvens);

			int updateResult = mDb.update("rows", args, "t_order_ordernr=?"
					+ " AND t_rader_radnr= " + rowItem.RowNr+" AND active_truck=?", new String[]{String.valueOf(rowItem.OrderNr), String.valueOf(rowItem.vehicle)});
			if (updateResult > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the stored order status is checked against 25; there is no row status here. The row
	 * number is compared as a quoted literal, e.g. t_rader_radnr='3'.
	 */
	public boolean updateOrderRow(String orderNr, int radNr, double tim2, double km, double mangd, double cinnehmangd, String activeTruck){

		boolean result = false;
		int orderStatus = this.getOrderStatus(orderNr, activeTruck);
		if (orderStatus!=25) {
			getMyWritableDatabase();
			ContentValues args2 = new ContentValues();
			args2.put("t_rader_tim",tim2);
			args2.put("t_rader_km", km);
			args2.put("t_rader_mangd", mangd);
			args2.put("cinnehmangd", cinnehmangd);
			int updateResult = mDb.update("rows", args2, "t_order_ordernr=? AND t_rader_radnr='" + radNr+"' AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)});
			if (updateResult > 0) {
				result =true;
			}
		}
		return result;


	}
	public boolean updateOrder(String orderNr, String orderNr2, String fraktsedelsnummer, String litteraKrav, int orderStatus, String activeTruck)
	{
		getMyWritableDatabase();

		ContentValues args2 = new ContentValues();
		args2.put("t_order_id", orderNr2);
		args2.put("t_order_fraktsedel_nr", fraktsedelsnummer);
		args2.put("t_order_littra", litteraKrav);

		// An orderStatus of 0 means the stored status is left unchanged; any other value replaces
		// it.
		if (orderStatus!=0) {
			args2.put("t_order_status", Integer.valueOf(orderStatus));
		}


		boolean updateResult = mDb.update("orders", args2, "t_order_ordernr=? AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)})>0;
		return updateResult;

	}

	public boolean updateStatusDiff(String orderNr, String activeTruck){
			getMyWritableDatabase();

			ContentValues args2 = new ContentValues();
			// Clears the status-difference marker of this order for this truck.
			args2.put("orderstatusdiff", Integer.valueOf(0));
			return mDb.update("orders", args2, "t_order_ordernr=? AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)})>0;
	}
	/**
	 * The order is updated only when the row update matched. The result then reflects the order
	 * update, so true means both tables changed.
	 */
	public boolean updateTipRow(String ctip, String ctipnamn,String cinneh,String cinnehtext, String orderNr, int rowNr, String activeTruck){
		getMyWritableDatabase();

		ContentValues args = new ContentValues();
		args.put("ctip", ctip);
		args.put("ctipnamn", ctipnamn);
		args.put("cinneh", cinneh);
		args.put("cinnehtext", cinnehtext);

		String where = "t_rader_radnr"+"= "+rowNr+" AND "+"t_order_ordernr"+"= ? AND "+"active_truck"+"=?";
		boolean result=mDb.update("rows", args, where, new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)})>0;

		//Also update in order
		if (result) {
			ContentValues args2 = new ContentValues();
			args2.put("t_cont_lass_beskr", cinnehtext);
			//Change also destination!!
			args2.put("t_order_till", ctipnamn);
			args2.put("t_order_shorttill", ctipnamn);
			result=mDb.update("orders", args2, "t_order_ordernr= ? AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)})>0;
		}
		return result;
	}
	public boolean deleteOrder(String orderNr, String activeTruck)
	{
		

		getMyWritableDatabase();

		// the order itself is only deleted when rows were deleted
		boolean result = mDb.delete("rows", "t_order_ordernr=? AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)})>0
				&& mDb.delete("orders", "t_order_ordernr=?", new String[]{String.valueOf(orderNr)})>0;


		//OBJECT BOX - TABLE SLASK LOGGS
		try {
			String MOrderNr = orderNr.trim();
			String MDriverNumber = BaseActivity.currentUser.DriverNumber.trim();
			String MVehicleId = BaseActivity.currentUser.VehicleId.trim();
			ObjectBoxDatabaseManager.getInstance(context).deleteOrderLogsByOrderId(MOrderNr,MDriverNumber,MVehicleId);
		} catch (Exception ex) {
			// failures while removing the order logs are ignored
		}

		return result;

	}
	/**
	 * Returns an open cursor; callers test getCount() for existence and must close it.
	 */
	public Cursor checkIfOrderExists(String orderNr, String activeTruck) {
		
		String selectQuery = "SELECT t_order_ordernr FROM orders WHERE t_order_ordernr=? AND active_truck=?;";
		getMyWritableDatabase();
		Cursor cSelect = mDb.rawQuery(selectQuery, new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)});
		return cSelect;


	}
	/**
	 * Same contract as checkIfOrderExists, with the row number added to the match.
	 */
	public Cursor checkIfOrderRowExists(String orderNr, int radnr, String activeTruck) {
		
		String selectQuery = "SELECT t_order_ordernr FROM rows WHERE t_order_ordernr=? AND t_rader_radnr=" + radnr + " AND active_truck=?;";
		getMyWritableDatabase();
		Cursor cSelect = mDb.rawQuery(selectQuery, new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)});
		return cSelect;


	}

	
    /**
     * The where argument must be a complete condition with no placeholders of its own, since " AND
     * active_truck=?" is appended and only activeTruck is bound. A null sort throws; an empty sort
     * orders by delivery date ascending. The caller closes the returned cursor.
     */
    public Cursor fetchAllOrders(String where, String activeTruck, String sort)
    {
    	
		getMyWritableDatabase();
		where += " AND active_truck=?";

		if (sort.length() == 0) {
			sort = "t_order_levdat ASC";
		}
      
    return mDb.query("orders", new String[]
    {
	"_id",	
    "t_order_ordernr",
    "t_order_komm_2",
    "t_order_komm_3",
    "t_godsk_namn",
    "levepost",
    "levsms",
    "t_order_from",
    "t_order_till",
    "t_order_littra",
    "t_order_komm_1",
    "t_utr_besk",
    "t_utr_kod",
    "t_utr2_besk",
    "t_utr3_besk",
    "t_utr4_besk",
    "t_utr5_besk",
    "t_utr6_besk",
    "t_cont_lass_beskr",
    "t_order_extra_lastsekvens",
    "orderstatusdiff",
    "lastlossstatus",
    "signname1",
    "signname2",
    "signpnr1",
    "signpnr2",
    "t_avr_enhkat_text",
    "t_rader_enh_kat",
    "t_order_referens",
    "t_order_levkl",
    "t_order_levkl2",
	"t_order_status",
	"navigatefrom",
	"navigateto",
	"t_kund_namn",
	"t_kund_orgnr",
	"v_mobile_kundnotering_text",
	"t_order_kundnr",
	"t_notes_or_text",
	"t_order_fraktsedel_nr",
	"t_order_mark",
	"t_order_id",
	"t_order_shortfrom",
	"sifraktsedel",
	"siid",
	"silittera",
	"siref",
	"t_kund_littra_krav",
	"t_order_fraktsedel_ekrav", 
	"t_order_shorttill",
	"t_order_levdat",
	"t_order_levdat2",
	"arkiv_order",
	"t_order_m_pallpl",
	"t_order_m_flm",
	"t_order_m_vol",
	"internorder",
	"t_order_m_ton",
	"t_order_m_kli",
	"t_order_m_pall",
	"t_order_m_rc",
	"t_order_m_l",
	"t_order_m_b",
	"t_order_bt",
	"t_order_kontor",
	"t_order_m_h",
	"t_order_levdat",
	"t_cont_arbpl_komm1",
	"t_cont_arbpl_komm2",
	"t_cont_arbpl_komm3",
	"t_cont_arbpl_komm4",
	"t_cont_arbpl_komm5",
	"t_cont_sopknr",
	"t_cont_utstnr",
	"t_cont_utst_komm1",
	"t_cont_utst_komm2",
	"t_cont_utst_komm3",
	"t_cont_utst_komm4",
	"t_cont_utst_komm5",
	"AnlNr",
	"AnlFastBet",
	"AnlVolym",
	"AnlLock",
	"AnlSlang",
	"AnlLat",
	"AnlLon",
	"AnlKomm1",
	"AnlKomm2",
	"AnlKomm3",
	"AnlAntal",
	"extrafakt1",
	"extrafakt2",
	"extrafakt3",
	"extrafakt4",
	"extrafakt5",
	"extrafakt6",
	"extrafakt7",
	"extrafakt8",
	"extrafakt9",
	"extrafakt10",
	"t_varning_kreditkod",
	"AnlObjNr",
	"AnlSopKNr",
	"t_anl_referens",
	"t_order_onot1_past",
	"t_cont_arbpl_ort",
	"arbpllittera",
	"t_cont_arbpl_lon",
	"t_cont_arbpl_lat",
	"t_order_dist_to_tel",
	"t_order_dist_fr_tel",
	"t_order_urkod"

    }
    
	, where, new String[]{String.valueOf(activeTruck)}, null, null, sort);
    }



}
