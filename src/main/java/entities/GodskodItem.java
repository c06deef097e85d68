package entities;

/**
 * No constructor, so strings start null, the int codes and counts zero and bValidUser false.
 */
public class GodskodItem {
	public int godsKod;					//Specifik identifikation
	public String godsKodNamn;			//Specifik namn
	public String godsKodAbr;			//Abbriviation
	public int godsKodSortKod;
	public int godsKodDialekt;
	public String godsKodEnhet;
	public boolean bValidUser;			//Valid användare
	public String godsKodAkare;			//Specifik användare
	public String sortKodNamn;
	public String godsKodTfk;
	public int nrOfOrders;
}
