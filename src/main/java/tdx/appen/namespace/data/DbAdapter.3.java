package tdx.appen.namespace.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import tdx.appen.namespace.FCM.LocusCrashTools;

/**
 * SQLiteOpenHelper holding the local orders, order rows, pending updates and lookup tables. Most
 * table definitions appear more than once in onUpgrade: kundarbpltable is written out four times
 * and kundtable four times. These copies must stay identical for every upgrade path to end with
 * the same schema.
 */
public class DbAdapter extends SQLiteOpenHelper {


    /**
     * Blocks are not exclusive: every block whose condition holds runs, in order. For example,
     * oldVersion 64 runs the ==64 block, then <67, <68, <69 and <70. oldVersion 66 skips all
     * equality blocks and starts at <67. Only versions below 63 lose orders and rows; from 63 on,
     * orders rows are kept, and only the tables dropped in later blocks are emptied.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The message says all old data is destroyed, but that holds only for versions below 63;
        // later steps keep orders.
        Log.w("DbAdapter", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

       // Drops every table and recreates it with the current column set. The orders table created
       // here already has t_cont_sopknr, internorder, t_order_kontor, t_cont_utstnr,
       // t_varning_kreditkod and arbpllittera, so the ADD COLUMN calls in the <68, <69 and <70
       // blocks fail for this path and are only logged.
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
       // These three blocks match one exact old version each, not a range, so each adds only the
       // columns that version lacks: 63 adds three, 64 adds two, 65 adds one. None of them is
       // wrapped in try/catch, so a failing ALTER here propagates out of onUpgrade.
       if (oldVersion == 63) {
           db.execSQL("ALTER TABLE orders ADD COLUMN t_cont_sopknr text;");
           // Back-fills rows that existed before the ALTER, so reads of the new column get an
           // empty string or 0 instead of NULL.
           db.execSQL("UPDATE orders SET t_cont_sopknr='';");
           db.execSQL("ALTER TABLE orders ADD COLUMN internorder integer;");
           db.execSQL("UPDATE orders SET internorder=0;");
           db.execSQL("ALTER TABLE orders ADD COLUMN t_order_kontor text;");
           db.execSQL("UPDATE orders SET t_order_kontor='';");
       }
        if (oldVersion == 64) {
            db.execSQL("ALTER TABLE orders ADD COLUMN internorder integer;");
            db.execSQL("UPDATE orders SET internorder=0;");
            db.execSQL("ALTER TABLE orders ADD COLUMN t_order_kontor text;");
            db.execSQL("UPDATE orders SET t_order_kontor='';");
    }
        if (oldVersion == 65) {
            db.execSQL("ALTER TABLE orders ADD COLUMN t_order_kontor text;");
            db.execSQL("UPDATE orders SET t_order_kontor='';");
        }
        // Also runs for versions below 63. In that case it drops the updatetable that was just
        // created empty, so no rows are lost there. For 63 to 66, any pending updatetable rows are
        // discarded.
        if (oldVersion < 67) {
            db.execSQL("DROP TABLE IF EXISTS updatetable");
            db.execSQL("CREATE TABLE IF NOT EXISTS updatetable (_id integer primary key autoincrement, t_order_ordernr text not null, "
                    + "update_string text not null,update_function text,active_truck text, active_company_driver text,date_timestring text,update_extra1 text,update_extra2 text,update_extra3 text" + ");");
        }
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

            // kreditkodtable is not part of the <63 block, so this is where every version below 68
            // first gets it. Unlike the other tables, it has no _id column.
            db.execSQL("CREATE TABLE IF NOT EXISTS kreditkodtable (t_varning_kreditkod text not null, t_varning_beskrivning text, t_varning_stopp  integer, "
                    + "t_varning_show_app integer, t_varning_back_color integer, t_varning_text_color integer" + ");");

            db.execSQL("DROP TABLE IF EXISTS kundtable");
            db.execSQL("CREATE TABLE IF NOT EXISTS kundtable (_id integer primary key autoincrement, "
                    + "t_order_kundnr text, t_kund_namn text, customerstatus text, t_kund_littra_krav text, t_varning_kreditkod text, active_truck text, akare text" + ");");


        }

        // The <69 and <70 blocks are identical. Any oldVersion below 69 runs both, so
        // kundarbpltable, kreditkodtable and kundtable are emptied twice and the three ALTERs fail
        // the second time. Each step is wrapped separately so one failure does not stop the rest.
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
        // Each table statement drops before it creates, so repeating it leaves the same empty
        // table. If a column is added to any of these tables, every copy of its CREATE statement
        // in this method must change with it.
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
     * Static, so every DbAdapter instance shares the same handle.
     */
    private static SQLiteDatabase mDb;

    /**
     * Inserts a new orders row for orderNr on trucklicense unless one already exists. Returns true
     * only when the insert succeeded; a duplicate or a failed insert returns false and changes
     * nothing. arcive is stored as arkiv_order and status as t_order_status.
     */
    public boolean createOrder(String orderNr, int arcive, int status, String trucklicense) {
        // The return value is ignored; the insert below goes through the static mDb.
        getMyWritableDatabase();
        boolean rValue = false;
        int duplicatescount = 0;
        Cursor mCursorOrder = checkIfOrderExists(orderNr, trucklicense);
        duplicatescount = mCursorOrder.getCount();
        // Any existing match, even more than one, skips the insert, so orderNr plus trucklicense
        // stays unique through this method.
        if (duplicatescount <= 0) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("t_order_ordernr", orderNr);
            // A new order starts with sort position 0 and lastlossstatus 0. Columns not put here
            // stay NULL until filled elsewhere.
            initialValues.put("sortering", 0);
            initialValues.put("arkiv_order", arcive);
            initialValues.put("t_order_status", status);
            initialValues.put("active_truck", trucklicense);
            // Empty strings rather than NULL, so code reading these text columns gets "" for an
            // order that has no value yet.
            initialValues.put("active_company_driver", "");
            initialValues.put("t_order_onot1_past", "");
            initialValues.put("lastlossstatus", 0);

            // The ten extra fields and the two signature name/number pairs all start empty.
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

            // t_order_kontor exists only on schemas from the upgrade steps above, or on the
            // recreated orders table; the insert relies on that column being present.
            initialValues.put("t_order_kontor", "");

            long resultbool = mDb.insert("orders", null, initialValues);
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert failed.
            if (resultbool != -1) {
                rValue = true;
            }

        }
        // The cursor from the existence check is closed on both paths, insert or duplicate, before
        // returning.
        if (mCursorOrder != null && !mCursorOrder.isClosed()) {
            mCursorOrder.close();
        }
        return rValue;
    }

}
