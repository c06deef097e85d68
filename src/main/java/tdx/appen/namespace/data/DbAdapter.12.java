package tdx.appen.namespace.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import entities.CTipFraktionItem;
import entities.CtipItem;
import entities.KreditkodItem;
import entities.OrsakItem;
import entities.ReplenishmentType;
import entities.SuperOrderItem;

import java.util.ArrayList;
import java.util.List;

import tdx.appen.namespace.BaseActivity;

/**
 * SQLite access for one device. mDb is static, so every instance shares the same handle, and each
 * method calls getMyWritableDatabase before it touches mDb. Rows are scoped by truck
 * (active_truck) and owner (akare).
 */
public class DbAdapter extends SQLiteOpenHelper {
	private static SQLiteDatabase mDb;
	private Context context;
	
	// Removes stored CTip rows for the truck/owner that are no longer present in the loaded list
	public boolean deleteRetractedCTip(List<CtipItem> loadedItems) {
		getMyWritableDatabase();
		
		String query = "SELECT _id,ctipzon,ctipnamn FROM ctiptable WHERE active_truck=? AND akare=?";
				
		// Truck and owner come from the first loaded item, so the list must be non-empty, and all
		// items are taken to belong to that truck and owner. An empty list throws
		// IndexOutOfBoundsException before any row is read.
		Cursor rowCursor = mDb.rawQuery(query, new String[] { String.valueOf(loadedItems.get(0).Enhet), String.valueOf(loadedItems.get(0).Akare) });

		int arrayLength = loadedItems.size();
		if (rowCursor != null) {
			// On an empty result moveToFirst fails and isAfterLast is already true, so the loop
			// body never runs.
			rowCursor.moveToFirst();

			int nColumnId = rowCursor.getColumnIndex("_id");
			int nColumnCTipZon = rowCursor.getColumnIndex("ctipzon");
			int nColumnCTipNamn = rowCursor.getColumnIndex("ctipnamn");

			while (!rowCursor.isAfterLast()) {
				int IntRowId = rowCursor.getInt(nColumnId);
				String texCTipZon = rowCursor.getString(nColumnCTipZon);
				String texCTipNamn = rowCursor.getString(nColumnCTipNamn);
				
				boolean found = false;
				for (int i = 0; i < arrayLength; i++) {
					// A stored row is kept only if some loaded item matches both zone and name,
					// ignoring case. The loaded items' CTipZon and CTipNamn must be non-null, or
					// equalsIgnoreCase throws.
					if (loadedItems.get(i).CTipZon.equalsIgnoreCase(texCTipZon) && loadedItems.get(i).CTipNamn.equalsIgnoreCase(texCTipNamn)) {
						found = true;
						break;
					}
				}

				if (found == false) {
					// Deletes by _id, so only this row goes, even if other rows share its zone and
					// name.
					mDb.delete("ctiptable", "_id=" + IntRowId, null);
				}

				rowCursor.moveToNext();
			}

			rowCursor.close();
		}

		return true;
	}
	
	public void deleteAllOrsak(String Enhet, String Akare) {
		getMyWritableDatabase();
		mDb.delete("orsaktable", "active_truck=? AND akare=?", new String[] { String.valueOf(Enhet), String.valueOf(Akare) });
	}
		
	public boolean createOrsak(OrsakItem Orsak) {
		getMyWritableDatabase();
		
		// The reason number is written into the SQL while truck and owner are bound. The select
		// and the update use the same where clause and args, so the update hits exactly the rows
		// that were counted.
		String rowsWhere = "v_mobile_orsakskod_orsakskod_nr=" + Orsak.OrsakNr + " AND active_truck=? AND akare=?";
		String[] whereArgs = new String[] { String.valueOf(Orsak.Enhet), String.valueOf(Orsak.Akare) };
		
		String query = "SELECT _id FROM orsaktable WHERE " + rowsWhere + ";";
		Cursor rowCursor = mDb.rawQuery(query, whereArgs);

		boolean result = true;
		if (rowCursor != null) {
			int rowCount = rowCursor.getCount();

			ContentValues args = new ContentValues();
			args.put("v_mobile_orsakskod_orsakskod_nr", Orsak.OrsakNr);
			args.put("v_mobile_orsakskod_orsakskod_text", Orsak.OrsakText);
			args.put("active_truck", Orsak.Enhet);
			args.put("akare", Orsak.Akare);
			
			// Only the count is needed, so the cursor is closed before writing.
			rowCursor.close();
			// Upsert: insert when no row exists for this number, truck and owner; otherwise
			// overwrite every matching row. If rawQuery gave no cursor, nothing is written and the
			// result stays true.
			if (rowCount == 0) {
				// insert returns the new row id or -1, so a value above 0 means the row was
				// stored.
				if (mDb.insert("orsaktable", null, args) > 0) {
					result = true;
				} else {
					result = false;
				}
			} else {
				if (mDb.update("orsaktable", args, rowsWhere, whereArgs) > 0) {
					result = true;
				} else {
					result = false;
				}
			}
		}

		return result;
	}
	
