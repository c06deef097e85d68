/*
 * Prepares a photo taken for an order and queues it for upload. createTakePictureIntent makes an
 * empty JPEG file under DCIM/TDXMobile, a content Uri for the camera app and a pending order-log
 * entry. loadBitmap or setBitmap then fills the in-memory bitmap. setOrientationBitmap scales and
 * rotates it, calls enforceSizeLimit to produce compressed JPEG bytes, and writes the file back.
 * photoCaptionDialog asks for a caption, sendPhoto stores the Base64 bytes as an update row and
 * completes the order-log entry, and UpdateMediaDatabase registers the file with the media store.
 * Each step reads instance fields set by earlier steps.
 */
package tdx.appen.namespace;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.io.FilenameUtils;

import entities.PhotoItem;
import entities.StringHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tdx.appen.namespace.FCM.CustomEvent;
import tdx.appen.namespace.FCM.JobAnswers;
import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;
import tdx.appen.namespace.data.DbAdapter;
import tdx.appen.namespace.location.GPSLocation;

/**
 * One instance follows one photo. Set orderNr before the file is created, because it becomes part
 * of the file name. Set vehicleId before the caption dialog, which sends the photo with it.
 */
public class PhotoManager {
    /**
     * Limit in bytes on the compressed JPEG length that enforceSizeLimit aims for;
     * setOrientationBitmap passes it in.
     */
    public static final long MAX_SIZE = 1000000L;//bytes
    private static final String TAG = "PhotoManager";
    private DbAdapter mDbHelper;
    private Context context;


    private Uri newPhotoUri;
    private File newPhotoFile;
    private Bitmap newPhotoBitmap;
    private byte[] newPhotoBytes;
    private String newPhotoPath;
    private String caption;
    /**
     * Byte count whose meaning depends on the last step: the file length after loadBitmap, raw
     * pixel bytes (row bytes times height) after setBitmap or scaling, and the compressed JPEG
     * length after enforceSizeLimit.
     */
    private long size;
    private String orderNr;
    private String vehicleId;
    private String dateTime;
    /**
     * JPEG quality chosen by enforceSizeLimit and reused by saveImageFile, so the saved file is
     * written at the same quality as the bytes that are sent; it stays 0 until enforceSizeLimit
     * runs.
     */
    private int quality;

    /**
     * Pending log entry created with type 65 by createImageFile; sendPhoto completes it, saves it
     * and clears it.
     */
    private OrderLogEntity orderLogEntity;


