package tdx.appen.namespace.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import entities.CtipItem;
import entities.FraktionItem;
import entities.KundArbPlItem;
import entities.MatPlatsGodskItem;
import entities.MatPlatsItem;

import java.util.ArrayList;
import java.util.List;

public class DbAdapter extends SQLiteOpenHelper {

	/**
	 * Static, so every DbAdapter instance works through this one shared handle.
	 */
	private static SQLiteDatabase mDb;
	
	/**
	 * Assumes every item in books shares the truck and owner of the first one, since only
	 * books.get(0) sets the scope. An empty list throws IndexOutOfBoundsException before anything
	 * is deleted. The method always returns true.
	 */
	public boolean deleteRetractedMatPlats(List<MatPlatsItem> books) {
		boolean bookito = false;
		getMyWritableDatabase();
		
		String where;
		where = "SELECT _id"
					+ ",matplatsname"
					+ ",matplatszon"
				+ " FROM matplatstable" 
				+ " WHERE active_truck= ?"
				+ " AND akare=?";
				

		 // Only rows for this truck and owner are scanned, so rows for other trucks are never
		 // removed here.
		 Cursor c = mDb.rawQuery(where, new String[] { String.valueOf(books.get(0).Enhet), String.valueOf(books.get(0).Akare) });
		 int linesToJump = books.size();
		 if (c != null) {
			 c.moveToFirst();
			 
			 int rowIdCol = c.getColumnIndex("_id");
			 int nameCol = c.getColumnIndex("matplatsname");
			 int zoneCol = c.getColumnIndex("matplatszon");
			 
			 // Delete stored rows that are no longer in the received list
			 while (!c.isAfterLast()) {
				 
				 int theRowid = c.getInt(rowIdCol);
				 String theName = c.getString(nameCol);
				 String theZone = c.getString(zoneCol);
		
				 
				 int i=0;
				 bookito = false;
				 // A linear search per stored row, so the cost is stored rows times list size. For
				 // example, 200 rows against 200 items is up to 40,000 comparisons.
				 for (i=0; i<linesToJump; i++) {
					 
					 // Matching ignores case, so a received "Lager A" keeps a stored "LAGER A". A
					 // null name or zone on a received item throws NullPointerException. A null
					 // stored value never matches, so that row is deleted.
					 if (books.get(i).MatPlatsNamn.equalsIgnoreCase(theName)
					       && books.get(i).MatPlatsZon.equalsIgnoreCase(theZone)) {
						 bookito = true;
						 break;
					 }
				 }
				 
				 if (!bookito) {
						// Rows are deleted by _id while the same cursor is still being walked.
						mDb.delete("matplatstable", "_id=" + theRowid, null);
				 }

				 c.moveToNext();
				 
			 }
			 c.close();
		}
				
		return true;
	}

	/**
	 * The caller owns the returned cursor and must close it. Rows come in no set order.
	 */
	public Cursor fetchAllMatPlats(String theCurrActiveTruck, String theAkareNr) {
		Cursor statusCursor = null;
		getMyWritableDatabase();

		String where = "active_truck=?" + " AND akare=?";
		String[] whereArgs = { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) };
									
		String[] columns = { "matplatsname", "matplatszon" };

		
		statusCursor = mDb.query("matplatstable",
								 columns, 
								 where,
								 whereArgs,
								 null,
								 null,
								 null);

