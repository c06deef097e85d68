package entities;

/**
 * No constructor, so OrderNr and inValidReason start null, the numbers zero and bValidUser false.
 */
public class OrderListItem {
/**
 * Klass som representerar ett beställningsobjekt i listan
 */
	public String OrderNr;
	public int nrOfOrders;
	public int Status;
	public boolean bValidUser;
	public String inValidReason;
}
