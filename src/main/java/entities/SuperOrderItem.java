/*
 * Holds one order's values as public fields, together with show-flags that decide which of those
 * values appear when the order is displayed. getVisibleOrderInfo reads the values and flags and
 * builds one inline HTML fragment; it calls getSkrymme and one of the two list-comment builders.
 * The other helpers each join a group of fields into a string: extra invoice text, signatures,
 * comments and equipment. getDetailCommentsUsingOldRules overwrites Comment1 to Comment3, so later
 * calls that read those fields see the cleared values.
 */
package entities;

import java.util.List;

import tdx.appen.namespace.FCM.LocusCrashTools;

public class SuperOrderItem {

	public String OrderNr;
	public String CustomerName;
	public String ShortFrom;
	public String ShortTo;
	public String Mission;
	/**
	 * Defaults to "" so the list view can skip it as empty. getVisibleOrderInfo also checks for
	 * null before reading it.
	 */
	public String AmountAndType="";
	public String Content;
	public String BT="";
	/**
	 * Equipment and Equipment2 to Equipment6 must stay non-null, because getUtrustning calls
	 * length() on each of them with no null check.
	 */
	public String Equipment="";
	public String Kontor;
	public String OrderNotes;

	public int nrOfOrders;
	public int rowCount;

	/**
	 * getVisibleOrderInfo shows the row count only when it is above 1, so an order with 0 or 1
	 * rows adds nothing.
	 */
	public int nrOfOrderRader=0;
	public List <RowItem> Rows=null;

	/**
	 * These flags gate DeliveryTime, DeliveryTime2, CustomerName, ShortFrom with arbplOrt,
	 * Littera, ShortTo, Mission, nrOfOrderRader, AmountAndType, Equipment and Content in
	 * getVisibleOrderInfo. Only the DeliveryTime2 flag starts off.
	 */
	public boolean bShowTid=true;
	public boolean bShowLoTid=false;
	public boolean bShowKund=true;
	public boolean bShowFran=true;
	public boolean bShowLittera=true;
	public boolean bShowTill=true;
	public boolean bShowUppd=true;
	public boolean bShowAntR=true;
	public boolean bShowMangd=true;
	public boolean bShowUtr=true;
	public boolean bShowInneh=true;

	/**
	 * In this group only bShowOrderNr starts on. Each of the others adds its field to the list
	 * fragment only after it has been set to true.
	 */
	public boolean bShowOrderNr=true;
	public boolean bShowID=false;
	public boolean bShowFraktsedel=false;
	public boolean bShowLastNr=false;
	public boolean bShowFordonstyp=false;
	public boolean bShowReferens=false;
	public boolean bShowOrderInformation=false;
	public boolean bShowNoteringar=false;
	public boolean bShowSkrymmeList=false;
	public boolean bShowContInfoList=false;
	public boolean bShowArbPlInfoList=false;
	public boolean bShowSopKnrList=false;

	/**
	 * getOrderInfo joins orderInfo and OrderRowsInfo with a newline between them. The "" defaults
	 * keep the text null out of that result.
	 */
	public String orderInfo="";
	public String OrderRowsInfo="";
	public String Onot1History="";

	public String OrderId;
	public String Fraktsedel;
	public String LastNr;
	public String CarType;
	public String Reference="";
	public String Littera="";
	public String DeliveryTime="";
	public String DeliveryTime2="";

	/**
	 * getVisibleOrderInfo replaces a null value here with "", so calling it changes this field.
	 */
	public String arbplLittera="";
	public String arbplOrt;
	public String arbplNamn="";
	public String AnlNamn="";
	public String AnlRef="";
	public String AnlLock;
	public String AnlObjNr;
	public String arbplkomm1;
	public String arbplkomm2;
	public String arbplkomm3;
	public String arbplkomm4;
	public String arbplkomm5;
	public String containerkomm1;
	public String containerkomm2;
	public String containerkomm3;
	public String containerkomm4;
	public String containerkomm5;

