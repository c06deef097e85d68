package tdx.appen.namespace.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import entities.ChatItem;
import entities.ChatMsgItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store for orders, order rows, chats and chat messages. Chat data is keyed by chat key
 * together with active_truck and akare, and order data by order number together with active_truck.
 */
public class DbAdapter extends SQLiteOpenHelper
{
  /**
   * Static, so every DbAdapter instance shares the same database handle. Each public method calls
   * getMyWritableDatabase before using it.
   */
  private static SQLiteDatabase mDb;

  /**
   * Returns true when the order passes the keyword filter. That happens on a short keyword, a hit
   * in the order number, or a LIKE match in orders or rows for this vehicle and order.
   */
  public boolean searchForKeyWordInOrder(String inKeyWord,
                                         String orderNr,
                                         String activeVehicle)
  {
     
     // A keyword shorter than two characters counts as a match. An empty or one-letter filter
     // therefore keeps every order. A null keyword throws here.
     if (inKeyWord.length() < 2)
        return true;

     // A hit inside the order number itself ends the search without touching the database.
     if (orderNr.contains(inKeyWord))
            return true;

     // Swedish letters become wildcards; single quotes are escaped for the SQL literal
     final String keyWord = inKeyWord.replace("å", "%").replace("Å", "%").replace("ä", "%").replace("Ä", "%").replace("ö", "%").replace("Ö", "%").replace("'", "''");
     
     // SEARCHING ORDERN
     
     getMyWritableDatabase();
     // The keyword is inlined into each LIKE, while the two trailing placeholders are bound in the
     // order active_truck, then t_order_ordernr. The argument array on the rawQuery call must keep
     // that order.
     String orderQuery = "SELECT * FROM orders where (" +
                    "t_order_levdat LIKE '%" + keyWord + "%' OR t_order_from LIKE '%" + keyWord + "%' OR " +
                    "t_order_till LIKE '%" + keyWord + "%' OR t_order_dist_fr_tel LIKE '%" + keyWord +
                    "%' OR t_order_dist_to_tel LIKE '%" + keyWord + "%' OR t_godsk_namn LIKE '%" + keyWord + "%' OR " +
                    "t_order_komm_1 LIKE '%" + keyWord + "%' OR t_order_komm_2 LIKE '%" + keyWord + "%' OR " +
                    "t_order_komm_3 LIKE '%" + keyWord + "%' OR t_order_onot1_past LIKE '%" + keyWord + "%' OR " +
                    "t_utr_besk LIKE '%" + keyWord + "%' OR t_utr_kod LIKE '%" + keyWord + "%' OR " +
                    "t_utr2_besk LIKE '%" + keyWord + "%' OR t_utr2_kod LIKE '%" + keyWord + "%' OR " +
                    "t_utr3_besk LIKE '%" + keyWord + "%' OR t_utr3_kod LIKE '%" + keyWord + "%' OR " +
                    "t_utr4_besk LIKE '%" + keyWord + "%' OR t_utr4_kod LIKE '%" + keyWord + "%' OR " +
                    "t_utr5_besk LIKE '%" + keyWord + "%' OR t_utr5_kod LIKE '%" + keyWord + "%' OR " +
                    "t_utr6_besk LIKE '%" + keyWord + "%' OR t_utr6_kod LIKE '%" + keyWord + "%' OR " +
                    "t_avr_enhkat_text LIKE '%" + keyWord + "%' OR " +
                    "t_rader_enh_kat LIKE '%" + keyWord + "%' OR " +
                    "t_order_referens LIKE '%" + keyWord + "%' OR " +
                    "t_order_levkl LIKE '%" + keyWord + "%' OR " +
                    "t_order_levkl2 LIKE '%" + keyWord + "%' OR " +
                    "t_order_status LIKE '%" + keyWord + "%' OR " +
                    "t_order_littra LIKE '%" + keyWord + "%' OR " +
                    "t_kund_namn LIKE '%" + keyWord + "%' OR " +
                    "t_kund_orgnr LIKE '%" + keyWord + "%' OR " +
                    "v_mobile_kundnotering_text LIKE '%" + keyWord + "%' OR " +
                    "t_order_kundnr LIKE '%" + keyWord + "%' OR " +
                    "t_notes_or_text LIKE '%" + keyWord + "%' OR " +
                    "t_order_fraktsedel_nr LIKE '%" + keyWord + "%' OR " +
                    "t_order_mark LIKE '%" + keyWord + "%' OR " +
                    "t_order_id LIKE '%" + keyWord + "%' OR " +
                    
                    "t_order_shortfrom LIKE '%" + keyWord + "%' OR " +
                    "t_order_shorttill LIKE '%" + keyWord + "%' OR " +
                    "t_order_levdat2 LIKE '%" + keyWord + "%' OR " +
                    
                    "t_cont_arbpl_komm1 LIKE '%" + keyWord + "%' OR " +
                    "t_cont_arbpl_komm2 LIKE '%" + keyWord + "%' OR " +
                    "t_cont_arbpl_komm3 LIKE '%" + keyWord + "%' OR " +
                    "t_cont_arbpl_komm4 LIKE '%" + keyWord + "%' OR " +
                    "t_cont_arbpl_komm5 LIKE '%" + keyWord + "%' OR " +
                    "t_cont_utst_komm1 LIKE '%" + keyWord + "%' OR " +
                    "t_cont_utst_komm2 LIKE '%" + keyWord + "%' OR " +
                    "t_cont_utst_komm3 LIKE '%" + keyWord + "%' OR " +
                    "t_cont_utst_komm4 LIKE '%" + keyWord + "%' OR " +
                    "t_cont_utst_komm5 LIKE '%" + keyWord + "%' OR " +
                    "t_cont_sopknr LIKE '%" + keyWord + "%' OR " +
                    "t_cont_utstnr LIKE '%" + keyWord + "%' OR " +
                    "t_cont_arbpl_ort LIKE '%" + keyWord + "%' OR " +
                    
                    "AnlNr LIKE '%" + keyWord + "%' OR " +
                    "AnlFastBet LIKE '%" + keyWord + "%' OR " +
                    "AnlVolym LIKE '%" + keyWord + "%' OR " +
                    "AnlLock LIKE '%" + keyWord + "%' OR " +
                    "AnlSlang LIKE '%" + keyWord + "%' OR " +
                    "AnlLat LIKE '%" + keyWord + "%' OR " +
                    "AnlLon LIKE '%" + keyWord + "%' OR " +
                    "AnlKomm1 LIKE '%" + keyWord + "%' OR " +
                    "AnlKomm2 LIKE '%" + keyWord + "%' OR " +
                    "AnlKomm3 LIKE '%" + keyWord + "%' OR " +
                    "AnlAntal LIKE '%" + keyWord + "%' OR " +
                    "AnlObjNr LIKE '%" + keyWord + "%' OR " +
                    "AnlSopKNr LIKE '%" + keyWord + "%' OR " +
                    "t_anl_referens LIKE '%" + keyWord + "%' OR " +

                    "levsms LIKE '%" + keyWord + "%' OR " +
                    "levepost LIKE '%" + keyWord + "%' OR " +
                    "navigatefrom LIKE '%" + keyWord + "%' OR " +
                    "navigateto LIKE '%" + keyWord + "%' OR " +
                    
                    "extrafakt1 LIKE '%" + keyWord + "%' OR " +
                    "extrafakt2 LIKE '%" + keyWord + "%' OR " +
                    "extrafakt3 LIKE '%" + keyWord + "%' OR " +
                    "extrafakt4 LIKE '%" + keyWord + "%' OR " +
                    "extrafakt5 LIKE '%" + keyWord + "%' OR " +
                    "extrafakt6 LIKE '%" + keyWord + "%' OR " +
                    "extrafakt7 LIKE '%" + keyWord + "%' OR " +
                    "extrafakt8 LIKE '%" + keyWord + "%' OR " +
                    "extrafakt9 LIKE '%" + keyWord + "%' OR " +
                    "extrafakt10 LIKE '%" + keyWord + "%' OR " +

                    "signname1 LIKE '%" + keyWord + "%' OR " +
                    "signpnr1 LIKE '%" + keyWord + "%' OR " +
                    "signname2 LIKE '%" + keyWord + "%' OR " +
                    "signpnr2 LIKE '%" + keyWord + "%' OR " +

                    "arbpllittera LIKE '%" + keyWord + "%' ) " +
                    "AND active_truck=? AND t_order_ordernr=?";
      
      // Both branches below close the cursor before leaving, so no return path leaks it.
      Cursor orderCursor = mDb.rawQuery(orderQuery, new String[] {activeVehicle, orderNr});
      // A match in orders returns at once. The rows table is only searched when no order column
      // matched.
      if(orderCursor.getCount() > 0){
         if (orderCursor != null) {
      	   if(!orderCursor.isClosed()){
                orderCursor.close();
      	   }
         }   
         return true;
      }

        if (orderCursor != null) {
    	     if(!orderCursor.isClosed()){
               orderCursor.close();
    	     }
        }   
        
        // SEARCHING RADEN
    	
        String rowQuery ="SELECT * FROM rows where (" +
                  "t_rader_text_4 LIKE '%" + keyWord + "%' OR t_mp0_namn LIKE '%" + keyWord + "%' OR " +
                  "t_mp0_zon LIKE '%" + keyWord + "%' OR t_avr_enhkat_text LIKE '%" + keyWord + "%' OR " +
                  "t_rader_enh_kat LIKE '%" + keyWord + "%' OR t_order_shortfrom LIKE '%" + keyWord + "%' OR " +
                  "t_order_shorttill LIKE '%" + keyWord + "%' OR " +
                  "t_order_extra_zonkod LIKE '%" + keyWord + "%' OR t_order_extra_zonkod2 LIKE '%" + keyWord + "%' OR " +
                  "bearbplzon LIKE '%" + keyWord + "%' OR " +
                  "t_godsk_namn LIKE '%" + keyWord + "%' OR t_sort_namn LIKE '%" + keyWord + "%' OR " +
                  "t_godsk_abbr LIKE '%" + keyWord + "%' OR t_cont_lass_beskr LIKE '%" + keyWord + "%' OR " +
                  "t_order_extra_lass LIKE '%" + keyWord + "%' OR " +
                  
                  "cinneh LIKE '%" + keyWord + "%' OR " +
                  "cinnehtext LIKE '%" + keyWord + "%' OR " +
                  "ctip LIKE '%" + keyWord + "%' OR " +
                  "ctipnamn LIKE '%" + keyWord + "%' OR " +

                  "t_order_extra_ao LIKE '%" + keyWord + "%' ) " +
                  
                  "AND active_truck=? AND t_order_ordernr=?";

        // Same placeholder order as the orders query: vehicle first, then order number.
        Cursor rowCursor = mDb.rawQuery(rowQuery, new String[] {activeVehicle, orderNr});
      
        if(rowCursor.getCount() > 0){
            if (rowCursor != null) {
      		      if(!rowCursor.isClosed()){
                     rowCursor.close();
      		      }
            }   
             return true;
        }
      
        if (rowCursor != null) {
   		  if(!rowCursor.isClosed()){
             rowCursor.close();   		      
   		  }
        }   
      
     // Reached only when neither orders nor rows matched for this vehicle and order number.
     return false;
  }
  
  
    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   ADD CHAT
    //
    /////////////////////////////////////////////////////////////////////////   
  
