/*
 * Lists photos from receivedUri in a RecyclerView so the user can tick some and upload them to the
 * order whose id came in the "orderid" extra. Back, cancel and send all return to that order
 * through openOrder. Sending starts a background task that walks the adapter's list and hands each
 * ticked photo to sendPhoto. sendPhoto copies the photo into a new image file through PhotoManager
 * and sends it with the vehicle id.
 */
package tdx.appen.namespace;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import entities.PhotoImportItem;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import tdx.appen.namespace.FCM.LocusCrashTools;

public class ImportPhotoActivity extends BaseActivity {

    private String orderId;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ImportPhotoViewAdapter importPhotoViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_import_photo);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderid");

        /* CREATE THE RECYCLERVIEW */
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        importPhotoViewAdapter = new ImportPhotoViewAdapter(getApplicationContext(), receivedUri);
        recyclerView.setAdapter(importPhotoViewAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back does not call the base handler; it reopens the order instead.
        openOrder(orderId, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.import_photo_menu, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.cancel:
                openOrder(orderId, false);
                break;
            case R.id.sendPhotos:
                // The upload task runs in the background while the order screen opens straight
                // away, without waiting for it.
                sendPhotos();
                openOrder(orderId, false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void sendPhotos() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    List<PhotoImportItem> list = importPhotoViewAdapter.getList();
                    // Only ticked items are sent. sendPhoto catches its own exceptions, so one
                    // failing photo does not stop the rest, while the outer catch covers failures
                    // in reading the list.
                    for (PhotoImportItem pii : list) {
                        if (pii.checked) {
                        sendPhoto(pii.uri, pii.title);
                        }
                    }
                } catch (Exception e) {
                    LocusCrashTools.printStackTrace(e, "sendPhotos:");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

            }
        }.execute((Void[]) null);
    }

    public void sendPhoto(Uri uri, String title)
    {
        Log.d("ImportPhotoActivity", "Uri: " + uri.getPath());
        try {
            PhotoManager photoManager = new PhotoManager(this);
            InputStream inputStream = getContentResolver().openInputStream(uri);
            // Caption and order number go into the PhotoManager before the file is created and the
            // photo is sent.
            photoManager.setCaption(title);
            photoManager.setOrderNr(orderId);
            File mediaStorageDir = photoManager.createImageFile();
            // The created file is deleted and recreated empty, so the copy starts from a
            // zero-length file.
            mediaStorageDir.delete();
            mediaStorageDir.createNewFile();
            Log.d("ImportPhotoActivity", mediaStorageDir.getAbsolutePath());
            // After the copy, the file is registered in the media database, read back into the
            // manager's bytes and sent with the current vehicle id.
            photoManager.copyInputStreamToFile(inputStream, mediaStorageDir);
            photoManager.UpdateMediaDatabase(mediaStorageDir, title);
            photoManager.setBytesFromFile(mediaStorageDir);
            photoManager.sendPhoto(currentUser.VehicleId);
        } catch (Exception e) {
            LocusCrashTools.printStackTrace(e, "sendPhoto");
        }
    }
}
