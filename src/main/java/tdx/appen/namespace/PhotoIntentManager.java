/*
 * Creates a PhotoManager from the given context and exposes a photo Uri through getNewPhotoUri.
 */
package tdx.appen.namespace;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class PhotoIntentManager {
    private PhotoManager photoManager;
    private File newPhotoFile;
    private Uri newPhotoUri;

    public PhotoIntentManager(Context context){
        photoManager = new PhotoManager(context);
    }

    public Uri getNewPhotoUri() {
        return newPhotoUri;
    }

}
