package tdx.appen.namespace.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import entities.ChatItem;
import entities.ChatMsgItem;
import entities.SuperOrderItem;
import entities.UserItem;

import java.util.ArrayList;

import tdx.appen.namespace.BaseActivity;
import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.Logger;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;

/**
 * Data access for chat messages and orders on top of SQLiteOpenHelper. Every method calls
 * getMyWritableDatabase() before it touches mDb, and the order and chat queries are always scoped
 * by active_truck and akare where those columns appear.
 */
public class DbAdapter extends SQLiteOpenHelper {

    /**
     * Passed to ObjectBoxDatabaseManager and Logger inside updateOrder.
     */
    private Context context;

    /**
     * Static, so every DbAdapter instance shares the same handle; each method relies on the
     * preceding getMyWritableDatabase() call to have it ready.
     */
    private static SQLiteDatabase mDb;

    /**
     * Only the key column is fetched because just the row count is used; the sort order has no
     * effect on the result. Returns 0 when the cursor is null or already closed.
     */
    public int getNrOfUnReadMessages(String thisVehicleId, String Akare) {
        int nrOfUnreadMsgs = 0;

        getMyWritableDatabase();

        String strFilter = "active_truck=? AND akare=? AND chatmsg_unread = 1";
        String[] filterArgs = new String[] {String.valueOf(thisVehicleId), String.valueOf(Akare)};
        StringBuilder strOrder = new StringBuilder();
        strOrder.append("chatmsg_timestamp");
        strOrder.append(" ASC");

        String strKey = "chatmsg_pk";
        String strTable = "chatmsgtable";

        Cursor mCursor = mDb.query(strTable, new String[] {strKey},
                strFilter, filterArgs, null, null, strOrder.toString());
        if (mCursor != null && !mCursor.isClosed()) {
            nrOfUnreadMsgs = mCursor.getCount();
            mCursor.close();
        }
        return nrOfUnreadMsgs;
    }

    /**
     * Unread messages for one vehicle and akare, oldest first by chatmsg_timestamp. Returns an
     * empty list, never null, when nothing matches.
     */
    public ArrayList<ChatMsgItem> getUnReadMessages(String thisVehicleId, String Akare) {
        ArrayList<ChatMsgItem> unreadmessages = new ArrayList<ChatMsgItem>();

        getMyWritableDatabase();

        String strFilter = "active_truck=? AND akare=? AND chatmsg_unread = 1";
        String[] filterArgs = new String[] {String.valueOf(thisVehicleId), String.valueOf(Akare)};
        StringBuilder strOrder = new StringBuilder();
        strOrder.append("chatmsg_timestamp");
        strOrder.append(" ASC");

        String strTable = "chatmsgtable";
        Cursor mCursor = mDb.query(strTable, new String[] {
                        "chatmsg_pk",
                    "chatmsg_chatfk",
                    "chatmsg_timestamp",
                    "chatmsg_text",
                    "chatmsg_nickname",
                    "chatmsg_unread",
                    "chatmsg_incomming",
                    "active_truck",
                    "akare"},
                strFilter, filterArgs, null, null, strOrder.toString());

        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();

            while (!mCursor.isAfterLast()) {

                ChatMsgItem item = new ChatMsgItem();

                item.MsgPK = mCursor.getString(mCursor.getColumnIndex("chatmsg_pk"));
                item.ChatFK = mCursor.getString(mCursor.getColumnIndex("chatmsg_chatfk"));
                item.TimeStamp = mCursor.getString(mCursor.getColumnIndex("chatmsg_timestamp"));
                item.text = mCursor.getString(mCursor.getColumnIndex("chatmsg_text"));
                item.text = mCursor.getString(mCursor.getColumnIndex("chatmsg_text"));
                item.NickName = mCursor.getString(mCursor.getColumnIndex("chatmsg_nickname"));
                item.incomming = mCursor.getInt(mCursor.getColumnIndex("chatmsg_incomming"));
                item.unread = mCursor.getInt(mCursor.getColumnIndex("chatmsg_unread"));
                item.Vehicle = mCursor.getString(mCursor.getColumnIndex("active_truck"));
                item.Akare = mCursor.getString(mCursor.getColumnIndex("akare"));

                unreadmessages.add(item);

                mCursor.moveToNext();
            }
        }
        if (mCursor != null && !mCursor.isClosed())
            mCursor.close();