    public PhotoManager(Context context) {
        this.context = context;
        this.newPhotoUri = null;
        this.newPhotoFile = null;
        this.newPhotoBitmap = null;
        this.newPhotoBytes = null;
        this.newPhotoPath = null;
        this.caption = "";
        this.size = 0;
        this.orderNr = "";
        this.vehicleId = null;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public String getPath() {
        return newPhotoPath;
    }

    public void setOrderNr(String orderNr) {
        this.orderNr = orderNr;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * @return a boolean for loading bitmap
     */
    public boolean loadBitmap() {
        // Decodes the file the camera wrote. size becomes the file's length on disk, not the
        // decoded pixel size.
        if (this.newPhotoFile != null) {
            try {//just loading bitmap
                this.newPhotoBitmap = BitmapFactory.decodeFile(this.newPhotoFile.getAbsolutePath());
                this.size = this.newPhotoFile.length();
                this.newPhotoPath = this.newPhotoFile.getAbsolutePath();
                return true;
            } catch (Exception e) {
                Logger.sendLog(context, TAG, 16, "loadBitmap(): Exception:" + e.getMessage());
                return false;
            }
        } else {
            Logger.sendLog(context, TAG, 16, "loadBitmap(): Could not load bitmap.");
            return false;
        }

    }

    /**
     * Needs newPhotoBitmap, newPhotoPath and newPhotoFile from loadBitmap or setBitmap. Returns
     * false when an exception escapes the scaling step or saveImageFile fails; a failed rotation
     * does not make it false.
     */
    public boolean setOrientationBitmap(){
         try {
             //maintaining the aspect ratio
             int size = newPhotoBitmap.getHeight() > newPhotoBitmap.getWidth() ?
                     newPhotoBitmap.getHeight() : newPhotoBitmap.getWidth();
             int newSize = 2048; //scale the height/width of photos to this.
             // When the longer side exceeds 1024 pixels, the image is rescaled so that side
             // becomes 2048, keeping the aspect ratio. A 4000x3000 photo gets ratio 0.512 and
             // becomes 2048x1536. A 1500x1000 photo gets ratio about 1.365 and becomes 2048x1365.
             if (size > 1024) {
                 double ratio = (double) newSize / (double) size;
                 newPhotoBitmap = Bitmap.createScaledBitmap(newPhotoBitmap, (int) (newPhotoBitmap.getWidth() * ratio),
                         (int) (newPhotoBitmap.getHeight() * ratio), true);
                 // size now counts uncompressed pixel bytes. For example, 2048x1536 at 4 bytes per
                 // pixel is 12,582,912, far above MAX_SIZE, which sends enforceSizeLimit into its
                 // lowering loop.
                 this.size = newPhotoBitmap.getRowBytes() * newPhotoBitmap.getHeight();
             }
             try {//rotating by orientation of image
                 ExifInterface exifInterface = null;

                 // EXIF is read from newPhotoPath, the source image, not from the bitmap. If
                 // reading or rotating throws, the error is logged, the unrotated bitmap is kept
                 // and the photo is still saved.
                 exifInterface = new ExifInterface(newPhotoPath);
                 int attr = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                 int orientationF = exifToDegrees(attr);
                 Matrix matrix = new Matrix();
                 // exifToDegrees gives 0 for every tag other than the three rotations, so those
                 // tags leave the matrix as identity.
                 if (attr != ExifInterface.ORIENTATION_UNDEFINED) {
                     matrix.preRotate(orientationF);
                 }
                 newPhotoBitmap = Bitmap.createBitmap(newPhotoBitmap, 0, 0, newPhotoBitmap.getWidth(), newPhotoBitmap.getHeight(), matrix, true);
             } catch (Exception e) {
                 Logger.sendLog(context, TAG, 16, "setOrientationBitmap(): Rotation failed!" + e.getMessage());
             }
             // Compression runs before saving because saveImageFile reuses the quality that
             // enforceSizeLimit picks.
             enforceSizeLimit(MAX_SIZE);
             boolean saved = saveImageFile();
             if (!saved) {
                 return false;
             }
            return true;
         }catch (Exception e) {
             Logger.sendLog(context, TAG, 16, "setOrientationBitmap(): Exception:" + e.getMessage());
             return false;
         }
    }

    /**
     * set bitmap and resolve its path from a URI
     * @param newPhotoBitmap
     * @param newPhotoUri
     */
    public void setBitmap(Bitmap newPhotoBitmap, Uri newPhotoUri) {
        // The output goes to a new empty file from createImageFile, not to the resolved source
        // path; setOrientationBitmap reads EXIF from that path. createImageFile also sets
        // newPhotoFile itself and replaces the pending order-log entry.
        this.newPhotoBitmap = newPhotoBitmap;
        this.newPhotoPath = getRealPathFromURI(newPhotoUri);
        this.newPhotoFile = createImageFile();
        this.size = this.newPhotoBitmap.getRowBytes() * this.newPhotoBitmap.getHeight();
    }

    /**
     * set bitmap with a known file path
     * @param newPhotoBitmap
     * @param newPhotoPath
     */

    public void setBitmap(Bitmap newPhotoBitmap, String newPhotoPath) {
        // Same as the Uri variant, but the path is given directly. The bitmap must be non-null
        // because its size is read at once.
        this.newPhotoBitmap = newPhotoBitmap;
        this.newPhotoPath = newPhotoPath;
        this.newPhotoFile = createImageFile();
        this.size = this.newPhotoBitmap.getRowBytes() * this.newPhotoBitmap.getHeight();
    }

    /**
     * Prefers the in-memory bitmap; otherwise decodes the compressed bytes, for example after only
     * setBytesFromFile was called. Returns null when neither is set.
     */
    public Bitmap getBitmap() {
        if (this.newPhotoBitmap != null) {
            return this.newPhotoBitmap;
        } else if (this.newPhotoBytes != null){
            Bitmap bitmap = BitmapFactory.decodeByteArray(this.newPhotoBytes, 0,
                    this.newPhotoBytes.length);
            return bitmap;
        } else {
            return null;
        }
    }

    public String getRealPathFromURI(Uri uri) {
        return getPathForV19AndUp(uri);
    }

    public String getPathForPreV19(Uri uri){
        if (uri.toString().startsWith("file://")) {
            return uri.getPath();
        }
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        String path = null;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    public String getPathForV19AndUp(Uri uri){
        try {

            if (DocumentsContract.isDocumentUri(context, uri)) {
                // Document ids have the form type:id; for example, "image:42" gives "42", which is
                // matched against the media store _ID. A missing row yields an empty string, while
                // an id without a colon throws and falls back to the older lookup.
                String wholeID = DocumentsContract.getDocumentId(uri);

                // Split at colon, use second item in the array
                String id = wholeID.split(":")[1];

                String[] column = {MediaStore.Images.Media.DATA};

                // where id is equal to
                String sel = MediaStore.Images.Media._ID + "=?";

                Cursor cursor = context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, sel, new String[]{id}, null);

                int columnIndex = cursor.getColumnIndex(column[0]);

                String filePath = "";
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }

                cursor.close();
                return filePath;
            }
            return getPathForPreV19(uri);
        }catch(Exception e){
            Logger.sendLog(context, TAG, 16, "getPathForV19AndUp() Exception:" + e.getMessage());
            return getPathForPreV19(uri);
        }
    }

    /**
     * Compresses newPhotoBitmap to JPEG into newPhotoBytes. While the result exceeds maxSize,
     * quality drops by 10 from 100, for at most five tries (100, 90, 80, 70, 60). With maxSize
     * 1,000,000: if quality 100 gives 1,400,000 bytes and 90 gives 950,000, it stops at 90 with
     * size 950,000. If even 60 is too big, the bytes at 60 are kept and size records their length.
     */
    public void enforceSizeLimit(long maxSize){
        try {
            long size = this.size;
            int retries = 0;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // 110 is only a marker: both branches subtract 10 before the first compression, so 100
            // is the highest quality ever used.
            quality = 110;
            while(retries<5) {
                if (size > maxSize) {//the image is larger than maxSize, so lower the quality and retry
                    quality = quality - 10;
                    stream.reset();
                    newPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                    byte[] bytes = stream.toByteArray();
                    size = bytes.length;
                    newPhotoBytes = bytes;
                    if (size <= maxSize){
                        this.size = size;
                        return;
                    }
                    retries++;
                } else {
                    // Reached only on the first pass, when the incoming size already fits; later
                    // passes return as soon as the size fits. The photo is then compressed once at
                    // 100.
                    if (quality == 110){//quality is still the initial value
                        quality = quality - 10;//change quality
                    }
                    stream.reset();
                    newPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                    size = stream.toByteArray().length;
                    this.newPhotoBytes = stream.toByteArray();
                    break;
                }
            }
            // Stores the length of the last attempt, even when it still exceeds maxSize.
            this.size = size;
        } catch (Exception e) {
            Logger.sendLog(context, TAG, 16, "enforceSizeLimit(): Exception:" + e.getMessage());
        }
    }

    public byte[] getBytes(){
        return this.newPhotoBytes;
    }
    /**
     * Reads the whole file into newPhotoBytes, with the array sized from the file length.
     * readFully throws if the file ends early; any failure is logged and reported as false.
     */
    public boolean setBytesFromFile(File file) {
        try {
            this.newPhotoBytes = new byte[(int) file.length()];
            try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
                new DataInputStream(buf).readFully(this.newPhotoBytes);
            }
        }catch (Exception e) {
            LocusCrashTools.printStackTrace(e, "");
            return false;
        }
        return true;
    }