  	public int createChat(final ChatItem inItem) 
  	{
        getMyWritableDatabase();

  		// Every column except chat_updatestatus is written on both the insert and the update path.
  		ContentValues values = new ContentValues();
  		int returnRes = 1;
  		  
  		values.put("chat_members", inItem.ChatMembers);
  		values.put("chat_name", inItem.ChatName);
  		values.put("chat_pk", inItem.ChatPk);
  		values.put("chat_lastupdated", inItem.LastUpdated);	
  		values.put("chat_nrofmessages", inItem.nrOfMessages);	
  		values.put("active_truck",inItem.Vehicle); 
  		values.put("akare",inItem.Akare);

        ChatItem existingChat = checkIChatExists(inItem);
        if(existingChat == null){
        	// New chats start at status 2, which updateChats reports for retrieval.
        	values.put("chat_updatestatus", 2); 
        	mDb.insert("chattable", null, values);
        }
        else{
  			// Status 1 only when both the timestamp and the message count differ. Status 2 when
  			// the timestamp matches but the count differs. Status 0 otherwise, which includes a
  			// changed timestamp with an unchanged count. A null LastUpdated on the incoming item
  			// throws here.
  			if(true != inItem.LastUpdated.equalsIgnoreCase(existingChat.LastUpdated) &&
  					inItem.nrOfMessages != existingChat.nrOfMessages){
      			values.put("chat_updatestatus", 1); 
  			}
  			else if(true == inItem.LastUpdated.equalsIgnoreCase(existingChat.LastUpdated) &&
  					inItem.nrOfMessages != existingChat.nrOfMessages){
  				// LOCALLY NEW
      			values.put("chat_updatestatus", 2);
  			}
  			else{
  				values.put("chat_updatestatus", 0);
  			}
  			
    		// Same three-column key as checkIChatExists, so the update hits the row that was found
    		// there.
    		String whereCondition = "chat_pk=? AND " +
    								"active_truck=? AND " +
    								"akare=?";
    		mDb.update("chattable", values,whereCondition,
    				new String[] {inItem.ChatPk, inItem.Vehicle, inItem.Akare});
          	// Return value tells the caller which path ran: 1 after an insert, 0 after an update.
          	returnRes = 0;
        }
  		
  		return returnRes;
  	}

    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   CHECK IF CHAT EXIST
    //
    /////////////////////////////////////////////////////////////////////////////   
  
