package entities;

public class LitteraItem {
	public String KundNr;				//Kundens id
	public String KundNamn;				//Kundens namn
	public String Littera;				//Litteran
	public String LitteraBesk;			//Beskrivningen av littera
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
	public int nrOfOrders;				//Antal beställningar
	public boolean bValidUser;			//Valid användare
	
	/**
	 * Gives "Littera - LitteraBesk", or Littera alone when the description is null or empty. There
	 * is no constructor, so Littera may still be null here.
	 */
	public String getListItemLitteraString(){
		String strRetVal = this.Littera;
		
		if(this.LitteraBesk != null && this.LitteraBesk.length() > 0){
			strRetVal += " - " + this.LitteraBesk;
		}
		
		return strRetVal;
	}
}
