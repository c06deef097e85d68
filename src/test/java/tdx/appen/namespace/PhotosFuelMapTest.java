package tdx.appen.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubGoogleMap;
import stubs.StubState;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetReplenishmentTypesJob;
import tdx.appen.namespace.data.DbAdapter;
import tdx.appen.namespace.location.GPSLocation;

/** Photos of an order (camera, shared images, list, sending), fuel and fluid reports, own positions on the map. */
public class PhotosFuelMapTest extends AppTestBase {

    /**
     * On a phone DCIM lies in the external storage that the FileProvider's external-path names;
     * Robolectric keeps the two apart, so the storage is put where DCIM is. FileProvider keeps its
     * paths per authority across tests: they are read again for this test's folders.
     */
    @Before
    public void photoStorage() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ---------------------------------------------------------------- photos

    @Test
    public void aPhotoTakenForAnOrderGetsItsCaptionReachesTheServiceAndShowsInTheOrdersPhotos() throws Exception {
        OrderDetailsActivity order = openOrder("100103");
        int before = stub.state().photos.size();
        Intent camera = takePhoto(order);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName(), out.getAuthority());
        cameraShoots(order, camera, jpeg(320, 240, ExifInterface.ORIENTATION_NORMAL));

        AlertDialog caption = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ange bildtext", ((TextView) caption.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        editText(caption.getWindow().getDecorView()).setText("Lastat vid kaj");
        caption.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("the photo at the service", () -> stub.state().photos.size() == before + 1);
        StubState.Received photo = stub.state().photos.get(before);
        assertEquals("100103", photo.data.get("ordernr"));
        assertEquals("Lastat vid kaj", photo.data.get("caption"));
        assertTrue(photo.data.get("tid").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(photo.data.get("photo"))));
        assertEquals(320, sent.getWidth());
        assertEquals(240, sent.getHeight());

        ObjectBoxDatabaseManager log = ObjectBoxDatabaseManager.getInstance(app);
        waitFor("the order log's photo sent", () -> photos(log, "100103").size() == 1 && photos(log, "100103").get(0).status == 1);
        OrderLogEntity entry = photos(log, "100103").get(0);
        assertEquals("Lastat vid kaj", entry.logMessage);
        assertEquals(photo.id, entry.XML102Id);
        assertEquals(0, DbAdapter.getInstance(app).fetchAllUpdates(null).getCount());

        waitFor("the order's photo icon", () -> order.findViewById(R.id.menu_photo).getVisibility() == View.VISIBLE);
        click(order, R.id.menu_photo);
        Intent list = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals("100103", list.getStringExtra("orderid"));
        ListPhotoActivity photos = start(ListPhotoActivity.class, list);
        RecyclerView rows = photos.findViewById(R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        String title = ((TextView) rows.getChildAt(0).findViewById(R.id.photoTitle)).getText().toString();
        assertTrue(title, title.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d   Lastat vid kaj"));
    }

    @Test
    public void aPhotoIsQueuedOnlyWhenTakenAndSavedAndABigOneIsScaledAndTurnedUpright() throws Exception {
        OrderDetailsActivity order = openOrder("100102");
        DbAdapter db = DbAdapter.getInstance(app);
        int before = stub.state().photos.size();

        // the driver backs out of the camera: no caption is asked for
        Intent camera = takePhoto(order);
        Dialog menu = ShadowDialog.getLatestDialog();
        shadowOf(order).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog() == menu);

        // the driver cancels the caption: nothing is queued
        camera = takePhoto(order);
        cameraShoots(order, camera, jpeg(320, 240, ExifInterface.ORIENTATION_NORMAL));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, db.fetchAllUpdates(null).getCount());

        // a 1500x1000 photo taken with the phone on its side: longest side 2048, turned by its EXIF tag
        camera = takePhoto(order);
        cameraShoots(order, camera, jpeg(1500, 1000, ExifInterface.ORIENTATION_ROTATE_90));
        AlertDialog caption = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(caption.getWindow().getDecorView()).setText("Container");
        caption.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the photo at the service", () -> stub.state().photos.size() == before + 1);
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(stub.state().photos.get(before).data.get("photo"))));
        assertEquals(1365, sent.getWidth());
        assertEquals(2048, sent.getHeight());
    }

    @Test
    public void imagesSharedToTheAppAreImportedIntoAnOrderEachWithItsOwnCaptionAndTick() throws Exception {
        BaseActivity.receivedUri.clear();
        List<byte[]> shared = new ArrayList<>();
        ArrayList<Uri> images = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            File image = File.createTempFile("shared", ".jpg");
            shared.add(jpeg(100 + 10 * i, 100, ExifInterface.ORIENTATION_NORMAL));
            Files.write(image.toPath(), shared.get(i));
            images.add(Uri.fromFile(image));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        String receiver = app.getPackageManager().queryIntentActivities(share, 0).get(0).activityInfo.name;
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName(), receiver);

        OrderDetailsActivity order = openOrder("100101");
        int before = stub.state().photos.size();
        start(LoginActivity.class, share.setClassName(app, receiver));
        chooseFromOrderMenu(order, "Importera bilder");
        Intent importIntent = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals("100101", importIntent.getStringExtra("orderid"));
        ImportPhotoActivity importing = start(ImportPhotoActivity.class, importIntent);
        RecyclerView rows = importing.findViewById(R.id.recycler_view);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertTrue("more photos than the list shows at once", rows.getChildCount() < 6);
        // top to bottom, each row captioned as it scrolls into view, the first one unticked; then back to the top
        for (int i = 0; i < 7; i++) {
            rows.scrollToPosition(i % 6);
            shadowOf(Looper.getMainLooper()).idle();
            View row = rows.findViewHolderForAdapterPosition(i % 6).itemView;
            if (i < 6)
                ((EditText) row.findViewById(R.id.title)).setText("Bild " + (i + 1));
            if (i == 0)
                ((CheckBox) row.findViewById(R.id.checkbox)).setChecked(false);
        }
        shadowOf(app).clearNextStartedActivities();
        shadowOf(importing).clickMenuItem(R.id.sendPhotos);

        Intent back = nextStarted();
        assertEquals(OrderDetailsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("100101", back.getStringExtra("ClickedOrder"));
        waitFor("the ticked photos at the service", () -> stub.state().photos.size() == before + 5);
        List<String> captions = new ArrayList<>();
        for (StubState.Received photo : stub.state().photos.subList(before, before + 5)) {
            assertEquals("100101", photo.data.get("ordernr"));
            byte[] sent = Base64.getMimeDecoder().decode(photo.data.get("photo"));
            for (int i = 0; i < 6; i++)
                if (Arrays.equals(shared.get(i), sent))
                    captions.add("Bild " + (i + 1) + ": " + photo.data.get("caption"));
        }
        captions.sort(null);
        assertEquals(List.of("Bild 2: Bild 2", "Bild 3: Bild 3", "Bild 4: Bild 4", "Bild 5: Bild 5", "Bild 6: Bild 6"), captions);
        ObjectBoxDatabaseManager log = ObjectBoxDatabaseManager.getInstance(app);
        waitFor("the order log's photos sent", () -> photos(log, "100101").size() == 5 && photos(log, "100101").stream().allMatch(p -> p.status == 1));
    }

    // ---------------------------------------------------------------- fuel and fluids

    @Test
    public void aFuelReportForAProductOfTheServiceReachesTheService() {
        login("1001", "abc");
        runJob(GetReplenishmentTypesJob.class, "GetReplenishmentTypes");
        ReplenishmentActivity fuel = start(ReplenishmentActivity.class, fromMainMenu(R.id.btn_refuel));
        GridView fuels = fuel.findViewById(R.id.gridviewDrivMedel), fluids = fuel.findViewById(R.id.gridviewVatskor);
        assertEquals(List.of("Diesel MK1"), names(fuels));
        assertEquals(List.of("AdBlue"), names(fluids));

        type(fuel, R.id.etReplenishTripp, "12345.9");
        click(fuel, R.id.btnReplenishDatum);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(fuel, R.id.btnReplenishTid);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(6, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        fuels.performItemClick(null, 0, 0);
        Dialog product = ShadowDialog.getLatestDialog();
        assertEquals("Diesel MK1", ((TextView) product.findViewById(R.id.tankproductname)).getText().toString());
        ((EditText) product.findViewById(R.id.etTankMangd)).setText("50.5");
        ((EditText) product.findViewById(R.id.etPrisPerLiter)).setText("18.2");
        product.findViewById(R.id.tankBtnSave).performClick();
        assertFalse(product.isShowing());
        assertEquals("50.5 liter Diesel MK1 rapporterad", ShadowToast.getTextOfLatestToast());
        assertEquals("Diesel MK1", ((TextView) fuel.findViewById(R.id.tvReplenishReportedProduct)).getText().toString());
        assertEquals("50.5 liter", ((TextView) fuel.findViewById(R.id.tvReplenishReportedMangd)).getText().toString());
        assertEquals(12345, prefs.getLong("longVehicleKM", 0));

        waitFor("the report at the service", () -> !stub.state().updatesFor("Tankrapport").isEmpty());
        StubState.Update report = stub.state().updatesFor("Tankrapport").get(0);
        assertEquals("UpdateOrder", report.function);
        assertTrue(report.xml, report.xml.contains("<OENHET>V12</OENHET>") && report.xml.contains("<OSTATUS>507</OSTATUS>"));
        assertTrue(report.xml, report.xml.contains("<DRIVMNAMN>Diesel MK1</DRIVMNAMN><DRIVMMANGD>50.5</DRIVMMANGD><DRIVMAPRIS>18.2</DRIVMAPRIS>"
                + "<DRIVMTID>2026-01-15 06:05:00</DRIVMTID><DRIVMMSTALL>12345</DRIVMMSTALL>"));
    }

    @Test
    public void aReportNeedsAQuantity() {
        login("1001", "abc");
        runJob(GetReplenishmentTypesJob.class, "GetReplenishmentTypes");
        ReplenishmentActivity fuel = start(ReplenishmentActivity.class, new Intent(app, ReplenishmentActivity.class));
        ((GridView) fuel.findViewById(R.id.gridviewVatskor)).performItemClick(null, 0, 0);
        Dialog product = ShadowDialog.getLatestDialog();
        for (String quantity : new String[] {"", "0"}) {
            ShadowToast.reset();
            ((EditText) product.findViewById(R.id.etTankMangd)).setText(quantity);
            product.findViewById(R.id.tankBtnSave).performClick();
            assertEquals("Mängd får inte vara 0", ShadowToast.getTextOfLatestToast());
            assertTrue(product.isShowing());
        }
        assertEquals(0, DbAdapter.getInstance(app).fetchAllUpdates(null).getCount());
    }

    @Test
    public void theProductsFollowTheServicesList() {
        login("1001", "abc");
        runJob(GetReplenishmentTypesJob.class, "GetReplenishmentTypes");
        List<JsonObject> seeded = new ArrayList<>(stub.state().replenishmentTypes);
        try {
            // the service withdraws AdBlue: no fluids left to show
            synchronized (stub.state()) {
                stub.state().replenishmentTypes.removeIf(t -> t.get("DrivMedelText").getAsString().equals("AdBlue"));
            }
            runJob(GetReplenishmentTypesJob.class, "GetReplenishmentTypes");
            ReplenishmentActivity fuel = start(ReplenishmentActivity.class, new Intent(app, ReplenishmentActivity.class));
            assertEquals(List.of("Diesel MK1"), names(fuel.findViewById(R.id.gridviewDrivMedel)));
            assertEquals(View.GONE, fuel.findViewById(R.id.gridviewVatskor).getVisibility());

            // the service has none: the screen says so and goes back to the main menu
            synchronized (stub.state()) {
                stub.state().replenishmentTypes.clear();
            }
            runJob(GetReplenishmentTypesJob.class, "GetReplenishmentTypes");
            shadowOf(app).clearNextStartedActivities();
            ReplenishmentActivity empty = Robolectric.buildActivity(ReplenishmentActivity.class, new Intent(app, ReplenishmentActivity.class)).create().get();
            assertEquals("Inga produkter tillgängliga!", ShadowToast.getTextOfLatestToast());
            assertTrue(empty.isFinishing());
            assertEquals(DrawerTestActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            synchronized (stub.state()) {
                stub.state().replenishmentTypes.clear();
                stub.state().replenishmentTypes.addAll(seeded);
            }
        }
    }

    // ---------------------------------------------------------------- map

    @Test
    public void theMapShowsAMarkerForEachStoredPositionAndChangesTypeOnLongPress() throws Exception {
        login("1001", "abc");
        MapsActivity.positions = null;
        GPSLocation.setLocation(fix(62.39, 17.30, 1000), true);
        GPSLocation.setLocation(fix(62.40, 17.31, 2000), true);
        MapsActivity maps = start(MapsActivity.class, fromMainMenu(R.id.btn_position));
        assertFalse(maps.getSupportActionBar().isShowing());
        assertTrue(prefs.getBoolean("MapActive", false));

        StubGoogleMap host = new StubGoogleMap(app.getResources());
        maps.onMapReady(host.map);
        assertEquals(2, host.markers.size());
        assertEquals(new LatLng(62.40, 17.31), host.markers.get(0).getPosition());
        assertEquals(new LatLng(62.39, 17.30), host.markers.get(1).getPosition());
        assertTrue(host.icons.get(0) != null);
        assertTrue(host.traffic);
        assertTrue(host.myLocation);
        assertEquals(6f, host.minZoom, 0);
        assertEquals("newLatLngZoom", host.camera[0]);
        assertEquals(new LatLng(62.40, 17.31), host.camera[1]);
        assertEquals(14f, (Float) host.camera[2], 0);

        host.longPress(new LatLng(62.4, 17.3));
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Karttyp", ((TextView) types.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ListView list = types.getListView();
        assertEquals("Satellit", list.getAdapter().getItem(1).toString());
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, host.mapType);
        assertFalse(types.isShowing());
    }

    @Test
    public void onlyBetterFixesAreKeptNewestFirstUpTo600AndDrawnWhileTheMapIsOpen() {
        MapsActivity.positions = null;
        for (int i = 0; i < 601; i++)
            GPSLocation.setLocation(fix(60 + i / 1000.0, 17, i), true);
        GPSLocation.setLocation(fix(50, 10, 5000), false);
        assertEquals(600, MapsActivity.positions.size());
        assertEquals(600, MapsActivity.positions.getFirst().getTime());
        assertEquals(1, MapsActivity.positions.getLast().getTime());

        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class)).setup();
        StubGoogleMap host = new StubGoogleMap(app.getResources());
        controller.get().onMapReady(host.map);
        assertEquals(600, host.markers.size());
        GPSLocation.setLocation(fix(61, 18, 7000), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(601, host.markers.size());
        assertEquals(new LatLng(61, 18), host.markers.get(600).getPosition());

        // a fix while the map is not shown is kept for the next time it is drawn
        controller.pause().stop();
        assertFalse(prefs.getBoolean("MapActive", true));
        GPSLocation.setLocation(fix(61.5, 18.5, 8000), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(601, host.markers.size());
        assertEquals(8000, MapsActivity.positions.getFirst().getTime());
    }

    // ---------------------------------------------------------------- helpers

    private OrderDetailsActivity openOrder(String orderNr) {
        login("1001", "abc");
        runJob(GetOrdersJob.class, "GetAllOrders");
        return start(OrderDetailsActivity.class, new Intent(app, OrderDetailsActivity.class).putExtra("ClickedOrder", orderNr));
    }

    /** The order screen's "Mer..." list, as the driver picks from it. */
    private void chooseFromOrderMenu(OrderDetailsActivity order, String item) {
        shadowOf(app).clearNextStartedActivities();
        order.onOrderMenuClick(null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        fail(item + " is not in the order menu");
    }

    private Intent takePhoto(OrderDetailsActivity order) {
        chooseFromOrderMenu(order, "Ta foto");
        ShadowActivity.IntentForResult camera = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        return camera.intent;
    }

    /** What the camera app does: writes its JPEG to the EXTRA_OUTPUT uri and answers RESULT_OK. */
    private void cameraShoots(OrderDetailsActivity order, Intent camera, byte[] jpeg) throws Exception {
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg);
        }
        shadowOf(order).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A plain JPEG of that size with that EXIF orientation, as a camera writes it. */
    private static byte[] jpeg(int width, int height, int orientation) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, x < width / 2 ? 0x3366cc : 0xffcc00);
        File file = File.createTempFile("camera", ".jpg");
        ImageIO.write(image, "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    private static EditText editText(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null)
                    return e;
            }
        return null;
    }

    private static List<OrderLogEntity> photos(ObjectBoxDatabaseManager log, String orderNr) {
        return log.getOrderPhotosDesc(orderNr, 0, "1001", "V12");
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(((Button) grid.getAdapter().getView(i, null, grid)).getText().toString());
        return names;
    }

    private static Location fix(double lat, double lon, long time) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(time);
        return l;
    }
}