  	public ChatItem checkIChatExists(final ChatItem inItem)
  	{
        getMyWritableDatabase();
	  	
        String whereCondition = "chat_pk=? AND " +
        					    "active_truck=? AND " +
								"akare=?;";
		
        // ARRAY LIST WITH COLUMNS FOR GETTING BACK
        String[] columns = new String[] {"chat_pk", "chat_lastupdated", "chat_updatestatus", "chat_members"};
		
	    Cursor cursor  = mDb.query("chattable", 
	    						   columns, 
	                               whereCondition, 
	                               new String[] {inItem.ChatPk, inItem.Vehicle, inItem.Akare}, 
	                               null, 
	                               null, 
	                               "chat_pk ASC");
	    
	    if (null != cursor && cursor.getCount() > 0) 
	    {
	      ChatItem tempItem = new ChatItem();
	      
	      // Only the first row is used. The ordering by chat_pk makes the choice repeatable if the
	      // key ever matches more than one row.
	      cursor.moveToFirst();

	      tempItem.ChatPk = cursor.getString(cursor.getColumnIndex("chat_pk"));
	      tempItem.LastUpdated = cursor.getString(cursor.getColumnIndex("chat_lastupdated"));
	      // Akare and Vehicle are taken from the argument, not read back from the row.
	      tempItem.Akare = inItem.Akare;
	      tempItem.ChatMembers = cursor.getString(cursor.getColumnIndex("chat_members"));
	      tempItem.updateStatus = cursor.getInt(cursor.getColumnIndex("chat_updatestatus"));
	      tempItem.Vehicle = inItem.Vehicle;
	      // The existing message count comes from getNrOfMsgInChat, not from the stored
	      // chat_nrofmessages column. So createChat compares the server's count against the number
	      // of message rows held locally.
	      tempItem.nrOfMessages=getNrOfMsgInChat(inItem);
	      if (cursor != null) {
	    	  if(!cursor.isClosed()){
	    		  cursor.close();
	    	  }
	      }   
	      
	      return tempItem;
	    }
	    
	    if (cursor != null) {
	    	  if(!cursor.isClosed()){
	    		  cursor.close();
	    	  }
	      }   
    	
	    // Null means no chat with this key, vehicle and akare is stored.
	    return null;
  	}


    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   UPDATE NEW CHATS FROM SERVER
    //
    /////////////////////////////////////////////////////////////////////////////   
  
