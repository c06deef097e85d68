package entities;

/**
 * No constructor, so strings start null, nrOfOrders zero and bValidUser false.
 */
public class FraktionItem {
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
	public int nrOfOrders;				//Antal uppdrag
	public String ContId;				//Fraktionens id
	public String ContBeskr;			//Idens beskrivning
	public boolean bValidUser;			//Valid användare
}
