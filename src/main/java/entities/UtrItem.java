/*
 * Plain data holder with six public fields and no behaviour.
 */
package entities;

public class UtrItem
{
    public String UtrBesk;
    public String UtrKod;
    public String Akare;
    public String Enhet;
    public int nrOfOrders;
    public boolean bValidUser;
}
