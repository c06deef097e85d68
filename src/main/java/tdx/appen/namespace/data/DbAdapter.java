/*
 * Keeps the app's local SQLite store of transport orders and their goods rows, queued updates for
 * the server, chats and chat messages, and per-vehicle lookup lists such as customers, litteras,
 * equipment, material places and credit codes. The one DbAdapter that getInstance hands out owns a
 * shared writable connection in the static mDb. Methods reopen that connection through
 * getMyWritableDatabase before they use it. Most queries filter by active_truck, and lookup tables
 * also filter by akare. A lookup list is synced by calling its create method for each received
 * item, which inserts or updates, and then its deleteRetracted method with the whole list.
 * Favourite orders have status -2 and are sent as Gson JSON through the update table.
 */
package tdx.appen.namespace.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;

import entities.CTipFraktionItem;
import entities.ChatItem;
import entities.ChatMsgItem;
import entities.CtipItem;
import entities.EnhetsKatItem;
import entities.FraktionItem;
import entities.GodskodItem;
import entities.KreditkodItem;
import entities.KundArbPlItem;
import entities.KundItem;
import entities.KundRefItem;
import entities.LitteraItem;
import entities.MatPlatsGodskItem;
import entities.MatPlatsItem;
import entities.OrsakItem;
import entities.ReplenishmentType;
import entities.RowItem;
import entities.StringHelper;
import entities.SuperOrderItem;
import entities.UserItem;
import entities.UtrItem;

import java.util.ArrayList;
import java.util.List;

import tdx.appen.namespace.BaseActivity;
import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.Logger;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;

/**
 * Local order database: the SQL table creation statements, table names,
 * database name and version, and the column name constants.
 */
public class DbAdapter extends SQLiteOpenHelper {
    /**
     * The file name the helper opens. The constructor passes the same text as a literal, so
     * changing the name means changing both places.
     */
    private static final String DATABASE_NAME = "tdxorder.db";
    /**
     * Schema version, handed to SQLiteOpenHelper through the constructor's literal 70. Raising it
     * makes onUpgrade run once on existing installs with the old number. A new version therefore
     * needs a matching branch there as well as the new schema in onCreate.
     */
    private static final int DATABASE_VERSION = 70;

    /**
     * Column name constants for the tables below. The CREATE strings and nearly all methods in
     * this class spell column names as literals rather than through these constants, so renaming a
     * constant does not rename a column. A real rename has to touch the SQL text, the
     * ContentValues keys and the cursor lookups.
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
    /**
     * Unit category id. It is declared integer in enhetskattable but text in orders and rows, so
     * SQLite's column affinity decides how each stored value is kept in each table.
     */
    public static final String COLUMN_NAME_CARTYPEID = "t_rader_enh_kat";
    public static final String COLUMN_NAME_CARTYPE = "t_avr_enhkat_text";
    
    /**
     * The Anl installation columns exist only on orders and are all declared text, AnlLat and
     * AnlLon included. updateOrder writes them from the SuperOrderItem and copyOrder starts them
     * as empty strings.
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
    /**
     * This constant and COLUMN_NAME_CUSTOMERSTATUS name the same customerstatus column. kundtable,
     * kundreftable, kundarbpltable and the pm tables declare it; orders and rows do not.
     */
    public static final String COLUMN_NAME_KUNDSTATUS = "customerstatus";
    public static final String COLUMN_NAME_CUSTOMERSTATUS = "customerstatus";
    public static final String COLUMN_NAME_LASTLOSS = "lastlossstatus";
    /**
     * Integer order status. Values the code treats specially: 25 blocks row edits and a later
     * change to 22 or 23; -2 marks a favourite; -1 marks a copy named Ny order; 8 is the status
     * deleteRetractedMallOrders reconciles; and 22 to 24 plus 10 are the statuses
     * deleteRetractedOrders compares with the server list.
     */
    public static final String COLUMN_NAME_ORDERSTATUS = "t_order_status";
    /**
     * updateOrder sets this to 1 when ObjectBoxDatabaseManager reports errors for the order, and
     * back to 0 when it reports none; updateOrderStatus and updateStatusDiff also clear it.
     * checkIfAnyOrderDiff and getOrderStatusDiff treat any non-zero value as set.
     */
    public static final String COLUMN_NAME_ORDERSTATUSDIFF = "orderstatusdiff";
    /**
     * Row number within an order, counted from 1. A row is addressed by order number, this number
     * and active_truck together. deleteRow keeps the numbers contiguous, while deleteOrderRow
     * leaves a gap.
     */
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
    /**
     * Three free extra values stored with each queued update. InsertFavorit and DeleteFavorit fill
     * them with fixed strings.
     */
    public static final String COLUMN_NAME_EXTRA1 = "update_extra1";
    public static final String COLUMN_NAME_EXTRA2 = "update_extra2";
    public static final String COLUMN_NAME_EXTRA3 = "update_extra3";
    /**
     * The payload of a queued update, declared not null. InsertFavorit puts the favourite order's
     * JSON here.
     */
    public static final String COLUMN_NAME_UPDATESTRING = "update_string";
    /**
     * The name of the server function a queued update belongs to, such as InsertFavorit or
     * DeleteFavorit.
     */
    public static final String COLUMN_NAME_UPDATEFUNCTION = "update_function";
    public static final String COLUMN_NAME_CONTENTKOD = "t_order_extra_lass";
    /**
     * Integer copied from SuperOrderItem.Intern. createOrder leaves it unset, while upgrades from
     * versions 63 and 64 fill existing rows with 0.
     */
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
    /**
     * Archive flag on orders. createOrder stores the given value, copyOrder stores 0,
     * SetAsArkivOrder changes it, and deleteOrdersWithStatus25 only deletes finished orders where
     * it is 0.
     */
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
    /**
     * Written by setLoadedOk for every order with a given number, whatever its truck.
     */
    public static final String COLUMN_NAME_LOADED = "loaded_ok";
    public static final String COLUMN_NAME_CUSTOMERNR = "t_order_kundnr";
    public static final String COLUMN_NAME_CUSTOMERORGNR = "t_kund_orgnr";
    public static final String COLUMN_NAME_LITTERA = "t_order_littra";
    public static final String COLUMN_NAME_LITTERABESK = "v_mobile_kund_adress_text";
    public static final String COLUMN_NAME_CUSTOMERNAME = "t_kund_namn";
    /**
     * customerref holds the reference code and customerrefbesk its description. createKundRef
     * matches on the code, so a changed description updates the stored row in place.
     */
    public static final String COLUMN_NAME_CUSTOMERREF = "customerref";
    public static final String COLUMN_NAME_ORSAKID = "v_mobile_orsakskod_orsakskod_nr";
    public static final String COLUMN_NAME_ORSAKTEXT = "v_mobile_orsakskod_orsakskod_text";
    /**
     * Delivery notice settings for text message and e-mail. UpdateLevSms and UpdateLevEpost write
     * them, and fetchOrdersHeadForOrder reads them into SuperOrderItem.LevSms and LevEpost.
     */
    public static final String COLUMN_NAME_LEVSMS = "levsms";
    public static final String COLUMN_NAME_AO = "t_order_extra_ao";
    public static final String COLUMN_NAME_KONTOR = "t_order_kontor";
    public static final String COLUMN_NAME_CUSTOMERREFBESK = "customerrefbesk";
    public static final String COLUMN_NAME_CINNEHTEXT = "cinnehtext";
    public static final String COLUMN_NAME_MISSIONTFK = "t_godsk_tfk";
    /**
     * Row-level flag. When copyOrder copies an order, rows whose value is "N" or "n" are left out.
     */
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
    public static final String COLUMN_NAME_CUSTOMERCREDITCODE = "t_varning_kreditkod";
    public static final String COLUMN_NAME_CUSTOMERLITTERAKRAV = "t_kund_littra_krav";
    public static final String COLUMN_NAME_MATERIALPLATSLAT = "matplatslat";
    public static final String COLUMN_NAME_MATERIALPLATSLON = "matplatslon";
    
    /**
     * The si columns. On orders, sifraktsedel, siid, silittera and siref hold the Action strings
     * of SuperOrderItem. On rows, siquantity, sidistance, sitime and siavrpris hold RowItem's
     * display strings. copyOrder starts all of them empty.
     */
    public static final String COLUMN_NAME_STYRINFOLITTERA = "silittera";
    public static final String COLUMN_NAME_STYRINFOID = "siid";
    public static final String COLUMN_NAME_STYRINFOAVRPRIS = "siavrpris";
    public static final String COLUMN_NAME_STYRINFOQUANTITY = "siquantity";
    public static final String COLUMN_NAME_STYRINFODISTANCE = "sidistance";
    public static final String COLUMN_NAME_STYRINFOTIME = "sitime";
    public static final String COLUMN_NAME_STYRINFOFRAKTSEDEL = "sifraktsedel";
    public static final String COLUMN_NAME_STYRINFOREFERENS = "siref";
    /**
     * The t_order_m_ measure columns exist on both orders and rows as real, except t_order_m_lass,
     * which only rows have, as integer. The row copies are the ones createOrderRow and
     * updateOrderRow write.
     */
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
     * Autoincrement key in every table except kreditkodtable. Several deletes use it to remove one
     * stored row even when other columns repeat.
     */
    public static final String COLUMN_NAME_ID = "_id";
    
    /**
     * Chat columns. chat_pk identifies a chat together with active_truck and akare. chatmsg_chatfk
     * in chatmsgtable holds the chat_pk a message belongs to.
     */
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
    /**
     * 1 while a message is unread and 0 after it is read. The unread counters and
     * getUnReadMessages look only for the value 1.
     */
    public static final String COLUMN_NAME_CHATMSGUNREAD = "chatmsg_unread";
    public static final String COLUMN_NAME_NROFMESSAGES = "chat_nrofmessages";
    /**
     * Set by createChat. It is 2 for a chat that is new, or whose message count changed while the
     * timestamp did not. It is 1 when both the timestamp and the count changed, and 0 otherwise.
     * updateChats returns the chats marked 1 or 2.
     */
    public static final String COLUMN_NAME_UPDATESTATUS = "chat_updatestatus";
    
    /**
     * Two signature slots on an order, each holding a name and a number. setSignatureData writes
     * slot 1 for index 0 and slot 2 for any other index.
     */
    public static final String COLUMN_NAME_SIGNNAME1 = "signname1";
    public static final String COLUMN_NAME_SIGNPNR1 = "signpnr1";
    public static final String COLUMN_NAME_SIGNNAME2 = "signname2";
    public static final String COLUMN_NAME_SIGNPNR2 = "signpnr2";
    
    /**
     * Credit warning columns of kreditkodtable. t_varning_kreditkod is also stored on orders and
     * kundtable, so a code found there can be looked up with getKreditkod.
     */
    public static final String COLUMN_NAME_VARNING_BESKRIVNING = "t_varning_beskrivning";
    public static final String COLUMN_NAME_VARNING_TEXT_COLOR = "t_varning_text_color";
    public static final String COLUMN_NAME_VARNING_BACK_COLOR = "t_varning_back_color";
    public static final String COLUMN_NAME_VARNING_SHOW_APP = "t_varning_show_app";
    public static final String COLUMN_NAME_VARNING_KREDITKOD = "t_varning_kreditkod";
    public static final String COLUMN_NAME_VARNING_STOPP = "t_varning_stopp";

    
    /**
     * Vehicle column present in nearly every table. Order, row and update queries bind it, so data
     * stored for another vehicle stays out of their results.
     */
    public static final String COLUMN_NAME_CAR_NUM = "active_truck";
    public static final String COLUMN_NAME_COMPANY_DRIVER = "active_company_driver";

    /**
     * Each lookup table below carries active_truck and akare. Its create method upserts on a key
     * made of a few columns plus those two.
     */
    public static final String CTIPFRAKTION_TABLE = "ctipfraktiontable";
    /**
     * onCreate and onUpgrade run their own literal copies of this statement, so a change to this
     * table's columns has to be made there too before it reaches the database.
     */
    private static final String CTIPFRAKTION_CREATE =
            "CREATE TABLE IF NOT EXISTS ctipfraktiontable (_id integer primary key autoincrement, ctiplass text, ctiplassbesk text, ctipzon text, ctipnamn text, active_truck text, akare text);";

    public static final String ENHETSKAT_TABLE = "enhetskattable";
    private static final String ENHETSKAT_CREATE =
            "CREATE TABLE IF NOT EXISTS enhetskattable (_id integer primary key autoincrement, t_rader_enh_kat integer, t_avr_enhkat_text text, active_truck text, akare text);";
    
    public static final String FRAKTION_TABLE = "fraktiontable";
    private static final String FRAKTION_CREATE =
            "CREATE TABLE IF NOT EXISTS fraktiontable (_id integer primary key autoincrement, containerid text, containerbesk text, active_truck text, akare text);";
    
    public static final String CTIP_TABLE = "ctiptable";
    private static final String CTIP_CREATE =
            "CREATE TABLE IF NOT EXISTS ctiptable (_id integer primary key autoincrement, ctipzon text, ctipnamn text, active_truck text, akare text);";
    
    /**
     * godskodtable scopes its rows by godsKodEnhet and godsKodAkare instead of active_truck and
     * akare. onCreate and onUpgrade run their own copies of this statement.
     */
    private static final String GODSKOD_CREATE =
            "CREATE TABLE IF NOT EXISTS godskodtable (_id integer primary key autoincrement, godsKod integer,godsKodAbr text, godsKodSortKod integer,godsKodNamn text, sortKodNamn text, godsKodTfk text, godsKodEnhet integer, godsKodAkare text, godsKodDialekt text);";
    
    public static final String CHAT_TABLE = "chattable";
    /**
     * chattable and chatmsgtable are also created from literal copies in onCreate and onUpgrade,
     * so schema edits go in all three places.
     */
    private static final String CHAT_CREATE =
            "CREATE TABLE IF NOT EXISTS chattable (_id integer primary key autoincrement, chat_members text, chat_name text, chat_pk text, chat_lastupdated text, chat_nrofmessages integer, chat_updatestatus integer, active_truck text, akare text);";
    
    public static final String CHATMSG_TABLE = "chatmsgtable";
    private static final String CHATMSG_CREATE =
            "CREATE TABLE IF NOT EXISTS chatmsgtable (_id integer primary key autoincrement, chatmsg_pk text, chatmsg_chatfk text, chatmsg_timestamp text, chatmsg_text text, chatmsg_nickname text, chatmsg_incomming integer, chatmsg_unread integer, active_truck text, akare text);";
    

/**
 * This class does the Database work for the app.
 * It is a singleton, use getInstance for getting an instance of the class.
 * One shared writable connection is kept open and reused instead of opening and closing the database repeatedly.
 *
 * <br><strong>How to change the database:</strong>
 * <li>There is one constant String for each database table. This String also includes the variables for each table.</li>
 *
 */

    /** Object version for the database. */
    public static final String OBJECT_VERSION = "1";

    // Variables that holds the instance and the connection for the database.
    private static DbAdapter mInstance = null;
    /**
     * Static shared connection. It is null until the first getMyWritableDatabase call and is reset
     * to null by close. Methods in this class use it directly once that call has run.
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
     * Littera rows are keyed by customer number, littera, truck and akare in createLittera and
     * deleteRetractedLittera.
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

    /**
     * Customer reference rows are keyed by customer number, reference code, truck and akare.
     */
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

    /**
     * Equipment rows are keyed by utrkod, truck and akare. getUtrList returns them as UtrItem
     * objects.
     */
    public static final String UTRUSTNING_TABLE = "utrustningtable";

    /** Equipment table. */
    private static final String UTRUSTNING_CREATE =
            "CREATE TABLE IF NOT EXISTS " + UTRUSTNING_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "utrkod text, " +
                    "utrbesk text, " +
                    "active_truck text, " +
                    "akare text);";

    /**
     * Material place rows are keyed by name and zone together with truck and akare, so every
     * stored column is part of the key.
     */
    public static final String MATPLATS_TABLE = "matplatstable";

    private static final String MATPLATS_CREATE =
            "CREATE TABLE IF NOT EXISTS " + MATPLATS_TABLE +
                    " (_id integer primary key autoincrement, " +
                    "matplatsname text, " +
                    "matplatszon text, " +
                    "active_truck text, " +
                    "akare text);";

    /**
     * Links between a material place and goods. createMatPlatsGodsKod keys them by place name,
     * godsKodAbr, sortKod, truck and akare, and the fetch methods read distinct places and goods
     * from this table.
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

    /**
     * Customer workplace rows, keyed by customer number and arbplname together with truck and
     * akare. onUpgrade recreates this table for every install older than version 70, which drops
     * its rows.
     */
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

    /**
     * Reason codes keyed by their number, truck and akare. getOrsaker returns only their texts.
     */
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
     * Fuel types keyed by v_drivm_pk, truck and akare. getReplenishments selects them by
     * v_drivm_type_order.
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
     * Credit codes have no _id, no truck and no akare, so one table serves all vehicles.
     * createKreditkod inserts without checking for an existing code, and deleteAllKreditkoder
     * empties the table.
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

