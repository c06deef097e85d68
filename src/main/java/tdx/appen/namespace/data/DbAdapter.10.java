package tdx.appen.namespace.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import entities.EnhetsKatItem;
import entities.KundItem;
import entities.KundRefItem;
import entities.LitteraItem;
import entities.MatPlatsItem;
import entities.UtrItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of customers, litteras, customer references, equipment, places and unit categories.
 * Every table is scoped by the pair active_truck and akare, and every query filters on both.
 */
public class DbAdapter extends SQLiteOpenHelper
{
	/**
	 * Static, so one connection is shared by every DbAdapter instance.
	 */
	private static SQLiteDatabase mDb;

	/**
	 * Returns the open cursor as it is; the caller must close it.
	 */
	public Cursor fetchAllEnhetskategori(String enhet, String akare) {
		getMyWritableDatabase();

		String filterString = "active_truck=? AND akare=?";

		return mDb.query(
				"enhetskattable",
				new String[] { "t_rader_enh_kat", "t_avr_enhkat_text" },
				filterString, new String[] { String.valueOf(enhet), String.valueOf(akare) }, null, null, null);
	}

	public ArrayList<EnhetsKatItem> fetchAllEnhetKats(String enhet, String akare)
	{
		getMyWritableDatabase();

		ArrayList<EnhetsKatItem> itemList = new ArrayList<EnhetsKatItem>();

		String filterString = "active_truck=? AND akare=?";

		Cursor cur = mDb.query(
				"enhetskattable", 
				new String[]{ "t_rader_enh_kat", "t_avr_enhkat_text"},
				filterString, 
				new String[]{ String.valueOf(enhet), String.valueOf(akare) },
				null, 
				null, 
				null);
		if(cur.getCount()>0){
			cur.moveToFirst();
			int enhKatNr			= cur.getColumnIndex("t_rader_enh_kat");
			int enhkatNamn			= cur.getColumnIndex("t_avr_enhkat_text");
			while (!cur.isAfterLast()) {

				EnhetsKatItem en= new EnhetsKatItem();

				en.EnhetKatNr					=cur.getInt(enhKatNr);
				en.EnhetKatNamn				=cur.getString(enhkatNamn);
				itemList.add(en);
				cur.moveToNext();
			}
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		return itemList;
	}

	/**
	 * True when a category with number nr exists for this truck and akare.
	 */
	public boolean checkIfEnhKatExistsInPushData(String enhet, String akare, int nr){
		getMyWritableDatabase();

		// nr is an int, so only digits are placed in the SQL text; the string filters still go
		// through placeholders.
		String filterString = "t_rader_enh_kat="+nr+" AND active_truck=? AND akare=?";

		Cursor c =  mDb.query("enhetskattable",
				new String[] { "t_rader_enh_kat", "t_avr_enhkat_text" },
				filterString,
				new String[] { String.valueOf(enhet), String.valueOf(akare) },
				null,
				null,
				null);

		if (c != null){
			boolean response=false;

			int numRows = c.getCount();
			if( numRows == 0 )
				response= false;
			else
				response= true;
			c.close();

			return response;
		}
		else
			return false;
	}

	/**
	 * Insert or update keyed on customer number, truck and akare. Returns true if a row was
	 * inserted or at least one row was updated.
	 */
	public boolean createCustomer(KundItem subItem)
	{
		getMyWritableDatabase();

		String whereStr= "t_order_kundnr=? AND active_truck= ? AND akare=?";
		// String.valueOf on a null reference gives the text "null", so a null field matches no
		// real key instead of throwing.
		String[] whereArgs = new String[] { String.valueOf(subItem.KundNr), String.valueOf(subItem.Enhet), String.valueOf(subItem.Akare) };
		String mySql="SELECT _id FROM kundtable WHERE "+whereStr+";";

		Cursor cCustomer=mDb.rawQuery(mySql, whereArgs);

		if (cCustomer != null)
		{
			int nbrofCustomers=cCustomer.getCount();

			ContentValues initialValues = new ContentValues();
			initialValues.put("t_order_kundnr", subItem.KundNr);
			initialValues.put("t_kund_namn", subItem.KundNamn);
			initialValues.put("customerstatus", subItem.KundStatus);
			initialValues.put("t_kund_littra_krav", subItem.KundLitteraKrav);

			initialValues.put("t_varning_kreditkod", subItem.KundKreditkod);

			initialValues.put("active_truck", subItem.Enhet);
			initialValues.put("akare", subItem.Akare);

			// The row count is read before closing; the cursor is not needed for the write.
			cCustomer.close();

			if(nbrofCustomers==0)
			{
				// insert returns -1 on failure, so anything above 0 means a new row id.
				if(mDb.insert("kundtable", null, initialValues) > 0 )
					return true;
				else
					return false;
			}
			else
			{
				// The values carry the same key columns as the where clause, so an update never
				// moves a row to another key.
				if(mDb.update("kundtable", initialValues, whereStr, whereArgs)> 0)
					return true;
				else
					return false;
			}

		}
		else
			return true;
	}


	/**
	 * Sync cleanup. Deletes every stored customer of this truck and akare whose number is not in
	 * imCustomers. The list must not be empty, because get(0) supplies the truck and akare, and
	 * every item must share them.
	 */
	public boolean deleteRetractedCustomers(List<KundItem> imCustomers)
	{
		getMyWritableDatabase();

		Cursor cCustomer;
		String mySql="SELECT _id,t_order_kundnr FROM kundtable WHERE active_truck= ? AND akare=?";

		cCustomer=mDb.rawQuery(mySql, new String[] { String.valueOf(imCustomers.get(0).Enhet), String.valueOf(imCustomers.get(0).Akare) });

		int imNbrOfCustomers=imCustomers.size();

		if(cCustomer != null)
		{
			cCustomer.moveToFirst();

			int cCustomer_ID=cCustomer.getColumnIndex("_id");
			int cCustomer_KundNr=cCustomer.getColumnIndex("t_order_kundnr");

			// Each stored row is compared against the whole incoming list, so the cost is rows
			// times items.
			while (cCustomer.isAfterLast() == false)
			{
				boolean customerExists=false;	
				int customer_ID			=cCustomer.getInt(cCustomer_ID);
				String customerkundnr	=cCustomer.getString(cCustomer_KundNr);

				//Check if Item in the DB is also among the newly added items(imCustomers)
				for(int i=0; i<imNbrOfCustomers;i++)
				{
					String imPD=imCustomers.get(i).KundNr;
					// Case is ignored: a stored "a12" is kept when "A12" arrives. A null KundNr in
					// the list throws here.
					if(imPD.equalsIgnoreCase(customerkundnr))
					{
						customerExists=true;
						break;
					}
				}
				if(customerExists==false)
					mDb.delete("kundtable", "_id=" +customer_ID, null); 
				cCustomer.moveToNext();
			}
			cCustomer.close();
		}
		// Always true, even when nothing was deleted.
		return true;
	}	



	// Delete all customers of the given truck and akare
	public void deleteAllCustomer(String enhet, String akare)
	{
		getMyWritableDatabase();	
		mDb.delete("kundtable", "active_truck=? AND akare=?", new String[] { String.valueOf(enhet), String.valueOf(akare) });
	}

	/**
	 * Sorted by customer name; returns an empty list, not null, when nothing matches.
	 */
	public ArrayList<KundItem> fetchAllCustomers(String enhet, String akare)
	{
		getMyWritableDatabase();

		
		ArrayList<KundItem> itemList 	= new ArrayList<KundItem>();
		KundItem subitem 				= null;

		String filterString = "active_truck=? AND akare=?";

		Cursor cCust = mDb.query(
				"kundtable", 
				new String[]{ "t_order_kundnr", "t_kund_namn","t_kund_littra_krav", "t_varning_kreditkod"},
				filterString, 
				new String[]{ String.valueOf(enhet), String.valueOf(akare) },
				null, 
				null, 
				"t_kund_namn");
		
		if(cCust.getCount()>0){
			
			cCust.moveToFirst();

			int tOrderKundnr		=cCust.getColumnIndex("t_order_kundnr");
			int tKundNamn			=cCust.getColumnIndex("t_kund_namn");
			int tKundLitteraKrav	=cCust.getColumnIndex("t_kund_littra_krav");
			int tKundKreditKod		=cCust.getColumnIndex("t_varning_kreditkod");
			while (cCust.isAfterLast() == false) {

				subitem = new KundItem();

				subitem.KundNr					=cCust.getString(tOrderKundnr);
				subitem.KundNamn				=cCust.getString(tKundNamn);
				subitem.KundLitteraKrav			=cCust.getString(tKundLitteraKrav);
				subitem.KundKreditkod			=cCust.getString(tKundKreditKod);
				itemList.add(subitem);
				cCust.moveToNext();
			}
		}
		if (cCust != null && !cCust.isClosed()) {
			cCust.close();
		}
		return itemList;
	}




	/**
	 * Returns null when no customer matches; with several matches only the first row is used.
	 */
	public KundItem getCustomer(String kundNr, String enhet, String akare)
	{
		getMyWritableDatabase();


		KundItem subitem 				= null;

		String filterString = "t_order_kundnr=? AND active_truck=? AND akare=?";

		Cursor cCust = mDb.query("kundtable",
				new String[]{ "t_order_kundnr", "t_kund_namn","t_kund_littra_krav", "t_varning_kreditkod"}, 
				filterString,
				new String[]{ String.valueOf(kundNr), String.valueOf(enhet), String.valueOf(akare) },
				null, 
				null, 
				null);

		if(cCust.getCount()>0){

			cCust.moveToFirst();

			int tOrderKundnr		=cCust.getColumnIndex("t_order_kundnr");
			int tKundNamn			=cCust.getColumnIndex("t_kund_namn");
			int tKundLitteraKrav	=cCust.getColumnIndex("t_kund_littra_krav");
			int tKundKreditKod		=cCust.getColumnIndex("t_varning_kreditkod");

			subitem = new KundItem();

			subitem.KundNr					=cCust.getString(tOrderKundnr);
			subitem.KundNamn				=cCust.getString(tKundNamn);
			subitem.KundLitteraKrav			=cCust.getString(tKundLitteraKrav);
			subitem.KundKreditkod			=cCust.getString(tKundKreditKod);

		}
		if (cCust != null && !cCust.isClosed()) {
			cCust.close();
		}
		return subitem;
	}	

	/**
	 * Insert or update keyed on customer number, truck, littera and akare; same return rules as
	 * createCustomer.
	 */
	public boolean createLittera(LitteraItem subItem)
	{
		getMyWritableDatabase();

		String whereStr= "t_order_kundnr=? AND active_truck= ? AND t_order_littra= ? AND akare=?";
		String[] whereArgs = new String[] { String.valueOf(subItem.KundNr), String.valueOf(subItem.Enhet),
				String.valueOf(subItem.Littera), String.valueOf(subItem.Akare) };
		String mySql="SELECT _id FROM litteratable WHERE "+whereStr+";";
		
		Cursor cLittera=mDb.rawQuery(mySql, whereArgs);

		if (cLittera != null) {
		int nbrofLittera=cLittera.getCount();
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("t_order_kundnr", subItem.KundNr);
		initialValues.put("t_kund_namn", subItem.KundNamn);
		initialValues.put("t_order_littra", subItem.Littera);
		initialValues.put("v_mobile_kund_adress_text", subItem.LitteraBesk);
		initialValues.put("active_truck", subItem.Enhet);
		initialValues.put("akare", subItem.Akare);

		cLittera.close();
		
		if(nbrofLittera==0)
		{
			if(mDb.insert("litteratable", null, initialValues) > 0 )
				return true;
			else
				return false;
		}
		else
		{
			if(mDb.update("litteratable", initialValues, whereStr, whereArgs)> 0)
				return true;
			else
				return false;
		}
		}
		else
			return true;
	}	

	/**
	 * Same rules as deleteRetractedCustomers, but a row is kept only if one incoming item matches
	 * both its customer number and its littera.
	 */
	public boolean deleteRetractedLittera(List<LitteraItem> imLittera)
	{
		getMyWritableDatabase();

		Cursor cLitera;
		String mySql="SELECT _id,t_order_kundnr,t_order_littra FROM litteratable WHERE active_truck= ? AND akare=?";

		cLitera=mDb.rawQuery(mySql, new String[] { String.valueOf(imLittera.get(0).Enhet), String.valueOf(imLittera.get(0).Akare) });

		int imNbrOfLittera=imLittera.size();

		if(cLitera != null)
		{
			cLitera.moveToFirst();

			int cLitera_ID			=cLitera.getColumnIndex("_id");
			int cLitera_KundNr		=cLitera.getColumnIndex("t_order_kundnr");
			int cLitera_Littera		=cLitera.getColumnIndex("t_order_littra");

			while (cLitera.isAfterLast() == false)
			{
				boolean customerExists=false;

				int Littera_ID			=cLitera.getInt(cLitera_ID);
				String Litterakundnr	=cLitera.getString(cLitera_KundNr);
				String Lttera			=cLitera.getString(cLitera_Littera);

				//Check if Item in the DB is also among the newly added items(imLittera)
				for(int i=0; i<imNbrOfLittera;i++)
				{
					String imPDKundNr	=imLittera.get(i).KundNr;
					String imPDLittera	=imLittera.get(i).Littera;

					if(imPDKundNr.equalsIgnoreCase(Litterakundnr) )
						if(imPDLittera.equalsIgnoreCase(Lttera))
						{
							customerExists=true;
							break;
					}

				}
				if(customerExists==false)
					mDb.delete("litteratable", "_id=" +Littera_ID, null); 
				cLitera.moveToNext();
			}
			cLitera.close();
		}
		return true;
	}	




	// Delete all littera of the given truck and akare
	public void deleteAllLittera(String enhet, String akare)
	{
		getMyWritableDatabase();	
		mDb.delete("litteratable", "active_truck=? AND akare=?", new String[] { String.valueOf(enhet), String.valueOf(akare) });
	}

	/**
	 * filterTxt must not be null. An empty filter returns every littera of the customer.
	 */
	public ArrayList<LitteraItem> fetchAllLitteraItemsForCustomer(String enhet, String akare, String kundNr, String filterTxt)
	{
		getMyWritableDatabase();

		ArrayList<LitteraItem> itemList 	= new ArrayList<LitteraItem>();
		LitteraItem subitem 			= null;

		/* Replace Swedish special character */
		filterTxt=filterTxt.replace("å", "%");
		filterTxt=filterTxt.replace("Å", "%");
		filterTxt=filterTxt.replace("ä", "%");
		filterTxt=filterTxt.replace("Ä", "%");
		filterTxt=filterTxt.replace("ö", "%");
		filterTxt=filterTxt.replace("Ö", "%");

		// The optional LIKE clause comes first in the where text, so its two arguments must be
		// added before the three key arguments.
		List<String> args = new ArrayList<String>();
		String str1= "";
		if(filterTxt.length()>0) {
			str1="(t_order_littra LIKE ? OR v_mobile_kund_adress_text LIKE ?) AND ";
			// With the Swedish letters above turned into %, "Göta" becomes the pattern "%G%ta%",
			// which matches those letters in either case. SQLite's LIKE folds case only for ASCII
			// letters.
			args.add("%"+filterTxt+"%");
			args.add("%"+filterTxt+"%");
		}


		String str2=	"(active_truck=? AND akare=? AND t_order_kundnr=?)";
		args.add(String.valueOf(enhet));
		args.add(String.valueOf(akare));
		args.add(String.valueOf(kundNr));

		str1=str1+str2;

		Cursor cCust = mDb.query(
				"litteratable", 
				new String[]{"t_order_littra", "v_mobile_kund_adress_text"},
				str1, 
				args.toArray(new String[0]), 
				null, 
				null, 
				null);

		if(cCust.getCount()>0){

			cCust.moveToFirst();

			int tOrderLittra			=cCust.getColumnIndex("t_order_littra");
			int tOrderLittraBesk		=cCust.getColumnIndex("v_mobile_kund_adress_text");

			while (cCust.isAfterLast() == false) {

				subitem = new LitteraItem();

				subitem.Littera					=cCust.getString(tOrderLittra);
				subitem.LitteraBesk				=cCust.getString(tOrderLittraBesk);
				itemList.add(subitem);
				cCust.moveToNext();
			}
		}
		if (cCust != null && !cCust.isClosed()) {
			cCust.close();
		}
		return itemList;
	}

	/**
	 * Insert or update keyed on customer number, reference, truck and akare; same return rules as
	 * createCustomer.
	 */
	public boolean createKundRef(KundRefItem subItem)
	{
		getMyWritableDatabase();

		String whereStr= "t_order_kundnr=? AND customerref= ? AND active_truck= ? AND akare=?";
		String[] whereArgs = new String[] { String.valueOf(subItem.KundNr), String.valueOf(subItem.KundRef),
				String.valueOf(subItem.Enhet), String.valueOf(subItem.Akare) };
		String mySql="SELECT _id FROM kundreftable WHERE "+whereStr+";";

		Cursor cKundRef=mDb.rawQuery(mySql, whereArgs);
		
		if (cKundRef != null) {
		int nbrofKundRef=cKundRef.getCount();
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("t_order_kundnr", subItem.KundNr);
		initialValues.put("t_kund_namn", subItem.KundNamn);
		initialValues.put("customerstatus", subItem.KundStatus);
		initialValues.put("customerref", subItem.KundRef);
		initialValues.put("customerrefbesk", subItem.KundRefBesk);
		initialValues.put("active_truck", subItem.Enhet);
		initialValues.put("akare", subItem.Akare);

		cKundRef.close();
		
		if(nbrofKundRef==0)
		{
			if(mDb.insert("kundreftable", null, initialValues) > 0 )
				return true;
			else
				return false;
		}
		else
		{
			if(mDb.update("kundreftable", initialValues, whereStr, whereArgs)> 0)
				return true;
			else
				return false;
		}
		}
		else
			return true;
	}	

	/**
	 * Unlike the littera search, this returns null when nothing matches, so callers must check for
	 * null. filterTxt must not be null.
	 */
	public ArrayList<KundRefItem> fetchAllKundRefItemsForCustomer(String enhet, String akare, String kundNr, String filterTxt)
	{
		getMyWritableDatabase();

		ArrayList<KundRefItem> itemList 	= new ArrayList<KundRefItem>();
		KundRefItem subitem 			= null;

		/* Replace Swedish special character */
		filterTxt=filterTxt.replace("å", "%");
		filterTxt=filterTxt.replace("Å", "%");
		filterTxt=filterTxt.replace("ä", "%");
		filterTxt=filterTxt.replace("Ä", "%");
		filterTxt=filterTxt.replace("ö", "%");
		filterTxt=filterTxt.replace("Ö", "%");

		List<String> args = new ArrayList<String>();
		String str1= "";
		if(filterTxt.length()>0) {
			str1="(customerref LIKE ? OR customerrefbesk LIKE ?) AND ";
			// Same pattern as the littera search: "Göta" becomes "%G%ta%".
			args.add("%"+filterTxt+"%");
			args.add("%"+filterTxt+"%");
		}


		// These three arguments must follow the two LIKE arguments to keep placeholder order.
		String str2="active_truck=? AND akare=? AND t_order_kundnr=?";
		args.add(String.valueOf(enhet));
		args.add(String.valueOf(akare));
		args.add(String.valueOf(kundNr));


		str1=str1+str2;

		Cursor cKundRef = mDb.query(
				"kundreftable", 
				new String[]{"customerref", "customerrefbesk"},
				str1, 
				args.toArray(new String[0]), 
				null, 
				null, 
				null);

		if(cKundRef.getCount()>0){

			cKundRef.moveToFirst();

			int tKundRef			=cKundRef.getColumnIndex("customerref");
			int tKundRefBesk		=cKundRef.getColumnIndex("customerrefbesk");

			while (cKundRef.isAfterLast() == false) {

				subitem = new KundRefItem();

				subitem.KundRef					=cKundRef.getString(tKundRef);
				subitem.KundRefBesk				=cKundRef.getString(tKundRefBesk);
				itemList.add(subitem);
				cKundRef.moveToNext();
			}
		}		
		else
		{
			if (cKundRef != null && !cKundRef.isClosed()) {
				cKundRef.close();
			}
			return null;
		}	

		if (cKundRef != null && !cKundRef.isClosed()) {
			cKundRef.close();
		}
		return itemList;
	}	

	// Delete all customer references of the given truck and akare
	public void deleteAllKundRefs(String enhet, String akare)
	{
		getMyWritableDatabase();	
		mDb.delete("kundreftable", "active_truck=? AND akare=?", new String[] { String.valueOf(enhet), String.valueOf(akare) });
	}


	/**
	 * Same rules as deleteRetractedLittera: a row survives only if customer number and reference
	 * both match one incoming item, ignoring case.
	 */
	public boolean deleteRetractedKundRefs(List<KundRefItem> imKundRefs)
	{
		getMyWritableDatabase();

		Cursor cKundRef;
		String mySql="SELECT _id,t_order_kundnr,customerref FROM kundreftable WHERE active_truck= ? AND akare=?";

		cKundRef=mDb.rawQuery(mySql, new String[] { String.valueOf(imKundRefs.get(0).Enhet), String.valueOf(imKundRefs.get(0).Akare) });

		int imNbrOfKundRef=imKundRefs.size();

		if(cKundRef != null)
		{
			cKundRef.moveToFirst();

			int cKundRef_ID			=cKundRef.getColumnIndex("_id");
			int cKundRef_KundNr		=cKundRef.getColumnIndex("t_order_kundnr");
			int cKundRef_KundRef	=cKundRef.getColumnIndex("customerref");

			while (cKundRef.isAfterLast() == false)
			{
				boolean customerExists=false;

				int KundRef_ID				=cKundRef.getInt(cKundRef_ID);
				String KundRefkundnr			=cKundRef.getString(cKundRef_KundNr);
				String KundRef				=cKundRef.getString(cKundRef_KundRef);

				//Check if Item in the DB is also among the newly added items(imKundRefs)
				for(int i=0; i<imNbrOfKundRef;i++)
				{
					String imPDKundNr	=imKundRefs.get(i).KundNr;
					String imPDKundRef	=imKundRefs.get(i).KundRef;

					if(imPDKundNr.equalsIgnoreCase(KundRefkundnr) )
						if(imPDKundRef.equalsIgnoreCase(KundRef))
						{

							customerExists=true;
							break;
					}
				}
				if(customerExists==false)
					mDb.delete("kundreftable", "_id=" +KundRef_ID, null); 
				cKundRef.moveToNext();
			}
			cKundRef.close();
		}
		return true;
	}	


	/**
	 * Insert or update keyed on equipment code, truck and akare.
	 */
	public boolean createUtrustning(UtrItem subItem)
	{
		getMyWritableDatabase();

		String whereStr= "utrkod=? AND active_truck= ? AND akare=?";
		String[] whereArgs = new String[] { String.valueOf(subItem.UtrKod), String.valueOf(subItem.Enhet), String.valueOf(subItem.Akare) };
		String mySql="SELECT _id FROM utrustningtable WHERE "+whereStr+";";

		Cursor cUtrustning=mDb.rawQuery(mySql, whereArgs);

		if (cUtrustning != null) {
		int nbrofUtrustning=cUtrustning.getCount();

		ContentValues initialValues = new ContentValues();
		initialValues.put("utrkod", subItem.UtrKod);
		initialValues.put("utrbesk", subItem.UtrBesk);
		initialValues.put("active_truck", subItem.Enhet);
		initialValues.put("akare", subItem.Akare);

		cUtrustning.close();
		
		if(nbrofUtrustning==0)
		{
			if(mDb.insert("utrustningtable", null, initialValues) > 0 )
				return true;
			else
				return false;
		}
		else
		{
			if(mDb.update("utrustningtable", initialValues, whereStr, whereArgs)> 0)
				return true;
			else
				return false;
		}
		}
		else
			return true;
	}


	public void deleteAllUtrustnings(String enhet, String akare)
	{
		getMyWritableDatabase();	
		mDb.delete("utrustningtable", "active_truck=? AND akare=?", new String[] { String.valueOf(enhet), String.valueOf(akare) });
	}

	/**
	 * Same rules as deleteRetractedCustomers, matching on equipment code. The list must not be
	 * empty.
	 */
	public boolean deleteRetractedUtrustnings(List<UtrItem> imUtrustnings)
	{
		getMyWritableDatabase();

		Cursor cUtrustnings;
		String mySql="SELECT _id,utrkod FROM utrustningtable WHERE active_truck= ? AND akare=?";

		cUtrustnings=mDb.rawQuery(mySql, new String[] { String.valueOf(imUtrustnings.get(0).Enhet), String.valueOf(imUtrustnings.get(0).Akare) });

		int imNbrOfUtrustnings=imUtrustnings.size();

		if(cUtrustnings != null)
		{
			cUtrustnings.moveToFirst();

			int cUtrustning_ID=cUtrustnings.getColumnIndex("_id");
			int cUtrustning_UtrKod=cUtrustnings.getColumnIndex("utrkod");

			while (cUtrustnings.isAfterLast() == false)
			{
				boolean utrustningsExists=false;	
				int Utrustnings_ID=cUtrustnings.getInt(cUtrustning_ID);
				String UTrustnings_UtrKod=cUtrustnings.getString(cUtrustning_UtrKod);

				//Check if Item in the DB is also among the newly added items(imUtrustnings)
				for(int i=0; i<imNbrOfUtrustnings;i++)
				{
					String imUtrKod=imUtrustnings.get(i).UtrKod;
					if(imUtrKod.equalsIgnoreCase(UTrustnings_UtrKod))
					{
						utrustningsExists=true;
						break;
					}
				}
				if(utrustningsExists==false)
					mDb.delete("utrustningtable", "_id=" +Utrustnings_ID, null); 
				cUtrustnings.moveToNext();
			}
			cUtrustnings.close();
		}
		return true;
	}	


	/**
	 * Returns null, not an empty list, when the truck has no equipment. Enhet and Akare are filled
	 * from the arguments, not read from the row.
	 */
	public ArrayList<UtrItem> getUtrList(String enhet, String akare) {
		getMyWritableDatabase();
		
		ArrayList<UtrItem> itemList 			= null;

		String mySql="SELECT utrkod,utrbesk FROM utrustningtable WHERE active_truck= ? AND akare=?";

		Cursor cUtrustnings=mDb.rawQuery(mySql, new String[] { String.valueOf(enhet), String.valueOf(akare) });


		int nbrofUtrustnings=cUtrustnings.getCount();

		if(nbrofUtrustnings>0)
		{
			itemList 	= new ArrayList<UtrItem>();
			cUtrustnings.moveToFirst();

			int cUtrkod=cUtrustnings.getColumnIndex("utrkod");
			int cUtrbesk=cUtrustnings.getColumnIndex("utrbesk");


			while (cUtrustnings.isAfterLast() == false) {

				UtrItem item = new UtrItem();
				item.Akare = akare;
				item.Enhet = enhet;
				item.UtrBesk=cUtrustnings.getString(cUtrbesk);
				item.UtrKod=cUtrustnings.getString(cUtrkod);
				itemList.add(item);

				cUtrustnings.moveToNext();
			}
		}
		if (cUtrustnings != null && !cUtrustnings.isClosed()) {
			cUtrustnings.close();
		}

		return itemList;
	}

	/**
	 * Insert or update keyed on place name, zone, truck and akare.
	 */
	public boolean createMatPlats(MatPlatsItem item){
		getMyWritableDatabase();

		String whereStr= "matplatsname=? AND matplatszon= ? AND active_truck= ? AND akare=?";
		String[] whereArgs = new String[] { String.valueOf(item.MatPlatsNamn), String.valueOf(item.MatPlatsZon),
				String.valueOf(item.Enhet), String.valueOf(item.Akare) };
		String mySql="SELECT _id FROM matplatstable WHERE "+whereStr+";";

		// Stays true when the lookup cursor is null; set to false only when the insert or update
		// fails.
		boolean retVal=true;
		Cursor cMatPlats=mDb.rawQuery(mySql, whereArgs);

		if (cMatPlats != null) {
		int nbrofMatPlats=cMatPlats.getCount();

		ContentValues initialValues = new ContentValues();
		initialValues.put("matplatsname", item.MatPlatsNamn);
		initialValues.put("matplatszon", item.MatPlatsZon);
		initialValues.put("active_truck", item.Enhet);
		initialValues.put("akare", item.Akare);

		cMatPlats.close();
		
		if(nbrofMatPlats==0)
		{
			// insert gives -1 on failure and update gives 0 when no row changed; both set the
			// result to false.
			if(mDb.insert("matplatstable", null, initialValues) <= 0 )
				retVal =false;
		}
		else
		{
			if(mDb.update("matplatstable", initialValues, whereStr, whereArgs)<= 0)
				retVal=false;
		}
		}

		return retVal;

	}

	public void deleteAllMatPlats(String enhet, String akare){
		getMyWritableDatabase();	
		mDb.delete("matplatstable", "active_truck=? AND akare=?", new String[] { String.valueOf(enhet), String.valueOf(akare) });
	}
}
