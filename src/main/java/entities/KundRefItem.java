/*
 * Holds a customer reference together with its customer details, and renders the reference as a
 * list-row label.
 */
package entities;

public class KundRefItem {
	/**
	 * KundRef-fält
	 */
	public String KundNr;
	public String KundNamn;
	public String KundStatus;
	public String KundRef;
	public String KundRefBesk;
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
	public int nrOfOrders;				//Antal beställningar
	public boolean bValidUser;			//Valid användare
	public KundRefItem(){
		this.KundNr = "";
		this.KundNamn = "";
		this.KundStatus = "";		
		this.KundRefBesk = "";
		this.KundRef = "";
		this.Akare = "";
		this.Enhet = "";
		this.nrOfOrders = 0;
		this.bValidUser = false;
	}
	
	/**
	 * KundRef starts empty from the constructor; the description is appended after " - " only when
	 * present, e.g. "R1" and "Inköp" give "R1 - Inköp".
	 */
	public String getListItemKundRefString(){
		String strRetVal = this.KundRef;
		
		if(this.KundRefBesk != null && this.KundRefBesk.length() > 0){
			strRetVal += " - " + this.KundRefBesk;
		}
		
		return strRetVal;
	}
	
}
