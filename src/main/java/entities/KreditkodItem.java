/*
 * Describes a credit code with a description, int flags and two colour values; the constructor
 * sets every field to zero or empty.
 */
package entities;

public class KreditkodItem {
	public String Kreditkod;
	public String Beskrivning;
	public int Stopp;
	public int ShowApp;
	public int BackColor;
	public int TextColor;
	
	public KreditkodItem(){
		this.Kreditkod = "";
		this.Beskrivning = "";
		this.Stopp = 0;
		this.ShowApp = 0;
		this.BackColor = 0;
		this.TextColor = 0;
	}	
}