	/**
	 * The "" defaults let getComments and getDetailCommentsUsingOldRules concatenate these fields
	 * and call length() on them without null checks.
	 */
	public String Comment1 = "";
	public String Comment2 = "";
	public String Comment3 = "";


	/**
	 * Shown in the list view only when it is greater than 0.
	 */
	public int LastSekvens=0;

	public String CustomerNr="";
	public String CustomerNote="";
	public String CustomerLitteraKrav="";
	public String CustomerOrgNr="";
	public String CustomerCreditCode="";

	public int OrderStatusDiff=0;
	/**
	 * getVisibleOrderInfo reads two values of this field: -2 selects the short form that holds
	 * only OrderNr, and 24 with Dialekt "D" adds a status label.
	 */
	public int OrderStatus;

	public String AvrPris="";
	public String strDistanceAction="";
	public String strTimeAction="";
	public String strQuantityAction="";
	public String strAvrPrisAction;
	public String strFraktsedelAction;
	public String strIdAction;
	public String strLitteraAction;

	public String strReferensAction;

	public boolean showMassReportCheckBox=false;
	public boolean setMassReportCheckBoxChecked=false;

	public double Time;
	public double Distance;
	public int Arkiv;

	public String strTdxLogVersion="";

	public String Other;

	public String Equipment2="";
	public String Equipment2Code="";

	public String Equipment3="";
	public String Equipment3Code="";

	public String Equipment4="";
	public String Equipment4Code="";

	public String Equipment5="";
	public String Equipment5Code="";

	public String Equipment6="";
	public String Equipment6Code="";

	/**
	 * Only the values 7 and 8 produce a status label, and only when Dialekt is "D" and OrderStatus
	 * is 24.
	 */
	public int iLastLossStatus=0;
	public String From;
	public String To;
	public String ToTel;
	public String FromTel;

	public String Kvittens;
	public int RadNr;

	public String OrderDate;
	public String OrderDate2;

	public String Type;
	public String TypeCode;

	public String MissionAbr;
	public String MissionTfk;
	/**
	 * Compared case-insensitively against "C", "D" and "s". getDetailCommentsUsingOldRules calls
	 * equalsIgnoreCase on it directly, so it must be non-null there.
	 */
	public String Dialekt;

	public String EquipmentCode="";

	public double CInnehMangd;
	/**
	 * Put in parentheses after Content whenever Content is shown, with no null check of its own.
	 * String concatenation turns a null value into the text null.
	 */
	public String ContentKod;

	public String ZonFrom;
	public String ZonTo;

	public String AnlNr;
	public String AnlFastBet;
	public String AnlSlang;
	public String AnlVolym;
	public String AnlAntal;
	public String AnlKomm1;
	public String AnlKomm2;
	public String AnlKomm3;
	public String AnlLat;
	public String AnlLon;
	public String CarTypeId;
	public String LicenseType;
	public String OurKod;
	public boolean bValidUser;
	public String arbplLat;
	public String arbplLon;
	public String AnlSopKNr;
	public String COLUMN_NAME_CAR_NUM;
	public String COLUMN_NAME_COMPANY_DRIVER;

	public String ao="";
    public String FraktsedelEkrav="";

	public boolean bShowDateInList=false;
	public double Amount;
	public boolean bShowKom1=false;
	public boolean bShowKom2=false;
	public boolean bShowKom3=false;

	public boolean bShowKontorList=false;
	public boolean bShowBTList=false;
	public boolean bShowZonList=false;
	public boolean bShowLastSekvens=false;
	public boolean bShowOvrigtList=false;
	/**
	 * When false, the list view builds its order information from Comment1 and Comment2 through
	 * getListCommentsUsingOldRules. When true, it uses getListComments with the bShowKom flags.
	 */
	public boolean bUseServerSettings;
	public String LevSms;
	public String LevEpost;