  	 public ArrayList<ChatItem> updateChats(final String Vehicle,final String Akare)
  	 {
        getMyWritableDatabase();

        // Collects chats flagged for retrieval from the server.
        ArrayList<ChatItem> toRetreiveChatArray = new ArrayList<ChatItem>(); 

     // ARRAY LIST WITH COLUMNS FOR GETTING BACK
        String[] columns = new String[] {"chat_pk","chat_members","chat_lastupdated","chat_updatestatus"};

        // Picks up both server-changed chats (1) and new or locally changed chats (2) as set by
        // createChat.
        String whereCondition = "(chat_updatestatus = 1" + 
				                " OR " + "chat_updatestatus= 2" + " ) " +
				                "AND (active_truck=? AND " +
				                "akare=?);";
		
	    // Sorted by chat key so callers see a stable order.
	    Cursor cursor  = mDb.query("chattable",
	    		                  // RETREIVE THESE COLUMNS
	    		                   columns, 
	    		                   // ALL CHATS WHERE UPDATE STATUS IS 1 OR 2 FOR THIS TRUCK AND AKARE
	                               whereCondition, 
	                               new String[] {Vehicle, Akare}, 
	                               null, 
	                               null, 
	                               "chat_pk ASC");
	    
	    if (null != cursor && cursor.getCount() > 0) 
	    {
	      cursor.moveToFirst();
	      
	      while (cursor.isAfterLast() == false) 
	      {
	 	      ChatItem tempItem = new ChatItem();	 	      
	 	      tempItem.ChatPk = cursor.getString(cursor.getColumnIndex("chat_pk"));
	 	      tempItem.LastUpdated = cursor.getString(cursor.getColumnIndex("chat_lastupdated"));
	 	      tempItem.updateStatus = cursor.getInt(cursor.getColumnIndex("chat_updatestatus"));
	 	      tempItem.Akare = Akare;
	 	      tempItem.Vehicle = Vehicle;
	 	      tempItem.ChatMembers = cursor.getString(cursor.getColumnIndex("chat_members"));
	 	      toRetreiveChatArray.add(tempItem);	
	      	      cursor.moveToNext();
	      }
	    }
	    else
	    {
	    	// Returns null rather than an empty list when no chat has status 1 or 2. Callers must
	    	// check for null before iterating.
	    	toRetreiveChatArray=null;
	    }
	    if (cursor != null) {
	    	  if(!cursor.isClosed()){
	    		  cursor.close();
	    	  }
	      }   
	    
	    return toRetreiveChatArray;
  	 }

    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   DELETE RETRACTED CHAT
    //
    /////////////////////////////////////////////////////////////////////////////   
  
