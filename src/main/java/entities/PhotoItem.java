/*
 * Wraps a decoded bitmap with its byte size, caption and uri, and shrinks it by repeated JPEG
 * re-encoding to get under a byte limit. The size field is set once from the file length and is
 * not updated, so each call starts from that value. Each pass replaces the bitmap with its own
 * decoded result, so quality losses add up over calls.
 */
package entities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PhotoItem {
	public static final long MAX_SIZE = 1000000; // in byte
	private long size;
	private Bitmap bitmap;
	private String caption;
	private String uri;

	/**
	 * decodeFile returns null for an image it cannot read, leaving bitmap null.
	 */
	public PhotoItem(File f) {
		this.size = f.length();
		this.bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	public PhotoItem() {
		this.size = 0;
		this.bitmap = null;
	}

	/**
	 * Does nothing when the stored size is already within maxSize.
	 */
	public void enforceSizeLimit(long maxSize) {
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		long currSize = this.size;
		int quality = 100;
		for (int i = 0; i < 5; i++) {
			if (currSize > maxSize) {
				// Lowers quality by the overshoot ratio, e.g. 2,500,000 bytes against a 1,000,000
				// limit gives 100/2.5 = 40; at most five passes run, stopping once one fits.
				quality = (int)Math.round((double)quality/((double)currSize/(double)maxSize));
				boas.reset();
				this.bitmap.compress(Bitmap.CompressFormat.JPEG, quality, boas);
				byte[] rawByteArray = boas.toByteArray();
				currSize = rawByteArray.length;
				this.bitmap = BitmapFactory.decodeByteArray(rawByteArray, 0,
						rawByteArray.length);
				if(currSize <= maxSize){
					break;
				}
			}
		}
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return this.caption;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return this.uri;
	}
	
	public Bitmap getBitmap(){
		return this.bitmap;
	}

	/**
	 * Returns the first encoding that fits; if no pass fits, the bytes come from the final
	 * encoding below.
	 */
	public byte[] getBytes(long maxSize) {
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		long currSize = this.size; 
		int quality = 100;
		
		for (int i = 0; i < 5; i++) {
			if (currSize > maxSize) {
				quality = (int)Math.round((double)quality/((double)currSize/(double)maxSize));
				boas.reset();
				this.bitmap.compress(Bitmap.CompressFormat.JPEG, quality, boas);
				byte[] rawByteArray = boas.toByteArray();
				currSize = rawByteArray.length;
				this.bitmap = BitmapFactory.decodeByteArray(rawByteArray, 0,
						rawByteArray.length);
				if(currSize <= maxSize) {
                    return rawByteArray;
                }
			}
		}
		
		// Reached when no pass returned; the bitmap is then encoded at full quality if it was
		// already within maxSize, else at quality 0 with no further size check.
		boas.reset();
		this.bitmap.compress(Bitmap.CompressFormat.JPEG, currSize <= maxSize ? quality : 0, boas);
		
		return boas.toByteArray();
	}
}