	/**
	 * getSkrymme prints each of these measures only when it is strictly greater than 0.
	 */
	public double pallpl=0;
	public double flm =0;
	public double m3=0;
	public double vikt=0;
	public double kolli=0;
	public double pall=0;
	public double rc=0;
	public double langd=0;
	public double bredd=0;
	public double hojd=0;

	public int fyllnadsgrad;


	public String CTipZon="";
	public String CUtstNr="";
	public String MaterialPlatsLat="";
	public String MaterialPlatsLon="";
	public String MaterialPlatsZon;
	public String BearbPlatsLat="";
	public String BearbPlatsLon="";
	public String BearbPlats="";
	public String MissonMobileVisible="J";
	/**
	 * When the sop number is shown in the list view, a non-empty value here takes precedence over
	 * AnlSopKNr.
	 */
	public String ContainerSopKnr="";
	public int Intern=0;

	public String MaterialPlats;


	/**
	 * Concatenates the non-null parts 1 to 10 with no separators and no header, then returns that
	 * length. Empty parts add 0. For parts "ab" and "c" the result is 3, while getExtraFakturaText
	 * returns a longer string for the same parts.
	 */
	public int getExtraFakturaTextLengt(){
		String strExtraFakturaText="";

		if(null!=strExtraFaktura1)
		{
			strExtraFakturaText+=strExtraFaktura1;
		}
		if(null!=strExtraFaktura2)
		{
			strExtraFakturaText+=strExtraFaktura2;
		}
		if(null!=strExtraFaktura3)
		{
			strExtraFakturaText+=strExtraFaktura3;
		}
		if(null!=strExtraFaktura4)
		{
			strExtraFakturaText+=strExtraFaktura4;
		}
		if(null!=strExtraFaktura5)
		{
			strExtraFakturaText+=strExtraFaktura5;
		}
		if(null!=strExtraFaktura6)
		{
			strExtraFakturaText+=strExtraFaktura6;
		}
		if(null!=strExtraFaktura7)
		{
			strExtraFakturaText+=strExtraFaktura7;
		}
		if(null!=strExtraFaktura8)
		{
			strExtraFakturaText+=strExtraFaktura8;
		}
		if(null!=strExtraFaktura9)
		{
			strExtraFakturaText+=strExtraFaktura9;
		}
		if(null!=strExtraFaktura10)
		{
			strExtraFakturaText+=strExtraFaktura10;
		}

		return strExtraFakturaText.length();


	}

	/**
	 * Appends each non-null, non-empty part from 1 to 10 in order, each followed by "\n". For
	 * parts "ab" and "c" it returns "\nExtra fakturatext\nab\nc\n".
	 */
	public String getExtraFakturaText(){
		String strExtraFakturaText="";

		if(null!=strExtraFaktura1 && strExtraFaktura1.length()>0)
		{
			strExtraFakturaText+=strExtraFaktura1+"\n";
		}
		if(null!=strExtraFaktura2 && strExtraFaktura2.length()>0)
		{
			strExtraFakturaText+=strExtraFaktura2+"\n";
		}
		if(null!=strExtraFaktura3 && strExtraFaktura3.length()>0)
		{
			strExtraFakturaText+=strExtraFaktura3+"\n";
		}
		if(null!=strExtraFaktura4 && strExtraFaktura4.length()>0)
		{
			strExtraFakturaText+=strExtraFaktura4+"\n";
		}
		if(null!=strExtraFaktura5 && strExtraFaktura5.length()>0)
		{
			strExtraFakturaText+=strExtraFaktura5+"\n";
		}
		if(null!=strExtraFaktura6 && strExtraFaktura6.length()>0)
		{
			strExtraFakturaText+=strExtraFaktura6+"\n";
		}
		if(null!=strExtraFaktura7 && strExtraFaktura7.length()>0)
		{
			strExtraFakturaText+=strExtraFaktura7+"\n";
		}
		if(null!=strExtraFaktura8 && strExtraFaktura8.length()>0)
		{
			strExtraFakturaText+=strExtraFaktura8+"\n";
		}
		if(null!=strExtraFaktura9 && strExtraFaktura9.length()>0)
		{
			strExtraFakturaText+=strExtraFaktura9+"\n";
		}
		if(null!=strExtraFaktura10 && strExtraFaktura10.length()>0)
		{
			strExtraFakturaText+=strExtraFaktura10+"\n";
		}

		// The header is added only when at least one part contributed, so an order with no extra
		// text returns "" and getOrderInfo gains nothing.
		if(strExtraFakturaText.length()>0)
		{
			strExtraFakturaText="\nExtra fakturatext\n"+strExtraFakturaText;
		}

		return strExtraFakturaText;
	}

