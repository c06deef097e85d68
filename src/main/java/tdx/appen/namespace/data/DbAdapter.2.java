package tdx.appen.namespace.data;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import entities.StringHelper;

/**
 * This class does the Database work for the app.
 * It is a singleton, use getInstance for getting an instance of the class.
 * One shared writable connection is kept open and reused instead of opening and closing the database repeatedly.
 *
 * <br><strong>How to change the database:</strong>
 * <li>There is one constant String for each database table. This String also includes the variables for each table.</li>
 *
 */
public class DbAdapter extends SQLiteOpenHelper {

    /** Object version for the database. */
    public static final String OBJECT_VERSION = "1";

    // Variables that holds the instance and the connection for the database.
    private static DbAdapter mInstance = null;
    /**
     * Static, so every holder of the singleton shares the same open connection. It is null before
     * the first getMyWritableDatabase call and again after close().
     */
    private static SQLiteDatabase mDb;

    /**
     * Main table for all orders. Is used every time there is a need to display an order.
     * Indexed as t_order_ordernr
     * */
    public static final String ORDER_TABLE = "orders";

    /* Create code for the order table. */
    private static final String ORDERS_CREATE =
            "CREATE TABLE IF NOT EXISTS " + ORDER_TABLE +
                    " (_id integer primary key autoincrement, " +

                    // Order number.
                    "t_order_ordernr text not null, " +
                    // Internal order.
                    "internorder integer, " +
                    // Sorting of the stops.
                    "sortering integer, " +
                    // Information about the stop, like address and telephonenumbers, codes and info texts.
                    "t_order_from text, " +
                    "t_order_till text, " +
                    "t_order_urkod text, " +
                    "t_order_kontor text, " +
                    "t_order_bt text, " +
                    "t_order_dist_fr_tel text, " +
                    "t_order_dist_to_tel text, " +
                    "t_godsk_namn text, " +
                    "t_order_komm_1 text, " +
                    "t_order_komm_2 text, " +
                    "t_order_komm_3 text, " +
                    "t_order_onot1_past text, " +
                    // Equipment on the order. Coded and more readable version.
                    "t_utr_besk text, " +
                    "t_utr_kod text, " +
                    "t_utr2_besk text, " +
                    "t_utr2_kod text, " +
                    "t_utr3_besk text, " +
                    "t_utr3_kod text, " +
                    "t_utr4_besk text, " +
                    "t_utr4_kod text, " +
                    "t_utr5_besk text, " +
                    "t_utr5_kod text, " +
                    "t_utr6_besk text, " +
                    "t_utr6_kod text, " +
                     // Cargo and load. Info about the load.
                    "t_cont_lass_beskr text, " +
                    "t_avr_enhkat_text text, " +
                    "t_rader_enh_kat text, " +
                    // Order Specific info.
                    "t_order_referens text, " +
                    "t_order_levkl text, " +
                    "t_order_levkl2 text, " +
                    // Status of the order.
                    "t_order_status integer, " +
                    "t_order_littra text, " +
                    "t_kund_namn text, " +
                    "t_kund_orgnr text, " +
                    "v_mobile_kundnotering_text text, " +
                     // Customer information.
                    "t_order_kundnr text, " +
                    "t_kund_littra_krav text, " +
                    "t_varning_kreditkod text, " +
                    "arbpllittera text, " +
                    "t_notes_or_text text, " +
                    // Freight bill.
                    "t_order_fraktsedel_nr text, " +
                    "t_order_fraktsedel_ekrav text, " +
                    "t_order_mark text, " +
                    "t_order_id text, " +
                    "t_order_shortfrom text, " +
                    "t_order_shorttill text, " +
                    "arkiv_order integer, " +
                    // Metrics info about the order.
                    "t_order_m_pallpl real, " +
                    "t_order_m_flm real, " +
                    "t_order_m_vol real, " +
                    "t_order_m_ton real, " +
                    "t_order_m_kli real, " +
                    "t_order_m_pall real, " +
                    "t_order_m_rc real, " +
                    "t_order_m_l real, " +
                    "t_order_m_b real, " +
                    "t_order_m_h real, " +
                    //Promised delivery date.
                    "t_order_levdat text, " +
                    "t_order_levdat2 text, " +
                    // Container/Orderphase information.
                    "t_cont_arbpl_komm1 text, " +
                    "t_cont_arbpl_komm2 text, " +
                    "t_cont_arbpl_komm3 text, " +
                    "t_cont_arbpl_komm4 text, " +
                    "t_cont_arbpl_komm5 text, " +
                    "t_cont_sopknr text, " +
                    "t_cont_utstnr text, " +
                    "t_cont_arbpl_lon text, " +
                    "t_cont_arbpl_lat text, " +
                    "t_cont_utst_komm1 text, " +
                    "t_cont_utst_komm2 text, " +
                    "t_cont_utst_komm3 text, " +
                    "t_cont_utst_komm4 text, " +
                    "t_cont_utst_komm5 text, " +
                    "t_cont_arbpl_ort text, " +
                    "AnlNr text, " +
                    "AnlFastBet text, " +
                    "AnlVolym text, " +
                    "AnlLock text, " +
                    "AnlSlang text, " +
                    "AnlLat text, " +
                    "AnlLon text, " +
                    "AnlKomm1 text, " +
                    "AnlKomm2 text, " +
                    "AnlKomm3 text, " +
                    "AnlAntal text, " +
                    "AnlObjNr text, " +
                    "AnlSopKNr text, " +
                    "t_anl_referens text, " +
                    // Delivery notification by SMS and e-mail.
                    "levsms text, " +
                    "levepost text, " +
                    // Navigation
                    "navigatefrom text, " +
                    "navigateto text, " +
                    // Extra sequence number to order.
                    "t_order_extra_lastsekvens integer, " +
                    "orderstatusdiff integer, " +
                    // Return information for the driver (Mobile)
                    "sifraktsedel text, " +
                    "siid text, " +
                    "silittera text, " +
                    "siref text, " +
                    // Extra fields for metrics
                    "extrafakt1 text, " +
                    "extrafakt2 text, " +
                    "extrafakt3 text, " +
                    "extrafakt4 text, " +
                    "extrafakt5 text, " +
                    "extrafakt6 text, " +
                    "extrafakt7 text, " +
                    "extrafakt8 text, " +
                    "extrafakt9 text, " +
                    "extrafakt10 text, " +
                    // Electronic signature
                    "signname1 text, " +
                    "signpnr1 text, " +
                    "signname2 text, " +
                    "signpnr2 text, " +
                    // Loss information
                    "lastlossstatus integer, " +
                    "active_truck text, " +
                    "active_company_driver text, " +
                    "loaded_ok integer);";

