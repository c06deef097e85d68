package entities;

/**
 * No constructor, so all strings start null.
 */
public class Pm42Item {
	public String KundNr;
	public String KundNamn;
	public String KundStatus;
	public String AvtalZoon;			//Avtals-zon
	public String AvtalOrt;				//Avtals-ort
	public String Akare;				//Specifik användare
	public String Enhet;				//Specifikt företag
}
