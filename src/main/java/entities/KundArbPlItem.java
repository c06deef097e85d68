package entities;

/**
 * No constructor, so all strings start null, nrOfOrders at zero and bValidUser false.
 */
public class KundArbPlItem {
	public String KundNr;				//Kundens id
	public String KundNamn;				//Kundens namn
	public String KundStatus;			//Kundens status
	public String ArbPlNamn;			//Arbetsplatse namn
	public String ArbPlKontor;			//Arbetsplatses kontor
	public String ArbPlLittera;			//Arbetsplatses littera
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
	public int nrOfOrders;
	public boolean bValidUser;			//Valid användare
}