    /**
     * This table holds all possible goods (Not the goods that are on the ordes, these are stored in
     * a row on the order.
     *
     * */
    public static final String GODSKOD_TABLE = "godskodtable";

    /** The rows of the orders, holding the goods that are on each order. */
    public static final String ROW_TABLE = "rows";

    /** Create code for row table. These exists in order to handle more than on row on order. */
        private static final String ROWS_CREATE =
            "CREATE TABLE IF NOT EXISTS " + ROW_TABLE +
                    " (_id integer primary key autoincrement, " +
                    // Reference number for order
                    "t_order_ordernr text not null, " +
                    // Row information texts among others.
                    "t_rader_text_4 text," +
                    "t_mp0_namn text, " +
                    "t_mp0_zon text, " +
                    "matplatslat text, " +
                    "matplatslon text, " +
                    "bearblat text, " +
                    "bearbpl text, " +
                    "bearblon text, " +
                    "t_avr_enhkat_text text, " +
                    "t_rader_enh_kat text, " +
                    "t_rader_tim real,"+
                    "t_order_shortfrom text, " +
                    "t_order_shorttill text, " +
                    "t_order_extra_zonkod text, " +
                    "t_order_extra_zonkod2 text, " +
                    "bearbplzon text, " +
                    "t_rader_km real,"+
                    // Information about the goods on the row.
                    "t_godsk_namn text," +
                    "t_godsk_mobil_visas text," +
                    "t_rader_mangd real," +
                    "t_rader_radnr integer," +
                    "t_sort_namn text, " +
                    "t_rader_sortk text, " +
                    "t_godsk_abbr text, " +
                    "t_godsk_tfk text, " +
                    "t_godskod_dialekt text, " +
                    // Load information.
                    "t_cont_lass_beskr text, " +
                    "t_order_extra_lass text, " +
                    "cinneh text, " +
                    "cinnehtext text, " +
                    "ctip text, " +
                    "ctipnamn text, " +
                    "cinnehmangd real," +
                    // Metrics information.
                    "t_order_m_lass integer," +
                    "t_order_m_pallpl real, " +
                    "t_order_m_flm real, " +
                    "t_order_m_vol real, " +
                    "t_order_m_ton real, " +
                    "t_order_m_kli real, " +
                    "t_order_m_pall real, " +
                    "t_order_m_rc real, " +
                    "t_order_m_l real, " +
                    "t_order_m_b real, " +
                    "t_order_m_h real, " +
                    "t_order_extra_lastsekvens integer, " +
                    // Payment information for load.
                    "avrpris text, " +
                    // Delivered amount, length and price.
                    "siquantity text, " +
                    "sidistance text, " +
                    "sitime text, " +
                    "siavrpris text, " +
                    "t_order_extra_ao text, " +
                    "active_truck text, " +
                    "active_company_driver text);";

