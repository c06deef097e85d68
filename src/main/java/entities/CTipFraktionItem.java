package entities;

/**
 * Plain data holder without a constructor, so strings start null, nrOfOrders zero and bValidUser
 * false.
 */
public class CTipFraktionItem {
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
	public int nrOfOrders;				//Antal uppdrag
	public String CTipLass;				//Delat fält
	public String CTipLassBeskr;		//Delat fält beskrivning
	public String CTipNamn;				//Avtal id
	public String CTipZon;				//Avtal zon	
	public boolean bValidUser;			//Valid användare
}
