/*
 * Pairs an id with a photo Uri for one row; they start as 0 and null.
 */
package entities;

import android.net.Uri;

public class PhotoRowEntity {
	public int id;
	public Uri photoUri;

	public PhotoRowEntity() {
		this.id = 0;
		this.photoUri = null;
	}
}