    /** This table holds the updates made to orders. */
    public static final String UPDATE_TABLE = "updatetable";

    /** CREATE SQL
     * Create code for updatetable.*/
    private static final String UPDATE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + UPDATE_TABLE +
                    " (_id integer primary key autoincrement, " +
                    // Reference number for the order the update belongs to.
                    "t_order_ordernr text not null, "+
                    // The actual update string.
                    "update_string text not null,"+
                    "update_function text,"+
                    // Truck associated with the update.
                    "active_truck text, "+
                    // Driver associated with the update.
                    "active_company_driver text,"+
                    // Time stamp of update
                    "date_timestring text,"+
                    // Extra update data #1-3
                    "update_extra1 text,"+
                    "update_extra2 text,"+
                    "update_extra3 text);";

    /** Customer table. */
    public static final String KUND_TABLE = "kundtable";

    /** CREATE SQL
     * Create code for the customer table. */
    private static final String KUND_CREATE =
            "CREATE TABLE IF NOT EXISTS " + KUND_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "t_order_kundnr text, " +
                    "t_kund_namn text, " +
                    "customerstatus text, " +
                    "t_kund_littra_krav text, " +
                    "t_varning_kreditkod text, " +
                    "active_truck text, " +
                    "akare text);";

    /**
     * As with the other table names, this constant is used by the create statement below; renaming
     * it does not rename an existing table, it only makes the next onCreate build a new, empty
     * one.
     */
    public static final String LITTERA_TABLE = "litteratable";

    /** Littera table. */
    private static final String LITTERA_CREATE =
            "CREATE TABLE IF NOT EXISTS " + LITTERA_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "t_order_kundnr text, " +
                    "t_kund_namn text, " +
                    "t_order_littra text, "+
                    "v_mobile_kund_adress_text text, "+
                    "active_truck text, " +
                    "akare text);";

    public static final String KUNDREF_TABLE = "kundreftable";

    /**
     * Create code for customerreferencetable (kundreftable)
     */
    private static final String KUNDREF_CREATE =
            "CREATE TABLE IF NOT EXISTS " + KUNDREF_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "t_order_kundnr text, " +
                    "t_kund_namn text, " +
                    "customerstatus text, " +
                    "customerref text, "+
                    "customerrefbesk text, "+
                    "active_truck text, " +
                    "akare text);";

    public static final String UTRUSTNING_TABLE = "utrustningtable";

    /** Equipment table. */
    private static final String UTRUSTNING_CREATE =
            "CREATE TABLE IF NOT EXISTS " + UTRUSTNING_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "utrkod text, " +
                    "utrbesk text, " +
                    "active_truck text, " +
                    "akare text);";

    public static final String MATPLATS_TABLE = "matplatstable";

    /**
     * Create code for the matplats table; matplatsname is plain text with no unique constraint, so
     * the same name may appear once per active_truck and akare, or repeatedly.
     */
    private static final String MATPLATS_CREATE =
            "CREATE TABLE IF NOT EXISTS " + MATPLATS_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "matplatsname text, " +
                    "matplatszon text, " +
                    "active_truck text, " +
                    "akare text);";

    /**
     * Goods are tied to a matplats by its name text, matching matplatsname in matplatstable, not
     * by its _id.
     */
    public static final String MATPLATSGODSKOD_TABLE = "matplatsgodskodtable";

    /** Goods per matplats table. */
    private static final String MATPLATSGODSKOD_CREATE =
            "CREATE TABLE IF NOT EXISTS " + MATPLATSGODSKOD_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "matplatsname text, " +
                    "godsKodAbr text, " +
                    "godsKodNamn text, " +
                    "sortNamn text, " +
                    "sortKod text, " +
                    "active_truck text, " +
                    "akare text);";

    public static final String KUNDARBPL_TABLE = "kundarbpltable";

    /** Customer workplace table. */
    private static final String KUNDARBPL_CREATE =
            "CREATE TABLE IF NOT EXISTS " + KUNDARBPL_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "t_order_kundnr text, " +
                    "t_kund_namn text, " +
                    "customerstatus text, " +
                    "arbplname text, " +
                    "arbpllittera text, " +
                    "t_cont_arbpl_kontor text, " +
                    "active_truck text, " +
                    "akare text);";