	public String lastname;
	public String lastpnr;
	public String lossname;
	public String losspnr;

	/**
	 * Sums the lengths of lastname and lossname and treats a null as 0. The lastpnr and losspnr
	 * fields are not counted, so the result is 0 when both names are null or empty.
	 */
	public int getSignatureLengt(){
		String signatureString="";

		if(null!=lastname)
		{
			signatureString+=lastname;
		}
		if(null!=lossname)
		{
			signatureString+=lossname;
		}
		return signatureString.length();
	}

	/**
	 * Read in numeric order by both extra-invoice-text methods. Null parts are skipped.
	 */
	public String strExtraFaktura1;
	public String strExtraFaktura2;
	public String strExtraFaktura3;
	public String strExtraFaktura4;
	public String strExtraFaktura5;
	public String strExtraFaktura6;
	public String strExtraFaktura7;
	public String strExtraFaktura8;
	public String strExtraFaktura9;
	public String strExtraFaktura10;

	/**
	 * Always puts "\n" between orderInfo and OrderRowsInfo, even when either is empty. The extra
	 * invoice block, with its own leading newline, is appended only when it has content.
	 */
	public String getOrderInfo(){

		return orderInfo+"\n"+OrderRowsInfo+getExtraFakturaText();
	}
	/**
	 * Builds an inline HTML fragment in which each shown field is a bold label plus its value,
	 * followed by "&nbsp;". A field appears only when its flag is set and its value is non-null
	 * and non-empty.
	 */
	public String getVisibleOrderInfo(){

		// Built up field by field in a fixed order, so the order of the if-blocks below is the
		// order of the labels on screen.
		String orderInfomation = "";
		boolean bShowShortInformation = false;

		if(OrderStatus==-2)
		{
			bShowShortInformation = true;
		}
		if (true == bShowShortInformation) {
			// The short form returns the bare order number with no label and skips all the flags.
			// If OrderNr is null, the method returns null.
			orderInfomation = OrderNr;
		}
		else {
			if (null != DeliveryTime && DeliveryTime.length() > 0 && true == bShowTid ) {
				// Plain assignment is enough here because nothing has been added yet.
				orderInfomation = "<b>Kl:</b> " + DeliveryTime + "&nbsp;";
			}
			if (null != DeliveryTime2 && DeliveryTime2.length() > 0 && true == bShowLoTid) {
				orderInfomation += "<b>LoTid:</b> " + DeliveryTime2 + "&nbsp;";
			}

			if (LastSekvens > 0 && true == bShowLastSekvens) {
				orderInfomation += "<b>Sekv:</b> " + LastSekvens + "&nbsp;";
			}

			if (null != CustomerName && CustomerName.length() > 0 && true == bShowKund) {
				orderInfomation += "<b>Kund:</b> " + CustomerName + "&nbsp;";
			}

			if (null != ShortFrom && ShortFrom.length() > 0 && true == bShowFran) {
				orderInfomation += "<b>Från:</b> " + ShortFrom + "&nbsp;";
			}

			if (null != ZonFrom && ZonFrom.length() > 0 && true == bShowZonList) {
				orderInfomation += "<b>Från(zon):</b> " + ZonFrom + "&nbsp;";
			}

			// Shares bShowFran with ShortFrom and is printed without a label.
			if (null != arbplOrt && arbplOrt.length() > 0 && true == bShowFran) {
				orderInfomation += arbplOrt + "&nbsp;";
			}

			if (null != Littera && Littera.length() > 0 && true == bShowLittera) {
				orderInfomation += "<b>Littera:</b> " + Littera + "&nbsp;";
			}

			if (null != ShortTo && ShortTo.length() > 0 && true == bShowTill) {
				orderInfomation += "<b>Till:</b> " + ShortTo + "&nbsp;";
			}

			if (null != ZonTo && ZonTo.length() > 0 && true == bShowZonList) {
				orderInfomation += "<b>Till(zon):</b> " + ZonTo + "&nbsp;";
			}

			if (null != Mission && Mission.length() > 0 && true == bShowUppd) {

				// Only < and > are replaced before the text goes inside the colored font element.
				String mission = Mission.replace("<", "&lt;");
				mission = mission.replace(">", "&gt;");

				orderInfomation += "<b>Uppdrag:</b><font color='#C13077'> " + mission + "</font> &nbsp;";
			}

			// For example, nrOfOrderRader = 3 adds "<b>Rader:</b> 3st&nbsp;".
			if (nrOfOrderRader > 1 && true == bShowAntR) {
				orderInfomation += "<b>Rader:</b> " + nrOfOrderRader + "st&nbsp;";
			}

			if (null != AmountAndType && AmountAndType.length() > 0 && true == bShowMangd) {
				orderInfomation += AmountAndType + "&nbsp;";
			}

			if (null != Equipment && Equipment.length() > 0 && true == bShowUtr) {
				orderInfomation += "<b>Utr: </b>" + Equipment + "&nbsp;";
			}

			if (null != Content && Content.length() > 0 && true == bShowInneh) {
				orderInfomation += "<b>Innehåll: </b>";
				orderInfomation += Content + " " + "(" + ContentKod + ")&nbsp;";
			}


			// Shows at most one sop number. AnlSopKNr is used only when ContainerSopKnr is null or
			// empty.
			if (true == bShowSopKnrList) {
				if (null != ContainerSopKnr && ContainerSopKnr.length() > 0) {
					orderInfomation += "<b>Sopkärlsnr: </b>" + ContainerSopKnr + "&nbsp;";
				} else if (null != AnlSopKNr && AnlSopKNr.length() > 0) {
					orderInfomation += "<b>Sopkärlsnr: </b>" + AnlSopKNr + "&nbsp;";
				}
			}

			if (true == bShowContInfoList) {

				// Joins the non-empty container comments with "&nbsp;". If containerkomm1 is empty
				// but containerkomm2 is "X", the text starts with "&nbsp;X".
				String containerInfo = "";

				if (null != containerkomm1 && containerkomm1.length() > 0) {
					containerInfo += containerkomm1;
				}
				if (null != containerkomm2 && containerkomm2.length() > 0) {
					containerInfo += "&nbsp;" + containerkomm2;
				}
				if (null != containerkomm3 && containerkomm3.length() > 0) {
					containerInfo += "&nbsp;" + containerkomm3;
				}
				if (null != containerkomm4 && containerkomm4.length() > 0) {
					containerInfo += "&nbsp;" + containerkomm4;
				}
				if (null != containerkomm5 && containerkomm5.length() > 0) {
					containerInfo += "&nbsp;" + containerkomm5;
				}

				if (containerInfo.length() > 0) {
					orderInfomation += "<b>Containerinformation: </b>" + containerInfo + "&nbsp;";
				}
			}


			// Normalising a null here lets the Dialekt "C" check call isEmpty safely. The change
			// stays on the field after this call.
			try {
				if (arbplLittera == null) {
					arbplLittera = "";
				}
				if (null != Dialekt && Dialekt.equalsIgnoreCase("C")) {
					if (arbplLittera.isEmpty() == false && arbplLittera.length() > 0) {
						orderInfomation += "<b>Arbetsplatslittera: </b>" + arbplLittera + "&nbsp;";
					}
				}

			} catch (Exception ex) {
				// The exception is passed to LocusCrashTools.printStackTrace with the method name.
				// Building then goes on with the remaining fields.
				LocusCrashTools.printStackTrace(ex, "getVisibleOrderInfo");
			}

			if (true == bShowArbPlInfoList) {

				// Built the same way as containerInfo, from arbplkomm1 to arbplkomm5.
				String arbplInfo = "";

				if (null != arbplkomm1 && arbplkomm1.length() > 0) {
					arbplInfo += arbplkomm1;
				}
				if (null != arbplkomm2 && arbplkomm2.length() > 0) {
					arbplInfo += "&nbsp;" + arbplkomm2;
				}
				if (null != arbplkomm3 && arbplkomm3.length() > 0) {
					arbplInfo += "&nbsp;" + arbplkomm3;
				}
				if (null != arbplkomm4 && arbplkomm4.length() > 0) {
					arbplInfo += "&nbsp;" + arbplkomm4;
				}
				if (null != arbplkomm5 && arbplkomm5.length() > 0) {
					arbplInfo += "&nbsp;" + arbplkomm5;
				}


				if (arbplInfo.length() > 0) {
					orderInfomation += "<b>Arbetsplatsinformation: </b>" + arbplInfo + "&nbsp;";
				}
			}

			if (null != OrderId && OrderId.length() > 0 && true == bShowID) {
				orderInfomation += "<b>OrderId:</b> " + OrderId + "&nbsp;";
			}
			if (null != Fraktsedel && Fraktsedel.length() > 0 && true == bShowFraktsedel) {
				orderInfomation += "<b>Fraktsedel:</b> " + Fraktsedel + "&nbsp;";
			}
			if (null != LastNr && LastNr.length() > 0 && true == bShowLastNr) {
				orderInfomation += "<b>Lastnr:</b> " + LastNr + "&nbsp;";
			}
			if (null != CarType && CarType.length() > 0 && true == bShowFordonstyp) {
				String carType = CarType.replace("<", "&lt;");
				carType = carType.replace(">", "&gt;");

				orderInfomation += "<b>Fordonstyp:</b> " + carType + "&nbsp;";
			}
			if (null != Reference && Reference.length() > 0 && true == bShowReferens) {
				orderInfomation += "<b>Referens:</b> " + Reference + "&nbsp;";
			}

			String strOrderOrder = "";

			// With server settings, getListComments can return a non-empty string even when every
			// comment is "". For example, bShowKom1 true with Comment1 "" returns " ", which has
			// length 1, so the Orderinformation label is still shown.
			if (!bUseServerSettings) {
				strOrderOrder = getListCommentsUsingOldRules();
			} else {
				strOrderOrder = getListComments(bShowKom1, bShowKom2, bShowKom3);
			}
			if (strOrderOrder.length() > 0 && true == bShowOrderInformation) {
				orderInfomation += "<b>Orderinformation:</b> " + strOrderOrder + "&nbsp;";
			}

			if (null != OrderNotes && OrderNotes.length() > 0 && true == bShowNoteringar) {
				orderInfomation += "<b>Noteringar:</b> " + OrderNotes + "&nbsp;";
			}

			// Any other loss status adds nothing, even when Dialekt and OrderStatus match.
			if (null != Dialekt && Dialekt.equalsIgnoreCase("D") && OrderStatus == 24) {
				if (iLastLossStatus == 7) {
					orderInfomation += "<b>Status:</b> Lastad&nbsp;";
				} else if (iLastLossStatus == 8) {
					orderInfomation += "<b>Status:</b> Lossning&nbsp;";
				}
			}

			if (null != Other && Other.length() > 0 && bShowOvrigtList) {
				orderInfomation += "<b>Övrigt:</b> " + Other + "&nbsp;";
			}
			// getSkrymme returns "" when every measure is zero or negative, and "&nbsp;" is still
			// appended in that case.
			if (true == bShowSkrymmeList) {
				orderInfomation += getSkrymme() + "&nbsp;";
			}
			if (true == bShowBTList && null != BT && BT.length() > 0) {
				orderInfomation += "<b>BT:</b> " + BT + "&nbsp;";
			}
			if (true == bShowKontorList && null != Kontor && Kontor.length() > 0) {
				orderInfomation += "<b>Kontor:</b> " + Kontor + "&nbsp;";
			}
			// This is the last field, so it gets no trailing "&nbsp;".
			if (true == bShowOrderNr && null != OrderNr && OrderNr.length() > 0) {
				orderInfomation += "<b>Ordernr:</b> " + OrderNr;
			}

			// Used when no field passed its checks. The order number label is then the only
			// content.
			if (orderInfomation.length() == 0) {
				orderInfomation = "<b>Ordernr:</b> " + OrderNr;
			}
		}

		return orderInfomation;
	}