		return statusCursor;
	}
	/**
	 * Returns "" when no row matches. If several rows match, the zone of the first one returned is
	 * used.
	 */
	public String fetchMatPlatsZon(String theCurrActiveTruck, String theAkareNr, String theMatPlatsName) {
		String retval = "";
		getMyWritableDatabase();

		String where = "active_truck=?" + " AND akare=?"
				+ " AND matplatsname=?";
		String[] whereArgs = { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr), String.valueOf(theMatPlatsName) };
									
		String[] columns = { "matplatszon" };
		
		Cursor statusCursor = mDb.query("matplatstable", columns, where, whereArgs, null, null, null);

		if (statusCursor != null && statusCursor.getCount() > 0) {
			statusCursor.moveToFirst();
			retval = statusCursor.getString(statusCursor.getColumnIndex("matplatszon"));
		}
		if (statusCursor != null && !statusCursor.isClosed()) {
			statusCursor.close();
		}
		return retval;
	}	

  	/**
  	 * Upsert keyed on place name, godsKodAbr, sortKod, truck and owner. An existing key is
  	 * updated, otherwise a row is inserted. Returns true when insert gives a row id above 0 or
  	 * update touches at least one row. If the cursor is null, nothing is written and true is
  	 * returned.
  	 */
  	public boolean createMatPlatsGodsKod(MatPlatsGodskItem theMatGodskItem) {
  		boolean result = true;
		getMyWritableDatabase();
		 
		String where = "matplatsname=?"
					 + " AND godsKodAbr= ?"
				     + " AND sortKod= ?"
					 + " AND active_truck= ?"
				     + " AND akare=?";
		// String.valueOf on a null String yields the text "null", so a null field matches only
		// rows storing that literal.
		String[] whereArgs = { String.valueOf(theMatGodskItem.MatPlatsNamn), String.valueOf(theMatGodskItem.GodskAbbr),
				String.valueOf(theMatGodskItem.SortKod), String.valueOf(theMatGodskItem.Enhet),
				String.valueOf(theMatGodskItem.Akare) };

		String checkStr = "SELECT _id" 
						+ " FROM matplatsgodskodtable" 
				  		+ " WHERE " + where + ";";
		Cursor c = mDb.rawQuery(checkStr, whereArgs);

		if (c != null) {


			int rowCount = c.getCount();
	
			ContentValues updateValues = new ContentValues();
			updateValues.put("matplatsname", theMatGodskItem.MatPlatsNamn);
			updateValues.put("godsKodAbr", theMatGodskItem.GodskAbbr);
			updateValues.put("godsKodNamn", theMatGodskItem.GodskNamn);
			updateValues.put("sortNamn", theMatGodskItem.SortNamn);
			updateValues.put("sortKod", theMatGodskItem.SortKod);
			updateValues.put("active_truck", theMatGodskItem.Enhet);
			updateValues.put("akare", theMatGodskItem.Akare);			
			// The count is read before closing, so closing here does not affect the branch below.
			c.close();
			if (rowCount == 0) {
			 result = mDb.insert("matplatsgodskodtable", null, updateValues) > 0;
			} else {
				// The update reuses the key filter. The key columns are rewritten with equal
				// values, and every duplicate of the key is updated together.
				result = mDb.update("matplatsgodskodtable", updateValues, where, whereArgs) > 0;
			}
		} 
			 
	     return result;
    }
	
	/**
	 * DISTINCT place names, sorted. Returns null rather than an empty list when nothing matches,
	 * so callers must check for null.
	 */
	public ArrayList<String> fetchAllMaterialPlatserWithMaterialKoppling(String theCurrActiveTruck, String theAkareNr) {
		ArrayList<String> retval = null;
		getMyWritableDatabase();

		String where = "active_truck=?" + " AND akare=?";
		String[] whereArgs = { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) };
									
		String[] columns = { "matplatsname" };
		String orderby = "matplatsname ASC";
		Cursor statusCursor = mDb.query(true, "matplatsgodskodtable", columns, where, whereArgs, null, null, orderby, null);

		if (statusCursor != null && statusCursor.getCount() > 0) {
			retval = new ArrayList<String>();
			statusCursor.moveToFirst();
			int ix = statusCursor.getColumnIndex("matplatsname");
			while (!statusCursor.isAfterLast()) {
				retval.add(statusCursor.getString(ix));
				statusCursor.moveToNext();
			}
		}
		if (statusCursor != null && !statusCursor.isClosed()) {
			statusCursor.close();
		}
		return retval;
	}	
	/**
	 * True when at least one place and material link exists for this truck and owner.
	 */
	public boolean checkMtrlMtrlPlKoppling(String theCurrActiveTruck, String theAkareNr) {
		boolean retval = false;
		getMyWritableDatabase();

		String where = "active_truck=?" + " AND akare=?";
		String[] whereArgs = { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) };
									
		String[] columns = { "matplatsname" };
		Cursor statusCursor = mDb.query(true, "matplatsgodskodtable", columns, where, whereArgs, null, null, null, null);

		if (statusCursor != null && statusCursor.getCount() > 0) {
			retval = true;
		} 
		if (statusCursor != null && !statusCursor.isClosed()) {
			statusCursor.close();
		}
		return retval;
	}	
	/**
	 * DISTINCT material names, sorted. Returns null when nothing matches.
	 */
	public ArrayList<String> fetchAllMaterialWithMaterialPlatsKoppling(String theCurrActiveTruck, String theAkareNr) {
		ArrayList<String> retval = null;
		getMyWritableDatabase();

		String where = "active_truck=?" + " AND akare=?";
		String[] whereArgs = { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) };
		String[] columns = { "godsKodNamn" };
		String orderby = "godsKodNamn ASC";

		Cursor statusCursor = mDb.query(true, 
										"matplatsgodskodtable", 
										columns, 
										where, 
										whereArgs, 
										null, 
										null,
										orderby,
										null);

		if (statusCursor != null && statusCursor.getCount() > 0) {
			retval = new ArrayList<String>();
			statusCursor.moveToFirst();
			int ix = statusCursor.getColumnIndex("godsKodNamn");
			while (!statusCursor.isAfterLast()) {
				retval.add(statusCursor.getString(ix));
				statusCursor.moveToNext();
			}
		}
		if (statusCursor != null && !statusCursor.isClosed()) {
			statusCursor.close();
		}
		return retval;
	}	
	
	/**
	 * An empty theMtrlName or theMtrPlatsName drops that filter, and a null one throws on
	 * length(). The list is never empty: with no match it holds one item whose fields are all "".
	 */
	public ArrayList<MatPlatsGodskItem> fetchAllMaterialMaterialPlatsKopplingar(String currentTruck, String theAkareNr, String theMtrlName, String theMtrPlatsName) {
		ArrayList<MatPlatsGodskItem> retval = new ArrayList<MatPlatsGodskItem>();
		getMyWritableDatabase();
		
		String where = "active_truck=?"
				   + " AND akare=?";
		ArrayList<String> whereArgs = new ArrayList<String>();
		whereArgs.add(String.valueOf(currentTruck));
		whereArgs.add(String.valueOf(theAkareNr));

		if (theMtrlName.length() > 0) {
			where += " AND godsKodNamn=?";
			whereArgs.add(theMtrlName);
		}
		if (theMtrPlatsName.length() > 0) {
			where += " AND matplatsname=?";
			whereArgs.add(theMtrPlatsName);
		}
		
									
		String[] columns = { "matplatsname", "godsKodNamn", "godsKodAbr", "sortNamn", "sortKod" };
		String orderby = "matplatsname ASC, godsKodNamn ASC";

		Cursor statusCursor = mDb.query(false, "matplatsgodskodtable", columns, where, whereArgs.toArray(new String[0]), null, null, orderby, null);

		if (statusCursor != null && statusCursor.getCount() > 0) {
			statusCursor.moveToFirst();
			int ix_mtrplatsname = statusCursor.getColumnIndex("matplatsname");
			int ix_mtrname = statusCursor.getColumnIndex("godsKodNamn");
			int ix_godskabbr = statusCursor.getColumnIndex("godsKodAbr");
			int ix_sortnamn = statusCursor.getColumnIndex("sortNamn");
			int ix_sortkod = statusCursor.getColumnIndex("sortKod");
			
			while (!statusCursor.isAfterLast()) {
				MatPlatsGodskItem item = new MatPlatsGodskItem();
				item.MatPlatsNamn = statusCursor.getString(ix_mtrplatsname);
				item.GodskNamn = statusCursor.getString(ix_mtrname);
				item.GodskAbbr = statusCursor.getString(ix_godskabbr);
				item.SortKod = statusCursor.getString(ix_sortkod);
				item.SortNamn = statusCursor.getString(ix_sortnamn);
				retval.add(item);
				statusCursor.moveToNext();
			}
		} else {
			MatPlatsGodskItem item = new MatPlatsGodskItem();
			item.MatPlatsNamn = "";
			item.GodskNamn = "";
			item.GodskAbbr = "";
			item.SortKod = "";
			item.SortNamn = "";
			retval.add(item);
		}
		
		if (statusCursor != null && !statusCursor.isClosed()) {
			statusCursor.close();
		}
		return retval;
	}	

	/**
	 * The caller must close the returned cursor. Rows come in no set order.
	 */
	public Cursor fetchAllGodsKoderForMatPlats(String theCurrActiveTruck, String theAkareNr, String theMatPlatsName) {
		Cursor statusCursor = null;
		getMyWritableDatabase();
		
		String where = "active_truck=?" + " AND akare=?"
					+ " AND matplatsname=?";
		String[] whereArgs = { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr), String.valueOf(theMatPlatsName) };
									
		String[] columns = { "godsKodAbr", "godsKodNamn", "sortNamn", "sortKod" };
		
		statusCursor = mDb.query("matplatsgodskodtable", columns, where, whereArgs, null, null, null);

		return statusCursor;
	}

	
	/**
	 * Removes every link row for this truck and owner, regardless of what the server sends next.
	 */
	public void deleteAllMatPlatsGodsKod(String theCurrActiveTruck, String theAkareNr) {
		getMyWritableDatabase();
		
		String where = "active_truck=?"
				+ " AND akare=?";
		
		mDb.delete("matplatsgodskodtable", where, new String[] { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) });
	}
	
	/**
	 * Same sync rule as deleteRetractedMatPlats: the scope comes from books.get(0), an empty list
	 * throws, and it always returns true. A row survives only if name, godsKodAbr and sortKod all
	 * match an item, ignoring case.
	 */
	public boolean deleteRetractedMatPlatsGodsKod(List<MatPlatsGodskItem> books) {
		boolean bookito = false;
		getMyWritableDatabase();
		
		String where;
		where = "SELECT _id"
					+ ",matplatsname"
					+ ",godsKodAbr"
					+ ",sortKod"
				+ " FROM matplatsgodskodtable"
				+ " WHERE active_truck= ?"
				+ " AND akare=?";
				

		 Cursor c = mDb.rawQuery(where, new String[] { String.valueOf(books.get(0).Enhet), String.valueOf(books.get(0).Akare) });
		 int linesToJump = books.size();
		 if (c != null) {
			 c.moveToFirst();
			 
			 int rowIdCol = c.getColumnIndex("_id");
			 int matplatsCol = c.getColumnIndex("matplatsname");
			 int mtrltypeCol = c.getColumnIndex("godsKodAbr");
			 int sortCol = c.getColumnIndex("sortKod");
			 
			 // Delete stored rows that are no longer in the received list
			 while (!c.isAfterLast()) {
				 
				 int theRowid = c.getInt(rowIdCol);
				 String theName = c.getString(matplatsCol);
				 String theGodabbr = c.getString(mtrltypeCol);
				 String theSortkod = c.getString(sortCol);
				 
				 int i = 0;
				 bookito = false;
				 for (i=0; i<linesToJump; i++) {
					 
					 if (   books.get(i).MatPlatsNamn.equalsIgnoreCase(theName)
					     && books.get(i).GodskAbbr.equalsIgnoreCase(theGodabbr)
					     && books.get(i).SortKod.equalsIgnoreCase(theSortkod)) {
						 bookito = true;
						 break;
					 }
				 }
				 
				 if (!bookito) {
						mDb.delete("matplatsgodskodtable", "_id=" + theRowid, null);
				 }

				 c.moveToNext();
				 
			 }
			 c.close();
		}
				
		return true;
	}
	
	/**
	 * Upsert keyed on containerid, containerbesk, truck and owner, with the same return rule as
	 * createMatPlatsGodsKod. Because every stored column is part of the key, the update branch
	 * changes no data.
	 */
	public boolean createFraktion(FraktionItem fraktItem) {
		boolean result = true;
		getMyWritableDatabase();
		
		 
		String where = "containerid=?"
					 + " AND containerbesk= ?"
					 + " AND active_truck= ?"
				     + " AND akare=?";
		String[] whereArgs = { String.valueOf(fraktItem.ContId), String.valueOf(fraktItem.ContBeskr),
				String.valueOf(fraktItem.Enhet), String.valueOf(fraktItem.Akare) };

		String checkStr = "SELECT _id" 
						+ " FROM fraktiontable" 
				  		+ " WHERE " + where + ";";
		Cursor c = mDb.rawQuery(checkStr, whereArgs);

		if (c != null) {


			int rowCount = c.getCount();
	
			ContentValues updateValues = new ContentValues();
			updateValues.put("containerid", fraktItem.ContId);
			updateValues.put("containerbesk", fraktItem.ContBeskr);
			updateValues.put("active_truck", fraktItem.Enhet);
			updateValues.put("akare", fraktItem.Akare);			
			c.close();
			if (rowCount == 0) {
			 result = mDb.insert("fraktiontable", null, updateValues) > 0;
			} else {
				result = mDb.update("fraktiontable", updateValues, where, whereArgs) > 0;
			}
		} 
			 
	    return result;
	}	
	
	public void deleteAllFraktion(String theCurrActiveTruck, String theAkareNr) {
		getMyWritableDatabase();
		
		String where = "active_truck=?"
				+ " AND akare=?";
		
		mDb.delete("fraktiontable", where, new String[] { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) });

	}
	
	/**
	 * Same sync rule: the scope comes from books.get(0), an empty list throws, and it always
	 * returns true. A row is kept only when both containerid and containerbesk match, ignoring
	 * case.
	 */
	public boolean deleteRetractedFraktion(List<FraktionItem> books) {
		boolean bookito = false;
		getMyWritableDatabase();
		
		String where;
		where = "SELECT _id" 
					+ ",containerid"
					+ ",containerbesk"
				+ " FROM fraktiontable" 
				+ " WHERE active_truck= ?"
				+ " AND akare=?";
				

		 Cursor c = mDb.rawQuery(where, new String[] { String.valueOf(books.get(0).Enhet), String.valueOf(books.get(0).Akare) });
		 int linesToJump = books.size();
		 if (c != null) {
			 c.moveToFirst();
			 
			 int rowIdCol = c.getColumnIndex("_id");
			 int contidCol = c.getColumnIndex("containerid");
			 int contdescCol = c.getColumnIndex("containerbesk");
			 
			 // Delete stored rows that are no longer in the received list
			 while (!c.isAfterLast()) {
				 int theRowid = c.getInt(rowIdCol);
				 String contid = c.getString(contidCol);
				 String contdesc = c.getString(contdescCol);
		
				 
				 int i = 0;
				 bookito = false;
				 for (i=0; i<linesToJump; i++) {
					 
					 if (   (books.get(i).ContId.equalsIgnoreCase(contid))
						 && (books.get(i).ContBeskr.equalsIgnoreCase(contdesc))) {  
						 bookito = true;
						 break;
					 }
				 }
				 
				 if (!bookito) {
						mDb.delete("fraktiontable", "_id=" + theRowid, null);
				 }

				 c.moveToNext();
				 
			 }
			 c.close();
		}
				
		return true;
	}
	
	/**
	 * The caller must close the cursor. Rows are ordered by containerbesk.
	 */
	public Cursor fetchAllFraktions(String theCurrActiveTruck, String theAkareNr) {
		Cursor statusCursor = null;
		getMyWritableDatabase();
		String where = "active_truck=?"
					 + " AND akare=?";
		String[] whereArgs = { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) };
													
		String[] columns = { "containerid", "containerbesk" };
		
		String orderby =  "containerbesk";
		
		statusCursor = mDb.query("fraktiontable", columns, where, whereArgs, null, null, orderby);

		return statusCursor;
	}
	/**
	 * Upsert keyed on customer number, arbplname, truck and owner. Name, status, littera and
	 * kontor are overwritten on a match. Same return rule as createMatPlatsGodsKod.
	 */
	public boolean createKundArbPl(KundArbPlItem kundArbPlItem) {
		boolean result = true;
		getMyWritableDatabase();
		 
		String where = "t_order_kundnr=?"
					 + " AND arbplname= ?"
					 + " AND active_truck= ?"
				     + " AND akare=?";
		String[] whereArgs = { String.valueOf(kundArbPlItem.KundNr), String.valueOf(kundArbPlItem.ArbPlNamn),
				String.valueOf(kundArbPlItem.Enhet), String.valueOf(kundArbPlItem.Akare) };

		String checkStr = "SELECT _id" 
						+ " FROM kundarbpltable" 
				  		+ " WHERE " + where + ";";
		Cursor c = mDb.rawQuery(checkStr, whereArgs);

		if (c != null) {


			int rowCount = c.getCount();
	
			ContentValues updateValues = new ContentValues();
			updateValues.put("t_order_kundnr", kundArbPlItem.KundNr);
			updateValues.put("t_kund_namn", kundArbPlItem.KundNamn);
			updateValues.put("customerstatus", kundArbPlItem.KundStatus);
			updateValues.put("arbplname", kundArbPlItem.ArbPlNamn);
			updateValues.put("arbpllittera", kundArbPlItem.ArbPlLittera);
			updateValues.put("t_cont_arbpl_kontor", kundArbPlItem.ArbPlKontor);
			updateValues.put("active_truck", kundArbPlItem.Enhet);
			updateValues.put("akare", kundArbPlItem.Akare);			
			c.close();
			if (rowCount == 0) {
			 result = mDb.insert("kundarbpltable", null, updateValues) > 0;
			} else {
				result = mDb.update("kundarbpltable", updateValues, where, whereArgs) > 0;
			}
		} 
			 
	     return result;
	}
	
	/**
	 * KundNr, Enhet and Akare are copied from the arguments, not read from the row. A null cursor
	 * would throw at getCount, since it is checked only at close. Returns an empty list when
	 * nothing matches.
	 */
	public ArrayList<KundArbPlItem> fetchAllArbPlItemsForCustomer(String thePauktareEnhet, String theAkareNr, String theKundNr) {
		ArrayList<KundArbPlItem> retval = new ArrayList<KundArbPlItem>();
		getMyWritableDatabase();
		
		
		String where = "(" 	+ "active_truck=?"
						+ " AND akare=?"
						+ " AND t_order_kundnr=?"
					+ ")";
		String[] whereArgs = { String.valueOf(thePauktareEnhet), String.valueOf(theAkareNr), String.valueOf(theKundNr) };
									
		String[] columns = { "t_kund_namn", "arbplname", "arbpllittera", "t_cont_arbpl_kontor" };
		Cursor statusCursor = mDb.query("kundarbpltable", columns, where, whereArgs, null, null, null);

		if (statusCursor.getCount() > 0) {
			statusCursor.moveToFirst();
			int ix_kundnamn = statusCursor.getColumnIndex("t_kund_namn");
			int ix_arbplname = statusCursor.getColumnIndex("arbplname");
			int ix_arbpllittera = statusCursor.getColumnIndex("arbpllittera");
			int ix_arbplkontor = statusCursor.getColumnIndex("t_cont_arbpl_kontor");
			
			while (!statusCursor.isAfterLast()) {
				KundArbPlItem item = new KundArbPlItem();
				item.KundNr = theKundNr;
				item.KundNamn = statusCursor.getString(ix_kundnamn);
				item.ArbPlNamn = statusCursor.getString(ix_arbplname);
				item.ArbPlLittera = statusCursor.getString(ix_arbpllittera);
				item.ArbPlKontor = statusCursor.getString(ix_arbplkontor);
				item.Enhet = thePauktareEnhet;
				item.Akare = theAkareNr;
				retval.add(item);
				statusCursor.moveToNext();

			}
		}
		if (statusCursor != null && !statusCursor.isClosed()) {
			statusCursor.close();
		}
		return retval;
	}
	
	/**
	 * Always returns an item. With no match, only its default fields are set. With several
	 * matches, the first row wins.
	 */
	public KundArbPlItem fetchArbPlItemForArbPlNamn(String thePauktareEnhet, String theAkareNr, String theKundNr, String theArbPlName) {
		getMyWritableDatabase();
		KundArbPlItem item= new KundArbPlItem();
		
		
		String where = "(" 	+ "active_truck=?"
						+ " AND akare=?"
						+ " AND t_order_kundnr=?"
						+ " AND arbplname=?"
					+ ")";
		String[] whereArgs = { String.valueOf(thePauktareEnhet), String.valueOf(theAkareNr), String.valueOf(theKundNr),
				String.valueOf(theArbPlName) };
									
		String[] columns = { "t_kund_namn", "arbplname", "arbpllittera", "t_cont_arbpl_kontor" };
		Cursor statusCursor = mDb.query("kundarbpltable", columns, where, whereArgs, null, null, null);

		if (statusCursor.getCount() > 0) {
			statusCursor.moveToFirst();
			int ix_kundnamn = statusCursor.getColumnIndex("t_kund_namn");
			int ix_arbplname = statusCursor.getColumnIndex("arbplname");
			int ix_arbpllittera = statusCursor.getColumnIndex("arbpllittera");
			int ix_arbplkontor = statusCursor.getColumnIndex("t_cont_arbpl_kontor");
			
			item.KundNr = theKundNr;
			item.KundNamn = statusCursor.getString(ix_kundnamn);
			item.ArbPlNamn = statusCursor.getString(ix_arbplname);
			item.ArbPlLittera = statusCursor.getString(ix_arbpllittera);
			item.ArbPlKontor = statusCursor.getString(ix_arbplkontor);
			item.Enhet = thePauktareEnhet;
			item.Akare = theAkareNr;

		}
		if (statusCursor != null && !statusCursor.isClosed()) {
			statusCursor.close();
		}
		return item;
	}
	
	public void deleteAllKundArbPl(String theCurrActiveTruck, String theAkareNr) {
		getMyWritableDatabase();
		
		String where = "active_truck=?"
				+ " AND akare=?";
		
		mDb.delete("kundarbpltable", where, new String[] { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) });
	}

	/**
	 * Same sync rule: the scope comes from books.get(0), an empty list throws, and it always
	 * returns true. A row is kept only when both the customer number and arbplname match, ignoring
	 * case.
	 */
	public boolean deleteRetractedKundArbPl(List<KundArbPlItem> books) {

		boolean bookito = false;
		getMyWritableDatabase();
		
		String where;
		where = "SELECT _id" 
					+ ",t_order_kundnr"
					+ ",arbplname"
				+ " FROM kundarbpltable" 
				+ " WHERE active_truck= ?"
				+ " AND akare=?";
				

		 Cursor c = mDb.rawQuery(where, new String[] { String.valueOf(books.get(0).Enhet), String.valueOf(books.get(0).Akare) });
		 int linesToJump = books.size();
		 if (c != null) {
			 c.moveToFirst();
			 
			 int rowIdCol = c.getColumnIndex("_id");
			 int kundnrCol = c.getColumnIndex("t_order_kundnr");
			 int arbplnameCol = c.getColumnIndex("arbplname");
			 
			 // Delete stored rows that are no longer in the received list
			 while (!c.isAfterLast()) {
				 
				 int theRowid = c.getInt(rowIdCol);
				 String thekundnr = c.getString(kundnrCol);
				 String thearbplname = c.getString(arbplnameCol);
		
				 
				 int i = 0;
				 bookito = false;
				 for (i=0; i<linesToJump; i++) {
					 
					 if (   (books.get(i).KundNr.equalsIgnoreCase(thekundnr))
						 && (books.get(i).ArbPlNamn.equalsIgnoreCase(thearbplname))) {  
						 bookito = true;
						 break;
					 }
				 }
				 
				 if (!bookito) {
						mDb.delete("kundarbpltable", "_id=" + theRowid, null);
				 }

				 c.moveToNext();
				 
			 }
			 c.close();
		}
				
		return true;	
	}
	
	/**
	 * Upsert keyed on ctipzon, ctipnamn, truck and owner. Every stored column is in the key, so a
	 * match only re-writes the same values.
	 */
	public boolean createCTip(CtipItem ctipItem) {
		boolean result = true;
		getMyWritableDatabase();
		 
		String where = "ctipzon=?"
					 + " AND ctipnamn= ?"
					 + " AND active_truck= ?"
				     + " AND akare=?";
		String[] whereArgs = { String.valueOf(ctipItem.CTipZon), String.valueOf(ctipItem.CTipNamn),
				String.valueOf(ctipItem.Enhet), String.valueOf(ctipItem.Akare) };

		String checkStr = "SELECT _id" 
						+ " FROM ctiptable" 
				  		+ " WHERE " + where + ";";
		Cursor c = mDb.rawQuery(checkStr, whereArgs);

		if (c != null) {


			int rowCount = c.getCount();
	
			ContentValues updateValues = new ContentValues();
			updateValues.put("ctipzon", ctipItem.CTipZon);
			updateValues.put("ctipnamn", ctipItem.CTipNamn);
			updateValues.put("active_truck", ctipItem.Enhet);
			updateValues.put("akare", ctipItem.Akare);			
			c.close();
			if (rowCount == 0) {
			 result = mDb.insert("ctiptable", null, updateValues) > 0;
			} else {
				result = mDb.update("ctiptable", updateValues, where, whereArgs) > 0;
			}
		} 
			 
	     return result;
		
	}
	
	/**
	 * The caller must close the cursor. Rows are ordered by ctipnamn.
	 */
	public Cursor fetchAllCTip(String theCurrActiveTruck, String theAkareNr) {
		Cursor statusCursor = null;
		getMyWritableDatabase();
		String where = "active_truck=?"
					 + " AND akare=?";
		String[] whereArgs = { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) };
													
		String[] columns = { "ctipzon", "ctipnamn" };
		
		String orderby =  "ctipnamn";
		
		statusCursor = mDb.query("ctiptable", columns, where, whereArgs, null, null, orderby);

		return statusCursor;
	}
	
	public void deleteAllCTip(String theCurrActiveTruck, String theAkareNr) {
		getMyWritableDatabase();
		
		String where = "active_truck=?"
				+ " AND akare=?";
		
		mDb.delete("ctiptable", where, new String[] { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) });
	}

}
