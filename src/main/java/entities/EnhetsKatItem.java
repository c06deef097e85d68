package entities;

/**
 * No constructor, so strings start null, both int fields zero and bValidUser false.
 */
public class EnhetsKatItem {
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
	public int nrOfOrders;
	public int EnhetKatNr;
	public String EnhetKatNamn;
	public boolean bValidUser;			//Valid användare
}