    /**
     * Writes newPhotoBitmap to newPhotoFile as JPEG at the current quality, replacing the file's
     * content. Returns false when no file was created or writing fails.
     */
    public boolean saveImageFile(){
        if(this.newPhotoFile!=null){
            try {
                this.newPhotoFile.delete(); //overwrite the existing file
                this.newPhotoFile.createNewFile();
                FileOutputStream out = new FileOutputStream(this.newPhotoFile);
                newPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.close();
                return true;
            }catch (Exception e){
                Logger.sendLog(context, TAG, 16, "saveImageFile(): Exception:" + e.getMessage() + " newPhotoFile:" + this.newPhotoFile.getAbsolutePath());
                return false;
            }
        } else {
            Logger.sendLog(context, TAG, 16, "saveImageFile(): Could not save image.");
            return false;
        }


    }
    /**
     * Creates the empty file DCIM/TDXMobile/TDX_O<orderNr>_<timestamp>.jpg, with the timestamp
     * down to milliseconds so shots within the same second get distinct names. It also sets
     * newPhotoFile, saves the directory path in shared preferences under PhotoPath, and starts a
     * new order-log entry. Returns null if the directory cannot be made or an IOException occurs.
     */
    public File createImageFile() {
        try {
            // Create an image file name
            File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "TDXMobile");
            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    Logger.sendLog(context, TAG, Logger.LogError, "createImageFile(): Kunde inte skapa katalog.");
                    return null;
                }
            }

            String date = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
            String imageFileName = "TDX_O" + orderNr + "_" + date;

            File imageFile = new File(storageDir.getPath() + File.separator + imageFileName + ".jpg");

            //Save the photo directory path to preferences
            imageFile.createNewFile();
            SharedPreferences.Editor editor = this.context.getSharedPreferences("sharedSettings", 0).edit();
            editor.putString("PhotoPath", FilenameUtils.getPath(imageFile.getPath()));
            editor.apply();
            editor.commit();

            orderLogEntity = new OrderLogEntity();
            // Type 65 marks the entry as a photo, and sendPhoto completes only entries of this
            // type. The file's absolute path is kept as its URI.
            orderLogEntity.type = 65;
            orderLogEntity.URI = imageFile.getAbsolutePath();
            Log.d(TAG,orderLogEntity.URI);
            dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            this.newPhotoFile = imageFile;

            Logger.sendLog(context, TAG, Logger.LogInfo, "createImageFile(): storageDir:" + storageDir.getPath());
            return imageFile;
        } catch (IOException e) {
            Logger.sendLog(context, TAG, 16, "createImageFile(): Exception:" + e.getMessage());
            Log.d(TAG, "Exception: " + e.getMessage());
            Toast.makeText(context, "Kunde inte skapa bildfil!", Toast.LENGTH_LONG).show();
            return null;
        }
    }
    /**
     * The camera app writes into the new file through a FileProvider Uri whose authority is the
     * package name, so a provider with that authority has to be declared.
     */
    public Intent createTakePictureIntent(){
        try {
            this.newPhotoFile = createImageFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            this.newPhotoUri = FileProvider.getUriForFile(this.context, this.context.getPackageName(), this.newPhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, this.newPhotoUri);
            // Each app that can handle the capture intent gets read and write access to the Uri,
            // because the camera runs in another app and needs the grant to write the file.
            List<ResolveInfo> resInfoList = this.context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                this.context.grantUriPermission(packageName, this.newPhotoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            Logger.sendLog(context, TAG, Logger.LogInfo, "createTakePictureIntent(): newPhotoFile:" + this.newPhotoFile.getPath());
            Logger.sendLog(context, TAG, Logger.LogInfo, "createTakePictureIntent(): newPhotoUri:" + this.newPhotoUri.getPath());
            return intent;
        }catch(Exception e){
            // Any failure is logged and null is returned, so callers must check before starting
            // the activity.
            Logger.sendLog(this.context, TAG, 16, "createTakePictureIntent(): Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Shows a non-cancelable dialog with a single-line text field. Saving stores the caption,
     * sends the photo under vehicleId and registers newPhotoFile in the media store, so
     * newPhotoBytes must be filled beforehand. Cancelling does nothing further.
     */
    public void photoCaptionDialog(Context context) {

        PhotoItem pi = new PhotoItem();

        AlertDialog.Builder firstBuilder = new AlertDialog.Builder(context);
        firstBuilder.setCancelable(false);
        firstBuilder.setTitle("Ange bildtext");

        // User can type in caption of photo.
        final EditText input = new EditText(context);
        input.setSingleLine();
        final EditText inputTwo = input;
        firstBuilder.setView(inputTwo);
        firstBuilder.setPositiveButton("Spara", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String caption = input.getText().toString();
                setCaption(caption);
                sendPhoto(vehicleId);
                PhotoItem pi = new PhotoItem();
                pi.setCaption(caption);
                pi.setUri(newPhotoPath);
                UpdateMediaDatabase(newPhotoFile, caption);
            }
        });
        firstBuilder.setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog firstAlert = firstBuilder.show();
    }
    /**
     * Registers the photo with its caption and location in the media store.
     */
    public void UpdateMediaDatabase(File file, String caption) {

        if (file != null) {
            try {
                StringHelper sh = StringHelper.getInstance();
                Location loc = GPSLocation.getLocation();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, file.getName());
                values.put(MediaStore.Images.Media.DESCRIPTION, caption);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                // Latitude and longitude are added only when GPSLocation has a fix; otherwise the
                // row has no position.
                if(loc !=null){

                    values.put(MediaStore.Images.ImageColumns.LATITUDE, sh.getLocationLatitude(loc));
                    values.put(MediaStore.Images.ImageColumns.LONGITUDE, sh.getLocationLongitude(loc));
                }
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                ContentResolver cr = context.getContentResolver();
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // After the row is inserted, a media-scan broadcast for the same file is sent.
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(file.getAbsolutePath()));
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            } catch (Exception e) {
                // Failures are logged at debug level only and are not reported to the caller.
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees for Matrix.preRotate. Every other value, including
     * normal and the flip tags, gives 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        } else {
            return 0;
        }
    }

    /**
     * The JPEG bytes are Base64-encoded into a "photo" update row. A response above 0 means the
     * row was created. Only then is the pending order-log entry filled and saved, and the updates
     * sent.
     */
    public void sendPhoto(String veh_id) {
        long response;
        // newPhotoBytes must be filled by enforceSizeLimit or setBytesFromFile before this,
        // because those bytes are what gets encoded.
        mDbHelper = DbAdapter.getInstance(context);
        String imgStream = Base64.encodeToString(this.newPhotoBytes, Base64.DEFAULT);
        StringHelper sh = StringHelper.getInstance();
        String timeStamp = sh.GetTimeStamp();
        response = mDbHelper.createUpdateRow(
                imgStream, this.orderNr, "photo",
                veh_id, timeStamp, this.caption,
                "x", "x");
        // A result of zero or below means no row was created, so nothing is logged and no updates
        // are sent.
        if (response > 0) {

            //if the update row was created, add to order log
            try {
                // The entry gets the new row id, the caption, the trimmed order number and the
                // current user's trimmed driver number and vehicle id.
                if(orderLogEntity.type == 65){
                    orderLogEntity.updateId = response;
                    orderLogEntity.logMessage = this.caption;
                    orderLogEntity.orderId = this.orderNr.trim();
                    orderLogEntity.driverNumber = BaseActivity.currentUser.DriverNumber.trim();
                    orderLogEntity.vehicleId = BaseActivity.currentUser.VehicleId.trim();
                    ObjectBoxDatabaseManager.getInstance(context).putOrderLog(orderLogEntity);
                    // Clearing it keeps the entry from being saved twice. A later send on this
                    // instance lands in the outer catch, which only prints the trace, and updates
                    // are still sent.
                    orderLogEntity = null;
                    try {
                        // Analytics errors are caught here on their own, so they cannot skip
                        // SendUpdates or undo the saved entry.
                        JobAnswers answers = LocusCrashTools.Answers;
                        answers.getInstance();
                        answers.logCustom(new CustomEvent("Laddade up bild")
                                .putCustomAttribute("Kund", BaseActivity.currentUser.CurrentCompany)
                                .putCustomAttribute("Enhet", BaseActivity.currentUser.CurrentCompany + "-" + BaseActivity.currentUser.DriverNumber + "-" + BaseActivity.currentUser.VehicleId + "--1")
                                .putCustomAttribute("Build", "B-1"));
                    }catch (Exception e){
                        LocusCrashTools.logException(e);
                    }
                }
            }catch (Exception e){
                LocusCrashTools.printStackTrace(e, "");
            }

            // sent after the order-log entry is saved, so the Update job finds it by its updateId
            BaseActivity.SendUpdates(context);
        }
    }
    /**
     * Copies in 1,024-byte chunks until read returns 0 or -1, then closes both streams, including
     * the caller's input stream. Errors are logged rather than thrown, so a partial file can
     * remain without the caller knowing.
     */
    public void copyInputStreamToFile( InputStream in, File file ) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while((len=in.read(buf))>0){
                out.write(buf,0,len);
            }
        } catch (Exception e) {
            LocusCrashTools.printStackTrace(e, "");
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                in.close();
            } catch (Exception e) {
                LocusCrashTools.printStackTrace(e, "");
            }
        }
    }


}
