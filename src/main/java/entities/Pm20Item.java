package entities;

/**
 * No constructor, so strings start null and Avtal20Id, a double, starts at 0.0.
 */
public class Pm20Item {
	public String KundNr;
	public String KundNamn;
	public String KundStatus;
	public String Avtal20Ort;			//Avtals-ort
	public double Avtal20Id;			//Avtals-id
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
}
