package tdx.appen.namespace.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import entities.RowItem;
import entities.SuperOrderItem;

import java.util.ArrayList;

/**
 * Reads and writes the orders and rows tables, always filtering on the order number together with
 * active_truck, so the same order number on another truck is never touched.
 */
public class DbAdapter extends SQLiteOpenHelper {

    /**
     * Static, so every instance of this adapter shares one database handle.
     */
    private static SQLiteDatabase mDb;

    /**
     * Loads the head of one order for one truck into a SuperOrderItem. When no row matches, it
     * returns a new, unfilled item rather than null. When several rows match, only the first is
     * read.
     */
    public SuperOrderItem fetchOrdersHeadForOrder( String sOrderId, String gaid_truck )
    {
        // Called first because mDb is used straight after it.
        getMyWritableDatabase();

        SuperOrderItem item = new SuperOrderItem();


        String strWhere = "t_order_ordernr= ? AND active_truck=?";
        String[] whereArgs = new String[]{String.valueOf(sOrderId), String.valueOf(gaid_truck)};

        // Every column read below must be listed in this projection, because getColumnIndex
        // returns -1 for a name that the query did not select.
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
        // The cursor is closed on both paths, including when no row matched.
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return item;
    }

    /**
     * Stores sSection in t_order_onot1_past of the order on the given truck, either appended to
     * the existing text or replacing it, and returns the text that was written.
     */
    public String UpDateOrderOnot1(String sSection, String sOrderId, String gaid_truck, boolean bReplace) {

        // Called first because mDb is used straight after it.
        getMyWritableDatabase();
        String order_note_field = "t_order_onot1_past";
        String sqlWhere = "t_order_ordernr=? AND active_truck=?";
        String[] whereArgs = new String[]{String.valueOf(sOrderId), String.valueOf(gaid_truck)};
        Cursor c = mDb.query("orders",
                new String[]{"_id", order_note_field},
                sqlWhere,
                whereArgs, null, null, null);

        String order_note = "";
        // If no row matches, the note starts empty and the update below changes no rows. The built
        // text is still returned.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            order_note = c.getString(c.getColumnIndex(order_note_field));
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        // Appending keeps the earlier text and ends each new section with a newline. For example,
        // an existing "A\n" plus section "B" gives "A\nB\n". With bReplace the stored text becomes
        // exactly sSection, with no newline added.
        order_note = (!bReplace) ? order_note + sSection + "\n" : sSection;
        ContentValues args = new ContentValues();
        args.put(order_note_field, order_note);

        // This reuses whereArgs from the read above, so the write hits the same order and truck
        // pair the note was read from.
        mDb.update("orders", args, "t_order_ordernr= ? AND active_truck=?", whereArgs);
        // status -2 marks a favourite order
        if (getOrderStatus(sOrderId, gaid_truck) == -2)
            UpdateFavorit(sOrderId, gaid_truck);
        return order_note;
    }

    /**
     * Returns every row of the order on the given truck. The caller owns the returned cursor and
     * must close it.
     */
    public Cursor fetchOrderRowsForOrderCursor(String sOrderId, String gaid_truck) {
        return fetchOrderRowsForOrderCursor(sOrderId, gaid_truck, 0);
    }

    /**
     * Rows come back sorted by t_rader_radnr ascending. The cursor is left open for the caller to
     * close.
     */
    public Cursor fetchOrderRowsForOrderCursor(String sOrderId, String gaid_truck, int RowNr) {
        // Called first because mDb is used straight after it.
        getMyWritableDatabase();

        String strWhere = "t_order_ordernr=? AND active_truck=?";
        // RowNr is an int, so it is concatenated into the clause rather than bound as an argument.
        // A value of 0 or below leaves this filter off, and every row of the order is returned.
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
     * Loads every row of the order for the vehicle, with status 0 and no rowcount override.
     */
    public ArrayList<RowItem> fetchOrderRowsForOrder(String sOrderId, String vehicle) {
        return fetchOrderRowsForOrder(sOrderId, vehicle, 0, 0, 0);
    }

    /**
     * Turns the row cursor into RowItems, one per row, keeping the cursor's row number order.
     */
    public ArrayList<RowItem> fetchOrderRowsForOrder(String sOrderId, String vehicle, int status, int RowNr, int rowcount) {
        ArrayList<RowItem> rows = new ArrayList<>();
        Cursor rowsCursor;
        // Any non-zero RowNr takes the three-argument overload. A negative value still yields all
        // rows, because that overload filters only when RowNr > 0.
        if (RowNr != 0)
            rowsCursor = fetchOrderRowsForOrderCursor(sOrderId, vehicle, RowNr);
        else rowsCursor = fetchOrderRowsForOrderCursor(sOrderId, vehicle);

        int numRows = rowsCursor.getColumnCount();

        if (rowsCursor != null && numRows > 0) {

            // Column indexes are looked up once here instead of once per row. Every name must
            // appear in the projection of fetchOrderRowsForOrderCursor, since getColumnIndex
            // returns -1 for a column that is not in the cursor.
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
            // On an empty cursor, isAfterLast is already true after moveToFirst. The loop is then
            // skipped and an empty list is returned.
            while (rowsCursor.isAfterLast() == false) {
                rowI = new RowItem();
                rowI.Amount = rowsCursor.getDouble(amount_index);
                rowI.BearbPlZon = rowsCursor.getString(bearb_apl_zon_index);
                rowI.bredd = rowsCursor.getDouble(bredd_index);
                rowI.cInnehMangd = rowsCursor.getDouble(cinnehmangd_index);
                // The rows query has no company column, so this is always empty here.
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
                // vehicle and status come from the arguments, not from the cursor, so every row in
                // the list gets the same values.
                rowI.vehicle = vehicle;
                rowI.vikt = rowsCursor.getDouble(vikt_index);
                rowI.ZonFrom = rowsCursor.getString(zon_from_index);
                rowI.ZonTo = rowsCursor.getString(zon_to_index);

                rowI.Lastsekvens = rowsCursor.getInt(lastsekvens_index);

                // A non-zero rowcount is copied into every row, overriding numRows. Passing 0
                // falls back to numRows.
                rowI.nrOfRows = (rowcount != 0) ? rowcount : numRows;
                rowI.OrderStatus = status;
                rows.add(rowI);

                rowsCursor.moveToNext();
            }

        }
        // The cursor is closed before returning. The RowItems hold only the values copied out in
        // the loop above.
        if (rowsCursor != null && !rowsCursor.isClosed()) {
            rowsCursor.close();
        }
        return rows;

    }
}
