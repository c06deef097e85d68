package tdx.appen.namespace.data;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local order database: the SQL table creation statements, table names,
 * database name and version, and the column name constants.
 */
public class DbAdapter extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper uses this as the file name in the app's databases directory. Renaming it
     * opens a fresh, empty database and leaves the old file and its rows behind.
     */
    private static final String DATABASE_NAME = "tdxorder.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file. A higher
     * number leads to onUpgrade on the next open. A lower number leads to onDowngrade, which by
     * default throws, so this value should only ever go up.
     */
    private static final int DATABASE_VERSION = 70;

    /**
     * Several tables can share one of these constants; for example, active_truck and akare occur
     * in six of the tables created below. A constant alone does not say which table a column
     * belongs to.
     */
    public static final String COLUMN_NAME_ORDERID = "t_order_id";
    public static final String COLUMN_NAME_UTRBESK = "utrbesk";
    public static final String COLUMN_NAME_UTRKOD = "utrkod";
    public static final String COLUMN_NAME_CAPTION = "caption";
    public static final String COLUMN_NAME_SORTORDER = "sortering";
    public static final String COLUMN_NAME_CTIP = "ctip";
    public static final String COLUMN_NAME_CONTID = "containerid";
    public static final String COLUMN_NAME_CINNEH = "cinneh";
    public static final String COLUMN_NAME_AVRPRIS = "avrpris";
    public static final String COLUMN_NAME_AVTALZOON = "avtalzoon";
    public static final String COLUMN_NAME_AVTALORT = "avtalort";
    public static final String COLUMN_NAME_AVTAL20ID = "avtal20id";
    public static final String COLUMN_NAME_AVTAL20ORT = "avtal20ort";
    public static final String COLUMN_NAME_CTIPNAMN = "ctipnamn";
    public static final String COLUMN_NAME_CTIPZON = "ctipzon";
    public static final String COLUMN_NAME_ARBPLNAMN = "arbplname";
    public static final String COLUMN_NAME_ARBPLLITTERA = "arbpllittera";
    public static final String COLUMN_NAME_MATPLATSZON = "matplatszon";
    public static final String COLUMN_NAME_MATPLATSNAME = "matplatsname";
    public static final String COLUMN_NAME_BEARBPLATSLON = "bearblon";
    public static final String COLUMN_NAME_BEARBPLATSLAT = "bearblat";
    public static final String COLUMN_NAME_BEARBPLZON = "bearbplzon";
    public static final String COLUMN_NAME_CTIPLASS = "ctiplass";
    public static final String COLUMN_NAME_CTIPLASSBESK = "ctiplassbesk";
    public static final String COLUMN_NAME_CINNEHMANGD = "cinnehmangd";
    public static final String COLUMN_NAME_CONTBESK = "containerbesk";
    public static final String COLUMN_NAME_DRIVMTYPECODE = "v_drivm_type_code";
    public static final String COLUMN_NAME_DRIVMTYPEPK = "v_drivm_type_pk";
    public static final String COLUMN_NAME_DRIVMTYPE = "drivmtype";
    public static final String COLUMN_NAME_DRIVMPK = "v_drivm_pk";
    public static final String COLUMN_NAME_DRIVMTEXT = "v_drivm_text";
    public static final String COLUMN_NAME_DRIVMBESK = "v_drivm_besk";
    public static final String COLUMN_NAME_DRIVMTYPEBESK = "v_drivm_type_beskr";
    public static final String COLUMN_NAME_DRIVMTYPEORDER = "v_drivm_type_order";
    public static final String COLUMN_NAME_CARTYPEID = "t_rader_enh_kat";
    public static final String COLUMN_NAME_CARTYPE = "t_avr_enhkat_text";
    
    /**
     * SQL matches column names without regard to case, so AnlNr and anlnr refer to the same column
     * in a query. No two columns in one table may differ only in case.
     */
    public static final String COLUMN_NAME_ANLOBJNR = "AnlObjNr";
    public static final String COLUMN_NAME_ANLNR = "AnlNr";
    public static final String COLUMN_NAME_ANLSOPKNR = "AnlSopKNr";
    public static final String COLUMN_NAME_ANLLON = "AnlLon";
    public static final String COLUMN_NAME_ANLLAT = "AnlLat";
    public static final String COLUMN_NAME_ANLKOMM1 = "AnlKomm1";
    public static final String COLUMN_NAME_ANLKOMM2 = "AnlKomm2";
    public static final String COLUMN_NAME_ANLKOMM3 = "AnlKomm3";
    public static final String COLUMN_NAME_ANLSLANG = "AnlSlang";
    public static final String COLUMN_NAME_ANLVOLYM = "AnlVolym";
    public static final String COLUMN_NAME_ANLFASTBET = "AnlFastBet";
    public static final String COLUMN_NAME_ANLLOCK = "AnlLock";
    public static final String COLUMN_NAME_ANLANTAL = "AnlAntal";
    
    public static final String COLUMN_NAME_CONTENT = "t_cont_lass_beskr";
    public static final String COLUMN_NAME_DISTANCE = "t_rader_km";
    public static final String COLUMN_NAME_AMOUNT = "t_rader_mangd";
    
    public static final String COLUMN_NAME_TIME = "t_rader_tim";
    public static final String COLUMN_NAME_TYPECODE = "t_rader_sortk";
    public static final String COLUMN_NAME_TYPE = "t_sort_namn";
    public static final String COLUMN_NAME_OTHER = "t_rader_text_4";
    public static final String COLUMN_NAME_ANLREF = "t_anl_referens";
    public static final String COLUMN_NAME_REFERENCE="t_order_referens";
    public static final String COLUMN_NAME_LASTNR="t_order_mark";
    public static final String COLUMN_NAME_FRAKTSEDEL = "t_order_fraktsedel_nr";//Fraktsedelsnummer
    public static final String COLUMN_NAME_KUNDSTATUS = "customerstatus";
    /**
     * Same value as COLUMN_NAME_KUNDSTATUS, so both constants name one column. Changing either
     * value alone makes code using the other one read or write a different column.
     */
    public static final String COLUMN_NAME_CUSTOMERSTATUS = "customerstatus";
    public static final String COLUMN_NAME_LASTLOSS = "lastlossstatus";
    public static final String COLUMN_NAME_ORDERSTATUS = "t_order_status";
    public static final String COLUMN_NAME_ORDERSTATUSDIFF = "orderstatusdiff";
    public static final String COLUMN_NAME_RADNR = "t_rader_radnr";
    public static final String COLUMN_NAME_CONTAINERINFO1 = "t_cont_arbpl_komm1";//Containerdata for order
    public static final String COLUMN_NAME_CONTAINERINFO2 = "t_cont_arbpl_komm2";//Containerdata for order
    public static final String COLUMN_NAME_CONTAINERINFO3 = "t_cont_arbpl_komm3";//Containerdata for order
    public static final String COLUMN_NAME_CONTAINERINFO4 = "t_cont_arbpl_komm4";//Containerdata for order
    public static final String COLUMN_NAME_CONTAINERINFO5 = "t_cont_arbpl_komm5";//Containerdata for order
    public static final String COLUMN_NAME_CONTAINERINFO_1 = "t_cont_utst_komm1";//Containerdata for order
    public static final String COLUMN_NAME_CONTAINERINFO_2 = "t_cont_utst_komm2";//Containerdata for order
    public static final String COLUMN_NAME_CONTAINERINFO_3 = "t_cont_utst_komm3";//Containerdata for order
    public static final String COLUMN_NAME_CONTAINERINFO_4 = "t_cont_utst_komm4";//Containerdata for order
    public static final String COLUMN_NAME_CONTAINERINFO_5 = "t_cont_utst_komm5";//Containerdata for order
    public static final String COLUMN_NAME_CONTAINERUTSTNR = "t_cont_utstnr";//Used for containerdata for order
    public static final String COLUMN_NAME_CONTAINERSOPKNR = "t_cont_sopknr";//Used for containerdata for order
    public static final String COLUMN_NAME_CONTAINERINFOORT = "t_cont_arbpl_ort";//Containerdata for order
    public static final String COLUMN_NAME_ARBPLKONTOR = "t_cont_arbpl_kontor";
    public static final String COLUMN_NAME_ORDERNOTES = "t_notes_or_text";
    public static final String COLUMN_NAME_MISSION = "t_godsk_namn";
    public static final String COLUMN_NAME_MISSIONABR = "t_godsk_abbr";
    public static final String COLUMN_NAME_EQUIPMENT = "t_utr_besk";
    public static final String COLUMN_NAME_EQUIPMENTCODE = "t_utr_kod";
    public static final String COLUMN_NAME_EQUIPMENT2 = "t_utr2_besk";
    public static final String COLUMN_NAME_EQUIPMENT2CODE = "t_utr2_kod";
    public static final String COLUMN_NAME_EQUIPMENT3 = "t_utr3_besk";
    public static final String COLUMN_NAME_EQUIPMENT3CODE = "t_utr3_kod";
    public static final String COLUMN_NAME_EQUIPMENT4 = "t_utr4_besk";
    public static final String COLUMN_NAME_EQUIPMENT4CODE = "t_utr4_kod";
    public static final String COLUMN_NAME_EQUIPMENT5 = "t_utr5_besk";
    public static final String COLUMN_NAME_EQUIPMENT5CODE = "t_utr5_kod";
    public static final String COLUMN_NAME_EQUIPMENT6 = "t_utr6_besk";
    public static final String COLUMN_NAME_EQUIPMENT6CODE = "t_utr6_kod";
    public static final String COLUMN_NAME_SORTKOD = "sortKod";
    public static final String COLUMN_NAME_SORTNAMN = "sortNamn";
    public static final String COLUMN_NAME_FROM = "t_order_from";
    public static final String COLUMN_NAME_TO = "t_order_till";
    public static final String COLUMN_NAME_COMMENT1 = "t_order_komm_1";
    public static final String COLUMN_NAME_COMMENT2 = "t_order_komm_2";
    public static final String COLUMN_NAME_COMMENT3 = "t_order_komm_3";
    public static final String COLUMN_NAME_DELIVERYTIME = "t_order_levkl";
    public static final String COLUMN_NAME_DELIVERYTIME2 = "t_order_levkl2";
    public static final String COLUMN_NAME_ORDERDATE = "t_order_levdat";
    public static final String COLUMN_NAME_ORDERDATE2 = "t_order_levdat2";
    public static final String COLUMN_NAME_EXTRA1 = "update_extra1";
    public static final String COLUMN_NAME_EXTRA2 = "update_extra2";
    public static final String COLUMN_NAME_EXTRA3 = "update_extra3";
    public static final String COLUMN_NAME_UPDATESTRING = "update_string";
    public static final String COLUMN_NAME_UPDATEFUNCTION = "update_function";
    public static final String COLUMN_NAME_CONTENTKOD = "t_order_extra_lass";
    public static final String COLUMN_NAME_INTERN = "internorder";
    public static final String COLUMN_NAME_EXTRAFAKTURA1 = "extrafakt1";
    public static final String COLUMN_NAME_EXTRAFAKTURA2 = "extrafakt2";
    public static final String COLUMN_NAME_EXTRAFAKTURA3 = "extrafakt3";
    public static final String COLUMN_NAME_EXTRAFAKTURA4 = "extrafakt4";
    public static final String COLUMN_NAME_EXTRAFAKTURA5 = "extrafakt5";
    public static final String COLUMN_NAME_EXTRAFAKTURA6 = "extrafakt6";
    public static final String COLUMN_NAME_EXTRAFAKTURA7 = "extrafakt7";
    public static final String COLUMN_NAME_EXTRAFAKTURA8 = "extrafakt8";
    public static final String COLUMN_NAME_EXTRAFAKTURA9 = "extrafakt9";
    public static final String COLUMN_NAME_EXTRAFAKTURA10 = "extrafakt10";
    
    
    public static final String COLUMN_NAME_BEARBPLATS = "bearbpl";
    public static final String COLUMN_NAME_ARKIV = "arkiv_order";
    public static final String COLUMN_NAME_DATETIMESTRING = "date_timestring";
    public static final String COLUMN_NAME_AKARE = "akare";
    public static final String COLUMN_NAME_ZONFROM = "t_order_extra_zonkod";//Zone the order is fetched from
    public static final String COLUMN_NAME_ZONTO = "t_order_extra_zonkod2";
    public static final String COLUMN_NAME_LASTSEKVENS = "t_order_extra_lastsekvens";
    public static final String COLUMN_NAME_ORDERNR = "t_order_ordernr";//Ordernumber
    public static final String COLUMN_NAME_MATERIALPLATSZON = "t_mp0_zon";
    public static final String COLUMN_NAME_MATERIALPLATS = "t_mp0_namn";//Material place
    public static final String COLUMN_NAME_ARBPLLON = "t_cont_arbpl_lon";
    public static final String COLUMN_NAME_ARBPLLAT = "t_cont_arbpl_lat";
    public static final String COLUMN_NAME_LOADED = "loaded_ok";
    public static final String COLUMN_NAME_CUSTOMERNR = "t_order_kundnr";
    public static final String COLUMN_NAME_CUSTOMERORGNR = "t_kund_orgnr";
    public static final String COLUMN_NAME_LITTERA = "t_order_littra";
    public static final String COLUMN_NAME_LITTERABESK = "v_mobile_kund_adress_text";
    public static final String COLUMN_NAME_CUSTOMERNAME = "t_kund_namn";
    public static final String COLUMN_NAME_CUSTOMERREF = "customerref";
    public static final String COLUMN_NAME_ORSAKID = "v_mobile_orsakskod_orsakskod_nr";
    public static final String COLUMN_NAME_ORSAKTEXT = "v_mobile_orsakskod_orsakskod_text";
    public static final String COLUMN_NAME_LEVSMS = "levsms";
    public static final String COLUMN_NAME_AO = "t_order_extra_ao";
    public static final String COLUMN_NAME_KONTOR = "t_order_kontor";
    public static final String COLUMN_NAME_CUSTOMERREFBESK = "customerrefbesk";
    public static final String COLUMN_NAME_CINNEHTEXT = "cinnehtext";
    public static final String COLUMN_NAME_MISSIONTFK = "t_godsk_tfk";
    public static final String COLUMN_NAME_MISSION_MOBSHOW = "t_godsk_mobil_visas";//Is shown in the mobile
    public static final String COLUMN_NAME_BT = "t_order_bt";
    public static final String COLUMN_NAME_DIALEKT = "t_godskod_dialekt";
    public static final String COLUMN_NAME_OURKOD = "t_order_urkod";
    public static final String COLUMN_NAME_FYLLNADSGRAD = "t_order_m_lass";
    public static final String COLUMN_NAME_FRAKTSEDEL_EKRAV = "t_order_fraktsedel_ekrav";//Used with fraktsedel
    public static final String COLUMN_NAME_CUSTOMERNOTEMOB = "v_mobile_kundnotering_text";
    public static final String COLUMN_NAME_URI = "uri";
    public static final String COLUMN_NAME_FROMTEL = "t_order_dist_fr_tel";
    public static final String COLUMN_NAME_TOTEL = "t_order_dist_to_tel";
    /**
     * Same value as COLUMN_NAME_VARNING_KREDITKOD, so both constants name one column, and they
     * have to be changed together.
     */
    public static final String COLUMN_NAME_CUSTOMERCREDITCODE = "t_varning_kreditkod";
    public static final String COLUMN_NAME_CUSTOMERLITTERAKRAV = "t_kund_littra_krav";
    public static final String COLUMN_NAME_MATERIALPLATSLAT = "matplatslat";
    public static final String COLUMN_NAME_MATERIALPLATSLON = "matplatslon";
    
    public static final String COLUMN_NAME_STYRINFOLITTERA = "silittera";
    public static final String COLUMN_NAME_STYRINFOID = "siid";
    public static final String COLUMN_NAME_STYRINFOAVRPRIS = "siavrpris";
    public static final String COLUMN_NAME_STYRINFOQUANTITY = "siquantity";
    public static final String COLUMN_NAME_STYRINFODISTANCE = "sidistance";
    public static final String COLUMN_NAME_STYRINFOTIME = "sitime";
    public static final String COLUMN_NAME_STYRINFOFRAKTSEDEL = "sifraktsedel";
    public static final String COLUMN_NAME_STYRINFOREFERENS = "siref";
    public static final String COLUMN_NAME_SKRYMME_B = "t_order_m_b";
    public static final String COLUMN_NAME_SKRYMME_H = "t_order_m_h";
    public static final String COLUMN_NAME_SKRYMME_L = "t_order_m_l";
    public static final String COLUMN_NAME_SKRYMME_M3 = "t_order_m_vol";
    public static final String COLUMN_NAME_SKRYMME_VIKT = "t_order_m_ton";
    public static final String COLUMN_NAME_SKRYMME_PALL = "t_order_m_pall";
    public static final String COLUMN_NAME_SKRYMME_PALLPL = "t_order_m_pallpl";
    public static final String COLUMN_NAME_SKRYMME_RC = "t_order_m_rc";
    public static final String COLUMN_NAME_SKRYMME_FLM = "t_order_m_flm";
    public static final String COLUMN_NAME_SKRYMME_KOLLI = "t_order_m_kli";
    public static final String COLUMN_NAME_LEVEPOST = "levepost";
    public static final String COLUMN_NAME_GODSKOD = "godsKod";
    public static final String COLUMN_NAME_GODSKODABR = "godsKodAbr";
    public static final String COLUMN_NAME_GODSKODNAMN = "godsKodNamn";
    public static final String COLUMN_NAME_GODSKODTFK = "godsKodTfk";
    public static final String COLUMN_NAME_GODSKODSORTKOD = "godsKodSortKod";
    public static final String COLUMN_NAME_SORTKODNAMN = "sortKodNamn";
    public static final String COLUMN_NAME_GODSKODENHET = "godsKodEnhet";
    public static final String COLUMN_NAME_GODSKODAKARE = "godsKodAkare";
    public static final String COLUMN_NAME_GODSKODDIALEKT = "godsKodDialekt";
    public static final String COLUMN_NAME_PASTONOT1 = "t_order_onot1_past";
    public static final String COLUMN_NAME_NAVIGATEFROM = "navigatefrom";
    public static final String COLUMN_NAME_NAVIGATETO = "navigateto";
    public static final String COLUMN_NAME_SHORTFROM = "t_order_shortfrom";
    public static final String COLUMN_NAME_SHORTTO = "t_order_shorttill";

    
    /**
     * Every CREATE statement below uses this name as an integer primary key with AUTOINCREMENT.
     * Android's CursorAdapter requires a column called _id in the cursor it is given. With
     * AUTOINCREMENT, SQLite never reuses the id of a deleted row, so ids keep rising even after a
     * table is emptied.
     */
    public static final String COLUMN_NAME_ID = "_id";
    
    public static final String COLUMN_NAME_CHATMEMBERS = "chat_members";
    public static final String COLUMN_NAME_CHATNAME = "chat_name";
    public static final String COLUMN_NAME_CHATPK = "chat_pk";
    public static final String COLUMN_NAME_CHATLASTUPDATED = "chat_lastupdated";
    public static final String COLUMN_NAME_CHATMSGPK = "chatmsg_pk";
    public static final String COLUMN_NAME_CHATMSGCHATFK = "chatmsg_chatfk";
    public static final String COLUMN_NAME_CHATMSGTIMESTAMP = "chatmsg_timestamp";
    public static final String COLUMN_NAME_CHATMSGTEXT = "chatmsg_text";
    public static final String COLUMN_NAME_CHATMSGNICKNAME = "chatmsg_nickname";
    public static final String COLUMN_NAME_CHATMSGINCOMMING = "chatmsg_incomming";
    public static final String COLUMN_NAME_CHATMSGUNREAD = "chatmsg_unread";
    public static final String COLUMN_NAME_NROFMESSAGES = "chat_nrofmessages";
    public static final String COLUMN_NAME_UPDATESTATUS = "chat_updatestatus";
    
    public static final String COLUMN_NAME_SIGNNAME1 = "signname1";
    public static final String COLUMN_NAME_SIGNPNR1 = "signpnr1";
    public static final String COLUMN_NAME_SIGNNAME2 = "signname2";
    public static final String COLUMN_NAME_SIGNPNR2 = "signpnr2";
    
    public static final String COLUMN_NAME_VARNING_BESKRIVNING = "t_varning_beskrivning";
    public static final String COLUMN_NAME_VARNING_TEXT_COLOR = "t_varning_text_color";
    public static final String COLUMN_NAME_VARNING_BACK_COLOR = "t_varning_back_color";
    public static final String COLUMN_NAME_VARNING_SHOW_APP = "t_varning_show_app";
    public static final String COLUMN_NAME_VARNING_KREDITKOD = "t_varning_kreditkod";
    public static final String COLUMN_NAME_VARNING_STOPP = "t_varning_stopp";

    
    /**
     * These two columns end every CREATE statement in this class except the one for godskodtable.
     * COLUMN_NAME_AKARE names the akare column that goes with them.
     */
    public static final String COLUMN_NAME_CAR_NUM = "active_truck";
    public static final String COLUMN_NAME_COMPANY_DRIVER = "active_company_driver";

    /**
     * The table name in this constant must match the one written inside CTIPFRAKTION_CREATE, and
     * the same holds for each TABLE and CREATE pair below. A mismatch creates one table and
     * queries another.
     */
    public static final String CTIPFRAKTION_TABLE = "ctipfraktiontable";
    /**
     * Column names are written out in the SQL text, not built from the COLUMN_NAME constants.
     * Changing a constant's value leaves the table as it was, and queries that use the new value
     * then fail with "no such column", so change both together. IF NOT EXISTS makes the statement
     * a no-op on a table that already exists, so a column added here does not reach a database
     * created earlier. That table keeps its old shape unless it is altered or dropped and rebuilt.
     */
    private static final String CTIPFRAKTION_CREATE =
            "CREATE TABLE IF NOT EXISTS ctipfraktiontable (_id integer primary key autoincrement, ctiplass text, ctiplassbesk text, ctipzon text, ctipnamn text, active_truck text, akare text);";

    public static final String ENHETSKAT_TABLE = "enhetskattable";
    /**
     * t_rader_enh_kat has integer affinity, while the other columns are text. Inserting the string
     * "5" stores the integer 5, but inserting "5a" stores the text "5a" unchanged. Values that are
     * not numeric therefore come back as text, and reading them with getInt does not give their
     * original value.
     */
    private static final String ENHETSKAT_CREATE =
            "CREATE TABLE IF NOT EXISTS enhetskattable (_id integer primary key autoincrement, t_rader_enh_kat integer, t_avr_enhkat_text text, active_truck text, akare text);";
    
    public static final String FRAKTION_TABLE = "fraktiontable";
    private static final String FRAKTION_CREATE =
            "CREATE TABLE IF NOT EXISTS fraktiontable (_id integer primary key autoincrement, containerid text, containerbesk text, active_truck text, akare text);";
    
    public static final String CTIP_TABLE = "ctiptable";
    private static final String CTIP_CREATE =
            "CREATE TABLE IF NOT EXISTS ctiptable (_id integer primary key autoincrement, ctipzon text, ctipnamn text, active_truck text, akare text);";
    
    /**
     * Queries on this table must spell godskodtable exactly as written here. Unlike the tables
     * above and below, it has no active_truck or akare columns. godsKod, godsKodSortKod and
     * godsKodEnhet have integer affinity, so numeric strings bound to them are stored as integers.
     */
    private static final String GODSKOD_CREATE =
            "CREATE TABLE IF NOT EXISTS godskodtable (_id integer primary key autoincrement, godsKod integer,godsKodAbr text, godsKodSortKod integer,godsKodNamn text, sortKodNamn text, godsKodTfk text, godsKodEnhet integer, godsKodAkare text, godsKodDialekt text);";
    
    public static final String CHAT_TABLE = "chattable";
    /**
     * chat_nrofmessages and chat_updatestatus have integer affinity. The keys chat_pk and
     * chat_lastupdated are text, so sorting on chat_lastupdated orders by characters, not by
     * numeric value.
     */
    private static final String CHAT_CREATE =
            "CREATE TABLE IF NOT EXISTS chattable (_id integer primary key autoincrement, chat_members text, chat_name text, chat_pk text, chat_lastupdated text, chat_nrofmessages integer, chat_updatestatus integer, active_truck text, akare text);";
    
    public static final String CHATMSG_TABLE = "chatmsgtable";
    /**
     * chatmsg_chatfk is text, like chat_pk in chattable, so comparing the two compares text with
     * text and needs no conversion. chatmsg_incomming and chatmsg_unread have integer affinity, so
     * text bound to them that looks like a whole number is stored as that number.
     */
    private static final String CHATMSG_CREATE =
            "CREATE TABLE IF NOT EXISTS chatmsgtable (_id integer primary key autoincrement, chatmsg_pk text, chatmsg_chatfk text, chatmsg_timestamp text, chatmsg_text text, chatmsg_nickname text, chatmsg_incomming integer, chatmsg_unread integer, active_truck text, akare text);";
    

}