	// Removes stored reasons for the truck/owner that are no longer present in the loaded list
	public boolean deleteRetractedOrsak(List<OrsakItem> loadedItems) {
		getMyWritableDatabase();
		
		String query = "SELECT _id,v_mobile_orsakskod_orsakskod_nr,v_mobile_orsakskod_orsakskod_text FROM orsaktable WHERE active_truck=? AND akare=?";
				
		Cursor rowCursor = mDb.rawQuery(query, new String[] { String.valueOf(loadedItems.get(0).Enhet), String.valueOf(loadedItems.get(0).Akare) });

		int arrayLength = loadedItems.size();
		if (rowCursor != null) {
			rowCursor.moveToFirst();

			int nColumnId = rowCursor.getColumnIndex("_id");
			int nColumnOrsakNr = rowCursor.getColumnIndex("v_mobile_orsakskod_orsakskod_nr");
			int nColumnOrsakNamn = rowCursor.getColumnIndex("v_mobile_orsakskod_orsakskod_text");

			while (!rowCursor.isAfterLast()) {
				int IntRowId = rowCursor.getInt(nColumnId);
				int IntOrsakNr = rowCursor.getInt(nColumnOrsakNr);
				String texorsaknamn = rowCursor.getString(nColumnOrsakNamn);
				
				boolean found = false;
				for (int i = 0; i < arrayLength; i++) {
					// Matches on both number and text, the text ignoring case. A stored reason
					// whose text differs from the loaded one counts as retracted and is deleted.
					if (loadedItems.get(i).OrsakNr == IntOrsakNr && loadedItems.get(i).OrsakText.equalsIgnoreCase(texorsaknamn)) {
						found = true;
						break;
					}
				}

				if (found == false) {
					mDb.delete("orsaktable", "_id=" + IntRowId, null);
				}

				rowCursor.moveToNext();
			}
 
			rowCursor.close();
		}
 

		return true;
	}
	
	public ArrayList<String> getOrsaker(String Enhet, String Akare) {
		ArrayList<String> listString = null;
		
		getMyWritableDatabase();
 
		String query = "active_truck=? AND akare=?";
		Cursor rowCursor = mDb.query("orsaktable", new String[] { "v_mobile_orsakskod_orsakskod_text" }, query, new String[] { String.valueOf(Enhet), String.valueOf(Akare) }, null, null, null);

		// With no matching rows this returns null, not an empty list.
		if (rowCursor != null && rowCursor.getCount() > 0) {
			listString = new ArrayList<String>();
			rowCursor.moveToFirst();

			int nColumnOrsakNamn = rowCursor.getColumnIndex("v_mobile_orsakskod_orsakskod_text");
			
			while (!rowCursor.isAfterLast()) {
				String VarenamnData = rowCursor.getString(nColumnOrsakNamn);

				listString.add(VarenamnData);

				rowCursor.moveToNext();
			}
		}
		
		if (rowCursor != null && !rowCursor.isClosed()) {
			rowCursor.close();
		}

		return listString;
	}
	