    public static final String PM42_TABLE = "pm42table";

    /** PM42 table. */
    private static final String PM42_CREATE =
            "CREATE TABLE IF NOT EXISTS " + PM42_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "t_order_kundnr text, " +
                    "t_kund_namn text, " +
                    "customerstatus text, " +
                    "avtalzoon text, " +
                    "avtalort text, " +
                    "active_truck text, " +
                    "akare text);";

    /**
     * avtal20id is stored as real, so an id read back comes as a floating point number.
     */
    public static final String PM20_TABLE = "pm20table";

    /** PM20 table. */
    private static final String PM20_CREATE =
            "CREATE TABLE IF NOT EXISTS " + PM20_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "t_order_kundnr text, " +
                    "t_kund_namn text, " +
                    "customerstatus text, " +
                    "avtal20ort text, " +
                    "avtal20id real, " +
                    "active_truck text, " +
                    "akare text);";

    public static final String ORSAK_TABLE = "orsaktable";

    /** Orsakskod table. */
    private static final String ORSAK_CREATE =
            "CREATE TABLE IF NOT EXISTS " + ORSAK_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "v_mobile_orsakskod_orsakskod_nr integer, " +
                    "v_mobile_orsakskod_orsakskod_text text, " +
                    "active_truck text, " +
                    "akare text);";

    /**
     * drivmtype and v_drivm_type_code are separate text columns; neither is constrained against
     * the other.
     */
    public static final String REPLENISH_TABLE = "replenishtable";

    /** Fuel code table. */
    private static final String REPLENISH_CREATE =
            "CREATE TABLE IF NOT EXISTS " + REPLENISH_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "v_drivm_pk integer, " +
                    "v_drivm_text text, " +
                    "v_drivm_besk text, " +
                    "drivmtype text, " +
                    "v_drivm_type_pk integer, " +
                    "v_drivm_type_code text, " +
                    "v_drivm_type_beskr text, " +
                    "v_drivm_type_order integer, " +
                    "active_truck text, " +
                    "akare text);";

    /** Holds the reference to the order table, a number(t_order_ordernr), an uri to a foto and a user set info string.*/
    public static final String PHOTO_TABLE = "phototable";

    /** Phototable contains information about the photos related to orders. */
    private static final String PHOTO_CREATE =
            "CREATE TABLE IF NOT EXISTS " + PHOTO_TABLE +
                    " (_id integer primary key autoincrement, " +
                    // Order reference
                    "t_order_ordernr text not null, "+
                    "active_truck text, " +
                    // uri refers to the photofile
                    "uri text, "+
                    // caption of the photo
                    "caption text, "+
                    "date_timestring text);";

    /**
     * Unlike the other tables this one has no _id column and no key. t_varning_kreditkod is only
     * not null, not unique, so duplicate codes are accepted.
     */
    public static final String KREDITKOD_TABLE = "kreditkodtable";

    /** Credit code table. */
    private static final String KREDITKOD_CREATE =
            "CREATE TABLE IF NOT EXISTS " + KREDITKOD_TABLE +
                    " (t_varning_kreditkod text not null, "+
                    "t_varning_beskrivning text, " +
                    "t_varning_stopp  integer, " +
                    "t_varning_show_app integer, " +
                    "t_varning_back_color integer, " +
                    "t_varning_text_color integer);";

    /** Application context. */
    private Context context;

    /** String helper for the more complicated String modifications. */
    private StringHelper stringHelper;

    /** Tag for Log.d messages. */
    private static final String TAG = "DbAdapter";

    /**
     * Call getInstance to get instance instead.
     *
     * @param context Application context.
     */
    private DbAdapter(Context context) {

        // Version 70 is compared with the version stored in the database file; onCreate runs only
        // when the file does not exist yet. Because every create statement uses IF NOT EXISTS, a
        // column added to one of these strings never reaches an existing table unless the version
        // is raised and the upgrade path alters or recreates that table.
        super(context, "tdxorder.db", null, 70);
        this.context = context;

    }

    /**
     * Get instance of the DB class.
     *
     * @param context Application context.
     *
     * @return instance of DbAdapter.
     */
    public static DbAdapter getInstance(Context context)
    {
        // The instance is created only on the first call, and the context given then is the one
        // kept. Contexts passed on later calls are ignored.
        if(mInstance == null)
        {
            mInstance = new DbAdapter(context);
        }

        return mInstance;
    }

