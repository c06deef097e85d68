/*
 * Holds one named setting in a group, with an integer value and a lock flag; Visa reads that value
 * as an on/off switch.
 */
package entities;

public class ConfigItem {
	public static final int ITEM_VALUE_NONE = -1;
	public static final ConfigItem NONE = new ConfigItem();
	public String GruppNamn;
	public String ItemNamn;
	public boolean LockItem;
	public int ValueItem;
	public ConfigItem(){
		this.GruppNamn = "";
		this.ItemNamn = "";
		this.LockItem = false;
		this.ValueItem = 0;		
	}
	//constructor
	public ConfigItem(String gruppNamn, String itemNamn, int valueItem, boolean lockItem){
		this.GruppNamn = gruppNamn;
		this.ItemNamn = itemNamn;
		this.ValueItem = valueItem;
		this.LockItem = lockItem;		
	}

	//Methods
	public boolean Visa(){
		// Only a value of exactly 1 gives true; 0, ITEM_VALUE_NONE (-1) or any other number gives
		// false.
		if(this.ValueItem == 1){ return true; }
		else{ return false; }
	}
	public boolean isLocked(){
		return this.LockItem;
	}
}
