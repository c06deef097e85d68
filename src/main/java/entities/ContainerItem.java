/*
 * Carries one container order line and renders it as an HTML snippet for display. getContainerText
 * walks the filled text fields in a fixed order, labels each one in bold and joins the parts
 * through addBR with <br>. The five comment fields are merged into a single Information line,
 * which always comes last.
 */
package entities;

public class ContainerItem {
	/**Kundnummer*/
	public String KundNr;
	/**Arbetsplatsens namn*/
	public String ArbPlNamn;
	/**Tipp id*/
	public String Tipp;
	/**Zon på tipp*/
	public String TippZon;
	/**Benämning på typen*/
	public String UtBesk;
	public String Utkod;
	public String Inneh;
	public String InnehBesk;
	public String SopKnr;
	/**Beställnings-id*/
	public String UtstNr;
	/**Kommentar*/
	public String Komm1;
	/**Kommentar*/
	public String Komm2;
	/**Kommentar*/
	public String Komm3;
	/**Kommentar*/
	public String Komm4;
	/**Kommentar*/
	public String Komm5;
	/**Beställningsdatum*/
	public String UtstDatum;
	/**Giltig användare*/
	public boolean bValidUser;
	public String inValidReason;
	
	/**
	 * Starts every text field as an empty string so getContainerText skips it; inValidReason is
	 * left null and bValidUser false.
	 */
	public ContainerItem(){
		this.KundNr = "";
		this.ArbPlNamn = "";
		this.Tipp = "";
		this.TippZon = "";
		this.UtBesk = "";
		this.Utkod = "";
		this.Inneh = "";
		this.InnehBesk = "";
		this.SopKnr = "";
		this.UtstNr = "";
		this.Komm1 = "";
		this.Komm2 = "";
		this.Komm3 = "";
		this.Komm4 = "";
		this.Komm5 = "";
		this.UtstDatum = "";
	}

	/**
	 * Example: SopKnr "12", Komm2 "Ring" and all else empty give "<b>Sopkärlsnr:</b>
	 * 12<br><b>Information:</b> Ring"; with every field empty the result is the empty string.
	 */
	public String getContainerText(){
		String strContainer = "";
		String strInfo = "";
		
		
		// Null and empty both mean the line is left out, since the public fields can be set to
		// null after construction.
		if(this.SopKnr != null && this.SopKnr.length() > 0){
			strContainer = addBR(strContainer, "<b>Sopkärlsnr:</b> " + this.SopKnr);
		}
		
		if(this.UtBesk != null && this.UtBesk.length() > 0){
			strContainer = addBR(strContainer, "<b>Typ:</b> " + this.UtBesk);
		}
		
		if(this.InnehBesk != null && this.InnehBesk.length() > 0){
			strContainer = addBR(strContainer, "<b>Innehåll:</b> " + this.InnehBesk);
		}
		
		if(this.Tipp != null && this.Tipp.length() > 0){
			strContainer = addBR(strContainer, "<b>Tipp:</b> " + this.Tipp);
		}
		
		if(this.UtstNr != null && this.UtstNr.length() > 0){
			strContainer = addBR(strContainer,"<b>Utställningsordernr:</b> " + this.UtstNr);
		}
		
		if(this.UtstDatum != null && this.UtstDatum.length() > 0){
			strContainer = addBR(strContainer,"<b>Utställningsdatum:</b> " + this.UtstDatum);
		}		
		
		// Non-empty comments are joined with one space and no leading space, e.g. Komm1 "" and
		// Komm3 "B" give just "B".
		if(this.Komm1 != null && this.Komm1.length() > 0){
			strInfo += this.Komm1;
		}
		if(this.Komm2 != null && this.Komm2.length() > 0){
			if(strInfo.length() > 0){
				strInfo += " " + this.Komm2;
			}else{
				strInfo = this.Komm2;
			}
		}
		if(this.Komm3 != null && this.Komm3.length() > 0){
			if(strInfo.length() > 0){
				strInfo += " " + this.Komm3;
			}else{
				strInfo = this.Komm3;
			}
		}
		if(this.Komm4 != null && this.Komm4.length() > 0){
			if(strInfo.length() > 0){
				strInfo += " " + this.Komm4;
			}else{
				strInfo = this.Komm4;
			}
		}
		if(this.Komm5 != null && this.Komm5.length() > 0){
			if(strInfo.length() > 0){
				strInfo += " " + this.Komm5;
			}else{
				strInfo = this.Komm5;
			}
		}
		if(strInfo.length() > 0){
			strContainer = addBR(strContainer,"<b>Information:</b> " + strInfo);
		}
		
		return strContainer;
	}
	
	/**
	 * Puts <br> between parts only when something is already there, so the snippet never starts
	 * with a line break.
	 */
	private String addBR(String container, String str){
		
		if(container.length() > 0 ){
			return container + "<br>" + str;
		}else{
			return str;
		}
	}
	
}
