/*
 * Stores an order number, a key and serialised JSON for an entry and for its rows.
 */
package entities;

public class FavorderItem {
	public String OrderNr;
	public int FavorderPK;
	public String FavorderSerializedJson;
	public String RowsSerializedJson;
	public boolean bValidUser;				//Valid användare
}
