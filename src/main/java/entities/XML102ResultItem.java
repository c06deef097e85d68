/*
 * Plain data holder for an order number, a status code and an error message.
 */
package entities;

public class XML102ResultItem {
    public int OrderNr;
    public int Status;
    public String ErrorMessage;
}
