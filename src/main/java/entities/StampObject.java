/*
 * Keeps the latest and previous stamp strings plus a validity flag; the stamps start empty and the
 * flag false.
 */
package entities;

public class StampObject {

	public String Stamp = ""; //Senaste Stampen
	public String LastStamp = ""; //Tidigare Stamp
	
	public boolean bValidUser=false;
	
	public StampObject(){
		this.Stamp = "";
		this.LastStamp = "";
	}
	
}
