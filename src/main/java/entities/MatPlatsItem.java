package entities;

/**
 * No constructor, so strings start null, nrOfOrders zero and bValidUser false.
 */
public class MatPlatsItem {
	public String MatPlatsNamn;			//Matprlatsens namn
	public String MatPlatsZon;			//Zonen
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
	public int nrOfOrders;
	public boolean bValidUser;			//Valid användare
}