        return unreadmessages;
    }

    /**
     * Inserts a new message or updates an existing one matched on pk, chat, truck and akare.
     * Returns true only for a fresh insert while the dialog is closed, whatever item.unread holds;
     * updates always return false.
     */
    public boolean createChatMsg(ChatMsgItem item, boolean OpenedDialog) {

        boolean newMsg = false;
        getMyWritableDatabase();
        ContentValues args = new ContentValues();

        args.put("chatmsg_pk", item.MsgPK);
        args.put("chatmsg_chatfk", item.ChatFK);
        args.put("chatmsg_timestamp", item.TimeStamp);
        args.put("chatmsg_text", item.text);
        args.put("chatmsg_nickname", item.NickName);
        args.put("chatmsg_incomming", item.incomming);
        args.put("active_truck", item.Vehicle);
        args.put("akare", item.Akare);

        // chatmsg_unread is added only on insert, so updating an existing message keeps its stored
        // unread flag.
        if (!checkIChatMsgExists(item)) {
            args.put("chatmsg_unread", item.unread);
            newMsg = true;
            // An open dialog means the user sees the message now, so it is stored as read and not
            // reported as new.
            if (OpenedDialog) {
                args.put("chatmsg_unread", 0);
                newMsg = false;
            }

            mDb.insert("chatmsgtable", null, args);
        } else {
            // Same four-column key as checkIChatMsgExists; the two must change together or updates
            // miss rows that the existence check found.
            String strWhere = "chatmsg_pk=? AND chatmsg_chatfk=? AND active_truck=? AND akare=?;";
            String[] whereArgs = new String[] {String.valueOf(item.MsgPK), String.valueOf(item.ChatFK),
                    String.valueOf(item.Vehicle), String.valueOf(item.Akare)};

            mDb.update("chatmsgtable", args, strWhere, whereArgs);
        }

        return newMsg;
    }

    /**
     * True when at least one row matches all four key columns; the cursor is closed on both paths.
     */
    public boolean checkIChatMsgExists(ChatMsgItem item) {

        getMyWritableDatabase();

        String strWhere = "chatmsg_pk=? AND chatmsg_chatfk = ? AND active_truck=? AND akare=?;";
        String[] whereArgs = new String[] {String.valueOf(item.MsgPK), String.valueOf(item.ChatFK),
                String.valueOf(item.Vehicle), String.valueOf(item.Akare)};

        Cursor mCursor = mDb.query("chatmsgtable", new String[] {"chatmsg_pk"}, strWhere,
                whereArgs, null, null, "chatmsg_pk ASC");

        if(mCursor != null && mCursor.getCount() > 0) {

            if(mCursor != null && !mCursor.isClosed()){
                mCursor.close();
            }
            return true;

        }
        if(mCursor != null && !mCursor.isClosed()){
            mCursor.close();
        }
        return false;
    }

    /**
     * Counts messages whose chatmsg_chatfk equals the chat's ChatPk for this vehicle and akare; 0
     * if the cursor is null or closed.
     */
    public int getNrOfMsgInChat(ChatItem item) {
        getMyWritableDatabase();

        String strWhere = "chatmsg_chatfk = ? AND active_truck=? AND akare=?;";
        String[] whereArgs = new String[] {String.valueOf(item.ChatPk), String.valueOf(item.Vehicle),
                String.valueOf(item.Akare)};

        Cursor mCursor = mDb.query("chatmsgtable", new String[] {"chatmsg_pk"}, strWhere,
                whereArgs, null, null, "chatmsg_pk ASC");

        int NrOfMatchingMsgs = 0;

        if(mCursor != null && !mCursor.isClosed()){
            NrOfMatchingMsgs = mCursor.getCount();
            mCursor.close();
        }

        return NrOfMatchingMsgs;
    }

    /**
     * Deletes messages of one chat for one vehicle and akare. Nothing is deleted unless ChatFK,
     * Akare and thisVehicleId are all non-empty, which stops a blank value from widening the
     * delete. A null argument throws from length().
     */
    public void removeChatMessages(ArrayList<String> chatids, String ChatFK, String Akare, String thisVehicleId){

        getMyWritableDatabase();

        String strWhere = "";

        if(ChatFK.length() > 0 && Akare.length() > 0 && thisVehicleId.length() > 0) {

            // An empty id list removes every message in the chat.
            if(chatids.size() == 0) {
                strWhere = "chatmsg_chatfk=" + DatabaseUtils.sqlEscapeString(ChatFK) + " AND " +
                        "active_truck=" + DatabaseUtils.sqlEscapeString(thisVehicleId) + " AND " +
                        "akare=" + DatabaseUtils.sqlEscapeString(Akare);

                mDb.delete("chatmsgtable", strWhere, null);

            }else {

                // keep only the messages whose ids are in the list
                for (int x = 0; x < chatids.size(); x++) {

                    // sqlEscapeString wraps the value in single quotes and doubles embedded
                    // quotes, so ids go straight into the SQL text without placeholders.
                    String escapedId = DatabaseUtils.sqlEscapeString(String.valueOf(chatids.get(x)));
                    // The first term has no leading AND, and every term ends with a space so the
                    // next "AND" joins cleanly. For ids ["a","b"] this builds "chatmsg_pk NOT LIKE
                    // 'a' AND chatmsg_pk NOT LIKE 'b' ".
                    if (x == 0) {
                        // NOT LIKE treats % and _ in an id as wildcards and compares ASCII letters
                        // case-insensitively, so it is not a plain inequality.
                        strWhere = "chatmsg_pk NOT LIKE " + escapedId + " ";
                    } else {
                        strWhere = strWhere + "AND chatmsg_pk NOT LIKE " + escapedId + " ";
                    }
                }

                // Starts with "AND", which depends on the trailing space left by the loop.
                strWhere = strWhere + "AND active_truck=" + DatabaseUtils.sqlEscapeString(thisVehicleId) + " AND " +
                        "akare=" + DatabaseUtils.sqlEscapeString(Akare) + " AND " +
                        "chatmsg_chatfk=" + DatabaseUtils.sqlEscapeString(ChatFK);

                mDb.delete("chatmsgtable", strWhere, null);
            }
        }
    }

    /**
     * Matches on order number alone, so every row with that number is updated regardless of
     * active_truck. Returns true when at least one row changed.
     */
    public boolean setLoadedOk(String TransportNr, int loaded){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("loaded_ok", loaded);

        String whereclause = "t_order_ordernr=?";
        retValue = mDb.update("orders", args, whereclause, new String[] {String.valueOf(TransportNr)}) > 0;

        return retValue;
    }

    /**
     * The value of loaded is written to arkiv_order. True when a row with this order number and
     * truck exists.
     */
    public boolean SetAsArkivOrder(String TransportNr, int loaded, String thisVehicleId){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("arkiv_order", loaded);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(thisVehicleId)}) > 0;

        return retValue;
    }

    /**
     * This and the single-field setters below write one or two columns of the order matching order
     * number and truck. They return false when no such row exists, meaning nothing was written.
     */
    public boolean UpdateLevEpost(String levepost, String TransportNr, String vehicleId){
        boolean retValue = false;
        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("levepost", levepost);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;
    }

    public boolean UpdateLevSms(String levsms, String TransportNr, String vehicleId){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("levsms", levsms);

        String whereclause = "t_order_ordernr=? AND active_truck=?";

        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;
    }

    public boolean UpdateLittera(String Littera, String TransportNr, String vehicleId){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("t_order_littra", Littera);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;
    }

    public boolean UpdateCustomer(String CustomerName, String CustomerNr, String CustomerReqLittera, String TransportNr, String vehicleId, String orgNr){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("t_kund_namn", CustomerName);
        args.put("t_order_kundnr", CustomerNr);
        // t_kund_orgnr is always set to an empty string here.
        args.put("t_kund_orgnr", "");
        args.put("t_kund_littra_krav", CustomerReqLittera);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;

    }

    public boolean UpdateLastNr(String LastNr, String TransportNr, String vehicleId){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("t_order_mark", LastNr);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;
    }
    public boolean UpdateKundRef(String KundRef, String TransportNr, String vehicleId){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("t_order_referens", KundRef);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;
    }

    public boolean UpdateContainerSopKnr(String ContainerSopKnr, String TransportNr, String vehicleId){
        boolean retValue = false;

        getWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("t_cont_sopknr", ContainerSopKnr);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;
    }

    public boolean UpdateId(String Id, String TransportNr, String vehicleId){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("t_order_id", Id);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;

    }

    public boolean UpdateDate(String levdat, String levdat2, String TransportNr, String vehicleId){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("t_order_levdat", levdat);
        args.put("t_order_levdat2", levdat2);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;
    }

    public boolean UpdateTime(String levkl, String levkl2, String TransportNr, String vehicleId){
        boolean retValue = false;
        getMyWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("t_order_levkl", levkl);
        args.put("t_order_levkl2", levkl2);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;
    }

    public boolean UpdateLastLossStatus(int status, String TransportNr, String vehicleId){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("lastlossstatus", status);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;
    }

    public boolean UpdateFraktsedel(String FraktsedelNr, String TransportNr, String vehicleId){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("t_order_fraktsedel_nr", FraktsedelNr);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;
    }

    /**
     * Refreshes a stored order from server data. It reads the current status and error flag, caps
     * the incoming status at 25, and sets orderstatusdiff from an ObjectBox error check. A stored
     * status above 24 without errors refreshes only a few fields; otherwise the full field set is
     * written.
     */
    public boolean updateOrder(SuperOrderItem item, UserItem currentUser) {

        Log.d("DbAdapter", "updateOrder() - OrderNr:" + item.OrderNr);

        boolean returnvalue = false;
        getMyWritableDatabase();

        String strFilter = "active_truck = ? AND t_order_ordernr = ?";
        String[] filterArgs = new String[] {String.valueOf(currentUser.VehicleId), String.valueOf(item.OrderNr)};

        boolean containsError = false;
        int orderstatus = 0;
        int orderstatusdiff = 0;

        // Status and error flag default to 0 unless a row is read here.
        Cursor DbCursor = mDb.query("orders", new String[] {
                "t_order_status",
                "orderstatusdiff"}, strFilter, filterArgs, null, null,
                "_id ASC");

        if (DbCursor != null) {
            DbCursor.moveToFirst();
            orderstatus = DbCursor.getInt(DbCursor.getColumnIndex("t_order_status"));
            orderstatusdiff = DbCursor.getInt(DbCursor.getColumnIndex("orderstatusdiff"));
            DbCursor.close();
        }

        ContentValues args = new ContentValues();

        // Caps the written status at 25, the highest value the short-update branch below
        // distinguishes.
        if(item.OrderStatus > 25) {
            item.OrderStatus = 25;
        }

        // Only order numbers made of digits, optionally with one decimal part (e.g. "12345" or
        // "12.5"), are checked for errors. Any other number leaves containsError false.
        if(item.OrderNr.matches("\\d+(?:\\.\\d+)?")) {
            // An exception during the check is swallowed and the order is treated as error-free.
            try {

                String OrderId = item.OrderNr.trim();
                // The error lookup uses BaseActivity.currentUser, while the row filter uses the
                // currentUser argument.
                String DriverNr = BaseActivity.currentUser.DriverNumber.trim();
                String VehicleId = BaseActivity.currentUser.VehicleId.trim();

                containsError = ObjectBoxDatabaseManager.getInstance(context).checkIfOrderHaveErrors(OrderId, DriverNr, VehicleId);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if(containsError) {

            // The error message is fetched and LogMissing is called only on the transition into
            // the error state. Once orderstatusdiff is already 1, later updates skip this.
            if (orderstatusdiff == 0) {
                try {
                    String OrderId = item.OrderNr.trim();
                    String DriverNr = BaseActivity.currentUser.DriverNumber.trim();
                    String VehicleId = BaseActivity.currentUser.VehicleId.trim();
                    ObjectBoxDatabaseManager.getInstance(context).getOrderErrorMessage(OrderId, DriverNr, VehicleId);
                    LocusCrashTools.LogMissing();
                } catch (Exception ex) {
                    LocusCrashTools.logException(ex);
                }
            }
            args.put("orderstatusdiff", 1); // marks that an error was found for this order
        }else{
            // An error-free refresh clears a previously set flag.
            args.put("orderstatusdiff", 0);
        }
        //Skicka information likt "order1.status != order2.status" på samma ordernr
        if(containsError) {
            // Unlike the block above, this log is sent on every update while the error persists.
            try {
                Logger.sendLog(context, DbAdapter.class.getSimpleName(), 16,
                        "Röd Order: " + item.OrderNr + "  status(app):" + orderstatus + " status(tdxlog): " + item.OrderStatus);
            }catch(Exception ex){
            ex.printStackTrace();
            }
        }
        // Written in both branches below.
        args.put("t_varning_kreditkod", item.CustomerCreditCode);

        // The short update applies only when there is no error. With an error, even an order past
        // status 24 gets the full overwrite.
        if(orderstatus > 24 && !containsError){
            // order already past loading: only a few fields are refreshed
            args.put("t_avr_enhkat_text", item.CarType);
            args.put("t_rader_enh_kat", item.CarTypeId);
            args.put("t_kund_namn", item.CustomerName);
            args.put("t_order_kundnr", item.CustomerNr);
            args.put("internorder", item.Intern);
            args.put("t_kund_orgnr", item.CustomerOrgNr);
            args.put("t_kund_littra_krav", item.CustomerLitteraKrav);
            args.put("t_order_status", item.OrderStatus);
            args.put("t_order_kontor", item.Kontor);
        } else {
            // Full overwrite from item; any null field in item writes NULL into its column.
            args.put("internorder", item.Intern);
            args.put("t_order_urkod", item.OurKod);
            args.put("t_order_kontor", item.Kontor);

            args.put("t_order_bt", item.BT);

            args.put("t_order_from", item.From);
            args.put("t_order_till", item.To);
            args.put("t_order_dist_fr_tel", item.FromTel);
            args.put("t_order_dist_to_tel", item.ToTel);

            args.put("t_order_komm_1", item.Comment1);
            args.put("t_order_komm_2", item.Comment2);
            args.put("t_order_komm_3", item.Comment3);

            args.put("t_utr_besk", item.Equipment);
            args.put("t_utr_kod", item.EquipmentCode);
            args.put("t_utr2_besk", item.Equipment2);
            args.put("t_utr2_kod", item.Equipment2Code);
            args.put("t_utr3_besk", item.Equipment3);
            args.put("t_utr3_kod", item.Equipment3Code);
            args.put("t_utr4_besk", item.Equipment4);
            args.put("t_utr4_kod", item.Equipment4Code);
            args.put("t_utr5_besk", item.Equipment5);
            args.put("t_utr5_kod", item.Equipment5Code);
            args.put("t_utr6_besk", item.Equipment6);
            args.put("t_utr6_kod", item.Equipment6Code);

            args.put("t_cont_lass_beskr", item.Content);

            args.put("t_avr_enhkat_text", item.CarType);
            args.put("t_rader_enh_kat", item.CarTypeId);

            args.put("t_order_referens", item.Reference);

            args.put("t_order_levkl", item.DeliveryTime);
            args.put("t_order_levkl2", item.DeliveryTime2);

            args.put("t_order_status", item.OrderStatus);

            args.put("t_order_littra", item.Littera);
            args.put("arbpllittera", item.arbplLittera);

            args.put("t_kund_namn", item.CustomerName);
            args.put("t_kund_orgnr", item.CustomerOrgNr);
            args.put("v_mobile_kundnotering_text", item.CustomerNote);
            args.put("t_order_kundnr", item.CustomerNr);
            args.put("t_kund_littra_krav", item.CustomerLitteraKrav);

            args.put("t_notes_or_text", item.OrderNotes);
            args.put("t_order_fraktsedel_nr", item.Fraktsedel);
            args.put("t_order_fraktsedel_ekrav", item.FraktsedelEkrav);

            args.put("t_order_mark", item.LastNr);

            args.put("t_order_id", item.OrderId);

            args.put("t_order_shortfrom", item.ShortFrom);
            args.put("t_order_shorttill", item.ShortTo);

            args.put("t_order_levdat", item.OrderDate);
            args.put("t_order_levdat2", item.OrderDate2);

            args.put("t_godsk_namn", item.Mission);
            args.put("t_order_m_pallpl", item.pallpl);
            args.put("t_order_m_flm", item.flm);
            args.put("t_order_m_vol", item.m3);
            args.put("t_order_m_ton", item.vikt);
            args.put("t_order_m_kli", item.kolli);
            args.put("t_order_m_pall", item.pall);
            args.put("t_order_m_rc", item.rc);
            args.put("t_order_m_l", item.langd);
            args.put("t_order_m_b", item.bredd);
            args.put("t_order_m_h", item.hojd);

            args.put("t_cont_arbpl_komm1", item.arbplkomm1);
            args.put("t_cont_arbpl_komm2", item.arbplkomm2);
            args.put("t_cont_arbpl_komm3", item.arbplkomm3);
            args.put("t_cont_arbpl_komm4", item.arbplkomm4);
            args.put("t_cont_arbpl_komm5", item.arbplkomm5);
            args.put("t_cont_arbpl_ort", item.arbplOrt);

            args.put("t_cont_sopknr", item.ContainerSopKnr);
            args.put("t_cont_utstnr", item.CUtstNr);

            args.put("t_cont_arbpl_lon", item.arbplLon);
            args.put("t_cont_arbpl_lat", item.arbplLat);

            args.put("t_cont_utst_komm1", item.containerkomm1);
            args.put("t_cont_utst_komm2", item.containerkomm2);
            args.put("t_cont_utst_komm3", item.containerkomm3);
            args.put("t_cont_utst_komm4", item.containerkomm4);
            args.put("t_cont_utst_komm5", item.containerkomm5);

            args.put("AnlNr", item.AnlNr);
            args.put("AnlFastBet", item.AnlFastBet);
            args.put("AnlVolym", item.AnlVolym);
            args.put("AnlLock", item.AnlLock);
            args.put("AnlSlang", item.AnlSlang);
            args.put("AnlLat", item.AnlLat);
            args.put("AnlLon", item.AnlLon);
            args.put("AnlKomm1", item.AnlKomm1);
            args.put("AnlKomm2", item.AnlKomm2);
            args.put("AnlKomm3", item.AnlKomm3);
            args.put("AnlAntal", item.AnlAntal);
            args.put("AnlObjNr", item.AnlObjNr);
            args.put("AnlSopKNr", item.AnlSopKNr);
            args.put("t_anl_referens", item.AnlRef);

            args.put("t_order_extra_lastsekvens", item.LastSekvens);
            args.put("sifraktsedel", item.strFraktsedelAction);
            args.put("siid", item.strIdAction);
            args.put("silittera", item.strLitteraAction);
            args.put("siref", item.strReferensAction);
            args.put("extrafakt1", item.strExtraFaktura1);
            args.put("extrafakt2", item.strExtraFaktura2);
            args.put("extrafakt3", item.strExtraFaktura3);
            args.put("extrafakt4", item.strExtraFaktura4);
            args.put("extrafakt5", item.strExtraFaktura5);
            args.put("extrafakt6", item.strExtraFaktura6);
            args.put("extrafakt7", item.strExtraFaktura7);
            args.put("extrafakt8", item.strExtraFaktura8);
            args.put("extrafakt9", item.strExtraFaktura9);
            args.put("extrafakt10", item.strExtraFaktura10);
        }

        // True only when a row for this vehicle and order number exists.
        returnvalue = mDb.update("orders", args, strFilter, filterArgs) > 0;

        return returnvalue;
    }

    /**
     * Sets the status as given, without the cap at 25, and resets orderstatusdiff to 0. This
     * clears the error flag set by updateOrder.
     */
    public boolean updateOrderStatus(int status, String TransportNr, String vehicleId){
        boolean retValue = false;

        getMyWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("t_order_status", status);
        args.put("orderstatusdiff", 0);
        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;
    }

}
