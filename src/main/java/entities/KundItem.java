package entities;

/**
 * No constructor, so strings start null, nrOfOrders zero and bValidUser false.
 */
public class KundItem {
	public String KundNr;				//Kundens id
	public String KundNamn;				//Kundens namn
	public String KundStatus;			//Kundens status
	public String KundKreditkod;
	public String KundLitteraKrav;
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
	public int nrOfOrders;				//Antal beställningar
	public boolean bValidUser;			//Valid användare
}