  	 public void deleteRetractedChats(List<String> chatArray,String Vehicle,String Akare)
  	 {
        getMyWritableDatabase();

  		 String whereCondition = "active_truck=? AND " +
								"akare=?;";

  		// ARRAY LIST WITH COLUMNS FOR GETTING BACK
  			 String[] columns = new String[] {"chat_pk"};

  			    Cursor cursor  = mDb.query("chattable",
  			    		                  // RETREIVE THESE COLUMNS
  			    		                   columns, 
  			    		                   // ALL CHATS FOR THIS TRUCK AND AKARE
  			                               whereCondition, 
  			                               new String[] {Vehicle, Akare}, 
  			                               null, 
  			                               null, 
  			                               "chat_pk ASC");	
  			    
  		if(null != cursor)
  		{
  		    // With no rows the cursor is already after the last row, so the loop body never runs.
  		    cursor.moveToFirst();
  		    int index = cursor.getColumnIndex("chat_pk");		      
  		    while (false == cursor.isAfterLast() ) 
  		    {
		    	String chatPK = cursor.getString(index);
  		    	// Every stored chat whose key is absent from chatArray is removed together with
  		    	// its messages. An empty chatArray therefore deletes all chats for this vehicle
  		    	// and akare. A null chatArray throws as soon as one row exists.
  		    	if(false == chatArray.contains(chatPK))
  		    	{
  		        	// Chat row and its messages are deleted with the same chat key, vehicle and
  		        	// akare, so no messages remain for a removed chat.
  		        	mDb.delete("chattable",  "chat_pk=? AND " +
							                    "active_truck=? AND " +
	        					                "akare=?", new String[] {chatPK, Vehicle, Akare});
  		        	
  		        	mDb.delete("chatmsgtable",  "chatmsg_chatfk=? AND " +
								                "active_truck=? AND " +
                								"akare=?", new String[] {chatPK, Vehicle, Akare});
  		        	
  		    	}
  		    	cursor.moveToNext();
  		    }
  		}
  		if (cursor != null) {
  	    	 if(!cursor.isClosed()){
  	    			 cursor.close();
  	    		  }
  	        }  	
  	 }


    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   DELETE ALL CHAT AND CHAT MESSAGES
    //
    /////////////////////////////////////////////////////////////////////////////   
  	
