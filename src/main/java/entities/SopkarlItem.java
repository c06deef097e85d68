/*
 * Holds a container number and its text, both starting as empty strings.
 */
package entities;

public class SopkarlItem {

	public String SopKnr = "";
	public String SopKnrText = "";
	
	public SopkarlItem(){}
}