	/**
	 * Uses a single space as separator, for the one-line list view.
	 */
	public String getListComments(boolean bShowKom1, boolean bShowKom2, boolean bShowKom3) {

		return getComments(bShowKom1, bShowKom2, bShowKom3,false);
	}

	/**
	 * Uses "<br>" as separator, so each comment goes on its own line.
	 */
	public String getDetailComments(boolean bShowKom1, boolean bShowKom2, boolean bShowKom3) {

		return getComments(bShowKom1, bShowKom2, bShowKom3,true);
	}

	/**
	 * Comment1 and Comment2 each get the separator whenever their flag is set, even when the
	 * comment is empty, and Comment3 never gets one. With all three flags on and values "A", "B",
	 * "C", the list form gives "A B C". With only the first two flags on, it gives "A B " with a
	 * trailing space.
	 */
	private String getComments(boolean bShowKom1, boolean bShowKom2, boolean bShowKom3, boolean bBr) {

		String strOrd_not = "";

		String strSeperator=" ";

		if(bBr==true){
			strSeperator="<br>";
		}

		if(true==bShowKom1){
			strOrd_not += Comment1+strSeperator;
		}

		if(true==bShowKom2){
			strOrd_not += Comment2+strSeperator;
		}

		if(true==bShowKom3){
			strOrd_not += Comment3;
		}

		return strOrd_not;
	}