        // SQLiteOpenHelper only records the name and version here. The file is opened, created or
        // upgraded on the first getWritableDatabase call, which getMyWritableDatabase makes.
        super(context, "tdxorder.db", null, 70);
        // Kept for the ObjectBoxDatabaseManager, Logger and BaseActivity.SendUpdates calls.
        // Because getInstance builds the object once, this is the context of the first getInstance
        // call.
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
        // The first call creates the adapter with its context. Later calls return the same object
        // and do not use their context argument.
        if(mInstance == null)
        {
            mInstance = new DbAdapter(context);
        }

        return mInstance;
    }

    /**
     * Returns the shared connection and, as a side effect, sets mDb. Methods call it first and
     * then work on mDb, so any new method must call it before touching mDb.
     */
    public SQLiteDatabase getMyWritableDatabase() {

        // Both checks are needed. close sets mDb to null, while closing the connection object
        // directly leaves it non-null but closed. Either case reopens here.
        if ((mDb == null) || (!mDb.isOpen())) {
            mDb = this.getWritableDatabase();
        }

        return mDb;
    }


    /**
     * Closes the helper's database first and then the shared handle, and sets the handle to null.
     * The next getMyWritableDatabase call then opens a fresh connection instead of returning a
     * closed one.
     */
    @Override
    public void close() {
        super.close();
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }

    /**
     * Runs when the database file does not exist yet and builds every table at the current schema.
     * Every statement uses IF NOT EXISTS, so running a statement a second time leaves the table
     * from the first run untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // orders is the header table. Rows and queued updates refer to an order only through the
        // t_order_ordernr text together with active_truck, with no foreign keys, so the delete
        // methods remove an order's rows explicitly.
        db.execSQL(ORDERS_CREATE);

        db.execSQL(ROWS_CREATE);

        // updatetable is the queue of changes for the server. fetchAllUpdates reads it oldest
        // first by _id, and deleteUpdateRow removes one entry by its _id.
        db.execSQL(UPDATE_CREATE);

        db.execSQL("CREATE TABLE IF NOT EXISTS " + GODSKOD_TABLE + " (_id integer primary key autoincrement, godsKod integer,godsKodAbr text, godsKodSortKod integer,godsKodNamn text, sortKodNamn text, godsKodTfk text, godsKodEnhet integer, godsKodAkare text, godsKodDialekt text);");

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

        db.execSQL(PHOTO_CREATE);

        // kreditkodtable is the one table created here without an _id column.
        db.execSQL(KREDITKOD_CREATE);

        db.execSQL(KUND_CREATE);

    }



    /**
     * Brings the schema from oldVersion up to 70. The branches are not exclusive: every block
     * whose condition holds runs, in order. From 64, for example, internorder and t_order_kontor
     * are added and filled. The blocks for below 67 to below 70 then recreate updatetable,
     * kundarbpltable, kreditkodtable and kundtable, dropping their rows, and try the column
     * additions on orders.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The message describes the path below 63. For later old versions only some tables are
        // dropped, and orders keeps its data.
        Log.w("DbAdapter", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

       // Below 63, every table except kreditkodtable is dropped and recreated at the current
       // schema. The later blocks still run for such installs. Their ALTER TABLE statements find
       // the columns already present and throw, and the try blocks catch that.
       if (oldVersion < 63) {
            db.execSQL("DROP TABLE IF EXISTS orders");
            db.execSQL("DROP TABLE IF EXISTS rows");
            db.execSQL("DROP TABLE IF EXISTS updatetable");
            db.execSQL("DROP TABLE IF EXISTS godskodtable");
            db.execSQL("DROP TABLE IF EXISTS enhetskattable");
            db.execSQL("DROP TABLE IF EXISTS kundtable");
            db.execSQL("DROP TABLE IF EXISTS litteratable");
            db.execSQL("DROP TABLE IF EXISTS kundreftable");
            db.execSQL("DROP TABLE IF EXISTS utrustningtable");
            db.execSQL("DROP TABLE IF EXISTS matplatstable");
            db.execSQL("DROP TABLE IF EXISTS matplatsgodskodtable");
            db.execSQL("DROP TABLE IF EXISTS fraktiontable");
            db.execSQL("DROP TABLE IF EXISTS kundarbpltable");
            db.execSQL("DROP TABLE IF EXISTS ctiptable");
            db.execSQL("DROP TABLE IF EXISTS ctipfraktiontable");
            db.execSQL("DROP TABLE IF EXISTS pm42table");
            db.execSQL("DROP TABLE IF EXISTS pm20table");
            db.execSQL("DROP TABLE IF EXISTS orsaktable");
            db.execSQL("DROP TABLE IF EXISTS chattable");
            db.execSQL("DROP TABLE IF EXISTS chatmsgtable");
            db.execSQL("DROP TABLE IF EXISTS replenishtable");
            db.execSQL("DROP TABLE IF EXISTS phototable");


           // Full current orders schema. It must stay in step with ORDERS_CREATE, because an
           // install coming from below 63 gets this table instead of the one onCreate builds.
           db.execSQL("CREATE TABLE IF NOT EXISTS orders (_id integer primary key autoincrement, t_order_ordernr text not null, internorder integer, "
                   + "sortering integer, t_order_from text, t_order_till text, t_order_urkod text, "
                   + "t_order_kontor text, "
                   + "t_order_bt text, "
                   + "t_order_dist_fr_tel text, t_order_dist_to_tel text, t_godsk_namn text, "
                   + "t_order_komm_1 text, t_order_komm_2 text,  t_order_komm_3 text, t_order_onot1_past text, "
                   + "t_utr_besk text, t_utr_kod text, t_utr2_besk text, t_utr2_kod text, t_utr3_besk text, "
                   + "t_utr3_kod text, t_utr4_besk text, t_utr4_kod text, t_utr5_besk text, t_utr5_kod text, "
                   + "t_utr6_besk text, t_utr6_kod text, t_cont_lass_beskr text, t_avr_enhkat_text text, t_rader_enh_kat text, t_order_referens text, "
                   + "t_order_levkl text, t_order_levkl2 text, t_order_status integer, t_order_littra text, t_kund_namn text, t_kund_orgnr text, "
                   + "v_mobile_kundnotering_text text, t_order_kundnr text, t_kund_littra_krav text, t_varning_kreditkod text, "
                   + "arbpllittera text, t_notes_or_text text, t_order_fraktsedel_nr text, t_order_fraktsedel_ekrav text, t_order_mark text, t_order_id text, "
                   + "t_order_shortfrom text, t_order_shorttill text, arkiv_order integer,"
                   + "t_order_m_pallpl real, t_order_m_flm real, t_order_m_vol real, t_order_m_ton real, t_order_m_kli real, t_order_m_pall real, t_order_m_rc real,"
                   + "t_order_m_l real, t_order_m_b real, t_order_m_h real, t_order_levdat text, t_order_levdat2 text, "
                   + "t_cont_arbpl_komm1 text, t_cont_arbpl_komm2 text, t_cont_arbpl_komm3 text, t_cont_arbpl_komm4 text, t_cont_arbpl_komm5 text, t_cont_sopknr text,t_cont_utstnr text, "
                   + "t_cont_arbpl_lon text, t_cont_arbpl_lat text, t_cont_utst_komm1 text, t_cont_utst_komm2 text, t_cont_utst_komm3 text, t_cont_utst_komm4 text, t_cont_utst_komm5 text,"
                   + "t_cont_arbpl_ort text, AnlNr text, AnlFastBet text, AnlVolym text, AnlLock text, AnlSlang text, AnlLat text, AnlLon text, AnlKomm1 text, AnlKomm2 text, AnlKomm3 text,"
                   + "AnlAntal text, AnlObjNr text, AnlSopKNr text, t_anl_referens text, levsms text, levepost text, navigatefrom text, navigateto text, t_order_extra_lastsekvens integer,"
                   + "orderstatusdiff integer, sifraktsedel text, siid text, silittera text, siref text,"
                   + "extrafakt1 text, extrafakt2 text, extrafakt3 text, extrafakt4 text, extrafakt5 text, extrafakt6 text, extrafakt7 text, extrafakt8 text, extrafakt9 text, extrafakt10 text,"
                   + "signname1 text, signpnr1 text, signname2 text, signpnr2 text,lastlossstatus integer,active_truck text, active_company_driver text, loaded_ok integer" + ");");

            // Full current rows schema, kept in step with ROWS_CREATE for the same reason.
            db.execSQL("CREATE TABLE IF NOT EXISTS rows (_id integer primary key autoincrement, t_order_ordernr text not null, t_rader_text_4 text," +
                    "t_mp0_namn text, t_mp0_zon text, matplatslat text, matplatslon text, bearblat text, bearbpl text, bearblon text, "
                    + "t_avr_enhkat_text text, t_rader_enh_kat text, t_rader_tim real,"
                    + "t_order_shortfrom text, t_order_shorttill text, t_order_extra_zonkod text, t_order_extra_zonkod2 text, bearbplzon text, t_rader_km real,"
                    + "t_godsk_namn text,t_godsk_mobil_visas text,t_rader_mangd real,t_rader_radnr integer,t_sort_namn text, "
                    + "t_rader_sortk text, t_godsk_abbr text, t_godsk_tfk text, t_godskod_dialekt text, t_cont_lass_beskr text, t_order_extra_lass text, cinneh text, cinnehtext text, "
                    + "ctip text, ctipnamn text, cinnehmangd real,t_order_m_lass integer,"
                    + "t_order_m_pallpl real, t_order_m_flm real, t_order_m_vol real, t_order_m_ton real, t_order_m_kli real, t_order_m_pall real, t_order_m_rc real,"
                    + "t_order_m_l real, t_order_m_b real, t_order_m_h real,t_order_extra_lastsekvens integer, avrpris text, siquantity text, sidistance text, sitime text, siavrpris text, t_order_extra_ao text,active_truck text, active_company_driver text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS updatetable (_id integer primary key autoincrement, t_order_ordernr text not null, "
                    + "update_string text not null,update_function text,active_truck text, active_company_driver text,date_timestring text,update_extra1 text,update_extra2 text,update_extra3 text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS godskodtable (_id integer primary key autoincrement, "
                    + "godsKod integer,godsKodAbr text, godsKodSortKod integer,godsKodNamn text, sortKodNamn text, godsKodTfk text, "
                    + "godsKodEnhet integer, godsKodAkare text, godsKodDialekt text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS enhetskattable (_id integer primary key autoincrement, "
                    + "t_rader_enh_kat integer, t_avr_enhkat_text text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS kundtable (_id integer primary key autoincrement, "
                    + "t_order_kundnr text, t_kund_namn text, customerstatus text, t_kund_littra_krav text, t_varning_kreditkod text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS litteratable (_id integer primary key autoincrement, "
                    + "t_order_kundnr text, t_kund_namn text, t_order_littra text, v_mobile_kund_adress_text text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS kundreftable (_id integer primary key autoincrement, "
                    + "t_order_kundnr text, t_kund_namn text, customerstatus text, customerref text, customerrefbesk text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS utrustningtable (_id integer primary key autoincrement, "
                    + "utrkod text, utrbesk text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS matplatstable (_id integer primary key autoincrement, "
                    + "matplatsname text, matplatszon text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS matplatsgodskodtable (_id integer primary key autoincrement, "
                    + "matplatsname text, godsKodAbr text, godsKodNamn text, sortNamn text, sortKod text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS fraktiontable (_id integer primary key autoincrement, "
                    + "containerid text, containerbesk text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS kundarbpltable (_id integer primary key autoincrement, "
                    + "t_order_kundnr text, t_kund_namn text, customerstatus text, arbplname text, arbpllittera text, t_cont_arbpl_kontor text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS ctiptable (_id integer primary key autoincrement, "
                    + "ctipzon text, ctipnamn text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS ctipfraktiontable (_id integer primary key autoincrement, "
                    + "ctiplass text, ctiplassbesk text, ctipzon text, ctipnamn text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS pm42table (_id integer primary key autoincrement, "
                    + "t_order_kundnr text, t_kund_namn text, customerstatus text, avtalzoon text, avtalort text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS pm20table (_id integer primary key autoincrement, "
                    + "t_order_kundnr text, t_kund_namn text, customerstatus text, avtal20ort text, avtal20id real, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS orsaktable (_id integer primary key autoincrement, "
                    + "v_mobile_orsakskod_orsakskod_nr integer, v_mobile_orsakskod_orsakskod_text text, active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS chattable (_id integer primary key autoincrement, "
                    + "chat_members text, chat_name text, chat_pk text, chat_lastupdated text, chat_nrofmessages integer, chat_updatestatus integer, "
                    + "active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS chatmsgtable (_id integer primary key autoincrement, "
                    + "chatmsg_pk text, chatmsg_chatfk text, chatmsg_timestamp text, chatmsg_text text, "
                    + "chatmsg_nickname text, chatmsg_incomming integer, chatmsg_unread integer, active_truck text, akare text" + ");");

           db.execSQL("CREATE TABLE IF NOT EXISTS replenishtable (_id integer primary key autoincrement, "
                   + "v_drivm_pk integer, v_drivm_text text, v_drivm_besk text, drivmtype text, v_drivm_type_pk integer, v_drivm_type_code text, v_drivm_type_beskr text, "
                   + "v_drivm_type_order integer, "
                   + "active_truck text, akare text" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS phototable (_id integer primary key autoincrement, t_order_ordernr text not null, "
                    + "active_truck text, uri text, caption text, date_timestring text" + ");");

        }
       // From 63, three orders columns are added and existing rows are set to an empty string or 0
       // in them, so old orders read back a value rather than NULL.
       if (oldVersion == 63) {
           db.execSQL("ALTER TABLE orders ADD COLUMN t_cont_sopknr text;");
           db.execSQL("UPDATE orders SET t_cont_sopknr='';");
           db.execSQL("ALTER TABLE orders ADD COLUMN internorder integer;");
           db.execSQL("UPDATE orders SET internorder=0;");
           db.execSQL("ALTER TABLE orders ADD COLUMN t_order_kontor text;");
           db.execSQL("UPDATE orders SET t_order_kontor='';");
       }
        // From 64, only internorder and t_order_kontor are missing.
        if (oldVersion == 64) {
            db.execSQL("ALTER TABLE orders ADD COLUMN internorder integer;");
            db.execSQL("UPDATE orders SET internorder=0;");
            db.execSQL("ALTER TABLE orders ADD COLUMN t_order_kontor text;");
            db.execSQL("UPDATE orders SET t_order_kontor='';");
    }
        // From 65, only t_order_kontor is missing.
        if (oldVersion == 65) {
            db.execSQL("ALTER TABLE orders ADD COLUMN t_order_kontor text;");
            db.execSQL("UPDATE orders SET t_order_kontor='';");
        }
        // updatetable is rebuilt for every install older than 67, which discards any updates
        // queued in it.
        if (oldVersion < 67) {
            db.execSQL("DROP TABLE IF EXISTS updatetable");
            db.execSQL("CREATE TABLE IF NOT EXISTS updatetable (_id integer primary key autoincrement, t_order_ordernr text not null, "
                    + "update_string text not null,update_function text,active_truck text, active_company_driver text,date_timestring text,update_extra1 text,update_extra2 text,update_extra3 text" + ");");
        }
        // Below 68, the customer workplace and customer tables are rebuilt with their current
        // columns, the credit code table is created, and orders gets t_cont_utstnr and
        // t_varning_kreditkod.
        if (oldVersion < 68) {
            db.execSQL("DROP TABLE IF EXISTS kundarbpltable");
            db.execSQL("CREATE TABLE IF NOT EXISTS kundarbpltable (_id integer primary key autoincrement, "
                    + "t_order_kundnr text, t_kund_namn text, customerstatus text, arbplname text, arbpllittera text,t_cont_arbpl_kontor text, active_truck text, akare text" + ");");

            // The column may already exist, e.g. when the orders table was just recreated above
            try {
                db.execSQL("ALTER TABLE orders ADD COLUMN t_cont_utstnr text;");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }

            try {
                db.execSQL("ALTER TABLE orders ADD COLUMN t_varning_kreditkod text;");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }

            // First creation of kreditkodtable for installs older than 68. IF NOT EXISTS keeps a
            // table that already exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS kreditkodtable (t_varning_kreditkod text not null, t_varning_beskrivning text, t_varning_stopp  integer, "
                    + "t_varning_show_app integer, t_varning_back_color integer, t_varning_text_color integer" + ");");

            db.execSQL("DROP TABLE IF EXISTS kundtable");
            db.execSQL("CREATE TABLE IF NOT EXISTS kundtable (_id integer primary key autoincrement, "
                    + "t_order_kundnr text, t_kund_namn text, customerstatus text, t_kund_littra_krav text, t_varning_kreditkod text, active_truck text, akare text" + ");");


        }

        // Below 69 the same rebuilds run again, each inside its own try, so one failing statement
        // does not stop the rest. An install at 67 passes through the below-68, below-69 and
        // below-70 blocks: kundarbpltable is rebuilt three times, and the later ALTER TABLE
        // statements throw because the columns exist, which the catches absorb.
        if (oldVersion < 69) {
            try {
                db.execSQL("DROP TABLE IF EXISTS kundarbpltable");
                db.execSQL("CREATE TABLE IF NOT EXISTS kundarbpltable (_id integer primary key autoincrement, "
                        + "t_order_kundnr text, t_kund_namn text, customerstatus text, arbplname text, arbpllittera text,t_cont_arbpl_kontor text, active_truck text, akare text" + ");");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }


            try {
                db.execSQL("DROP TABLE IF EXISTS kreditkodtable");
                db.execSQL("CREATE TABLE IF NOT EXISTS kreditkodtable (t_varning_kreditkod text not null, t_varning_beskrivning text, t_varning_stopp  integer, "
                        + "t_varning_show_app integer, t_varning_back_color integer, t_varning_text_color integer" + ");");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }

            try {
                db.execSQL("DROP TABLE IF EXISTS kundtable");
                db.execSQL("CREATE TABLE IF NOT EXISTS kundtable (_id integer primary key autoincrement, "
                        + "t_order_kundnr text, t_kund_namn text, customerstatus text, t_kund_littra_krav text, t_varning_kreditkod text, active_truck text, akare text" + ");");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }
            try {
            db.execSQL("ALTER TABLE orders ADD COLUMN t_varning_kreditkod text;");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }

            // For installs from 63 to 67 this block is where arbpllittera is first added. Installs
            // older than 63 already got it from the full rebuild, so for them this statement
            // throws and is caught.
            try {
                db.execSQL("ALTER TABLE orders ADD COLUMN arbpllittera text;");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }
            try {
                db.execSQL("ALTER TABLE orders ADD COLUMN t_cont_utstnr text;");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }
         }
        // Below 70 the block repeats the below-69 steps, so an install at 69 also gets
        // kundarbpltable, kreditkodtable and kundtable rebuilt and the three columns tried on
        // orders.
        if (oldVersion < 70) {
            try {
                db.execSQL("DROP TABLE IF EXISTS kundarbpltable");
                db.execSQL("CREATE TABLE IF NOT EXISTS kundarbpltable (_id integer primary key autoincrement, "
                        + "t_order_kundnr text, t_kund_namn text, customerstatus text, arbplname text, arbpllittera text,t_cont_arbpl_kontor text, active_truck text, akare text" + ");");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }


            try {
                db.execSQL("DROP TABLE IF EXISTS kreditkodtable");
                db.execSQL("CREATE TABLE IF NOT EXISTS kreditkodtable (t_varning_kreditkod text not null, t_varning_beskrivning text, t_varning_stopp  integer, "
                        + "t_varning_show_app integer, t_varning_back_color integer, t_varning_text_color integer" + ");");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }

            try {
                db.execSQL("DROP TABLE IF EXISTS kundtable");
                db.execSQL("CREATE TABLE IF NOT EXISTS kundtable (_id integer primary key autoincrement, "
                        + "t_order_kundnr text, t_kund_namn text, customerstatus text, t_kund_littra_krav text, t_varning_kreditkod text, active_truck text, akare text" + ");");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }
            try {
                db.execSQL("ALTER TABLE orders ADD COLUMN t_varning_kreditkod text;");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }

            try {
                db.execSQL("ALTER TABLE orders ADD COLUMN arbpllittera text;");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }
            try {
                db.execSQL("ALTER TABLE orders ADD COLUMN t_cont_utstnr text;");
            } catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "DbAdapter");
            }
        }


    }

    /**
     * Creates an empty order header for the truck unless one with that number already exists
     * there. Besides the given status and archive flag it stores sortering 0 and lastlossstatus 0.
     * The note history, extra invoice texts, signatures and office get empty strings, so later
     * reads of those fields return "" rather than NULL. Returns true only when a new row was
     * inserted.
     */
    public boolean createOrder(String orderNr, int arcive, int status, String trucklicense) {
        getMyWritableDatabase();
        boolean rValue = false;
        int duplicatescount = 0;
        // checkIfOrderExists returns an open cursor. Only its row count is used, and the cursor is
        // closed before the method returns.
        Cursor mCursorOrder = checkIfOrderExists(orderNr, trucklicense);
        duplicatescount = mCursorOrder.getCount();
        // A count of 1 or more means the order already exists. The method then returns false
        // without touching it.
        if (duplicatescount <= 0) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("t_order_ordernr", orderNr);
            initialValues.put("sortering", 0);
            initialValues.put("arkiv_order", arcive);
            initialValues.put("t_order_status", status);
            initialValues.put("active_truck", trucklicense);
            initialValues.put("active_company_driver", "");
            initialValues.put("t_order_onot1_past", "");
            initialValues.put("lastlossstatus", 0);

            initialValues.put("extrafakt1", "");
            initialValues.put("extrafakt2", "");
            initialValues.put("extrafakt3", "");
            initialValues.put("extrafakt4", "");
            initialValues.put("extrafakt5", "");
            initialValues.put("extrafakt6", "");
            initialValues.put("extrafakt7", "");
            initialValues.put("extrafakt8", "");
            initialValues.put("extrafakt9", "");
            initialValues.put("extrafakt10", "");
            initialValues.put("signname1", "");
            initialValues.put("signname2", "");
            initialValues.put("signpnr1", "");
            initialValues.put("signpnr2", "");

            initialValues.put("t_order_kontor", "");

            // insert returns the new row id, or -1 when SQLite rejects the row, for instance when
            // a null order number breaks the not-null constraint.
            long resultbool = mDb.insert("orders", null, initialValues);
            if (resultbool != -1) {
                rValue = true;
            }

        }
        if (mCursorOrder != null && !mCursorOrder.isClosed()) {
            mCursorOrder.close();
        }
        return rValue;
    }

	
	
	/**
	 * Skapa kopia
	 */
	public boolean copyOrder(String OrderNr, String CAR_NUM, boolean oOrderStatus, String OrderSource) {
		// Copies the header and visible rows of order OrderNr into a new order for the truck. With
		// oOrderStatus false the copy is named "Ny order" and gets status -1; with true it is
		// named OrderSource and gets status -2. Returns false when the source is missing, or in
		// the second mode when OrderSource already exists, and true once the header is inserted.
		// Both numbers are trimmed first, so padded input still matches.
		OrderNr = OrderNr.trim();
		OrderSource = OrderSource.trim();
		getMyWritableDatabase();
		
		// -1 is stored for a copy named Ny order and -2 for a named copy. Other methods in this
		// class treat -2 as a favourite.
		int _OrderStatus = -1;
		String _OrderNr = "Ny order";
		stringHelper = StringHelper.getInstance();
		
		if (!oOrderStatus)
			_OrderStatus = -1;
		else {
			_OrderStatus = -2;
			_OrderNr = OrderSource;
		}
		
		// The existence check is on OrderSource, not on the source order. In plain mode, an
		// existing OrderSource causes every "Ny order" header and row of the truck to be deleted
		// before the new copy is inserted. In named mode it makes the method return false.
		Cursor cOrders = checkIfOrderExists(OrderSource, CAR_NUM);
		int c1 = cOrders.getCount();
		if (c1 > 0 && !oOrderStatus) {
			String whereZero = "t_order_ordernr='Ny order' AND active_truck=?";
			String[] whereZeroArgs = new String[] { String.valueOf(CAR_NUM) };
			mDb.delete("rows", whereZero, whereZeroArgs);
			mDb.delete("orders", whereZero, whereZeroArgs);
		} else if (c1 > 0 && oOrderStatus) {
			cOrders.close();
			return false;
		}
		
		if (cOrders != null && !cOrders.isClosed())
			cOrders.close();
		
		// Every copied text column starts as an empty string, so the new order reads back ""
		// instead of NULL where the source gives nothing. Selected source values replace these
		// defaults further down.
		ContentValues initialValues = new ContentValues();
		initialValues.put("t_order_ordernr", _OrderNr);
		initialValues.put("sortering", 0);
		initialValues.put("arkiv_order", 0);
		initialValues.put("t_order_status", _OrderStatus);
		initialValues.put("active_truck", CAR_NUM);
		initialValues.put("active_company_driver", "");
		initialValues.put("t_order_onot1_past", "");
		initialValues.put("lastlossstatus", 0);
		// The copy's delivery date is today's date from StringHelper, not the source's date.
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
		
		// The source is found by its own number. If several headers match, only the first by
		// delivery date is used.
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
		
		// The source rows are read before the header, so the first row's dialect is available for
		// the code rewrite below.
		ArrayList<RowItem> r1 = fetchOrderRowsForOrder(OrderNr, CAR_NUM);
		String dialekt = "";
		// An order without rows makes get(0) throw. The catch leaves dialekt as "", which selects
		// the OM suffix below.
		try {
			dialekt = r1.get(0).dialekt;
		} catch (Exception e) {}
		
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
				// A null t_order_urkod, or one shorter than four characters, is kept as it is. When characters 2 and 3
				// are "OP", only the first two are kept and "OC" (dialect C) or "OM" is appended,
				// so "XYOPZ" becomes "XYOC" or "XYOM".
				if (sUrKod != null && sUrKod.length() >= 4 && (sUrKod.charAt(2) == 'O') && (sUrKod.charAt(3) == 'P')) {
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
		
		// When the source header was not found, SOI stays null, nothing is inserted and false is
		// returned. Any plain-mode delete above has already taken effect by then.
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
			// The source's order id and freight bill number are carried over only for a named
			// copy, or when the source has status 8 or -2. A plain copy of any other order starts
			// with these empty.
			if (oOrderStatus || OrderStatus == 8 || OrderStatus == -2) {
				initialValues.put("t_order_id", SOI.OrderId);
				initialValues.put("t_order_fraktsedel_nr", SOI.Fraktsedel);
				initialValues.put("t_order_mark", SOI.OrderId);
			}
			// A plain copy of a favourite also inherits the favourite's note history.
			if (!oOrderStatus && OrderStatus == -2)
				initialValues.put("t_order_onot1_past", SOI.Onot1History);
			
			// Rows are written only after the header insert succeeds. A failed header insert
			// returns false and adds no rows.
			long iOutId = mDb.insert("orders", null, initialValues);
			if (iOutId != -1) {
				// insert rows
				if (!r1.isEmpty()) {
					// create new rows in row list (database)
					int idx=1;
					// Visible rows are renumbered from 1 as they are copied. Source rows 1, 2 and
					// 3 with row 2 marked "N" become rows 1 and 2 in the copy, the second holding
					// source row 3.
					for(RowItem r : r1) {
						// Importera inte rader som har MissonMobileVisible = N eller n
						if (!r.MissonMobileVisible.equalsIgnoreCase("N"))
						{
							// In the copy, the material place and processing place coordinates and
							// the processing place name start empty, and the si display strings
							// are cleared.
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
							mDb.insert("rows", null, iValues);
							// idx advances only for copied rows, so hidden rows leave no gaps in
							// the new numbering.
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
		// Gives an order and its rows a new number for the truck by rewriting t_order_ordernr,
		// first in orders and then in rows. Photos and queued updates stored under the old number
		// are not changed here.
		getMyWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("t_order_ordernr", newOrderNr);
		String where = "t_order_ordernr=? AND active_truck=?";
		String[] whereArgs = new String[] { String.valueOf(oldOrderNr), String.valueOf(CAR_NUM) };
		if (mDb.update("orders", values, where, whereArgs) == -1)
			return false;
		else {
			// The rows follow the header to the new number, because a row is tied to its order
			// only by that text and the truck.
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
		// Deletes one row of an order and closes the gap in the numbering, so row numbers stay
		// contiguous for the queries that address rows by number. Returns true when a row was
		// deleted. When nothing matched, the other rows keep their numbers.
		boolean bRet = false;
		
		getMyWritableDatabase();
		// The row number is an int joined into the SQL text, while the order number and the truck
		// are bound as arguments.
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
					// Each update targets the row just read through its _id, so it changes exactly
					// that row even while its number is being reassigned.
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
	

  /**
   * Tells whether one order of the vehicle matches a search word. It checks the order number text,
   * then the header columns, then the row columns, and stops at the first hit.
   */
  public boolean searchForKeyWordInOrder(String inKeyWord,
                                         String orderNr,
                                         String activeVehicle)
  {
     
     // Words shorter than two characters count as a match, so an empty or one-letter search leaves
     // every order in the result.
     if (inKeyWord.length() < 2)
        return true;

     // A plain, case-sensitive substring test on the order number skips both queries when it
     // already matches.
     if (orderNr.contains(inKeyWord))
            return true;

     // Swedish letters become wildcards; single quotes are escaped for the SQL literal
     final String keyWord = inKeyWord.replace("å", "%").replace("Å", "%").replace("ä", "%").replace("Ä", "%").replace("ö", "%").replace("Ö", "%").replace("'", "''");
     
     // SEARCHING ORDERN
     
     getMyWritableDatabase();
     // Each LIKE wraps the word in %, so it can appear anywhere in any listed column. SQLite's
     // LIKE ignores case only for ASCII letters; the Swedish letters have already become %, which
     // matches any run of characters. A search for "Gävle" therefore runs as '%G%vle%'. Only the
     // truck and the order number are bound as arguments.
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
      
      // One matching header is enough. The cursor is closed before either return.
      Cursor orderCursor = mDb.rawQuery(orderQuery, new String[] {activeVehicle, orderNr});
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

        // The row search runs only when no header column matched, and it is limited to the same
        // order and truck.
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
      
     // Neither the order number nor any header or row column contained the word.
     return false;
  }
  
  
    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   ADD CHAT
    //
    /////////////////////////////////////////////////////////////////////////   
  
  	public int createChat(final ChatItem inItem) 
  	{
        // Stores a chat received for a truck and akare, and uses chat_updatestatus to mark whether
        // its messages need fetching. Returns 1 after inserting a new chat and 0 after updating an
        // existing one.
        getMyWritableDatabase();

  		ContentValues values = new ContentValues();
  		// Stays 1 on the insert path. Only the update path sets it to 0.
  		int returnRes = 1;
  		  
  		values.put("chat_members", inItem.ChatMembers);
  		values.put("chat_name", inItem.ChatName);
  		values.put("chat_pk", inItem.ChatPk);
  		values.put("chat_lastupdated", inItem.LastUpdated);	
  		values.put("chat_nrofmessages", inItem.nrOfMessages);	
  		values.put("active_truck",inItem.Vehicle); 
  		values.put("akare",inItem.Akare);

        // The existing chat's nrOfMessages is counted from chatmsgtable by getNrOfMsgInChat, not
        // read from chat_nrofmessages. The comparison below is therefore between the server's
        // count and the number of messages stored locally.
        ChatItem existingChat = checkIChatExists(inItem);
        if(existingChat == null){
        	values.put("chat_updatestatus", 2); 
        	mDb.insert("chattable", null, values);
        }
        else{
  			// Take a stored timestamp A with 5 local messages. Incoming B with 6 gives 1, incoming
  			// A with 6 gives 2, and incoming B with 5 or A with 5 gives 0. A new chat always gets
  			// 2.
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
  			
    		// The update matches the same three columns as the lookup and rewrites every value,
    		// including the new status.
    		String whereCondition = "chat_pk=? AND " +
    								"active_truck=? AND " +
    								"akare=?";
    		mDb.update("chattable", values,whereCondition,
    				new String[] {inItem.ChatPk, inItem.Vehicle, inItem.Akare});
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
        // Looks up one chat by pk, truck and akare and returns a copy, or null when the chat is
        // not stored. The copy's truck and akare come from the argument, and its message count
        // comes from chatmsgtable.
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
	      
	      cursor.moveToFirst();

	      tempItem.ChatPk = cursor.getString(cursor.getColumnIndex("chat_pk"));
	      tempItem.LastUpdated = cursor.getString(cursor.getColumnIndex("chat_lastupdated"));
	      tempItem.Akare = inItem.Akare;
	      tempItem.ChatMembers = cursor.getString(cursor.getColumnIndex("chat_members"));
	      tempItem.updateStatus = cursor.getInt(cursor.getColumnIndex("chat_updatestatus"));
	      tempItem.Vehicle = inItem.Vehicle;
	      // getNrOfMsgInChat opens its own cursor on the shared connection while this one is still
	      // open. This cursor is closed right after.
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
    	
	    return null;
  	}


    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   UPDATE NEW CHATS FROM SERVER
    //
    /////////////////////////////////////////////////////////////////////////////   
  
  	 public ArrayList<ChatItem> updateChats(final String Vehicle,final String Akare)
  	 {
        // Returns the chats of the truck and akare that createChat marked 1 or 2, ordered by pk,
        // as items carrying pk, members, timestamp and status. Returns null rather than an empty
        // list when none are marked, so callers must test for null.
        getMyWritableDatabase();

        ArrayList<ChatItem> toRetreiveChatArray = new ArrayList<ChatItem>(); 

     // ARRAY LIST WITH COLUMNS FOR GETTING BACK
        String[] columns = new String[] {"chat_pk","chat_members","chat_lastupdated","chat_updatestatus"};

        String whereCondition = "(chat_updatestatus = 1" + 
				                " OR " + "chat_updatestatus= 2" + " ) " +
				                "AND (active_truck=? AND " +
				                "akare=?);";
		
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
	    	// A null result is how this method reports that no chat needs fetching.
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
        // Removes each stored chat of the truck and akare whose pk is missing from chatArray,
        // together with its messages. Chats in the list are left untouched.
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
  		    // On an empty cursor, moveToFirst leaves the position after the last row, so the loop
  		    // does not run.
  		    cursor.moveToFirst();
  		    int index = cursor.getColumnIndex("chat_pk");		      
  		    while (false == cursor.isAfterLast() ) 
  		    {
		    	String chatPK = cursor.getString(index);
  		    	// contains compares exact strings, so the server's pk text must match the stored
  		    	// one character for character.
  		    	if(false == chatArray.contains(chatPK))
  		    	{
  		        	mDb.delete("chattable",  "chat_pk=? AND " +
							                    "active_truck=? AND " +
	        					                "akare=?", new String[] {chatPK, Vehicle, Akare});
  		        	
  		        	// The chat's messages are removed under the same truck and akare, so no
  		        	// messages remain for a deleted chat.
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
        // Empties both chat tables for every truck and akare, not only the current ones.
        getMyWritableDatabase();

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
        // Lists every chat of the truck and akare, newest first, each with its unread count.
        // Returns an empty list, not null, when there are none.
        getMyWritableDatabase();

    	ArrayList<ChatItem> tempArray = new ArrayList<ChatItem>();
    	
		// ARRAY LIST WITH COLUMNS FOR GETTING BACK
	    String[] columns = new String[] {"chat_lastupdated","chat_pk","chat_name","chat_members","chat_nrofmessages"};

	    String whereCondition = "active_truck=? AND " +
								"akare=?";

	    // chat_lastupdated is text, so newest first means reverse string order of the stored
	    // timestamps.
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
  		    	// One extra count query runs per chat, selecting that chat's messages by its pk.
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
  		
  	    return tempArray;
  	}

    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   GET, SET EXTRA FAKTURA TEXTS
    //
    /////////////////////////////////////////////////////////////////////////////   
	
  	public ArrayList<String> getExtraFakturaTexts(final String orderNr, final String vehicle)
  	{
        // Returns the ten extra invoice texts of the order, extrafakt1 at index 0 through
        // extrafakt10 at index 9. When the order is not found the list is empty, so callers must
        // check its size before indexing.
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

  		    // Only the first matching header is read.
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
  	    return tempArray;
  	}

  	/**
  	 * Writes ten texts into extrafakt1 to extrafakt10 of the order. The list must hold at least
  	 * ten entries: indexes 0 to 9 are read, and a shorter list throws IndexOutOfBoundsException
  	 * before anything is written.
  	 */
  	public void setExtraFakturaTexts(ArrayList<String> extraFakt, String orderNr, String vehicle)
  	{
        getMyWritableDatabase();

  		String whereCondition = "t_order_ordernr=? AND " +
  								"active_truck=?;";
  		ContentValues values = new ContentValues();
  		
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
  				
  		mDb.update("orders", values,whereCondition,new String[] {orderNr, vehicle});  		
  	}
  	
    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   SET SIGNATURE DATA 
    //
    /////////////////////////////////////////////////////////////////////////////   

  	public void setSignatureData(String signName, String signPNr, int index, String orderNr, String vehicle)
  	{
        // Stores one signature's name and number on the order. Index 0 fills slot 1 and any other
        // index fills slot 2, so 1 and 5 both overwrite the second slot.
        getMyWritableDatabase();

  		String whereCondition = "t_order_ordernr=? AND " +
  								"active_truck=?;";
  		ContentValues values = new ContentValues();
  		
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
  		
  		mDb.update("orders", values,whereCondition,new String[] {orderNr, vehicle});
  	}
  	
    /////////////////////////////////////////////////////////////////////////////   
    // 
    //   RETRIVE CHAT AND MESSAGES CHATS
    //
    /////////////////////////////////////////////////////////////////////////////   
	
  	public ArrayList<ChatMsgItem> getMessagesForChat(final String chatPK, final String vehicle,final String Akare)
  	{
        // Returns the messages of one chat for the truck and akare in ascending timestamp text
        // order, or an empty list.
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
  		    	// Truck and akare are read from each row, while the other column indexes are
  		    	// looked up once before the loop.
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
  	    return tempArray;
  	}


    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //   UPDATE WITH DATABAS KEY FROM MESSAGES IN CHAT. TO ONLY REMOVE MESSAGES IN THIS CHAT!!!
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

  	public boolean updateChatPkAndRemoveMessages(final String oldChatPK,final long newChatPK,final String vehicle, final String Akare)
  	{
        // Replaces a chat's pk with the new number and deletes the messages stored under the old
        // pk for this truck and akare. Returns true in every case that does not throw.
        getMyWritableDatabase();

  		boolean res = true;
  		
  		// The pk change matches on pk alone, so it applies to a chat with that pk under any truck
  		// and akare. The message delete, by contrast, is limited to the given truck and akare.
  		String sqlUpdateQuery = "UPDATE chattable SET " + "chat_pk=?" + " WHERE " + "chat_pk = ?;";
  		mDb.execSQL(sqlUpdateQuery, new Object[] {newChatPK, oldChatPK});
  		
  		mDb.delete("chatmsgtable",  "chatmsg_chatfk=? AND " +
	                				"active_truck=? AND " +
	                				"akare=?", new String[] {oldChatPK, vehicle, Akare});
  		
  		return res;
  	}
  
    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //   UPDATE DATABASE OCH MESSAGE STATUS AS READ FOR SPECIFIC VEHICLE AND AKARE
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////
  	
  	public void setMsgStatusReadOk(String oldChatMsgPK,String vehicle, String akare)
  	{
        // Marks one message, found by its pk within the truck and akare, as read by setting
        // chatmsg_unread to 0.
        getMyWritableDatabase();

        String whereCondition = "active_truck=? AND " +
        						"akare=? AND " +
        						"chatmsg_pk = ?";
        
        ContentValues values = new ContentValues();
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
        // Marks every message of one chat for the truck and akare as read.
        getMyWritableDatabase();

        String whereCondition = "active_truck=? AND " +
				"akare=? AND " +
				"chatmsg_chatfk = ?";

        ContentValues values = new ContentValues();
        values.put("chatmsg_unread", 0);
        mDb.update("chatmsgtable", values, whereCondition, new String[] {vehicle, akare, chatPK});
  	}
  	

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //   GET NR OF UNREAD MESSAGES
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

  	
  	public int getNrOfUnReadMessagesForChat(String vehicle, String akare,String pk)
  	{
        // Counts the messages of one chat that still have chatmsg_unread 1. Returns 0 when there
        // are none.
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

  		int res= 0;
  		// The count is taken before the cursor is closed. The ORDER BY has no effect on it.
  		if (cursor != null) {
	    	 if(!cursor.isClosed()){
	    	    res = cursor.getCount();
				cursor.close(); 
	    	   }
	        }  
        return res;
  	}


    /**
     * Counts unread messages across all chats of the truck and akare. getAvailableChats reports
     * the same figure split per chat.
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
     * Returns all unread messages of the truck and akare across chats, oldest timestamp first, or
     * an empty list.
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
     * Inserts a message that is not stored yet, or rewrites the stored one matched on pk, chat,
     * truck and akare. Returns true only for a newly inserted message that stays unread. With
     * OpenedDialog a new message is stored as read and false is returned. An update leaves
     * chatmsg_unread as it was, because args carries no unread value on that path.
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

        // The existence check uses the same four columns as the update below.
        if (!checkIChatMsgExists(item)) {
            args.put("chatmsg_unread", item.unread);
            newMsg = true;
            // A message that arrives while its chat is open is stored as read and not reported as
            // new, so it adds nothing to the unread counters.
            if (OpenedDialog) {
                args.put("chatmsg_unread", 0);
                newMsg = false;
            }

            mDb.insert("chatmsgtable", null, args);
        } else {
            String strWhere = "chatmsg_pk=? AND chatmsg_chatfk=? AND active_truck=? AND akare=?;";
            String[] whereArgs = new String[] {String.valueOf(item.MsgPK), String.valueOf(item.ChatFK),
                    String.valueOf(item.Vehicle), String.valueOf(item.Akare)};

            mDb.update("chatmsgtable", args, strWhere, whereArgs);
        }

        return newMsg;
    }

    /**
     * True when a message with this pk is stored in this chat for the truck and akare.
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
     * Counts the stored messages of one chat for the truck and akare. createChat compares this
     * number with the count the server sends.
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
     * Deletes messages of one chat for the truck and akare. When chatids is empty all of them go;
     * otherwise each message whose pk is not in chatids goes. Nothing is deleted when ChatFK,
     * Akare or the vehicle id is an empty string.
     */
    public void removeChatMessages(ArrayList<String> chatids, String ChatFK, String Akare, String thisVehicleId){

        getMyWritableDatabase();

        String strWhere = "";

        if(ChatFK.length() > 0 && Akare.length() > 0 && thisVehicleId.length() > 0) {

            if(chatids.size() == 0) {
                // sqlEscapeString wraps each value in single quotes and doubles any quote inside
                // it, because this where text is passed without bound arguments.
                strWhere = "chatmsg_chatfk=" + DatabaseUtils.sqlEscapeString(ChatFK) + " AND " +
                        "active_truck=" + DatabaseUtils.sqlEscapeString(thisVehicleId) + " AND " +
                        "akare=" + DatabaseUtils.sqlEscapeString(Akare);

                mDb.delete("chatmsgtable", strWhere, null);

            }else {

                // keep only the messages whose ids are in the list
                for (int x = 0; x < chatids.size(); x++) {

                    // For ids "7" and "9" the clause becomes chatmsg_pk NOT LIKE '7' AND
                    // chatmsg_pk NOT LIKE '9', followed by the truck, akare and chat conditions.
                    // Without a %, LIKE compares the whole value.
                    String escapedId = DatabaseUtils.sqlEscapeString(String.valueOf(chatids.get(x)));
                    if (x == 0) {
                        strWhere = "chatmsg_pk NOT LIKE " + escapedId + " ";
                    } else {
                        strWhere = strWhere + "AND chatmsg_pk NOT LIKE " + escapedId + " ";
                    }
                }

                strWhere = strWhere + "AND active_truck=" + DatabaseUtils.sqlEscapeString(thisVehicleId) + " AND " +
                        "akare=" + DatabaseUtils.sqlEscapeString(Akare) + " AND " +
                        "chatmsg_chatfk=" + DatabaseUtils.sqlEscapeString(ChatFK);

                mDb.delete("chatmsgtable", strWhere, null);
            }
        }
    }

    /**
     * Writes loaded_ok on every order with this number, whatever its truck. Returns true when at
     * least one header changed.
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
     * Stores the value passed as loaded in arkiv_order for the order on this truck. An order left
     * at 0 remains one that deleteOrdersWithStatus25 can delete once it is finished.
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
     * Single-column updaters such as this one write one header field of the order on the given
     * truck. They return true when a header changed and false when no order matched.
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

    /**
     * Same pattern for the text message notice column.
     */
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

    /**
     * Replaces the order's littera, the column copyOrder and updateOrder also write.
     */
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

    /**
     * Replaces the customer name, number and littera requirement on the header, and sets
     * t_kund_orgnr to an empty string.
     */
    public boolean UpdateCustomer(String CustomerName, String CustomerNr, String CustomerReqLittera, String TransportNr, String vehicleId, String orgNr){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("t_kund_namn", CustomerName);
        args.put("t_order_kundnr", CustomerNr);
        args.put("t_kund_orgnr", "");
        args.put("t_kund_littra_krav", CustomerReqLittera);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;

    }

    /**
     * Writes t_order_mark, which SuperOrderItem carries as LastNr.
     */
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
    /**
     * Writes the customer reference into t_order_referens.
     */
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

    /**
     * Writes t_cont_sopknr, which SuperOrderItem carries as ContainerSopKnr.
     */
    public boolean UpdateContainerSopKnr(String ContainerSopKnr, String TransportNr, String vehicleId){
        boolean retValue = false;

        getMyWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("t_cont_sopknr", ContainerSopKnr);

        String whereclause = "t_order_ordernr=? AND active_truck=?";
        retValue = mDb.update("orders", args, whereclause,
                new String[] {String.valueOf(TransportNr), String.valueOf(vehicleId)}) > 0;

        return retValue;
    }

    /**
     * Writes t_order_id, the id field copyOrder carries over only under certain statuses.
     */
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

    /**
     * Writes both delivery dates together. Passing "" clears one of them.
     */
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

    /**
     * Writes both delivery times together.
     */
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

    /**
     * Writes the integer lastlossstatus, which createOrder and copyOrder start at 0.
     */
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

    /**
     * Writes the freight bill number.
     */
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
     * Writes a header received for the current user's vehicle over the stored order, and returns
     * true when a header changed. It reads the stored status and error flag, caps the incoming
     * status at 25, and for numeric order numbers asks ObjectBoxDatabaseManager whether errors are
     * logged. The result goes into orderstatusdiff. It then writes a short set of fields when the
     * stored status is above 24 with no error, and the full header otherwise.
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

        // Only the first header by _id is read. When the order is missing, both values stay 0 and
        // the final update changes nothing.
        Cursor DbCursor = mDb.query("orders", new String[] {
                "t_order_status",
                "orderstatusdiff"}, strFilter, filterArgs, null, null,
                "_id ASC");

        if (DbCursor != null) {
            if (DbCursor.moveToFirst()) {
                orderstatus = DbCursor.getInt(DbCursor.getColumnIndex("t_order_status"));
                orderstatusdiff = DbCursor.getInt(DbCursor.getColumnIndex("orderstatusdiff"));
            }
            DbCursor.close();
        }

        ContentValues args = new ContentValues();

        // Statuses above 25 are stored as 25, so 30 becomes 25. The item itself is changed too, so
        // callers see the capped value afterwards.
        if(item.OrderStatus > 25) {
            item.OrderStatus = 25;
        }

        // The error check runs only for numbers such as "1234" or "12.5". "A1234", or " 1234" with
        // a leading space, does not match and is treated as error free.
        if(item.OrderNr.matches("\\d+(?:\\.\\d+)?")) {
            try {

                String OrderId = item.OrderNr.trim();
                // The driver and vehicle for the check come from BaseActivity.currentUser, not
                // from the currentUser argument. Any exception, for instance with no current user,
                // is printed, and the order is treated as error free.
                String DriverNr = BaseActivity.currentUser.DriverNumber.trim();
                String VehicleId = BaseActivity.currentUser.VehicleId.trim();

                containsError = ObjectBoxDatabaseManager.getInstance(context).checkIfOrderHaveErrors(OrderId, DriverNr, VehicleId);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if(containsError) {

            // The error message is fetched and LogMissing is called only while the stored flag is
            // still 0. An order is therefore reported once, until something clears the flag again.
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
            args.put("orderstatusdiff", 0);
        }
        //Skicka information likt "order1.status != order2.status" på samma ordernr
        if(containsError) {
            try {
                // The log line carries both the status stored in the app and the incoming status,
                // so a mismatch between the two can be seen.
                Logger.sendLog(context, DbAdapter.class.getSimpleName(), 16,
                        "Röd Order: " + item.OrderNr + "  status(app):" + orderstatus + " status(tdxlog): " + item.OrderStatus);
            }catch(Exception ex){
            ex.printStackTrace();
            }
        }
        // The credit code is written on both paths below.
        args.put("t_varning_kreditkod", item.CustomerCreditCode);

        if(orderstatus > 24 && !containsError){
            // order already past loading: only a few fields are refreshed
            args.put("t_avr_enhkat_text", item.CarType);
            args.put("t_rader_enh_kat", item.CarTypeId);
            args.put("t_kund_namn", item.CustomerName);
            args.put("t_order_kundnr", item.CustomerNr);
            args.put("internorder", item.Intern);
            args.put("t_kund_orgnr", item.CustomerOrgNr);
            args.put("t_kund_littra_krav", item.CustomerLitteraKrav);
            // The status is still overwritten on the short path, so an incoming lower status such
            // as 22 replaces a stored 25 here.
            args.put("t_order_status", item.OrderStatus);
            args.put("t_order_kontor", item.Kontor);
        } else {
            // The full path rewrites every header column the item carries, including measures,
            // container, installation and extra invoice columns. Fields that are null in the item
            // become NULL in the table.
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

        // update returns the number of headers changed; true means one or more.
        returnvalue = mDb.update("orders", args, strFilter, filterArgs) > 0;

        return returnvalue;
    }

    /**
     * Writes a new status and clears orderstatusdiff. It does not consult
     * checkIfChangeOrderStatusIsAllowed, so callers that need the 25 rule must check it first.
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




    /**
     * Writes the six equipment descriptions and codes from the item onto the order. Returns true
     * when a header changed.
     */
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
			boolean result = mDb.update("orders", args, "t_order_ordernr=? AND active_truck=?", new String[]{String.valueOf(orderNumber), String.valueOf(activeTruck)})>0;
			getOrderStatus(orderNumber, activeTruck);
			return result;

	}
	
	/**
	 * Writes a row described by a RowItem, inserting it first when it is missing. Nothing is
	 * written, and false is returned, when either the item's own status or the stored order status
	 * is 25. A missing order reads as status 0 and does not block the write.
	 */
	public boolean createOrderRow(RowItem r, String activeTruck)
	{
		boolean result = true;
		int orderStatus = this.getOrderStatus(r.OrderNr, activeTruck);
		int rowStatus = r.OrderStatus;

		if ((rowStatus!=25)&&(orderStatus!=25)) {
			getMyWritableDatabase();
			// check if the row already exists in the rows table
			Cursor chkRowOrderSql = checkIfOrderRowExists(r.OrderNr, r.RowNr, activeTruck);

			// A missing row is first inserted with only its key columns. The update below fills
			// every other column, so new and existing rows take the same path.
			if (chkRowOrderSql.getCount() <= 0) {
				ContentValues args = new ContentValues();
				args.put("t_order_ordernr", r.OrderNr);
				args.put("t_rader_radnr", r.RowNr);
				args.put("active_truck", activeTruck);
				args.put("active_company_driver", "");

				// A failed insert sets result to false, which skips the update.
				if (mDb.insert("rows", null, args) <= 0) {
					result = false;
				}
			}
			chkRowOrderSql.close();

			if (result) {

				ContentValues args2 = new ContentValues();
				// Double.valueOf and Integer.valueOf box the primitive fields for ContentValues.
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

				// cinnehmangd is written only when positive, so a 0 in the item keeps the stored
				// value. updateOrderRow, in contrast, writes 0.
				if (r.cInnehMangd>0) {
					args2.put("cinnehmangd", Double.valueOf(r.cInnehMangd));
				}


				// The final result is whether the update matched the row. The row number is joined
				// into the SQL text, while the order and truck are bound.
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
	 * The same insert-then-update pattern for a row described by an order item. It returns false
	 * at once when the header does not exist for the truck. A stored status of 25 does not block
	 * the write: it keeps hours, distance, amount, measures and ao as stored, while the
	 * descriptive columns are still written.
	 */
	public boolean createOrderRow(SuperOrderItem so, String activeTruck)
	{
		
		boolean result = true;

		getMyWritableDatabase();



		//check for order status
		String where = "active_truck = ? AND t_order_ordernr = ?";
		Cursor cursor = mDb.query("orders", new String[]{"t_order_status"}, where, new String[]{String.valueOf(activeTruck), String.valueOf(so.OrderNr)}, null, null, "_id ASC");
		int orderStatus=0;

		if (cursor != null) {
			// No header row means there is no order to attach the row to.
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

			// With status 25 the measured values stay as stored. For a row inserted just above
			// they remain NULL.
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
				// As in the RowItem overload, a zero or negative value keeps the stored content
				// amount.
				args2.put("cinnehmangd", Double.valueOf(so.CInnehMangd));
			}


			result=mDb.update("rows", args2, "t_order_ordernr=? AND t_rader_radnr=" + so.RadNr +" AND active_truck=?", new String[]{String.valueOf(so.OrderNr), String.valueOf(activeTruck)})>0;

		}

		return result;
	}
	/**
	 * Counts the stored rows of the order for the truck. Returns 0 when the order has no rows or
	 * does not exist.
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
	 * Deletes one row by its number without renumbering the rows after it, unlike deleteRow.
	 * Returns true when a row was removed.
	 */
	public boolean deleteOrderRow(String orderNr, int rowNr, String activeTruck)
	{
		getMyWritableDatabase();
		return mDb.delete("rows", "t_order_ordernr=? AND t_rader_radnr= " + rowNr + " AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)})>0;
	}
	/**
	 * Rewrites an existing row from a RowItem, using the item's own vehicle. Returns false when
	 * the item's status or the stored order status is 25, or when no row matched. Unlike
	 * createOrderRow it never inserts.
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
			// cinnehmangd is written even when it is 0, unlike in createOrderRow.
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
	 * Writes the hours, distance, amount and content amount of one row unless the stored order
	 * status is 25. Returns true when a row changed.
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
			// The row number is quoted here. SQLite applies the integer affinity of t_rader_radnr
			// to the text '3', so the clause still matches row 3.
			int updateResult = mDb.update("rows", args2, "t_order_ordernr=? AND t_rader_radnr='" + radNr+"' AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)});
			if (updateResult > 0) {
				result =true;
			}
		}
		return result;


	}
	/**
	 * Writes the order id, the freight bill number and the value passed as litteraKrav, which goes
	 * into t_order_littra. A status of 0 leaves t_order_status unchanged; any other value replaces
	 * it. Returns true when a header changed.
	 */
	public boolean updateOrder(String orderNr, String orderNr2, String fraktsedelsnummer, String litteraKrav, int orderStatus, String activeTruck)
	{
		getMyWritableDatabase();

		ContentValues args2 = new ContentValues();
		args2.put("t_order_id", orderNr2);
		args2.put("t_order_fraktsedel_nr", fraktsedelsnummer);
		args2.put("t_order_littra", litteraKrav);

		if (orderStatus!=0) {
			args2.put("t_order_status", Integer.valueOf(orderStatus));
		}


		boolean updateResult = mDb.update("orders", args2, "t_order_ordernr=? AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)})>0;
		return updateResult;

	}

	/**
	 * Clears orderstatusdiff for one order without touching its status.
	 */
	public boolean updateStatusDiff(String orderNr, String activeTruck){
			getMyWritableDatabase();

			ContentValues args2 = new ContentValues();
			args2.put("orderstatusdiff", Integer.valueOf(0));
			return mDb.update("orders", args2, "t_order_ordernr=? AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)})>0;
	}
	/**
	 * Stores the tip and content of one row. Only when that row was found does it copy the content
	 * text and the tip name onto the header's content and destination fields. The result is that
	 * of the header update, so it is false when the row matched but no header did.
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
			// The short destination gets the same tip name as the full destination.
			args2.put("t_order_shorttill", ctipnamn);
			result=mDb.update("orders", args2, "t_order_ordernr= ? AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)})>0;
		}
		return result;
	}
	/**
	 * Deletes the order's rows and then its header for the truck, then asks
	 * ObjectBoxDatabaseManager to drop the order's logs for the current user. Returns whether a
	 * header was deleted. The log cleanup runs either way.
	 */
	public boolean deleteOrder(String orderNr, String activeTruck)
	{
		

		getMyWritableDatabase();

		// the rows are deleted first, then the order itself
		mDb.delete("rows", "t_order_ordernr=? AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)});
		boolean result = mDb.delete("orders", "t_order_ordernr=? AND active_truck=?", new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)})>0;


		//OBJECT BOX - TABLE SLASK LOGGS
		try {
			// The log cleanup uses trimmed values, with the driver and vehicle taken from
			// BaseActivity.currentUser rather than the activeTruck argument. An exception there,
			// for instance with no current user, is swallowed.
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
	 * Returns an open cursor over the matching header numbers. Callers read getCount and must
	 * close the cursor.
	 */
	public Cursor checkIfOrderExists(String orderNr, String activeTruck) {
		
		String selectQuery = "SELECT t_order_ordernr FROM orders WHERE t_order_ordernr=? AND active_truck=?;";
		getMyWritableDatabase();
		Cursor cSelect = mDb.rawQuery(selectQuery, new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)});
		return cSelect;


	}
	/**
	 * Same as checkIfOrderExists for one row. The row number is joined into the SQL text.
	 */
	public Cursor checkIfOrderRowExists(String orderNr, int radnr, String activeTruck) {
		
		String selectQuery = "SELECT t_order_ordernr FROM rows WHERE t_order_ordernr=? AND t_rader_radnr=" + radnr + " AND active_truck=?;";
		getMyWritableDatabase();
		Cursor cSelect = mDb.rawQuery(selectQuery, new String[]{String.valueOf(orderNr), String.valueOf(activeTruck)});
		return cSelect;


	}

	
    /**
     * Returns an open cursor over the truck's headers that satisfy the caller's condition, sorted
     * as given, or by delivery date ascending when sort is empty. The condition is SQL text with "
     * AND active_truck=?" appended, so it must be a complete expression. deleteRetractedOrders
     * passes "(t_order_status=24 OR ... t_order_status=10 )", which yields "(...) AND
     * active_truck=?" with the ORs grouped. The caller closes the cursor.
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




    /**
     * Reads one order header into a new SuperOrderItem. When no header matches, the item is still
     * returned with its default field values, never null, so callers cannot tell a missing order
     * by a null check.
     */
    public SuperOrderItem fetchOrdersHeadForOrder( String sOrderId, String gaid_truck )
    {
        getMyWritableDatabase();

        SuperOrderItem item = new SuperOrderItem();


        String strWhere = "t_order_ordernr= ? AND active_truck=?";
        String[] whereArgs = new String[]{String.valueOf(sOrderId), String.valueOf(gaid_truck)};

        Cursor c =
                mDb.query("orders",
                        new String[]{"_id", "t_order_ordernr", "t_order_komm_2", "t_order_komm_3", "t_godsk_namn", "levepost",
                                "levsms", "t_order_from", "t_order_till", "t_order_littra", "t_order_komm_1", "t_utr_besk",
                                "t_utr2_besk", "t_utr3_besk", "t_utr4_besk", "t_utr5_besk", "t_utr6_besk", "t_cont_lass_beskr",
                                "t_order_extra_lastsekvens", "orderstatusdiff", "lastlossstatus", "t_order_bt", "internorder",
                                "t_avr_enhkat_text", "t_rader_enh_kat", "t_order_referens", "t_order_levkl", "t_order_levkl2",
                                "t_order_status", "navigatefrom", "navigateto", "t_kund_namn", "t_kund_orgnr",
                                "v_mobile_kundnotering_text", "t_order_kundnr", "t_notes_or_text", "t_order_fraktsedel_nr",
                                "t_order_mark", "t_order_id", "t_order_shortfrom", "sifraktsedel", "siid", "silittera", "siref",
                                "t_kund_littra_krav", "t_order_kontor", "t_order_shorttill", "t_order_levdat", "t_order_levdat2",
                                "arkiv_order", "t_order_m_pallpl", "t_order_m_flm", "t_order_m_vol", "t_order_m_ton", "t_order_m_kli",
                                "t_order_m_pall", "t_order_m_rc", "t_order_m_l", "t_order_m_b", "t_order_fraktsedel_ekrav",
                                "t_order_m_h", "t_order_levdat", "t_cont_arbpl_komm1", "t_cont_arbpl_komm2", "t_cont_arbpl_komm3",
                                "t_cont_arbpl_komm4", "t_cont_arbpl_komm5", "t_cont_sopknr", "t_cont_utstnr", "t_cont_utst_komm1",
                                "t_cont_utst_komm2", "t_cont_utst_komm3", "t_cont_utst_komm4", "t_cont_utst_komm5", "AnlNr",
                                "AnlFastBet", "AnlVolym", "AnlLock", "AnlSlang", "AnlLat", "AnlLon", "AnlKomm1", "AnlKomm2", "AnlKomm3",
                                "AnlAntal", "t_varning_kreditkod", "AnlObjNr", "AnlSopKNr", "t_anl_referens", "t_order_onot1_past",
                                "t_cont_arbpl_ort", "arbpllittera", "t_cont_arbpl_lon", "t_cont_arbpl_lat", "t_order_dist_to_tel",
                                "t_order_dist_fr_tel", "t_order_urkod"},
                        strWhere, whereArgs, null, null, null);

        // Only the first header is read when several match.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            item.Littera = c.getString(c.getColumnIndex("t_order_littra"));
            item.Intern = c.getInt(c.getColumnIndex("internorder"));

            //Customer info
            item.CustomerName = c.getString(c.getColumnIndex("t_kund_namn"));
            item.CustomerOrgNr = c.getString(c.getColumnIndex("t_kund_orgnr"));
            item.CustomerNote = c.getString(c.getColumnIndex("v_mobile_kundnotering_text"));
            item.CustomerNr = c.getString(c.getColumnIndex("t_order_kundnr"));
            item.CustomerLitteraKrav = c.getString(c.getColumnIndex("t_kund_littra_krav"));

            //From infon
            item.OrderNr = c.getString(c.getColumnIndex("t_order_ordernr"));
            item.From = c.getString(c.getColumnIndex("t_order_from"));
            item.To = c.getString(c.getColumnIndex("t_order_till"));
            item.FromTel = c.getString(c.getColumnIndex("t_order_dist_fr_tel"));
            item.ToTel = c.getString(c.getColumnIndex("t_order_dist_to_tel"));
            item.OrderDate = c.getString(c.getColumnIndex("t_order_levdat"));
            item.DeliveryTime = c.getString(c.getColumnIndex("t_order_levkl"));

            item.OrderDate2 = c.getString(c.getColumnIndex("t_order_levdat2"));
            item.DeliveryTime2 = c.getString(c.getColumnIndex("t_order_levkl2"));

            //Equipment
            item.Equipment = c.getString(c.getColumnIndex("t_utr_besk"));
            item.Equipment2 = c.getString(c.getColumnIndex("t_utr2_besk"));
            item.Equipment3 = c.getString(c.getColumnIndex("t_utr3_besk"));
            item.Equipment4 = c.getString(c.getColumnIndex("t_utr4_besk"));
            item.Equipment5 = c.getString(c.getColumnIndex("t_utr5_besk"));
            item.Equipment6 = c.getString(c.getColumnIndex("t_utr6_besk"));

            item.Comment1 = c.getString(c.getColumnIndex("t_order_komm_1"));
            item.Comment2 = c.getString(c.getColumnIndex("t_order_komm_2"));
            item.Comment3 = c.getString(c.getColumnIndex("t_order_komm_3"));
            item.Reference = c.getString(c.getColumnIndex("t_order_referens"));

            item.OrderStatus = c.getInt(c.getColumnIndex("t_order_status"));
            item.OrderNotes = c.getString(c.getColumnIndex("t_notes_or_text"));
            item.OrderId = c.getString(c.getColumnIndex("t_order_id"));
            item.LastNr = c.getString(c.getColumnIndex("t_order_mark"));

            //LOSS
            item.Fraktsedel = c.getString(c.getColumnIndex("t_order_fraktsedel_nr"));
            item.FraktsedelEkrav = c.getString(c.getColumnIndex("t_order_fraktsedel_ekrav"));

            //Container lass content
            item.Content = c.getString(c.getColumnIndex("t_cont_lass_beskr"));
            //Arbetsplats
            item.arbplLittera = c.getString(c.getColumnIndex("arbpllittera"));

            //Arbetsplats information
            item.arbplkomm1 = c.getString(c.getColumnIndex("t_cont_arbpl_komm1"));
            item.arbplkomm2 = c.getString(c.getColumnIndex("t_cont_arbpl_komm2"));

            item.arbplkomm3 = c.getString(c.getColumnIndex("t_cont_arbpl_komm3"));
            item.arbplkomm4 = c.getString(c.getColumnIndex("t_cont_arbpl_komm4"));
            item.arbplkomm5 = c.getString(c.getColumnIndex("t_cont_arbpl_komm5"));
            item.arbplOrt = c.getString(c.getColumnIndex("t_cont_arbpl_ort"));
            item.arbplLat = c.getString(c.getColumnIndex("t_cont_arbpl_lat"));
            item.arbplLon = c.getString(c.getColumnIndex("t_cont_arbpl_lon"));

            item.ShortFrom = c.getString(c.getColumnIndex("t_order_shortfrom"));
            item.containerkomm1 = c.getString(c.getColumnIndex("t_cont_utst_komm1"));
            item.containerkomm2 = c.getString(c.getColumnIndex("t_cont_utst_komm2"));
            item.containerkomm3 = c.getString(c.getColumnIndex("t_cont_utst_komm3"));
            item.containerkomm4 = c.getString(c.getColumnIndex("t_cont_utst_komm4"));
            item.containerkomm5 = c.getString(c.getColumnIndex("t_cont_utst_komm5"));
            item.ContainerSopKnr = c.getString(c.getColumnIndex("t_cont_sopknr"));

            item.CUtstNr = c.getString(c.getColumnIndex("t_cont_utstnr"));

            //Analysis info

            item.AnlNr = c.getString(c.getColumnIndex("AnlNr"));
            item.AnlFastBet = c.getString(c.getColumnIndex("AnlFastBet"));
            item.AnlVolym = c.getString(c.getColumnIndex("AnlVolym"));
            item.AnlLock = c.getString(c.getColumnIndex("AnlLock"));
            item.AnlSlang = c.getString(c.getColumnIndex("AnlSlang"));
            item.AnlLat = c.getString(c.getColumnIndex("AnlLat"));
            item.AnlLon = c.getString(c.getColumnIndex("AnlLon"));
            item.AnlKomm1 = c.getString(c.getColumnIndex("AnlKomm1"));
            item.AnlKomm2 = c.getString(c.getColumnIndex("AnlKomm2"));
            item.AnlKomm3 = c.getString(c.getColumnIndex("AnlKomm3"));
            item.AnlAntal = c.getString(c.getColumnIndex("AnlAntal"));
            item.AnlObjNr = c.getString(c.getColumnIndex("AnlObjNr"));
            item.AnlSopKNr = c.getString(c.getColumnIndex("AnlSopKNr"));
            item.AnlRef = c.getString(c.getColumnIndex("t_anl_referens"));

            item.Onot1History = c.getString(c.getColumnIndex("t_order_onot1_past"));
            item.LevSms = c.getString(c.getColumnIndex("levsms"));
            item.LevEpost = c.getString(c.getColumnIndex("levepost"));
            item.LastSekvens = c.getInt(c.getColumnIndex("t_order_extra_lastsekvens"));
            item.strFraktsedelAction = c.getString(c.getColumnIndex("sifraktsedel"));
            item.strIdAction = c.getString(c.getColumnIndex("siid"));
            item.strLitteraAction = c.getString(c.getColumnIndex("silittera"));
            item.strReferensAction = c.getString(c.getColumnIndex("siref"));
            item.iLastLossStatus = c.getInt(c.getColumnIndex("lastlossstatus"));

            item.BT = c.getString(c.getColumnIndex("t_order_bt"));
            item.OurKod = c.getString(c.getColumnIndex("t_order_urkod"));

            item.Kontor = c.getString(c.getColumnIndex("t_order_kontor"));
            //Kreditvarning
            item.CustomerCreditCode = c.getString(c.getColumnIndex("t_varning_kreditkod"));

            String as = item.arbplLittera;
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return item;
    }

    /**
     * Appends sSection and a newline to the order's note history, or replaces the history with
     * sSection when bReplace is true. It stores the result and returns it. With history "a\n" and
     * section "b", the result is "a\nb\n" when appending and "b" when replacing. A favourite is
     * requeued for the server after the change.
     */
    public String UpDateOrderOnot1(String sSection, String sOrderId, String gaid_truck, boolean bReplace) {

        getMyWritableDatabase();
        String order_note_field = "t_order_onot1_past";
        String sqlWhere = "t_order_ordernr=? AND active_truck=?";
        String[] whereArgs = new String[]{String.valueOf(sOrderId), String.valueOf(gaid_truck)};
        Cursor c = mDb.query("orders",
                new String[]{"_id", order_note_field},
                sqlWhere,
                whereArgs, null, null, null);

        String order_note = "";
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            order_note = c.getString(c.getColumnIndex(order_note_field));
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        // Replacing drops the trailing newline that appending adds.
        order_note = (!bReplace) ? order_note + sSection + "\n" : sSection;
        ContentValues args = new ContentValues();
        args.put(order_note_field, order_note);

        mDb.update("orders", args, "t_order_ordernr= ? AND active_truck=?", whereArgs);
        // status -2 marks a favourite order
        if (getOrderStatus(sOrderId, gaid_truck) == -2)
            UpdateFavorit(sOrderId, gaid_truck);
        return order_note;
    }

    /**
     * All rows of the order, through the overload with row number 0.
     */
    public Cursor fetchOrderRowsForOrderCursor(String sOrderId, String gaid_truck) {
        return fetchOrderRowsForOrderCursor(sOrderId, gaid_truck, 0);
    }

    /**
     * Returns an open cursor over the order's rows in row number order. A RowNr above 0 narrows it
     * to that row; 0 or less returns every row. The caller closes the cursor.
     */
    public Cursor fetchOrderRowsForOrderCursor(String sOrderId, String gaid_truck, int RowNr) {
        getMyWritableDatabase();

        String strWhere = "t_order_ordernr=? AND active_truck=?";
        if (RowNr > 0) strWhere += " AND t_rader_radnr=" + RowNr;
        String[] whereArgs = new String[]{String.valueOf(sOrderId), String.valueOf(gaid_truck)};

        String[] projection = new String[]{
                "t_rader_radnr",
                "t_order_ordernr",
                "t_sort_namn",
                "t_rader_sortk",
                "t_rader_mangd",
                "avrpris",
                "t_rader_text_4",
                "t_rader_tim",
                "t_rader_km",
                "t_godskod_dialekt",
                "t_order_extra_ao",
                "t_order_extra_zonkod",
                "t_order_extra_zonkod2",
                "t_order_m_lass",
                "t_cont_lass_beskr",
                "t_order_extra_lass",
                "t_order_shortfrom",
                "t_order_shorttill",
                "t_avr_enhkat_text",
                "t_rader_enh_kat",
                "cinnehmangd",
                "t_order_extra_lastsekvens",
                "bearbpl",
                "bearbplzon",
                "bearblat",
                "bearblon",
                "t_mp0_namn",
                "t_mp0_zon",
                "matplatslat",
                "matplatslon",
                "t_godsk_namn",
                "t_godsk_tfk",
                "t_godsk_mobil_visas",
                "t_godsk_abbr",
                "t_order_m_pallpl",
                "t_order_m_flm",
                "t_order_m_vol",
                "t_order_m_ton",
                "t_order_m_kli",
                "t_order_m_pall",
                "t_order_m_rc",
                "t_order_m_l",
                "t_order_m_b",
                "t_order_m_h",
                "siquantity",
                "sidistance",
                "sitime",
                "siavrpris"
        };


        Cursor c =
                mDb.query("rows",
                        projection,
                        strWhere,
                        whereArgs,
                        null,
                        null,
                        "t_rader_radnr ASC");
        return c;
    }

    /**
     * All rows, with status 0 and nrOfRows equal to the number of rows fetched.
     */
    public ArrayList<RowItem> fetchOrderRowsForOrder(String sOrderId, String vehicle) {
        return fetchOrderRowsForOrder(sOrderId, vehicle, 0, 0, 0);
    }

    /**
     * Turns the rows of one order into RowItems: all rows when RowNr is 0, one row otherwise. Each
     * item gets the given status and vehicle. nrOfRows is rowcount when that is not 0, and
     * otherwise the number of rows fetched. Returns an empty list when nothing matches.
     */
    public ArrayList<RowItem> fetchOrderRowsForOrder(String sOrderId, String vehicle, int status, int RowNr, int rowcount) {
        ArrayList<RowItem> rows = new ArrayList<>();
        Cursor rowsCursor;
        if (RowNr != 0)
            rowsCursor = fetchOrderRowsForOrderCursor(sOrderId, vehicle, RowNr);
        else rowsCursor = fetchOrderRowsForOrderCursor(sOrderId, vehicle);

        int numRows = rowsCursor.getCount();

        if (rowsCursor != null && numRows > 0) {

            // Column indexes are looked up once before the loop, not for every row.
            int amount_index = rowsCursor.getColumnIndex("t_rader_mangd");
            int bearb_apl_zon_index = rowsCursor.getColumnIndex("bearbplzon");
            int bredd_index = rowsCursor.getColumnIndex("t_order_m_b");
            int cinnehmangd_index = rowsCursor.getColumnIndex("cinnehmangd");
            int dialekt_index = rowsCursor.getColumnIndex("t_godskod_dialekt");
            int distance_index = rowsCursor.getColumnIndex("t_rader_km");
            int flm_index = rowsCursor.getColumnIndex("t_order_m_flm");
            int hojd_index = rowsCursor.getColumnIndex("t_order_m_h");
            int hours_index = rowsCursor.getColumnIndex("t_rader_tim");
            int lass_index = rowsCursor.getColumnIndex("t_order_m_lass");
            int kli_index = rowsCursor.getColumnIndex("t_order_m_kli");
            int lang_index = rowsCursor.getColumnIndex("t_order_m_l");
            int m3_index = rowsCursor.getColumnIndex("t_order_m_vol");
            int matpl_index = rowsCursor.getColumnIndex("t_mp0_namn");
            int matpl_zon_index = rowsCursor.getColumnIndex("t_mp0_zon");
            int matpl_lon_index = rowsCursor.getColumnIndex("matplatslon");
            int matpl_lat_index = rowsCursor.getColumnIndex("matplatslat");
            int bearb_index = rowsCursor.getColumnIndex("bearbpl");
            int bearb_lon_index = rowsCursor.getColumnIndex("bearblon");
            int bearb_lat_index = rowsCursor.getColumnIndex("bearblat");
            int mission_index = rowsCursor.getColumnIndex("t_godsk_namn");
            int mission_mobile_index = rowsCursor.getColumnIndex("t_godsk_mobil_visas");
            int mission_abr_index = rowsCursor.getColumnIndex("t_godsk_abbr");

            int order_index = rowsCursor.getColumnIndex("t_order_ordernr");
            int ovrigt_index = rowsCursor.getColumnIndex("t_rader_text_4");
            int pall_index = rowsCursor.getColumnIndex("t_order_m_pall");
            int pallpl_index = rowsCursor.getColumnIndex("t_order_m_pallpl");
            int rc_index = rowsCursor.getColumnIndex("t_order_m_rc");
            int containercontet_index = rowsCursor.getColumnIndex("t_cont_lass_beskr");
            int containerlass_index = rowsCursor.getColumnIndex("t_order_extra_lass");
            int enhKat_index = rowsCursor.getColumnIndex("t_avr_enhkat_text");
            int enhKatId_index = rowsCursor.getColumnIndex("t_rader_enh_kat");
            int rowNr_index = rowsCursor.getColumnIndex("t_rader_radnr");
            int order_tillkortfrom_index = rowsCursor.getColumnIndex("t_order_shorttill");
            int order_kortfradan_index = rowsCursor.getColumnIndex("t_order_shortfrom");
            int avrpris_index = rowsCursor.getColumnIndex("avrpris");
            int strQuantity_index = rowsCursor.getColumnIndex("siquantity");
            int strAvrpris_index = rowsCursor.getColumnIndex("siavrpris");
            int strDistance_index = rowsCursor.getColumnIndex("sidistance");
            int strHours_index = rowsCursor.getColumnIndex("sitime");
            int sort_descr_index = rowsCursor.getColumnIndex("t_sort_namn");
            int sort_code_index = rowsCursor.getColumnIndex("t_rader_sortk");
            int ao_index = rowsCursor.getColumnIndex("t_order_extra_ao");
            int vikt_index = rowsCursor.getColumnIndex("t_order_m_ton");
            int tfk_index = rowsCursor.getColumnIndex("t_godsk_tfk");
            int zon_from_index = rowsCursor.getColumnIndex("t_order_extra_zonkod");
            int zon_to_index = rowsCursor.getColumnIndex("t_order_extra_zonkod2");

            int lastsekvens_index = rowsCursor.getColumnIndex("t_order_extra_lastsekvens");

            rowsCursor.moveToFirst();
            RowItem rowI;
            while (rowsCursor.isAfterLast() == false) {
                rowI = new RowItem();
                rowI.Amount = rowsCursor.getDouble(amount_index);
                rowI.BearbPlZon = rowsCursor.getString(bearb_apl_zon_index);
                rowI.bredd = rowsCursor.getDouble(bredd_index);
                rowI.cInnehMangd = rowsCursor.getDouble(cinnehmangd_index);
                rowI.company = "";
                rowI.dialekt = rowsCursor.getString(dialekt_index);
                rowI.distance = rowsCursor.getDouble(distance_index);
                rowI.flm = rowsCursor.getDouble(flm_index);
                rowI.hojd = rowsCursor.getDouble(hojd_index);
                rowI.hours = rowsCursor.getDouble(hours_index);
                rowI.iFyllnadsgrad = rowsCursor.getInt(lass_index);
                rowI.kolli = rowsCursor.getDouble(kli_index);
                rowI.langd = rowsCursor.getDouble(lang_index);
                rowI.m3 = rowsCursor.getDouble(m3_index);
                rowI.MaterialPlats = rowsCursor.getString(matpl_index);
                rowI.BearbPlats = rowsCursor.getString(bearb_index);
                rowI.MaterialPlatsZon = rowsCursor.getString(matpl_zon_index);
                rowI.MaterialPlatsLat = rowsCursor.getString(matpl_lat_index);
                rowI.MaterialPlatsLon = rowsCursor.getString(matpl_lon_index);
                rowI.BearbPlatsLat = rowsCursor.getString(bearb_lat_index);
                rowI.BearbPlatsLon = rowsCursor.getString(bearb_lon_index);
                rowI.Mission = rowsCursor.getString(mission_index);
                rowI.MissionTFK = rowsCursor.getString(tfk_index);
                rowI.MissionAbr = rowsCursor.getString(mission_abr_index);
                rowI.MissonMobileVisible = rowsCursor.getString(mission_mobile_index);
                rowI.OrderNr = rowsCursor.getString(order_index);
                rowI.ovrigt = rowsCursor.getString(ovrigt_index);
                rowI.pall = rowsCursor.getDouble(pall_index);
                rowI.pallpl = rowsCursor.getDouble(pallpl_index);
                rowI.rc = rowsCursor.getDouble(rc_index);
                rowI.rowContent = rowsCursor.getString(containercontet_index);
                rowI.rowContentCode = rowsCursor.getString(containerlass_index);
                rowI.rowEnhKat = rowsCursor.getString(enhKat_index);
                rowI.rowEnhKatId = rowsCursor.getInt(enhKatId_index);
                rowI.RowNr = rowsCursor.getInt(rowNr_index);
                rowI.rowShortTo = rowsCursor.getString(order_tillkortfrom_index);
                rowI.rowShortFrom = rowsCursor.getString(order_kortfradan_index);
                rowI.strAvrPris = rowsCursor.getString(avrpris_index);
                rowI.strShowAmount = rowsCursor.getString(strQuantity_index);
                rowI.strShowAvrPris = rowsCursor.getString(strAvrpris_index);
                rowI.strShowKm = rowsCursor.getString(strDistance_index);
                rowI.strShowTime = rowsCursor.getString(strHours_index);
                rowI.strAo = rowsCursor.getString(ao_index);
                rowI.Type = rowsCursor.getString(sort_descr_index);
                rowI.TypeCode = rowsCursor.getString(sort_code_index);
                rowI.vehicle = vehicle;
                rowI.vikt = rowsCursor.getDouble(vikt_index);
                rowI.ZonFrom = rowsCursor.getString(zon_from_index);
                rowI.ZonTo = rowsCursor.getString(zon_to_index);

                rowI.Lastsekvens = rowsCursor.getInt(lastsekvens_index);

                // Fetching only row 2 of a five-row order with rowcount 5 keeps nrOfRows at 5;
                // with rowcount 0 it would be 1.
                rowI.nrOfRows = (rowcount != 0) ? rowcount : numRows;
                rowI.OrderStatus = status;
                rows.add(rowI);

                rowsCursor.moveToNext();
            }

        }
        if (rowsCursor != null && !rowsCursor.isClosed()) {
            rowsCursor.close();
        }
        return rows;

    }


	/**
	 * Returns the first fetched row, or null when no row was fetched.
	 */
	public RowItem fetchOrderRowForOrder(final String active_order, final int rowIndex, int radnum, int nrOfRows, String CAR_NUM){
		// The arguments are passed on as status radnum, row number rowIndex and rowcount nrOfRows,
		// so rowIndex must be a row number counted from 1. A rowIndex of 0 fetches all rows, and
		// the first of them is returned.
		ArrayList<RowItem> list = fetchOrderRowsForOrder(active_order, CAR_NUM, radnum, rowIndex, nrOfRows)	;
		if (list != null && !list.isEmpty())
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
		// Returns the status of the last matching header, or 0 when none exists, so 0 also stands
		// for a missing order. The status-25 guards in this class depend on that: a missing order
		// is not blocked.
		getMyWritableDatabase();
		String whereString = "t_order_ordernr=? AND active_truck = ?";

		Cursor c = mDb.query("orders", new String[]{"t_order_status"}, whereString,
				new String[]{String.valueOf(t_order_ordernr), String.valueOf(CAR_NUM)}, null, null, null);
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
		
		// Only a stored 25 followed by a new 22 or 23 is refused. A change from 25 to 24, from 22
		// to 25, or any change for a missing order is allowed.
		int exisingOrderStatus = getOrderStatus(t_order_ordernr, CAR_NUM);
		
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
		// Returns true as soon as one header of the truck has a non-zero orderstatusdiff. The
		// cursor is closed on that early return as well.
		getMyWritableDatabase();
		String whereString = "active_truck = ?";
		if(mDb != null){
			Cursor c = mDb.query("orders", new String[]{"orderstatusdiff"}, whereString,
					new String[]{String.valueOf(CAR_NUM)}, null, null, null);
			if(c!= null && c.getCount() > 0){
				final int COLUMN_NAME_O_ORDER_STATUSDIFF_INDEX = c.getColumnIndex("orderstatusdiff");
				c.moveToFirst();	
				while(!c.isAfterLast()) {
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
		// True when the last matching header has a non-zero orderstatusdiff; false for a missing
		// order.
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
		// The argument is used as the selection text itself, with no bound values. Callers
		// therefore pass a complete condition, or null for every entry. The queue comes back
		// oldest first by _id as an open cursor.
		getMyWritableDatabase();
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
		// Removes one queued update by its _id. Returns true when it existed.
		getMyWritableDatabase();
		return mDb.delete("updatetable", "_id=" + row_id, null) > 0;
	}
	/*
	 * Delete (or drop) all the NewPosition row
	 */

	public boolean deletePositionsFromUpdateTable() {
		// Removes every queued update whose order number is the text NewPosition, for all trucks.
		getMyWritableDatabase();
		
		return mDb.delete("updatetable", "t_order_ordernr = 'NewPosition' " , null) > 0;
	}

	/*
	 * Deletes the update rows for the given order number and vehicle
	 */

	public boolean deleteUpdateRowByOrderNr(String t_row_ordernr, String car_num ) {
		// Removes all queued updates of one order for the truck.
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
		// Queues one update for the server and returns the new _id, or -1 when the insert fails.
		// update_string and t_order_ordernr are not null, so a null in either fails. InsertFavorit
		// and DeleteFavorit treat only a positive id as success.
		getMyWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("update_string", update_string);	
		initialValues.put("t_order_ordernr", active_order);
		initialValues.put("update_function", syncFunction);	
		initialValues.put("active_truck", car_number);
		initialValues.put("active_company_driver", "");
		initialValues.put("date_timestring", date_timestring);
		initialValues.put("update_extra1", extra1);
		initialValues.put("update_extra2", extra2);
		initialValues.put("update_extra3", extra3);

		return mDb.insert("updatetable", null, initialValues);
	}	

	/**
	 * True when at least one update is queued for the order on this truck.
	 */
	public boolean checkIfUpdateRowExist(String order_nr, String CAR_NUM) {
		getMyWritableDatabase();

		String whereString = "t_order_ordernr=? AND active_truck=?";

		Cursor c= mDb.query("updatetable", 
				new String[]{"_id", "update_string"}, whereString,
				new String[]{String.valueOf(order_nr), String.valueOf(CAR_NUM)}, null, null, null);

		if(c != null)
		{
			int numberOfUpdates = c.getCount();
			c.close();
			if (numberOfUpdates != 0)
				return true;
			else return false;
		}else return false;

	}
	/**
	 * Deletes the truck's non-archived orders with status 25, together with their rows and logs.
	 * With a non-empty tempRevDate, only orders whose delivery date text sorts before it are
	 * deleted. Returns true whenever it completes.
	 */
	public boolean deleteOrdersWithStatus25(String CAR_NUM, String tempRevDate) {
		getMyWritableDatabase();
		String whereString = "t_order_status=25" + " AND " 
				+ "arkiv_order=0 AND active_truck=?";
		String[] whereArgs = new String[]{String.valueOf(CAR_NUM)};
		if(tempRevDate.length() > 0) {
			// t_order_levdat is text, so "before" means string order. That matches date order only
			// when both sides use the same sortable format.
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
				// Headers with an empty number are skipped for the SQLite deletes, but the log
				// cleanup below still runs for them.
				if(t_order_ordernr.length() > 0){
					mDb.delete("rows", "t_order_ordernr=? AND active_truck=?",
							new String[]{t_order_ordernr, String.valueOf(CAR_NUM)});
					mDb.delete("orders", "t_order_ordernr=? AND active_truck=?",
							new String[]{t_order_ordernr, String.valueOf(CAR_NUM)});
				}	
				// The cursor was filled before any delete, so moving to the next header is not
				// affected by the rows removed.
				c.moveToNext();
				try{
					String t_order_ordernr_trim = t_order_ordernr.trim();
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

		// Deletes the truck's orders whose status is outside the expected set, together with their
		// rows and logs. With onlyDeleteStatus25 it deletes only those with status 25. Returns
		// true whenever it completes.
		getMyWritableDatabase();

		String whereWithoutStatus10And25String = "active_truck=?";
		// Statuses 22 to 25 are kept, plus 10, -1, -2 and 8; everything else is deleted. For
		// example 30, 5 and 0 go, while 24, 8 and -2 stay.
		whereWithoutStatus10And25String +=" AND((t_order_status>25 OR t_order_status<22)";
		// NOT LIKE compares the text forms, so t_order_status NOT LIKE 10 excludes exactly the
		// value 10.
		whereWithoutStatus10And25String += " AND t_order_status NOT LIKE 10 AND t_order_status"
				+ " NOT LIKE -1 AND t_order_status NOT LIKE -2 AND t_order_status"
				+ " NOT LIKE 8)";


		// This replaces the whole condition, so the keep-list above plays no part.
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
				mDb.delete("rows", 
						"t_order_ordernr=? AND active_truck=?",
						new String[]{t_order_ordernr, String.valueOf(CAR_NUM)});
				mDb.delete("orders", 
						"t_order_ordernr=? AND active_truck=?",
						new String[]{t_order_ordernr, String.valueOf(CAR_NUM)});
			}		

			try{
				String t_order_ordernr_trim = t_order_ordernr.trim();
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
		// Deletes the truck's orders with status 22, 23, 24 or 10 that are absent from
		// updateOrderList, rows first, and returns how many orders were deleted. A null list, like
		// an empty one, deletes all such orders.
		getMyWritableDatabase();
		int ordersToDelete = 0;

		// The opening parenthesis is added in the fetchAllOrders call below, so the ORs stay
		// grouped when " AND active_truck=?" is appended.
		String whereString = "t_order_status=24 OR t_order_status=23" +" OR " 
				+ "t_order_status=22 OR t_order_status=10 )" ;

		Cursor c = fetchAllOrders( "(" + whereString, CAR_NUM, "");
		String temp;
		if(c!=null){
			c.moveToFirst();
			int order_nr_index = c.getColumnIndex("t_order_ordernr");
			while(!c.isAfterLast()) {
				temp = c.getString(order_nr_index);
				if(updateOrderList != null){
					// contains compares exact strings, so a number in the list must match the
					// stored text exactly.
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

	/**
	 * Deletes all orders with status 8 (mallorder) that are not in the list
	 * @param updateOrderList
	 * @param CAR_NUM
	 * @return
	 */
	public int deleteRetractedMallOrders(List<String> updateOrderList , String CAR_NUM  ) {
		// Same reconciliation for status 8 orders. A single condition needs no parentheses before
		// the truck filter is added.
		getMyWritableDatabase();
		int ordersToDelete = 0;

		String whereString = "t_order_status=8" ;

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
	/**
	 * Removes duplicate headers across all trucks. Among headers with the same number and truck,
	 * compared without case, the first in the sort is kept and the others are deleted. Each is
	 * removed by its _id, together with the rows matching its number, truck and driver. Only
	 * statuses below 100 take part.
	 */
	public void deleteDoubleOrders(){
		getMyWritableDatabase();
		//only order nummer + status and enhet
		Cursor c = mDb.query("orders", new String[]
				{"_id", "t_order_ordernr", "active_truck", "t_order_status", "active_company_driver"}, 
				"t_order_status<100", 
				null, null, null, "active_truck ASC, t_order_ordernr ASC, t_order_status DESC");
		// Numbers, statuses, trucks and drivers are copied out first, and orderRowIdList holds
		// each header's _id at the same index.
		ArrayList<SuperOrderItem> SuperOrderItemList = new ArrayList<SuperOrderItem>();
		ArrayList<Long> orderRowIdList = new ArrayList<Long>();
		if(c!= null && c.getCount() > 0){
			final int orderNrIndex = c.getColumnIndex("t_order_ordernr");
			final int enhetIndex = c.getColumnIndex("active_truck");
			final int statusIndex = c.getColumnIndex("t_order_status");
			final int companyDriverIndex = c.getColumnIndex("active_company_driver");
			final int rowIdIndex = c.getColumnIndex("_id");

			c.moveToFirst();
			while(!c.isAfterLast()) {
				SuperOrderItem tempItem = new  SuperOrderItem();
				
				tempItem.OrderNr= c.getString(orderNrIndex);
				tempItem.OrderStatus = c.getInt(statusIndex);
				tempItem.COLUMN_NAME_COMPANY_DRIVER = c.getString(companyDriverIndex);
				tempItem.COLUMN_NAME_CAR_NUM = c.getString(enhetIndex);
				
				SuperOrderItemList.add(tempItem);
				orderRowIdList.add(c.getLong(rowIdIndex));
				c.moveToNext();	
				
			}	
		}
		// Starting with an empty number and truck means the first header does not count as a
		// duplicate, unless its own number and truck are both empty.
		SuperOrderItem tempHandledSuperOrderItem = new SuperOrderItem();
		tempHandledSuperOrderItem.OrderNr = "";
		tempHandledSuperOrderItem.COLUMN_NAME_CAR_NUM = "";
		int itemIndex = 0;
		
		// the list is sorted, so a duplicate follows directly after the order it duplicates
		for(SuperOrderItem currentItem : SuperOrderItemList){
			// Matching ignores case. The rows delete then binds the exact stored values, including the
			// driver of the current item, and the order is deleted by its own _id.
			if(currentItem.OrderNr.equalsIgnoreCase(tempHandledSuperOrderItem.OrderNr) && currentItem.COLUMN_NAME_CAR_NUM.equalsIgnoreCase(tempHandledSuperOrderItem.COLUMN_NAME_CAR_NUM)){
				mDb.delete("rows", 
						"t_order_ordernr=? AND active_truck=? AND active_company_driver=?",
						new String[]{String.valueOf(currentItem.OrderNr), String.valueOf(currentItem.COLUMN_NAME_CAR_NUM),
								String.valueOf(currentItem.COLUMN_NAME_COMPANY_DRIVER)});
				mDb.delete("orders", 
						"_id=?",
						new String[]{String.valueOf(orderRowIdList.get(itemIndex))});
			}		
			// The sort is by truck, then number, then status descending, so the header kept for a
			// number is the one with the highest status. With statuses 25 and 22, the 22 copy is
			// deleted.
			tempHandledSuperOrderItem = currentItem;
			itemIndex++;
		}


		if( c!= null && !c.isClosed()){
			c.close();
		}

	}

	/*
	 * create or update specific goods code depending on goods code, unit and unit owner
	 */


	public boolean createGodskod(GodskodItem godskodToAdd  ) {
		// Inserts or updates one goods code keyed by godsKod, godsKodEnhet and godsKodAkare.
		// Returns false when the lookup cursor is null, and otherwise the result of the insert or
		// update.
		getMyWritableDatabase();
		boolean returnB = false;

		// godsKod is an int joined into the text, while the unit and owner are bound.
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
		// Deletes the stored goods codes of one unit and owner whose godsKod is absent from the
		// list. The first list item's unit and owner choose which stored codes are compared, so
		// the list must be non-empty and come from one unit and owner; an empty list throws.
		// Returns true whenever it completes.
		getMyWritableDatabase();

		String query = 	"SELECT _id,godsKod " 
				+ "FROM godskodtable "  
				+ "WHERE godsKodEnhet= ? AND " +
				"godsKodAkare=?";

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
				for (int i = 0; i < size; i++){
					// Each stored code is compared with every list entry, so the work grows with
					// the product of both sizes.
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

	/**
	 * Deletes every goods code of the unit and owner.
	 */
	public void deleteAllGodskoderForVehicle(String godsKodEnhet, String godsKodAkare){
		getMyWritableDatabase();

		mDb.delete("godskodtable", 
				"godsKodEnhet=? AND godsKodAkare=?"
				, new String[]{String.valueOf(godsKodEnhet), String.valueOf(godsKodAkare)});


	}


	/**
	 * Returns the goods codes of the unit and owner sorted by name, or an empty list. whereString
	 * is appended as raw SQL after the fixed condition, so it must start with an operator, for
	 * example " AND godsKodSortKod=3".
	 */
	public ArrayList<GodskodItem> fetchAllGodsKods(String GodsKodEnhet, String GodsKodAkare, String whereString){
		getMyWritableDatabase();
		ArrayList<GodskodItem> resultArrayList = new ArrayList<GodskodItem>();
		String tempWhereString = "godsKodEnhet=? AND godsKodAkare=?";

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
	/**
	 * Returns the first goods code of the unit and owner, by name, that satisfies the extra
	 * whereString, or null. The item's unit and owner are set from the arguments.
	 */
	public GodskodItem fetchGodsKod(String GodsKodEnhet, String GodsKodAkare, String whereString){
		getMyWritableDatabase();
		GodskodItem tempGodsKod = null;
		String tempWhereString = "godsKodEnhet=? AND godsKodAkare=?";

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
		// Inserts or updates one unit category keyed by its number, truck and owner. Returns true
		// without writing anything when the lookup cursor is null.
		getMyWritableDatabase();
		boolean returnB = true;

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
		// Deletes the stored unit categories of the first item's truck and owner whose number is
		// absent from the list. The list must not be empty.
		getMyWritableDatabase();

		String query = 	"SELECT _id,t_rader_enh_kat " 
				+ "FROM enhetskattable "  
				+ "WHERE active_truck= ? AND " +
				"akare=?";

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
	/**
	 * Deletes every unit category of the truck and owner.
	 */
	public void deleteAllEnhetsKategori(String Enhet, String Akare){
		getMyWritableDatabase();

		mDb.delete("enhetskattable", 
				"active_truck=? AND akare=?"
				, new String[]{String.valueOf(Enhet), String.valueOf(Akare)});


	}



	/**
	 * Returns an open cursor of category numbers and texts in storage order. The caller closes it.
	 */
	public Cursor fetchAllEnhetskategori(String enhet, String akare) {
		getMyWritableDatabase();

		String filterString = "active_truck=? AND akare=?";

		return mDb.query(
				"enhetskattable",
				new String[] { "t_rader_enh_kat", "t_avr_enhkat_text" },
				filterString, new String[] { String.valueOf(enhet), String.valueOf(akare) }, null, null, null);
	}

	/**
	 * Same data as EnhetsKatItem objects. Truck and owner are not filled in on the items.
	 */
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
	 * True when the category number is stored for the truck and owner.
	 */
	public boolean checkIfEnhKatExistsInPushData(String enhet, String akare, int nr){
		getMyWritableDatabase();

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
	 * Inserts or updates one customer keyed by number, truck and owner, writing name, status,
	 * littera requirement and credit code. Returns true without writing anything when the lookup
	 * cursor is null.
	 */
	public boolean createCustomer(KundItem subItem)
	{
		getMyWritableDatabase();

		String whereStr= "t_order_kundnr=? AND active_truck= ? AND akare=?";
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

			cCustomer.close();

			if(nbrofCustomers==0)
			{
				if(mDb.insert("kundtable", null, initialValues) > 0 )
					return true;
				else
					return false;
			}
			else
			{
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
	 * Deletes the stored customers of the first item's truck and owner whose number is absent from
	 * the list, comparing without case. The list must not be empty.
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

			while (cCustomer.isAfterLast() == false)
			{
				boolean customerExists=false;	
				int customer_ID			=cCustomer.getInt(cCustomer_ID);
				String customerkundnr	=cCustomer.getString(cCustomer_KundNr);

				//Check if Item in the DB is also among the newly added items(imCustomers)
				for(int i=0; i<imNbrOfCustomers;i++)
				{
					String imPD=imCustomers.get(i).KundNr;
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
		return true;
	}	



	// Delete all customers of the given truck and akare
	public void deleteAllCustomer(String enhet, String akare)
	{
		// Deletes every customer of the truck and owner.
		getMyWritableDatabase();	
		mDb.delete("kundtable", "active_truck=? AND akare=?", new String[] { String.valueOf(enhet), String.valueOf(akare) });
	}

	/**
	 * Returns the customers of the truck and owner sorted by name, or an empty list. The customer
	 * status is not read.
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
	 * Returns one customer by number for the truck and owner, or null.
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
	 * Inserts or updates one littera keyed by customer number, littera, truck and owner. An update
	 * changes the description and the customer name. Returns true when the lookup cursor is null.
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
	 * Deletes stored litteras whose customer number and littera pair, compared without case, is
	 * absent from the list. Both must match: the same littera under another customer does not keep
	 * a row.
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
	 * Returns the customer's litteras whose code or description contains filterTxt, or all of them
	 * when filterTxt is empty. Swedish letters become %, so "Må" is bound as "%M%%" and matches
	 * anything containing M. The values are bound as arguments, not joined into the SQL.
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

		// The argument list is built in the same order as the placeholders: the two filter
		// patterns first when present, then truck, owner and customer.
		List<String> args = new ArrayList<String>();
		String str1= "";
		if(filterTxt.length()>0) {
			str1="(t_order_littra LIKE ? OR v_mobile_kund_adress_text LIKE ?) AND ";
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
	 * Inserts or updates one customer reference keyed by customer number, reference code, truck
	 * and owner. Returns true when the lookup cursor is null.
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
	 * Applies the littera search's filter to reference code and description, but returns null
	 * rather than an empty list when nothing matches, so callers must test for null.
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
			args.add("%"+filterTxt+"%");
			args.add("%"+filterTxt+"%");
		}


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
		// Deletes every customer reference of the truck and owner.
		getMyWritableDatabase();	
		mDb.delete("kundreftable", "active_truck=? AND akare=?", new String[] { String.valueOf(enhet), String.valueOf(akare) });
	}


	/**
	 * Deletes stored references whose customer number and code pair, compared without case, is
	 * absent from the list. The list must not be empty.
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
	 * Inserts or updates one equipment entry keyed by code, truck and owner. An update changes the
	 * description. Returns true when the lookup cursor is null.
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


	/**
	 * Deletes every equipment entry of the truck and owner.
	 */
	public void deleteAllUtrustnings(String enhet, String akare)
	{
		getMyWritableDatabase();	
		mDb.delete("utrustningtable", "active_truck=? AND akare=?", new String[] { String.valueOf(enhet), String.valueOf(akare) });
	}

	/**
	 * Deletes stored equipment whose code, compared without case, is absent from the list. The
	 * list must not be empty.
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
	 * Returns the equipment of the truck and owner as items carrying those two values, or null
	 * when none is stored.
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
	 * Upsert keyed by name, zone, truck and owner. The key covers every stored column, so an
	 * update writes the same values back, and a place whose zone changed arrives as a new row.
	 * Returns true when the lookup cursor is null.
	 */
	public boolean createMatPlats(MatPlatsItem item){
		getMyWritableDatabase();

		String whereStr= "matplatsname=? AND matplatszon= ? AND active_truck= ? AND akare=?";
		String[] whereArgs = new String[] { String.valueOf(item.MatPlatsNamn), String.valueOf(item.MatPlatsZon),
				String.valueOf(item.Enhet), String.valueOf(item.Akare) };
		String mySql="SELECT _id FROM matplatstable WHERE "+whereStr+";";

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

	/**
	 * Deletes every material place of the truck and owner.
	 */
	public void deleteAllMatPlats(String enhet, String akare){
		getMyWritableDatabase();	
		mDb.delete("matplatstable", "active_truck=? AND akare=?", new String[] { String.valueOf(enhet), String.valueOf(akare) });
	}

	
	/**
	 * Deletes stored places whose name and zone pair is absent from the list. A place whose zone
	 * changed is removed here after createMatPlats has added it under the new zone. Returns true
	 * whenever it completes.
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
				 for (i=0; i<linesToJump; i++) {
					 
					 if (books.get(i).MatPlatsNamn.equalsIgnoreCase(theName)
					       && books.get(i).MatPlatsZon.equalsIgnoreCase(theZone)) {
						 bookito = true;
						 break;
					 }
				 }
				 
				 if (!bookito) {
						mDb.delete("matplatstable", "_id=" + theRowid, null);
				 }

				 c.moveToNext();
				 
			 }
			 c.close();
		}
				
		return true;
	}

	/**
	 * Returns an open cursor of place names and zones in storage order. The caller closes it.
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
	 * Returns the zone of the first place with that name for the truck and owner, or "" when there
	 * is none.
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
  	 * Upsert keyed by place name, goods abbreviation, sort code, truck and owner. An update
  	 * refreshes the goods and sort names. Returns true when the lookup cursor is null.
  	 */
  	public boolean createMatPlatsGodsKod(MatPlatsGodskItem theMatGodskItem) {
  		boolean result = true;
		getMyWritableDatabase();
		 
		String where = "matplatsname=?"
					 + " AND godsKodAbr= ?"
				     + " AND sortKod= ?"
					 + " AND active_truck= ?"
				     + " AND akare=?";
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
			c.close();
			if (rowCount == 0) {
			 result = mDb.insert("matplatsgodskodtable", null, updateValues) > 0;
			} else {
				result = mDb.update("matplatsgodskodtable", updateValues, where, whereArgs) > 0;
			}
		} 
			 
	     return result;
    }
	
	/**
	 * Returns the distinct place names that have goods linked, sorted, or null when there are
	 * none.
	 */
	public ArrayList<String> fetchAllMaterialPlatserWithMaterialKoppling(String theCurrActiveTruck, String theAkareNr) {
		ArrayList<String> retval = null;
		getMyWritableDatabase();

		String where = "active_truck=?" + " AND akare=?";
		String[] whereArgs = { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) };
									
		String[] columns = { "matplatsname" };
		String orderby = "matplatsname ASC";
		// query(true, ...) adds DISTINCT, so a place linked to many goods appears once.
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
	 * True when any link is stored for the truck and owner.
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
	 * Returns the distinct linked goods names, sorted, or null when there are none.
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
	 * Returns the links of the truck and owner, narrowed by goods name and by place name when
	 * those arguments are not empty, sorted by place and then goods. When nothing matches, one
	 * item with every field "" is returned, so the list is never empty.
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
	 * Returns an open cursor of the goods linked to one place. The caller closes it.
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
	 * Deletes every link of the truck and owner.
	 */
	public void deleteAllMatPlatsGodsKod(String theCurrActiveTruck, String theAkareNr) {
		getMyWritableDatabase();
		
		String where = "active_truck=?"
				+ " AND akare=?";
		
		mDb.delete("matplatsgodskodtable", where, new String[] { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) });
	}
	
	/**
	 * Deletes stored links whose place name, goods abbreviation and sort code, compared without
	 * case, do not all match one list item. The list must not be empty.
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
	 * Upsert keyed by container id, description, truck and owner, which is every stored column. A
	 * changed description is therefore inserted as a new row, and the old row stays until
	 * deleteRetractedFraktion removes it.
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
	
	/**
	 * Deletes every fraction of the truck and owner.
	 */
	public void deleteAllFraktion(String theCurrActiveTruck, String theAkareNr) {
		getMyWritableDatabase();
		
		String where = "active_truck=?"
				+ " AND akare=?";
		
		mDb.delete("fraktiontable", where, new String[] { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) });

	}
	
	/**
	 * Deletes stored fractions whose id and description pair, compared without case, is absent
	 * from the list. The list must not be empty.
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
	 * Returns an open cursor of fractions sorted by description. The caller closes it.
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
	 * Upsert keyed by customer number and workplace name with truck and owner. An update refreshes
	 * customer name, status, littera and office. Returns true when the lookup cursor is null.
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
	 * Returns the customer's workplaces, each carrying the given customer, truck and owner, or an
	 * empty list.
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
	 * Returns the named workplace, or an empty KundArbPlItem when it is not found, never null.
	 * Only the first match is read.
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
	
	/**
	 * Deletes every workplace of the truck and owner.
	 */
	public void deleteAllKundArbPl(String theCurrActiveTruck, String theAkareNr) {
		getMyWritableDatabase();
		
		String where = "active_truck=?"
				+ " AND akare=?";
		
		mDb.delete("kundarbpltable", where, new String[] { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) });
	}

	/**
	 * Deletes stored workplaces whose customer number and name pair, compared without case, is
	 * absent from the list. The list must not be empty.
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
	 * Upsert keyed by zone, name, truck and owner, which covers every stored column, so a renamed
	 * tip arrives as a new row. Returns true when the lookup cursor is null.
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
	 * Returns an open cursor of tips sorted by name. The caller closes it.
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
	
	/**
	 * Deletes every tip of the truck and owner.
	 */
	public void deleteAllCTip(String theCurrActiveTruck, String theAkareNr) {
		getMyWritableDatabase();
		
		String where = "active_truck=?"
				+ " AND akare=?";
		
		mDb.delete("ctiptable", where, new String[] { String.valueOf(theCurrActiveTruck), String.valueOf(theAkareNr) });
	}

	
	// Removes stored CTip rows for the truck/owner that are no longer present in the loaded list
	public boolean deleteRetractedCTip(List<CtipItem> loadedItems) {
		getMyWritableDatabase();
		
		String query = "SELECT _id,ctipzon,ctipnamn FROM ctiptable WHERE active_truck=? AND akare=?";
				
		// The first item's truck and owner select the stored rows, so the list must not be empty.
		Cursor rowCursor = mDb.rawQuery(query, new String[] { String.valueOf(loadedItems.get(0).Enhet), String.valueOf(loadedItems.get(0).Akare) });

		int arrayLength = loadedItems.size();
		if (rowCursor != null) {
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
					// A stored tip is kept only when both its zone and its name match one loaded
					// item, ignoring case.
					if (loadedItems.get(i).CTipZon.equalsIgnoreCase(texCTipZon) && loadedItems.get(i).CTipNamn.equalsIgnoreCase(texCTipNamn)) {
						found = true;
						break;
					}
				}

				if (found == false) {
					mDb.delete("ctiptable", "_id=" + IntRowId, null);
				}

				rowCursor.moveToNext();
			}

			rowCursor.close();
		}

		return true;
	}
	
	/**
	 * Deletes every reason of the truck and owner.
	 */
	public void deleteAllOrsak(String Enhet, String Akare) {
		getMyWritableDatabase();
		mDb.delete("orsaktable", "active_truck=? AND akare=?", new String[] { String.valueOf(Enhet), String.valueOf(Akare) });
	}
		
	/**
	 * Inserts or updates one reason keyed by its number, truck and owner. An update rewrites the
	 * text. The number is joined into the SQL as an int.
	 */
	public boolean createOrsak(OrsakItem Orsak) {
		getMyWritableDatabase();
		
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
			
			rowCursor.close();
			if (rowCount == 0) {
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
					// Number and text must both match. A reason whose text changed survives only
					// if createOrsak has already rewritten it, so the create calls must run before
					// this one.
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
	
	/**
	 * Returns the reason texts in storage order, or null when none are stored.
	 */
	public ArrayList<String> getOrsaker(String Enhet, String Akare) {
		ArrayList<String> listString = null;
		
		getMyWritableDatabase();
 
		String query = "active_truck=? AND akare=?";
		Cursor rowCursor = mDb.query("orsaktable", new String[] { "v_mobile_orsakskod_orsakskod_text" }, query, new String[] { String.valueOf(Enhet), String.valueOf(Akare) }, null, null, null);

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
	
    /**
     * Inserts or updates one fuel type keyed by v_drivm_pk, truck and owner, rewriting every other
     * column on update.
     */
    public boolean createReplenishment(ReplenishmentType item) {
        getMyWritableDatabase();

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
	
	/**
	 * Deletes every fuel type of the truck and owner.
	 */
	public void deleteReplenishments(String Enhet, String Akare) {
		getMyWritableDatabase();
		mDb.delete("replenishtable", "active_truck=? AND akare=?", new String[] { String.valueOf(Enhet), String.valueOf(Akare) });
	}

	// Removes stored replenishment types for the truck/owner that are no longer present in the loaded list
	public boolean deleteRetractedReplenishments(List<ReplenishmentType> loadedItems) {
		getMyWritableDatabase();
    
        String query = "SELECT _id,v_drivm_pk FROM replenishtable WHERE active_truck=? AND akare=?";
    
        // The first item's truck and owner select the stored rows, so the list must not be empty.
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
                    // Only the key is compared here, so a fuel type whose text changed stays and
                    // keeps whatever createReplenishment wrote.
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

    /**
     * Returns the fuel types of one type order, sorted by text, or null when there are none. The
     * type order is joined into the SQL as an int.
     */
    public ArrayList<ReplenishmentType> getReplenishments(String Enhet, String Akare, int drivmTypeSortOrder) {
        ArrayList<ReplenishmentType> list = null;
		
        getMyWritableDatabase();

        String query = "active_truck=? AND akare=? AND v_drivm_type_order=" + drivmTypeSortOrder;
        Cursor rowCursor = mDb.query("replenishtable", new String[] {
                "v_drivm_pk", "v_drivm_text", "v_drivm_besk", "drivmtype", "v_drivm_type_beskr",
                "v_drivm_type_code", "v_drivm_type_pk", "v_drivm_type_order"},
                query, new String[] { String.valueOf(Enhet), String.valueOf(Akare) }, null, null, "v_drivm_text");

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

    /**
     * Upsert keyed by zone, fraction, fraction description, truck and owner. An update can change
     * only ctipnamn. Returns true when the lookup cursor is null.
     */
    public boolean createCTipFraktion(CTipFraktionItem item) {
        getMyWritableDatabase();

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
	
	/**
	 * Deletes every tip fraction of the truck and owner.
	 */
	public void deleteAllCTipFraktion(String Enhet, String Akare) {
		getMyWritableDatabase();
		mDb.delete("ctipfraktiontable", "active_truck=? AND akare=?", new String[] { String.valueOf(Enhet), String.valueOf(Akare) });
	}
	
	/**
	 * Returns an open cursor of the distinct fraction and description pairs for one zone, sorted
	 * by description. The caller closes it.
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
				
		// The first item's truck and owner select the stored rows, so the list must not be empty.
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
					// A stored fraction is kept only when fraction, description and zone all match
					// one loaded item, ignoring case.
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
        	// The status is checked first, so only an order stored locally with status -2 is sent.
        	int OrderStatus = getOrderStatus(OrdNr,Enhet);
        		
        	if(OrderStatus != -2)
        		return false;
        	
            // fetchOrdersHeadForOrder returns an item even when no header matches, so the status
            // check above is what stops missing orders.
            SuperOrderItem OrderHead = fetchOrdersHeadForOrder(OrdNr,Enhet);
            
            // The rows are attached before serialising, so the JSON carries the header and its
            // rows together.
            OrderHead.Rows = fetchOrderRowsForOrder(OrdNr,Enhet);
            String BeanJson = new Gson().toJson(OrderHead);
            
	        // The JSON becomes the update string, the order number its key and InsertFavorit the
	        // function name; the remaining arguments are fixed values. Only a positive id is
	        // followed by BaseActivity.SendUpdates.
	        long idx = createUpdateRow(BeanJson,OrdNr,"InsertFavorit",Enhet,"x","","1","x");
	        if (idx > 0 ) {
                BaseActivity.SendUpdates(context);
                return true;
	        }
        
        } catch (Exception ex) {
        }
        
        // A failed insert, or any exception on the way, ends here with false.
        return false;
    }
    
    /**
     * Queues a DeleteFavorit update for the order number with a placeholder payload and calls
     * BaseActivity.SendUpdates. It neither checks nor deletes the local order.
     */
    public boolean DeleteFavorit(String OrdNr,String Enhet) {
        try {
	        long idx = createUpdateRow("x",OrdNr,"DeleteFavorit",Enhet,"x","x","1","x");
	        if (idx > 0 ) {
                BaseActivity.SendUpdates(context);
                return true;
	        }
        
        } catch (Exception ex) {
        }
        
        return false;
    }
    
    /**
     * Queues the delete of the old number and then an insert under NewName. InsertFavorit reads
     * NewName from the local orders, so that order must already carry the new number with status
     * -2, for example after ReNameFavorite. Otherwise false is returned with the delete already
     * queued.
     */
    public boolean RenameFavorit(String OrdNr,String NewName,String Enhet) {
        try {
	        boolean OK = DeleteFavorit(OrdNr,Enhet);
	        if (OK == false)
	        	return false;
	        	
	        OK = InsertFavorit(NewName,Enhet);
	        if (OK == false)
	        	return false;
        
        } catch (Exception ex) {
        	return false;
        }
        
        return true;
    }
    
    /**
     * Requeues every favourite of the truck through InsertFavorit, one update per order. The
     * individual results are ignored, and true is returned once the cursor has been read through.
     * The finally block closes the cursor if the loop threw.
     */
    public boolean UpdateAllFavorits(String Enhet) {
    	Cursor cursor2 = null;
        
        try {
    		
	        getMyWritableDatabase();
	        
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
			 
				return true;
			}
		
	        
        } catch (Exception ex) {
        	
        } finally {
			if (cursor2 != null && !cursor2.isClosed())
				cursor2.close();
		}
        
        return false;
    }
    
    /**
     * Calls InsertFavorit and returns true whatever its result, since InsertFavorit catches its
     * own exceptions.
     */
    public boolean UpdateFavorit(String OrdNr,String Enhet) {
        try {
        	InsertFavorit(OrdNr,Enhet);
            return true;
	        	
        } catch (Exception ex) {
        	return false;
        }        
    }
    
    /**
     * Empties the credit code table, which all vehicles share.
     */
    public void deleteAllKreditkoder() {
		getMyWritableDatabase();
		mDb.delete("kreditkodtable", null, null);
	}
    
    /**
     * Inserts one credit code without checking for an existing one. Reloading the list without
     * first calling deleteAllKreditkoder leaves duplicates, and getKreditkod then reads the first
     * of them. A null item returns false.
     */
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
    
    /**
     * Returns the first stored entry for the code, with Kreditkod copied from the argument.
     * Returns null when the code is not found or an exception occurs.
     */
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
		
		return item;
	}
    
    /**
     * Writes the credit code on every header with that order number, whatever its truck. Returns
     * true unless update reports -1.
     */
    public boolean updateOrderKreditkod(String OrderNr, String Kreditkod) {
		
		SQLiteDatabase sqldb = getMyWritableDatabase();
		
		ContentValues args = new ContentValues();
		args.put("t_varning_kreditkod", Kreditkod);
		
		long count = mDb.update("orders", args, "t_order_ordernr=?", new String[] { String.valueOf(OrderNr) });
		if (count != -1)
			return true;
		else
			return false;
	}
    
/**
 * Writes the customer note on every header with that order number, whatever its truck. Returns
 * true unless update reports -1.
 */
public boolean updateCustomerNote(String OrderNr, String Text) {
		
		SQLiteDatabase sqldb = getMyWritableDatabase();
		
		ContentValues args = new ContentValues();
		args.put("v_mobile_kundnotering_text", Text);
		
		long count = mDb.update("orders", args, "t_order_ordernr=?", new String[] { String.valueOf(OrderNr) });
		if (count != -1)
			return true;
		else
			return false;
	}

}