    public boolean createReplenishment(ReplenishmentType item) {
        getMyWritableDatabase();

        // Same upsert pattern as createOrsak, keyed on the fuel pk plus truck and owner.
        String rowsWhere = "v_drivm_pk=" + item.DrivMedelPK + " AND active_truck=? AND akare=?";
        String[] whereArgs = new String[] { String.valueOf(item.Enhet), String.valueOf(item.Akare) };

        String query = "SELECT _id FROM replenishtable WHERE " + rowsWhere + ";";
        Cursor rowCursor = mDb.rawQuery(query, whereArgs);

        boolean result = true;
        if (rowCursor != null) {
            int rowCount = rowCursor.getCount();

            ContentValues args = new ContentValues();
            args.put("v_drivm_pk", item.DrivMedelPK);
            args.put("v_drivm_text", item.DrivMedelText);
            args.put("v_drivm_besk", item.DrivMedelBesk);
            args.put("drivmtype", item.DrivMedelType);
            args.put("v_drivm_type_beskr", item.DrivMedelTypeBesk);
            args.put("v_drivm_type_code", item.DrivMedelTypeCode);
            args.put("v_drivm_type_pk", item.DrivMedelTypePK);
            args.put("v_drivm_type_order", item.DrivMedelTypeSortOrder);
            args.put("active_truck", item.Enhet);
            args.put("akare", item.Akare);
			
            rowCursor.close();
            if (rowCount == 0) {
                if (mDb.insert("replenishtable", null, args) > 0) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                if (mDb.update("replenishtable", args, rowsWhere, whereArgs) > 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }
	
	public void deleteReplenishments(String Enhet, String Akare) {
		getMyWritableDatabase();
		mDb.delete("replenishtable", "active_truck=? AND akare=?", new String[] { String.valueOf(Enhet), String.valueOf(Akare) });
	}

	// Removes stored replenishment types for the truck/owner that are no longer present in the loaded list
	public boolean deleteRetractedReplenishments(List<ReplenishmentType> loadedItems) {
		getMyWritableDatabase();
    
        String query = "SELECT _id,v_drivm_pk FROM replenishtable WHERE active_truck=? AND akare=?";
    
        Cursor rowCursor = mDb.rawQuery(query, new String[] { String.valueOf(loadedItems.get(0).Enhet), String.valueOf(loadedItems.get(0).Akare) });

        int arrayLength = loadedItems.size();
        if (rowCursor != null) {
            rowCursor.moveToFirst();

            int nColumnId = rowCursor.getColumnIndex("_id");
            int nColumnDrivMedelPK = rowCursor.getColumnIndex("v_drivm_pk");

            while (!rowCursor.isAfterLast()) {
                int IntRowId = rowCursor.getInt(nColumnId);
                int IntDrivMedelPK = rowCursor.getInt(nColumnDrivMedelPK);

                boolean found = false;
                for (int i = 0; i < arrayLength; i++) {
                    // Only the pk is compared. Changed text or type fields do not cause a delete.
                    if (loadedItems.get(i).DrivMedelPK == IntDrivMedelPK) {
                        found = true;
                        break;
                    }
                }

                if (found == false) {
                    mDb.delete("replenishtable", "_id=" + IntRowId, null);
                }

                rowCursor.moveToNext();
            }

            rowCursor.close();
        }

        return true;
    }

    public ArrayList<ReplenishmentType> getReplenishments(String Enhet, String Akare, int drivmTypeSortOrder) {
        ArrayList<ReplenishmentType> list = null;
		
        getMyWritableDatabase();

        // The sort order is written into the SQL while truck and owner are bound. Rows come back
        // ordered by v_drivm_text.
        String query = "active_truck=? AND akare=? AND v_drivm_type_order=" + drivmTypeSortOrder;
        Cursor rowCursor = mDb.query("replenishtable", new String[] {
                "v_drivm_pk", "v_drivm_text", "v_drivm_besk", "drivmtype", "v_drivm_type_beskr",
                "v_drivm_type_code", "v_drivm_type_pk", "v_drivm_type_order"},
                query, new String[] { String.valueOf(Enhet), String.valueOf(Akare) }, null, null, "v_drivm_text");

        // With no matching rows this returns null, not an empty list.
        if (rowCursor != null && rowCursor.getCount() > 0) {
            list = new ArrayList<ReplenishmentType>();
            rowCursor.moveToFirst();

            int nColumnDrivMedelPK = rowCursor.getColumnIndex("v_drivm_pk");
            int nColumnDrivMedelText = rowCursor.getColumnIndex("v_drivm_text");
            int nColumnDrivMedelBesk = rowCursor.getColumnIndex("v_drivm_besk");
            int nColumnDrivMedelType = rowCursor.getColumnIndex("drivmtype");
            int nColumnDrivMedelTypeBesk = rowCursor.getColumnIndex("v_drivm_type_beskr");
            int nColumnDrivMedelTypeCode = rowCursor.getColumnIndex("v_drivm_type_code");
            int nColumnDrivMedelTypePK = rowCursor.getColumnIndex("v_drivm_type_pk");
            int nColumnDrivMedelTypeSortOrder = rowCursor.getColumnIndex("v_drivm_type_order");

            while (!rowCursor.isAfterLast()) {
                ReplenishmentType item = new ReplenishmentType();
                item.DrivMedelPK = rowCursor.getInt(nColumnDrivMedelPK);
                item.DrivMedelText = rowCursor.getString(nColumnDrivMedelText);
                item.DrivMedelBesk = rowCursor.getString(nColumnDrivMedelBesk);
                item.DrivMedelType = rowCursor.getString(nColumnDrivMedelType);
                item.DrivMedelTypeBesk = rowCursor.getString(nColumnDrivMedelTypeBesk);
                item.DrivMedelTypeCode = rowCursor.getString(nColumnDrivMedelTypeCode);
                item.DrivMedelTypePK = rowCursor.getInt(nColumnDrivMedelTypePK);
                item.DrivMedelTypeSortOrder = rowCursor.getInt(nColumnDrivMedelTypeSortOrder);

                // Truck and owner are not selected from the table. They are filled in from the
                // arguments.
                item.Akare = Akare;
                item.Enhet = Enhet;

                list.add(item);
				
                rowCursor.moveToNext();
            }
        }

        if (rowCursor != null && !rowCursor.isClosed()) {
            rowCursor.close();
        }

        return list;
    }

    public boolean createCTipFraktion(CTipFraktionItem item) {
        getMyWritableDatabase();

        // A fraction is identified by zone, lass, lass description, truck and owner. ctipnamn is
        // not part of the key, so an existing row only has its name overwritten.
        String rowsWhere = "ctipzon=? AND ctiplass=? AND ctiplassbesk=? AND active_truck=? AND akare=?";
        String[] whereArgs = new String[] { String.valueOf(item.CTipZon), String.valueOf(item.CTipLass), String.valueOf(item.CTipLassBeskr), String.valueOf(item.Enhet), String.valueOf(item.Akare) };
		
        String query = "SELECT _id FROM ctipfraktiontable WHERE " + rowsWhere + ";";
        Cursor rowCursor = mDb.rawQuery(query, whereArgs);

        boolean result = true;
        if (rowCursor != null) {
            int rowCount = rowCursor.getCount();

            ContentValues args = new ContentValues();
            args.put("ctiplass", item.CTipLass);
            args.put("ctiplassbesk", item.CTipLassBeskr);
            args.put("ctipzon", item.CTipZon);
            args.put("ctipnamn", item.CTipNamn);
            args.put("active_truck", item.Enhet);
            args.put("akare", item.Akare);
						
            rowCursor.close();
            if (rowCount == 0) {
                if (mDb.insert("ctipfraktiontable", null, args) > 0) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                if (mDb.update("ctipfraktiontable", args, rowsWhere, whereArgs) > 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }
	
	public void deleteAllCTipFraktion(String Enhet, String Akare) {
		getMyWritableDatabase();
		mDb.delete("ctipfraktiontable", "active_truck=? AND akare=?", new String[] { String.valueOf(Enhet), String.valueOf(Akare) });
	}
	
	/**
	 * Returns an open cursor that the caller must close. DISTINCT collapses rows that repeat the
	 * same lass and description for this zone.
	 */
	public Cursor getFraktionForCTip(String CTipZon, String Enhet, String Akare) {
		getMyWritableDatabase();
	
		String query = "SELECT DISTINCT ctiplass,ctiplassbesk FROM ctipfraktiontable WHERE active_truck=? AND akare=? AND ctipzon=? ORDER BY ctiplassbesk";
	
		return mDb.rawQuery(query, new String[] { String.valueOf(Enhet), String.valueOf(Akare), String.valueOf(CTipZon) });
	}
	
	// Removes stored CTip fractions for the truck/owner that are no longer present in the loaded list
	public boolean deleteRetractedCTipFraktion(List<CTipFraktionItem> loadedItems) {
		getMyWritableDatabase();
		
		String query = "SELECT _id,ctiplass,ctiplassbesk,ctipzon FROM ctipfraktiontable WHERE active_truck=? AND akare=?";
				
		Cursor rowCursor = mDb.rawQuery(query, new String[] { String.valueOf(loadedItems.get(0).Enhet), String.valueOf(loadedItems.get(0).Akare) });

		int arrayLength = loadedItems.size();
		if (rowCursor != null) {
			rowCursor.moveToFirst();

			int nColumnId = rowCursor.getColumnIndex("_id");
			int nColumnLass = rowCursor.getColumnIndex("ctiplass");
			int nColumnLassBeskr = rowCursor.getColumnIndex("ctiplassbesk");
			int nColumnCTipZon = rowCursor.getColumnIndex("ctipzon");

			while (!rowCursor.isAfterLast()) {
				int IntRowId = rowCursor.getInt(nColumnId);
				String texLass = rowCursor.getString(nColumnLass);
				String texLassBeskr = rowCursor.getString(nColumnLassBeskr);
				String texCTipZon = rowCursor.getString(nColumnCTipZon);
				
				boolean found = false;
				for (int i = 0; i < arrayLength; i++) {
					// A row survives only if some loaded item matches all three of lass,
					// description and zone, ignoring case.
					if (loadedItems.get(i).CTipLass.equalsIgnoreCase(texLass) && loadedItems.get(i).CTipLassBeskr.equalsIgnoreCase(texLassBeskr) && loadedItems.get(i).CTipZon.equalsIgnoreCase(texCTipZon)) {
						found = true;
						break;
					}
				}

				if (found == false) {
					mDb.delete("ctipfraktiontable", "_id=" + IntRowId, null);
				}

				rowCursor.moveToNext();
			}

			rowCursor.close();
		}

		return true;
	}
	
	// Only orders with status -2 are favourites; queues the order with its rows as JSON for the server
	public boolean InsertFavorit(String OrdNr,String Enhet) {
        try {
        	// Orders whose status is not -2 return false before anything is read or queued.
        	int OrderStatus = getOrderStatus(OrdNr,Enhet);
        		
        	if(OrderStatus != -2)
        		return false;
        	
            SuperOrderItem OrderHead = fetchOrdersHeadForOrder(OrdNr,Enhet);
            
            // Rows are attached before serializing, so the queued JSON holds head and rows
            // together.
            OrderHead.Rows = fetchOrderRowsForOrder(OrdNr,Enhet);
            String BeanJson = new Gson().toJson(OrderHead);
            
	        // SendUpdates runs only when the update row was stored. Any exception on the way ends
	        // in false.
	        long idx = createUpdateRow(BeanJson,OrdNr,"InsertFavorit",Enhet,"x","","1","x");
	        if (idx > 0 ) {
                BaseActivity.SendUpdates(context);
                return true;
	        }
        
        } catch (Exception ex) {
        }
        
        return false;
    }
    
    public boolean DeleteFavorit(String OrdNr,String Enhet) {
        try {
	        // The body is the literal "x". Only the order number, action and truck carry meaning
	        // here.
	        long idx = createUpdateRow("x",OrdNr,"DeleteFavorit",Enhet,"x","x","1","x");
	        if (idx > 0 ) {
                BaseActivity.SendUpdates(context);
                return true;
	        }
        
        } catch (Exception ex) {
        }
        
        return false;
    }
    
    public boolean RenameFavorit(String OrdNr,String NewName,String Enhet) {
        try {
	        // The delete is queued first. If the insert then fails, the delete stays queued and
	        // this returns false.
	        boolean OK = DeleteFavorit(OrdNr,Enhet);
	        if (OK == false)
	        	return false;
	        	
	        // NewName is passed as the order number. The insert succeeds only if an order with
	        // that number exists for this truck with status -2.
	        OK = InsertFavorit(NewName,Enhet);
	        if (OK == false)
	        	return false;
        
        } catch (Exception ex) {
        	return false;
        }
        
        return true;
    }
    
    public boolean UpdateAllFavorits(String Enhet) {
    	Cursor cursor2 = null;
        
        try {
    		
	        getMyWritableDatabase();
	        
			// Re-queues every favourite (status -2) of the truck. A failure on one order does not
			// stop the others and is not reported.
			String query = "SELECT t_order_ordernr FROM orders WHERE t_order_status = -2 AND active_truck = ?;";

			cursor2 = mDb.rawQuery(query, new String[] { String.valueOf(Enhet) });

			if (cursor2 != null) {
				cursor2.moveToFirst();
				
				int nColumnOrderNr = cursor2.getColumnIndex("t_order_ordernr");
				
				while(!cursor2.isAfterLast()) {
					
	                String OrderNr = cursor2.getString(nColumnOrderNr);
	                
		            InsertFavorit(OrderNr,Enhet);
	                
					cursor2.moveToNext();
				}
			
				cursor2.close();
			 
				// True as soon as the cursor was walked, whatever the individual inserts returned.
				return true;
			}
		
	        
        } catch (Exception ex) {
        	
        } finally {
			// Closes the cursor on the exception path. On the normal path it was already closed.
			if (cursor2 != null && !cursor2.isClosed())
				cursor2.close();
		}
        
        return false;
    }
    
    public boolean UpdateFavorit(String OrdNr,String Enhet) {
        try {
        	// The outcome of InsertFavorit is not reported. This returns true whenever
        	// InsertFavorit returns.
        	InsertFavorit(OrdNr,Enhet);
            return true;
	        	
        } catch (Exception ex) {
        	return false;
        }        
    }
    
    public void deleteAllKreditkoder() {
		getMyWritableDatabase();
		// No where clause: removes the codes for every truck.
		mDb.delete("kreditkodtable", null, null);
	}
    
    public boolean createKreditkod(KreditkodItem item) {
		getMyWritableDatabase();

		boolean result = false;
		if (item != null) {
			try {
				ContentValues args = new ContentValues();
				args.put("t_varning_kreditkod", item.Kreditkod);
				args.put("t_varning_beskrivning", item.Beskrivning);
				args.put("t_varning_stopp", item.Stopp);
				args.put("t_varning_show_app", item.ShowApp);
				args.put("t_varning_back_color", item.BackColor);
				args.put("t_varning_text_color", item.TextColor);
	 
				// No existence check, so storing the same code twice leaves two rows.
				if (mDb.insert("kreditkodtable", null, args) > 0) {
					result = true;
				} else {
					result = false;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}
    
    public KreditkodItem getKreditkod(String Kreditkod) {
		KreditkodItem item = null;
		Cursor rowCursor = null;
		
		try {

		getMyWritableDatabase();

		String query = "t_varning_kreditkod=?";

		rowCursor = mDb.query("kreditkodtable", new String[] { 
				"t_varning_beskrivning", "t_varning_stopp", "t_varning_show_app","t_varning_back_color","t_varning_text_color" },
				query, new String[] { String.valueOf(Kreditkod) }, null, null, null);

			if (rowCursor != null && rowCursor.getCount() > 0) {
				item = new KreditkodItem();
				
				// If several rows share the code, only the first is read.
				rowCursor.moveToFirst();
				
				int nColumnOrsakNamn = rowCursor.getColumnIndex("v_mobile_orsakskod_orsakskod_text");
				
				item.Kreditkod = Kreditkod;
				item.Beskrivning = rowCursor.getString(rowCursor.getColumnIndex("t_varning_beskrivning"));
				item.Stopp = rowCursor.getInt(rowCursor.getColumnIndex("t_varning_stopp"));
				item.ShowApp = rowCursor.getInt(rowCursor.getColumnIndex("t_varning_show_app"));
				item.BackColor = rowCursor.getInt(rowCursor.getColumnIndex("t_varning_back_color"));
				item.TextColor = rowCursor.getInt(rowCursor.getColumnIndex("t_varning_text_color"));
			}
	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if (rowCursor != null && !rowCursor.isClosed()) {
			rowCursor.close();
		}
		
		// Null when the code is not stored or the lookup threw.
		return item;
	}
    
    public boolean updateOrderKreditkod(String OrderNr, String Kreditkod) {
		
		SQLiteDatabase sqldb = getWritableDatabase();
		
		ContentValues args = new ContentValues();
		args.put("t_varning_kreditkod", Kreditkod);
		
		long count = mDb.update("orders", args, "t_order_ordernr=?", new String[] { String.valueOf(OrderNr) });
		if (count != -1)
			return true;
		else
			return false;
	}
    
public boolean updateCustomerNote(String OrderNr, String Text) {
		
		SQLiteDatabase sqldb = getWritableDatabase();
		
		ContentValues args = new ContentValues();
		args.put("v_mobile_kundnotering_text", Text);
		
		long count = mDb.update("orders", args, "t_order_ordernr=?", new String[] { String.valueOf(OrderNr) });
		if (count != -1)
			return true;
		else
			return false;
	}
    
}