    public SQLiteDatabase getMyWritableDatabase() {

        // The connection is reopened both when it was never opened and when it was closed, either
        // by close() below or by a caller that closed the shared object. The next call then hands
        // out a fresh one.
        if ((mDb == null) || (!mDb.isOpen())) {
            mDb = this.getWritableDatabase();
        }

        // Callers get the shared connection, not a private one; closing it affects every other
        // user until the next call reopens it.
        return mDb;
    }


    /**
     * After this the singleton stays in place; a later getMyWritableDatabase opens a new
     * connection through the helper.
     */
    @Override
    public void close() {
        // The helper's own cached database is closed first; mDb is then released and cleared, so
        // the isOpen check above cannot return the stale reference.
        super.close();
        if (mDb != null) {
            mDb.close();
            // Clearing the field makes the next getMyWritableDatabase take the reopen branch
            // instead of returning a closed database.
            mDb = null;
        }
    }

    /**
     * SQLiteOpenHelper calls this once, for a new database file, inside a transaction; if any
     * statement throws, none of the tables are kept. The order of the statements does not matter,
     * as no table references another.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(ORDERS_CREATE);

        // Rows point to their order only through the text t_order_ordernr; there is no foreign
        // key, so deleting an order leaves its rows, and a row may hold an order number that no
        // order has.
        db.execSQL(ROWS_CREATE);

        // update_string is not null, so an update row cannot be inserted without its text, while
        // every other column besides the order number may be left empty.
        db.execSQL(UPDATE_CREATE);

        // Only this table's name comes from a constant; enhetskattable, fraktiontable, ctiptable,
        // ctipfraktiontable, chattable and chatmsgtable are named only in these literal
        // statements, so queries must spell those names the same way.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + GODSKOD_TABLE + " (_id integer primary key autoincrement, godsKod integer,godsKodAbr text, godsKodSortKod integer,godsKodNamn text, sortKodNamn text, godsKodTfk text, godsKodEnhet integer, godsKodAkare text, godsKodDialekt text);");

        // t_rader_enh_kat is an integer here but text in the orders and rows tables, so values
        // compared across these tables are compared as different types.
        db.execSQL("CREATE TABLE IF NOT EXISTS enhetskattable (_id integer primary key autoincrement, t_rader_enh_kat integer, t_avr_enhkat_text text, active_truck text, akare text);");

        db.execSQL(KUND_CREATE);

        db.execSQL(LITTERA_CREATE);

        db.execSQL(KUNDREF_CREATE);

        db.execSQL(UTRUSTNING_CREATE);

        db.execSQL(MATPLATS_CREATE);

        db.execSQL(MATPLATSGODSKOD_CREATE);

        db.execSQL("CREATE TABLE IF NOT EXISTS fraktiontable (_id integer primary key autoincrement, containerid text, containerbesk text, active_truck text, akare text);");

        db.execSQL(KUNDARBPL_CREATE);

        db.execSQL("CREATE TABLE IF NOT EXISTS ctiptable (_id integer primary key autoincrement, ctipzon text, ctipnamn text, active_truck text, akare text);");

        db.execSQL("CREATE TABLE IF NOT EXISTS ctipfraktiontable (_id integer primary key autoincrement, ctiplass text, ctiplassbesk text, ctipzon text, ctipnamn text, active_truck text, akare text);");

        db.execSQL(PM42_CREATE);

        db.execSQL(PM20_CREATE);

        db.execSQL(ORSAK_CREATE);

        db.execSQL("CREATE TABLE IF NOT EXISTS chattable (_id integer primary key autoincrement, chat_members text, chat_name text, chat_pk text, chat_lastupdated text, chat_nrofmessages integer, chat_updatestatus integer, active_truck text, akare text);");

        db.execSQL("CREATE TABLE IF NOT EXISTS chatmsgtable (_id integer primary key autoincrement, chatmsg_pk text, chatmsg_chatfk text, chatmsg_timestamp text, chatmsg_text text, chatmsg_nickname text, chatmsg_incomming integer, chatmsg_unread integer, active_truck text, akare text);");

        db.execSQL(REPLENISH_CREATE);

        // Photos reference orders by t_order_ordernr only; removing an order does not remove its
        // photo rows or the files their uri points to.
        db.execSQL(PHOTO_CREATE);

        db.execSQL(KREDITKOD_CREATE);

        // This runs KUND_CREATE a second time; IF NOT EXISTS makes it a no-op, since kundtable was
        // already created above.
        db.execSQL(KUND_CREATE);

    }

}