  	public void deleteChatsAndMessages()
  	{
        getMyWritableDatabase();

  		// Clears both tables for every vehicle and akare, not just the active one.
  		mDb.delete("chattable",  null, null);
  		mDb.delete("chatmsgtable",  null, null);
  	}

    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   GET AVAILABLE CHATS
    //
    /////////////////////////////////////////////////////////////////////////////   
	
  	
  	public ArrayList<ChatItem> getAvailableChats(final String Vehicle,final String Akare)
  	{
        getMyWritableDatabase();

    	ArrayList<ChatItem> tempArray = new ArrayList<ChatItem>();
    	
		// ARRAY LIST WITH COLUMNS FOR GETTING BACK
	    String[] columns = new String[] {"chat_lastupdated","chat_pk","chat_name","chat_members","chat_nrofmessages"};

	    String whereCondition = "active_truck=? AND " +
								"akare=?";

	    Cursor cursor  = mDb.query("chattable",
                columns, 
                whereCondition, 
                new String[] {Vehicle, Akare}, 
                null, 
                null, 
                "chat_lastupdated DESC");

        if (null != cursor && cursor.getCount() > 0) 
        {
          cursor.moveToFirst();
  		    int index_ChatMembers = cursor.getColumnIndex("chat_members");
  		    int index_ChatName = cursor.getColumnIndex("chat_name");
  		    int index_ChatPK  = cursor.getColumnIndex("chat_pk");
  		    int index_ChatLastUpdated = cursor.getColumnIndex("chat_lastupdated");			

  		    while (false == cursor.isAfterLast() ) {
  		    	ChatItem item = new ChatItem();
  		    	item.ChatMembers = cursor.getString(index_ChatMembers);
  		    	item.ChatName = cursor.getString(index_ChatName);
  		    	item.ChatPk = cursor.getString(index_ChatPK);
  		    	item.LastUpdated = cursor.getString(index_ChatLastUpdated);
  		    	// One extra unread-count query runs per chat row.
  		    	item.nrOfUnreadMsg = getNrOfUnReadMessagesForChat(Vehicle,Akare,item.ChatPk);
        	  
        	  tempArray.add(item);
        	  cursor.moveToNext();
          }
        }   
        
	  if (cursor != null) {
    	  if(!cursor.isClosed()){
    		  cursor.close();
    	  }
      }   
  		
  	    // Returns an empty list, never null, when no chats match.
  	    return tempArray;
  	}

    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   GET, SET EXTRA FAKTURA TEXTS
    //
    /////////////////////////////////////////////////////////////////////////////   
	
  	public ArrayList<String> getExtraFakturaTexts(final String orderNr, final String vehicle)
  	{
        getMyWritableDatabase();

  		ArrayList<String> tempArray = new ArrayList<String>(10);
  		
		// ARRAY LIST WITH COLUMNS FOR GETTING BACK
	    String[] columns = new String[] {"extrafakt1", "extrafakt2","extrafakt3","extrafakt4",
  				                         "extrafakt5", "extrafakt6","extrafakt7","extrafakt8",
  				                         "extrafakt9", "extrafakt10"};
  		
	    String whereCondition = "t_order_ordernr=? AND " +
								"active_truck=?;";

	    Cursor cursor  = mDb.query("orders",
                columns, 
                whereCondition, 
                new String[] {orderNr, vehicle}, 
                null, 
                null, 
                null);

        if (null != cursor && cursor.getCount() > 0) 
        {
          cursor.moveToFirst();

  		    // Only the first matching order row is read. With no match the result is an empty list
  		    // rather than ten nulls.
  		    if (false == cursor.isAfterLast() ) {
  		    	tempArray.add(0,cursor.getString(cursor.getColumnIndex("extrafakt1")));
  		    	tempArray.add(1,cursor.getString(cursor.getColumnIndex("extrafakt2")));
  		    	tempArray.add(2,cursor.getString(cursor.getColumnIndex("extrafakt3")));
  		    	tempArray.add(3,cursor.getString(cursor.getColumnIndex("extrafakt4")));
  		    	tempArray.add(4,cursor.getString(cursor.getColumnIndex("extrafakt5")));
  		    	tempArray.add(5,cursor.getString(cursor.getColumnIndex("extrafakt6")));
  		    	tempArray.add(6,cursor.getString(cursor.getColumnIndex("extrafakt7")));
  		    	tempArray.add(7,cursor.getString(cursor.getColumnIndex("extrafakt8")));
  		    	tempArray.add(8,cursor.getString(cursor.getColumnIndex("extrafakt9")));
  		    	tempArray.add(9,cursor.getString(cursor.getColumnIndex("extrafakt10")));
        	  cursor.moveToNext();
          }

        }

  		if (cursor != null) {
  	    	if(!cursor.isClosed()){
  	    		cursor.close();
  	    	}
  	    }   
  	    // When the order exists, element i holds extrafakt(i+1). Index 0 maps to extrafakt1 and
  	    // index 9 to extrafakt10.
  	    return tempArray;
  	}

