package tdx.appen.namespace;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class OrderLogTest {

    static OrderLogEntity entry(String order, String message, long time, int type) {
        OrderLogEntity e = new OrderLogEntity();
        e.orderId = order;
        e.driverNumber = "D1";
        e.vehicleId = "V1";
        e.logMessage = message;
        e.type = type;
        e.timeStamp = new Date(time);
        return e;
    }

    @Test
    public void orderLogListsAnOrdersEntriesNewestFirstWithoutPhotos() {
        ObjectBoxDatabaseManager db = ObjectBoxDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        db.putOrderLog(entry("1001", "accepted", 1000, 0));
        db.putOrderLog(entry("1001", "finished", 3000, 0));
        db.putOrderLog(entry("1001", "photo", 4000, 65));
        db.putOrderLog(entry("1002", "other order", 2000, 0));

        List<OrderLogEntity> log = db.getOrderLogDesc("1001", 0, "d1", "V1");
        assertEquals(2, log.size());
        assertEquals("finished", log.get(0).logMessage);
        assertEquals("accepted", log.get(1).logMessage);
        assertEquals(1, db.getOrderLogDesc("1001", 1, "D1", "V1").size());
        assertEquals("photo", db.getOrderPhotosDesc("1001", 0, "D1", "V1").get(0).logMessage);
    }
}
