package tdx.appen.namespace.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import entities.RowItem;
import entities.StringHelper;
import entities.SuperOrderItem;

import java.util.ArrayList;

/**
 * Reads and writes the "orders" and "rows" tables, where an order is identified by order number
 * plus active_truck.
 */
public class DbAdapter extends SQLiteOpenHelper {
	
	/**
	 * Static, so every instance uses the same database handle.
	 */
	private static SQLiteDatabase mDb;
	private StringHelper stringHelper;
	
	/**
	 * Skapa kopia
	 */
	public boolean copyOrder(String OrderNr, String CAR_NUM, boolean oOrderStatus, String OrderSource) {
		OrderNr = OrderNr.trim();
		OrderSource = OrderSource.trim();
		getMyWritableDatabase();
		
		int _OrderStatus = -1;
		String _OrderNr = "Ny order";
		stringHelper = StringHelper.getInstance();
		
		if (!oOrderStatus)
			_OrderStatus = -1;
		else {
			_OrderStatus = -2;
			_OrderNr = OrderSource;
		}
		
		// The lookup is on OrderSource, not on the new order number. A hit means the old "Ny
		// order" for this truck is replaced when making a new order, and the copy is refused when
		// saving a favorite.
		Cursor cOrders = checkIfOrderExists(OrderSource, CAR_NUM);
		int c1 = cOrders.getCount();
		if (c1 > 0 && !oOrderStatus) {
			// Rows are deleted before their order. Both share the same order number and truck
			// filter.
			String whereZero = "t_order_ordernr='Ny order' AND active_truck=?";
			String[] whereZeroArgs = new String[] { String.valueOf(CAR_NUM) };
			mDb.delete("rows", whereZero, whereZeroArgs);
			mDb.delete("orders", whereZero, whereZeroArgs);
		} else if (c1 > 0 && oOrderStatus)
			return false;
		
		if (cOrders != null && !cOrders.isClosed())
			cOrders.close();
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("t_order_ordernr", _OrderNr);
		initialValues.put("sortering", 0);
		initialValues.put("arkiv_order", 0);
		initialValues.put("t_order_status", _OrderStatus);
		initialValues.put("active_truck", CAR_NUM);
		initialValues.put("active_company_driver", "");
		initialValues.put("t_order_onot1_past", "");
		initialValues.put("lastlossstatus", 0);
		initialValues.put("t_order_levdat", stringHelper.GetTodaysDate());
		initialValues.put("t_order_id", "");
		initialValues.put("orderstatusdiff", 0);
		initialValues.put("t_order_littra", "");
		initialValues.put("t_order_referens", "");
		initialValues.put("t_kund_namn", "");
		initialValues.put("t_order_kundnr", "");
		initialValues.put("t_kund_orgnr", "");
		initialValues.put("t_kund_littra_krav", "");
		initialValues.put("arbpllittera", "");
		initialValues.put("t_order_urkod", "");
		initialValues.put("t_order_bt", "");
		initialValues.put("v_mobile_kundnotering_text", "");
		initialValues.put("t_order_fraktsedel_nr", "");
		initialValues.put("t_order_fraktsedel_ekrav", "");
		initialValues.put("t_order_mark", "");
		initialValues.put("sifraktsedel", "");
		initialValues.put("siid", "");
		initialValues.put("silittera", "");
		initialValues.put("siref", "");
		initialValues.put("t_order_levkl", "");
		initialValues.put("t_order_levkl2", "");
		initialValues.put("t_order_levdat2", "");
		initialValues.put("t_order_from", "");
		initialValues.put("t_order_till", "");
		initialValues.put("t_order_dist_fr_tel", "");
		initialValues.put("t_order_dist_to_tel", "");
		initialValues.put("t_order_komm_1", "");
		initialValues.put("t_order_komm_2", "");
		initialValues.put("t_order_komm_3", "");
		initialValues.put("t_cont_arbpl_komm1", "");
		initialValues.put("t_cont_arbpl_komm2", "");
		initialValues.put("t_cont_arbpl_komm3", "");
		initialValues.put("t_cont_arbpl_komm4", "");
		initialValues.put("t_cont_arbpl_komm5", "");
		initialValues.put("t_cont_arbpl_ort", "");
		initialValues.put("t_cont_sopknr", "");
		initialValues.put("t_cont_utstnr", "");
		initialValues.put("t_cont_arbpl_lon", "");
		initialValues.put("t_cont_arbpl_lat", "");
		initialValues.put("t_cont_utst_komm1", "");
		initialValues.put("t_cont_utst_komm2", "");
		initialValues.put("t_cont_utst_komm3", "");
		initialValues.put("t_cont_utst_komm4", "");
		initialValues.put("t_cont_utst_komm5", "");
		initialValues.put("t_utr_besk", "");
		initialValues.put("t_utr_kod", "");
		initialValues.put("t_utr2_besk", "");
		initialValues.put("t_utr2_kod", "");
		initialValues.put("t_utr3_besk", "");
		initialValues.put("t_utr3_kod", "");
		initialValues.put("t_utr4_besk", "");
		initialValues.put("t_utr4_kod", "");
		initialValues.put("t_utr5_besk", "");
		initialValues.put("t_utr5_kod", "");
		initialValues.put("t_utr6_besk", "");
		initialValues.put("t_utr6_kod", "");
		initialValues.put("AnlNr", "");
		initialValues.put("AnlFastBet", "");
		initialValues.put("AnlVolym", "");
		initialValues.put("AnlLock", "");
		initialValues.put("AnlSlang", "");
		initialValues.put("AnlLat", "");
		initialValues.put("AnlLon", "");
		initialValues.put("AnlKomm1", "");
		initialValues.put("AnlKomm2", "");
		initialValues.put("AnlKomm3", "");
		initialValues.put("AnlAntal", "");
		initialValues.put("AnlObjNr", "");
		initialValues.put("AnlSopKNr", "");
		initialValues.put("t_anl_referens", "");
		initialValues.put("t_order_onot1_past", "");
		
		
		SuperOrderItem SOI = null;
		int OrderStatus = 0;
		
		String where = "t_order_ordernr=? AND active_truck=?";
		String[] whereArgs = new String[] { OrderNr, String.valueOf(CAR_NUM) };
		Cursor c = mDb.query("orders",
				new String[] {
					"t_order_littra", 
					"t_order_referens", 
					"t_kund_namn",
					"t_order_kundnr",
					"t_kund_orgnr", 
					"t_order_urkod",
					"t_kund_littra_krav",
					"arbpllittera",
					"t_order_id",
					"t_order_fraktsedel_nr",
					"t_order_mark",
					"t_order_status",
					"internorder",  //intern order
					"t_order_komm_1",
					"t_order_komm_2",
					"t_order_komm_3",
					"t_order_onot1_past",
					"t_varning_kreditkod"
				}, where, whereArgs, null, null, "t_order_levdat ASC");
		
		ArrayList<RowItem> r1 = fetchOrderRowsForOrder(OrderNr, CAR_NUM);
		// Dialect comes from the first source row. With no rows the exception is swallowed and
		// dialekt stays "", which picks the "OM" branch below.
		String dialekt = "";
		try {
			dialekt = r1.get(0).dialekt;
		} catch (Exception e) {}
		
		// If the source order is not found, nothing is inserted and false is returned, but a
		// deleted "Ny order" stays deleted.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			if (!c.isAfterLast()) {
				
				SOI = new SuperOrderItem();
				SOI.OrderNr = _OrderNr;
				SOI.OrderStatus = _OrderStatus;
				SOI.COLUMN_NAME_CAR_NUM = CAR_NUM;
				SOI.Littera = c.getString(c.getColumnIndex("t_order_littra"));
				SOI.Reference = c.getString(c.getColumnIndex("t_order_referens"));
				SOI.CustomerName = c.getString(c.getColumnIndex("t_kund_namn"));
				SOI.CustomerNr = c.getString(c.getColumnIndex("t_order_kundnr"));
				SOI.CustomerOrgNr = c.getString(c.getColumnIndex("t_kund_orgnr"));
				SOI.CustomerLitteraKrav = c.getString(c.getColumnIndex("t_kund_littra_krav"));
				SOI.arbplLittera = c.getString(c.getColumnIndex("arbpllittera"));
				SOI.Intern = c.getInt(c.getColumnIndex("internorder"));
				SOI.Arkiv = 0;
				SOI.Comment1 = c.getString(c.getColumnIndex("t_order_komm_1"));
				SOI.Comment2 = c.getString(c.getColumnIndex("t_order_komm_2"));
				SOI.Comment3 = c.getString(c.getColumnIndex("t_order_komm_3"));
				String sUrKod = c.getString(c.getColumnIndex("t_order_urkod"));
				// Assumes t_order_urkod holds at least four characters. When characters 2 and 3
				// are "OP", only the first two are kept and "OC" (dialect C) or "OM" is appended,
				// so "XYOPZ" becomes "XYOC" or "XYOM".
				if ((sUrKod.charAt(2) == 'O') && (sUrKod.charAt(3) == 'P')) {
					if (dialekt.equalsIgnoreCase("C"))
						sUrKod = sUrKod.substring(0, 1) + sUrKod.charAt(1) + "OC";
					else
						sUrKod = sUrKod.substring(0, 1) + sUrKod.charAt(1) + "OM";
				}
				SOI.OurKod = sUrKod;
				SOI.OrderId = c.getString(c.getColumnIndex("t_order_id"));
				SOI.Fraktsedel = c.getString(c.getColumnIndex("t_order_fraktsedel_nr"));
				SOI.LastNr = c.getString(c.getColumnIndex("t_order_mark"));
				
				OrderStatus = c.getInt(c.getColumnIndex("t_order_status"));
				SOI.Onot1History = c.getString(c.getColumnIndex("t_order_onot1_past"));
				SOI.CustomerCreditCode = c.getString(c.getColumnIndex("t_varning_kreditkod"));
			}
		}
		if (c != null && !c.isClosed())
			c.close();
		
		if (SOI != null) {
			initialValues.put("t_order_littra", SOI.Littera);
			initialValues.put("t_order_referens", SOI.Reference);
			initialValues.put("t_kund_namn", SOI.CustomerName);
			initialValues.put("t_order_kundnr", SOI.CustomerNr);
			initialValues.put("t_kund_orgnr", SOI.CustomerOrgNr);
			initialValues.put("t_kund_littra_krav", SOI.CustomerLitteraKrav);
			initialValues.put("t_varning_kreditkod", SOI.CustomerCreditCode);
			initialValues.put("arbpllittera", SOI.arbplLittera);
			initialValues.put("internorder", SOI.Intern);
			initialValues.put("t_order_urkod", SOI.OurKod);
			initialValues.put("t_order_komm_1", SOI.Comment1);
			initialValues.put("t_order_komm_2", SOI.Comment2);
			initialValues.put("t_order_komm_3", SOI.Comment3);
			// Order id, freight note number and mark travel only when saving as a favorite or when
			// the source has status 8 or -2. A plain new order starts without them. The mark is
			// filled from the order id.
			if (oOrderStatus || OrderStatus == 8 || OrderStatus == -2) {
				initialValues.put("t_order_id", SOI.OrderId);
				initialValues.put("t_order_fraktsedel_nr", SOI.Fraktsedel);
				initialValues.put("t_order_mark", SOI.OrderId);
			}
			// The history text is carried over only when a favorite (-2) is turned into a new
			// order.
			if (!oOrderStatus && OrderStatus == -2)
				initialValues.put("t_order_onot1_past", SOI.Onot1History);
			
			// insert returns -1 on failure. Rows are only added once the order row exists.
			long iOutId = mDb.insert("orders", null, initialValues);
			if (iOutId != -1) {
				// insert rows
				if (!r1.isEmpty()) {
					// create new rows in row list (database)
					int idx=1;
					for(RowItem r : r1) {
						// Importera inte rader som har MissonMobileVisible = N eller n
						if (!r.MissonMobileVisible.equalsIgnoreCase("N"))
						{
							ContentValues iValues = new ContentValues();
							iValues.put("t_order_ordernr", _OrderNr);
							iValues.put("t_rader_radnr", idx);
							iValues.put("active_truck", CAR_NUM);
							iValues.put("active_company_driver", "");
							iValues.put("t_mp0_namn", r.MaterialPlats);
							iValues.put("t_mp0_zon", r.MaterialPlatsZon);
							iValues.put("matplatslat", "");
							iValues.put("matplatslon", "");
							iValues.put("bearblat", "");
							iValues.put("bearbpl", "");
							iValues.put("bearblon", "");
							iValues.put("t_godsk_namn", r.Mission);
							iValues.put("t_godsk_mobil_visas", r.MissonMobileVisible);
							iValues.put("t_godsk_abbr", r.MissionAbr);
							iValues.put("t_godsk_tfk", r.MissionTFK);
							iValues.put("t_sort_namn", r.Type);
							iValues.put("t_rader_sortk", r.TypeCode);
							iValues.put("t_godskod_dialekt", r.dialekt);
							iValues.put("t_order_m_lass", r.iFyllnadsgrad);
							iValues.put("t_cont_lass_beskr", r.rowContent);
							iValues.put("t_order_extra_lass", r.rowContentCode);
							iValues.put("t_order_shortfrom", r.rowShortFrom);
						    iValues.put("t_order_shorttill", r.rowShortTo);
						    iValues.put("t_avr_enhkat_text", r.rowEnhKat);
						    iValues.put("t_rader_enh_kat", r.rowEnhKatId);
						    iValues.put("avrpris", 0);
						    iValues.put("siquantity", "");
						    iValues.put("sidistance", "");
						    iValues.put("sitime", "");
						    iValues.put("siavrpris", "");
							iValues.put("t_order_extra_zonkod", r.ZonFrom);
							iValues.put("t_order_extra_zonkod2", r.ZonTo);
							iValues.put("t_order_extra_lastsekvens", 0);
							
							// Materialbilaga
							if (oOrderStatus || OrderStatus == 8 || OrderStatus == -2) {
								iValues.put("t_rader_text_4", r.ovrigt);
								iValues.put("t_rader_tim", r.hours);
								iValues.put("t_rader_km", r.distance);
								iValues.put("t_rader_mangd", r.Amount);
								iValues.put("t_order_extra_ao", r.strAo);
								iValues.put("t_order_m_pallpl", r.pallpl);
								iValues.put("t_order_m_flm", r.flm);
								iValues.put("t_order_m_vol", r.m3);
								iValues.put("t_order_m_ton", r.vikt);
								iValues.put("t_order_m_kli", r.kolli);
								iValues.put("t_order_m_pall", r.pall);
								iValues.put("t_order_m_rc", r.rc);
								iValues.put("t_order_m_l", r.langd);
								iValues.put("t_order_m_b", r.bredd);
								iValues.put("t_order_m_h", r.hojd);
								iValues.put("cinnehmangd", r.cInnehMangd);
							} else {
								iValues.put("t_rader_text_4", "");
								iValues.put("t_rader_tim", 0);
								iValues.put("t_rader_km", 0);
								iValues.put("t_rader_mangd", 0);
								iValues.put("t_order_extra_ao", "");
								iValues.put("t_order_m_pallpl", 0);
								iValues.put("t_order_m_flm", 0);
								iValues.put("t_order_m_vol", 0);
								iValues.put("t_order_m_ton", 0);
								iValues.put("t_order_m_kli", 0);
								iValues.put("t_order_m_pall", 0);
								iValues.put("t_order_m_rc", 0);
								iValues.put("t_order_m_l", 0);
								iValues.put("t_order_m_b", 0);
								iValues.put("t_order_m_h", 0);
								iValues.put("cinnehmangd", 0);
							}
							// Row insert results are not checked, so true is returned once the
							// order row is inserted even if some rows failed.
							mDb.insert("rows", null, iValues);
							idx++;
						}
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uppdaterar orderNr pa en favoritorder
	 */
	public boolean ReNameFavorite(String oldOrderNr, String CAR_NUM, String newOrderNr) {
		getMyWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("t_order_ordernr", newOrderNr);
		String where = "t_order_ordernr=? AND active_truck=?";
		String[] whereArgs = new String[] { String.valueOf(oldOrderNr), String.valueOf(CAR_NUM) };
		// update returns the number of affected rows, so zero matches still returns true.
		if (mDb.update("orders", values, where, whereArgs) == -1)
			return false;
		else {
			// Rows are renamed with the same filter so they keep pointing at their order.
			mDb.update("rows", values, where, whereArgs);
			return true;
		}
	}
	
	/**
	 * Tar bort rad
	 * @param row - Att radera
	 * @return Om borttagning lyckades
	 */
	public boolean deleteRow(RowItem row, String CAR_NUM) {
		boolean bRet = false;
		
		getMyWritableDatabase();
		// RowNr is an int and is concatenated into the SQL directly. Order number and truck are
		// bound as arguments.
		String where = "t_order_ordernr= ? AND " + "t_rader_radnr= " + row.RowNr + " AND active_truck = ?";
		String[] whereArgs = new String[] { String.valueOf(row.OrderNr), String.valueOf(CAR_NUM) };
		if (mDb.delete("rows", where, whereArgs) > 0) {
			bRet = true;
			
			// get list with rows that are after the deleted row
			String sql = "SELECT _id FROM rows WHERE t_order_ordernr=? AND active_truck=? AND t_rader_radnr > " + row.RowNr;
			Cursor cRows = mDb.rawQuery(sql, whereArgs);
			if (cRows != null && cRows.getCount() > 0) {
				cRows.moveToFirst();
				int order = row.RowNr;
				while(!cRows.isAfterLast()) {
					int rowId = cRows.getInt(cRows.getColumnIndex("_id"));
					// update row number
					ContentValues rowNumUpdate = new ContentValues();
					rowNumUpdate.put("t_rader_radnr", order);
					// Updated by _id so each row is renumbered individually.
					mDb.update("rows", rowNumUpdate, "_id=" + rowId, null);
					order++;
					cRows.moveToNext();
				}
			}
			if (cRows != null && !cRows.isClosed())
				 cRows.close();
		}
		
		return bRet;
	}
	
}