  	/**
  	 * Writes all ten extra texts in one update for the order on this vehicle.
  	 */
  	public void setExtraFakturaTexts(ArrayList<String> extraFakt, String orderNr, String vehicle)
  	{
        getMyWritableDatabase();

  		String whereCondition = "t_order_ordernr=? AND " +
  								"active_truck=?;";
  		ContentValues values = new ContentValues();
  		
		// extraFakt needs at least ten elements; a shorter list throws IndexOutOfBoundsException
		// before anything is written. Elements past index 9 are ignored.
		values.put("extrafakt1", extraFakt.get(0));
		values.put("extrafakt2", extraFakt.get(1));
		values.put("extrafakt3", extraFakt.get(2));
		values.put("extrafakt4", extraFakt.get(3));
		values.put("extrafakt5", extraFakt.get(4));
		values.put("extrafakt6", extraFakt.get(5));
		values.put("extrafakt7", extraFakt.get(6));
		values.put("extrafakt8", extraFakt.get(7));
		values.put("extrafakt9", extraFakt.get(8));
		values.put("extrafakt10", extraFakt.get(9));			
  				
  		// A missing order updates no rows and raises no error.
  		mDb.update("orders", values,whereCondition,new String[] {orderNr, vehicle});  		
  	}
  	
    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   SET SIGNATURE DATA 
    //
    /////////////////////////////////////////////////////////////////////////////   

  	public void setSignatureData(String signName, String signPNr, int index, String orderNr, String vehicle)
  	{
        getMyWritableDatabase();

  		String whereCondition = "t_order_ordernr=? AND " +
  								"active_truck=?;";
  		ContentValues values = new ContentValues();
  		
  		// Index 0 writes the first signature slot. Any other value, including negatives, writes
  		// the second.
  		if(0 == index)
  		{
  			values.put("signname1", signName);
  			values.put("signpnr1", signPNr);			
  		}
  		else
  		{
  			values.put("signname2", signName);
  			values.put("signpnr2", signPNr);			
  		}
  		
  		// Only the chosen slot's two columns are written; the other slot is left as it was.
  		mDb.update("orders", values,whereCondition,new String[] {orderNr, vehicle});
  	}
  	
    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   RETRIVE CHAT AND MESSAGES CHATS
    //
    /////////////////////////////////////////////////////////////////////////////   
	
  	public ArrayList<ChatMsgItem> getMessagesForChat(final String chatPK, final String vehicle,final String Akare)
  	{
        getMyWritableDatabase();

  		ArrayList<ChatMsgItem> tempArray = new ArrayList<ChatMsgItem>();
  		
		// ARRAY LIST WITH COLUMNS FOR GETTING BACK
	    String[] columns = new String[] {"chatmsg_pk", "chatmsg_chatfk", "chatmsg_timestamp" ,
								         "chatmsg_text","chatmsg_nickname", "chatmsg_unread" ,
								         "chatmsg_incomming","active_truck","akare"};
  		
	    String whereCondition = "chatmsg_chatfk=? AND " +
								"active_truck=? AND " +
								"akare=?";

	    Cursor cursor  = mDb.query("chatmsgtable",
                columns, 
                whereCondition, 
                new String[] {chatPK, vehicle, Akare}, 
                null, 
                null, 
                "chatmsg_timestamp ASC");

        if (null != cursor && cursor.getCount() > 0) 
        {
          cursor.moveToFirst();
		  int index_MsgPk 		   = cursor.getColumnIndex("chatmsg_pk");
		  int index_ChatFK 		   = cursor.getColumnIndex("chatmsg_chatfk");
		  int index_TimeStamp 	   = cursor.getColumnIndex("chatmsg_timestamp");
		  int index_Text 		   = cursor.getColumnIndex("chatmsg_text");
		  int index_NickName 	   = cursor.getColumnIndex("chatmsg_nickname");
		  int index_IsUnRead	   = cursor.getColumnIndex("chatmsg_unread");
		  int index_IsIncomming	   = cursor.getColumnIndex("chatmsg_incomming");


  		    while (false == cursor.isAfterLast() ) {
  		    	ChatMsgItem item = new ChatMsgItem();
  		    	item.MsgPK = cursor.getString(index_MsgPk);
  		    	item.ChatFK = cursor.getString(index_ChatFK);
  		    	item.TimeStamp = cursor.getString(index_TimeStamp);
  		    	item.text = cursor.getString(index_Text);
  		    	item.NickName = cursor.getString(index_NickName);
  		    	item.incomming = cursor.getInt(index_IsIncomming);
  		    	item.unread = cursor.getInt(index_IsUnRead);	
  		    	item.Vehicle	  = cursor.getString(cursor.getColumnIndex("active_truck"));
  		    	item.Akare   	  = cursor.getString(cursor.getColumnIndex("akare"));
        	  
        	  tempArray.add(item);
        	  cursor.moveToNext();
          }
        	  
         }

  		if (cursor != null) {
  	    	 if(!cursor.isClosed()){
  	    			 cursor.close();
  	    	   }
  	        }  
  	    // Returns an empty list when the chat has no stored messages.
  	    return tempArray;
  	}


    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //   UPDATE WITH DATABAS KEY FROM MESSAGES IN CHAT. TO ONLY REMOVE MESSAGES IN THIS CHAT!!!
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

