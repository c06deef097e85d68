/*
 * Pairs a text with a description for custom list rows, and builds such rows from a list of
 * LitteraItem.
 */
package entities;

import java.util.ArrayList;

public class CustomItem {

	/**
	 * Custom item som används vid anpassning av olika ralistasar
	 */
	public String text;
	public String beskrivning;
	
	public CustomItem(String text, String beskrivning){
		this.text = text;
		this.beskrivning = beskrivning;
	}
	
	public String getVisibleItem(){
		String strRetVal = this.text;
		
		// beskrivning must be non-null; empty gives the text alone, while "A1" and "Hus" give "A1
		// - Hus".
		if(this.beskrivning.length() > 0){
			strRetVal += " - " + this.beskrivning;
		}
		
		return strRetVal;
	}
	
	/**
	 * Reads none of this item's fields; a null or empty input gives an empty list, otherwise one
	 * item per entry in input order.
	 */
	public ArrayList<CustomItem> ConvertFromLitteraItem(ArrayList<LitteraItem> lstLitteraItem){
		ArrayList<CustomItem> lstRetVal = new ArrayList<CustomItem>();
		
		if(lstLitteraItem != null && lstLitteraItem.size() > 0){
			for(LitteraItem oItem : lstLitteraItem){
				//Applicera typen
				lstRetVal.add(new CustomItem(oItem.Littera, oItem.LitteraBesk));
			}
		}
		return lstRetVal;
	}
}