	/**
	 * Ignores the bShowKom flags and Comment3. It joins the non-empty values of Comment1 and
	 * Comment2 with one space, so "A" and "" give "A".
	 */
	public String getListCommentsUsingOldRules() {

		String strOrd_not = "";

		if (null != Comment1 && Comment1.length() > 0) {
			strOrd_not = Comment1;
		}

		if (null != Comment2 && Comment2.length() > 0) {
			if (strOrd_not.length() > 0) {
				strOrd_not += " ";
			}
			strOrd_not += Comment2;
		}

		return strOrd_not;
	}

	/**
	 * Clears each comment whose flag is false by assigning "" to the field itself, so later calls
	 * to any comment method see it as empty. Comment fields whose flag is true must be non-null,
	 * because length() is called on them.
	 */
	public String getDetailCommentsUsingOldRules(boolean bShowKom1, boolean bShowKom2, boolean bShowKom3) {

		String strOrd_not = "";


		if (bShowKom1==false) {
			Comment1="";
		}

		if (bShowKom2==false) {
			Comment2="";
		}
		if (bShowKom3==false) {
			Comment3="";
		}

		// For Dialekt "s", a comment is left out when it equals, ignoring case, the AnlKomm field
		// at the same index. For example, Comment1 "Gate" with AnlKomm1 "gate" is dropped. The
		// remaining comments are joined with "<br>".
		if(Dialekt.equalsIgnoreCase("s"))
		{
			if (Comment1.length() > 0 && !Comment1.equalsIgnoreCase(AnlKomm1)) {
				strOrd_not += Comment1;
			}

			if (Comment2.length() > 0 && !Comment2.equalsIgnoreCase(AnlKomm2)) {
				if (strOrd_not.length() > 0) {
					strOrd_not += "<br>";
				}
				strOrd_not += Comment2;
			}

			if (Comment3.length() > 0 && !Comment3.equalsIgnoreCase(AnlKomm3)) {
				if (strOrd_not.length() > 0) {
					strOrd_not += "<br>";
				}
				strOrd_not += Comment3;
			}
		}
		else {
			// Other dialects keep every non-empty comment. Comment1 is taken as-is, so the later
			// length checks stop a leading "<br>" when it is empty.
			strOrd_not = Comment1;

			if (Comment2.length() > 0) {
				if (strOrd_not.length() > 0) {
					strOrd_not += "<br>";
				}
				strOrd_not += Comment2;
			}

			if (Comment3.length() > 0) {
				if (strOrd_not.length() > 0) {
					strOrd_not += "<br>";
				}
				strOrd_not += Comment3;
			}
		}

		return strOrd_not;

	}