  	public boolean updateChatPkAndRemoveMessages(final String oldChatPK,final long newChatPK,final String vehicle, final String Akare)
  	{
        // Moves a chat from a local key to the key assigned by the server.
        getMyWritableDatabase();

  		boolean res = true;
  		
  		// The rename matches on chat_pk alone, so every chattable row with the old key is changed,
  		// whatever its vehicle or akare. The message delete below is limited to this vehicle and
  		// akare.
  		String sqlUpdateQuery = "UPDATE chattable SET " + "chat_pk=?" + " WHERE " + "chat_pk = ?;";
  		mDb.execSQL(sqlUpdateQuery, new Object[] {newChatPK, oldChatPK});
  		
  		// Messages filed under the old key are dropped rather than moved to the new key.
  		mDb.delete("chatmsgtable",  "chatmsg_chatfk=? AND " +
	                				"active_truck=? AND " +
	                				"akare=?", new String[] {oldChatPK, vehicle, Akare});
  		
  		// Always true; nothing above changes res.
  		return res;
  	}
  
    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //   UPDATE DATABASE OCH MESSAGE STATUS AS READ FOR SPECIFIC VEHICLE AND AKARE
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////
  	
  	public void setMsgStatusReadOk(String oldChatMsgPK,String vehicle, String akare)
  	{
        getMyWritableDatabase();

        String whereCondition = "active_truck=? AND " +
        						"akare=? AND " +
        						"chatmsg_pk = ?";
        
        ContentValues values = new ContentValues();
        // Marks a single message as read. The row must also match the given vehicle and akare, or
        // nothing changes.
        values.put("chatmsg_unread", 0);
        mDb.update("chatmsgtable", values, whereCondition, new String[] {vehicle, akare, oldChatMsgPK});

  	}
  	
    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //   UPDATE DATABASE OCH MESSAGE STATUS AS READ FOR ALL MESSAGES IN A CHAT
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    
  	public void setMsgStatusReadOkForChat(String chatPK,String vehicle, String akare)
  	{
        getMyWritableDatabase();

        String whereCondition = "active_truck=? AND " +
				"akare=? AND " +
				"chatmsg_chatfk = ?";

        ContentValues values = new ContentValues();
        values.put("chatmsg_unread", 0);
        // Marks every message of the chat as read for this vehicle and akare only.
        mDb.update("chatmsgtable", values, whereCondition, new String[] {vehicle, akare, chatPK});
  	}
  	

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //   GET NR OF UNREAD MESSAGES
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

  	
  	public int getNrOfUnReadMessagesForChat(String vehicle, String akare,String pk)
  	{
        getMyWritableDatabase();

  		String whereCondition = "active_truck=? AND " +
								"akare=? AND " +
								"chatmsg_unread = 1 AND " +						
								"chatmsg_chatfk = ?";

	    String[] columns = new String[] {"chatmsg_pk"};

	    Cursor cursor  = mDb.query("chatmsgtable",
                columns, 
                whereCondition, 
                new String[] {vehicle, akare, pk}, 
                null, 
                null, 
                "chatmsg_timestamp ASC");

  		// Stays 0 if the query gives no cursor.
  		int res= 0;
  		if (cursor != null) {
	    	 if(!cursor.isClosed()){
	    	    // The count is read before the cursor is closed; no rows are moved over.
	    	    res = cursor.getCount();
				cursor.close(); 
	    	   }
	        }  
        return res;
  	}

}
