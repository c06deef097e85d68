/*
 * Links a material place and its zone to a goods code and a sort code, and builds the spinner
 * label for that pair.
 */
package entities;

public class MatPlatsGodskItem {
	public String MatPlatsNamn;			//Matprlatsens namn
	public String MatPlatsZon;			//Zonen
	public String GodskAbbr;			//Godskodens abrivation
	public String GodskNamn;			//Godskodens namn
	public String SortNamn;				//Sortkodens namn
	public String SortKod;				//Sortkoden
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
	public int nrOfOrders;
	public boolean bValidUser;			//Valid användare
	public MatPlatsGodskItem(){
		this.MatPlatsNamn = "";
		this.MatPlatsZon = "";
		this.GodskAbbr = "";
		this.GodskNamn = "";
		this.SortNamn = "";
		this.SortKod = "";
		this.nrOfOrders = 0;
		this.bValidUser = false;
		this.Akare = "";
		this.Enhet = "";
	}
	/**
	 * If either name is null the result is the choose prompt; if both are non-empty it is "Place -
	 * Material"; otherwise it is the missing-combination text. The constructor's empty strings
	 * therefore give that last text.
	 */
	public String getSpinnerString(){
		String strRetVal = "";
		
		if(this.MatPlatsNamn != null && this.GodskNamn != null){
			if(this.MatPlatsNamn.length() > 0 && this.GodskNamn.length() > 0){
				strRetVal = this.MatPlatsNamn + " - " +  this.GodskNamn;
			}else{ strRetVal = "Kombination saknas"; }
		}else{ strRetVal = "Välj Materialplats - Material här"; }
		return strRetVal;
	}
}
