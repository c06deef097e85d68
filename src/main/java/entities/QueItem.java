/*
 * Holds queue positions and texts for a unit category and a group, with a date, time, status and
 * error text; text fields start empty.
 */
package entities;

public class QueItem {
	public String EnhetKatText;
	public int    EnhetKatKo;
	public String GruppText;
	public int GruppKo;
	public String Datum;
	public String Tid;
	public int    Status;
	public boolean bValidUser;
	public String ErrorText;
	
	public QueItem(){
		this.EnhetKatText = "";
		this.GruppText = "";
		this.Datum = "";
		this.Tid = "";
		this.Status = 0;
		this.EnhetKatKo = 0;
		this.GruppKo = 0;
		this.ErrorText = "";
	}
}