	/**
	 * Joins the equipment names with ", " in order. If Equipment is empty but Equipment2 is
	 * "Kran", the result is ", Kran".
	 */
	public String getUtrustning(){

		String Utrustning="";

		if(Equipment.length()>0){
			Utrustning+=Equipment;
		}
		if(Equipment2.length()>0){
			Utrustning+=", "+Equipment2;
		}
		if(Equipment3.length()>0){
			Utrustning+=", "+Equipment3;
		}
		if(Equipment4.length()>0){
			Utrustning+=", "+Equipment4;
		}
		if(Equipment5.length()>0){
			Utrustning+=", "+Equipment5;
		}
		if(Equipment6.length()>0){
			Utrustning+=", "+Equipment6;
		}
		return Utrustning;
	}
	/**
	 * Each measure above 0 adds its bold label, its Double.toString value and a trailing space.
	 * For example, pallpl = 2 and vikt = 1.5 give "<b>Pallpl:</b> 2.0 <b>Vikt(ton):</b> 1.5 ".
	 * Zero, negative and NaN values are skipped.
	 */
	public String getSkrymme(){

		String skrymme="";

		if(pallpl>0){
			skrymme+="<b>Pallpl:</b> "+Double.toString(pallpl)+" ";
		}
		if(flm>0){
			skrymme+="<b>Flm:</b> "+Double.toString(flm)+" ";
		}
		if(m3>0){
			skrymme+="<b>M3:</b> "+Double.toString(m3)+" ";
		}
		if(vikt>0){
			skrymme+="<b>Vikt(ton):</b> "+Double.toString(vikt)+" ";
		}
		if(kolli>0){
			skrymme+="<b>Kolli:</b> "+Double.toString(kolli)+" ";
		}
		if(pall>0){
			skrymme+="<b>Pall:</b> "+Double.toString(pall)+" ";
		}
		if(rc>0){
			skrymme+="<b>Rc:</b> "+Double.toString(rc)+" ";
		}
		if(langd>0){
			skrymme+="<b>Längd:</b> "+Double.toString(langd)+" ";
		}
		if(bredd>0){
			skrymme+="<b>Bredd:</b> "+Double.toString(bredd)+" ";
		}
		if(hojd>0){
			skrymme+="<b>Höjd:</b> "+Double.toString(hojd)+" ";
		}

		return skrymme;
	}
}
