/*
 * Combines a DrivMedel type definition (key, code, description, sort order) with one
 * registration's values: a meter reading string, fMangd, fAPris and fTotPris as floats, and a
 * date-time string.
 */
package entities;

/**
 * Objekt som visar all information som behövs för att
 * registrera ett påfyllnads-objekt.
 */
public class ReplenishmentType {
	
	public int DrivMedelTypePK;
	public String DrivMedelTypeBesk;
	public String DrivMedelTypeCode;
    public int DrivMedelTypeSortOrder;
    
    public int DrivMedelPK;
    public String DrivMedelType;
    public String DrivMedelText;
    public String DrivMedelBesk;
    public String Akare;
    public String Enhet;
    public int nrOfOrders;
    public boolean bValidUser;
    public String Matarstallning;
    public float fMangd;
    public float fAPris;
    public float fTotPris;
    public String strDateAndTime;
}
