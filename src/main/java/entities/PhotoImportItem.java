/*
 * A photo candidate for import with a title and Uri; it starts checked, with an empty title and no
 * Uri.
 */
package entities;

import android.net.Uri;

public class PhotoImportItem {
	public boolean checked;
	public String title; 
	public Uri uri; 
	
	public PhotoImportItem(){
		this.checked = true;
		this.title = "";
		this.uri = null;
	}
	
}
