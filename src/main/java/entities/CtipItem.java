package entities;

/**
 * No constructor, so strings start null, nrOfOrders zero and bValidUser false.
 */
public class CtipItem {
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
	public int nrOfOrders;
	public String CTipNamn;				//Avtalstyp
	public String CTipZon;				//Zon	
	public boolean bValidUser;			//Valid anändare
}
