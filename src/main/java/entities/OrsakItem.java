package entities;

/**
 * No constructor, so strings start null, both ints zero and bValidUser false.
 */
public class OrsakItem {
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
	public int nrOfOrders;
	public int OrsakNr;
	public String OrsakText;
	public boolean bValidUser;			//Valid användare
}
