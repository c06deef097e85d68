/*
 * Keeps one process-wide ObjectBox store and runs the queries on order-log entries. getInstance
 * must run first: it opens the store as TDX_DB_002 and deletes the files of TDX_DB_001. Every
 * other method uses the static boxStore and fails if the store was never opened. Most queries
 * match order id, driver number and vehicle id, treat type 65 as photos, and close each Query
 * after use.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase;

import android.content.Context;
import android.util.Log;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.LogEntity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.MyObjectBox;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity_;

public class ObjectBoxDatabaseManager {
    private static final String TAG = ObjectBoxDatabaseManager.class.getSimpleName();
    private static ObjectBoxDatabaseManager instance = new ObjectBoxDatabaseManager();
    /**
     * Opened once in getInstance and shared by all callers; access to it is serialised only inside
     * getInstance.
     */
    private static BoxStore boxStore = null;
    private static Context _context = null;

    private static final Object Lock = new Object();

    /**
     * The context is stored on every call, but the store is only built on the first call that
     * finds boxStore null, and Lock makes concurrent first calls build it once.
     */
    public static ObjectBoxDatabaseManager getInstance(Context context) {
        _context = context;
        synchronized (Lock) {
            if(instance == null){
                instance = new ObjectBoxDatabaseManager();
            }
            if(boxStore == null){
                try {
                    boxStore = MyObjectBox.builder().androidContext(context).name("TDX_DB_002").build();
                    // The older database's files are removed only after the new store has been
                    // built.
                    BoxStore.deleteAllFiles(context, "TDX_DB_001");

                    // These calls touch both entity boxes right away, so a schema problem fails
                    // here and reaches the catch block.
                    boxStore.boxFor(LogEntity.class);
                    boxStore.boxFor(OrderLogEntity.class);
                } catch (Exception ex) {
                    Log.d(TAG, String.valueOf(ex.getMessage()));
                    LocusCrashTools.logException(ex);
                    LocusCrashTools.log("ObjectBox error: " + ex.getMessage());
                    // After logging, the TDX_DB_002 files are deleted and a store is built under
                    // the name given in the next line.
                    BoxStore.deleteAllFiles(context, "TDX_DB_002");

                    boxStore = MyObjectBox.builder().androidContext(context).name("TDX_DB_02").build();
                }
            }
            return instance;
        }
    }

    /**
     * put assigns the id, which is copied back into the passed object before it is returned; on
     * failure the exception is logged and null is returned.
     */
    public OrderLogEntity putOrderLog(OrderLogEntity orderLog)
    {
        try
        {
            Box<OrderLogEntity> box = boxStore.boxFor(OrderLogEntity.class);
            long id = box.put(orderLog);
            orderLog.id = id;
            return orderLog;
        }
        catch (Exception ex)
        {
            LocusCrashTools.logException(ex);
        }
        return null;
    }

    /**
     * Returns the newest entries first and leaves out type 65. A numbOflogs of 0 means all
     * matches; for example, 5 gives the five newest. The driver number matches ignoring case here,
     * while all other queries match it by exact case.
     */
    public List<OrderLogEntity> getOrderLogDesc(String orderId, int numbOflogs, String driverNo, String vehicleNo)
    {
        List<OrderLogEntity> entities = null;

        Query<OrderLogEntity> query = boxStore.boxFor(OrderLogEntity.class).query()
                .equal(OrderLogEntity_.orderId, orderId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.driverNumber, driverNo, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(OrderLogEntity_.vehicleId, vehicleNo, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .notEqual(OrderLogEntity_.type, 65) // Exclude type 65 = "A", used for photos.
                .orderDesc(OrderLogEntity_.timeStamp)
                .build();

        if (numbOflogs == 0)
            entities = query.find();
        else
            entities = query.find(0, numbOflogs);
        query.close();
        return entities;
    }

    /**
     * Gives the type 65 entries that getOrderLogDesc leaves out, newest first, with the same rule
     * for numbOflogs.
     */
    public List<OrderLogEntity> getOrderPhotosDesc(String orderId, int numbOflogs, String driverNo, String vehicleNo)
    {
        List<OrderLogEntity> entities = null;
        Query<OrderLogEntity> query = boxStore.boxFor(OrderLogEntity.class).query()
                .equal(OrderLogEntity_.orderId, orderId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.driverNumber, driverNo, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.vehicleId, vehicleNo, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.type, 65)
                .orderDesc(OrderLogEntity_.timeStamp)
                .build();

        if (numbOflogs == 0)
            entities = query.find();
        else
            entities = query.find(0, numbOflogs);
        query.close();
        return entities;
    }

    /**
     * Counts matching type 65 entries instead of loading them; true when at least one exists.
     */
    public boolean photosExisits(String orderId, String driverNo, String vehicleNo)
    {
        long count = 0;
        Query<OrderLogEntity> query = boxStore.boxFor(OrderLogEntity.class).query()
                .equal(OrderLogEntity_.orderId, orderId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.driverNumber, driverNo, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.vehicleId, vehicleNo, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.type, 65)
                .build();
        count = query.count();
        query.close();
        return count > 0;
    }

    /**
     * Returns the first entry that find gives for this updateId, or null when there is none.
     */
    public OrderLogEntity getOrderLogByUpdateId(long updateId)
    {
        OrderLogEntity entity = null;
        Query<OrderLogEntity> query = boxStore.boxFor(OrderLogEntity.class).query()
                .equal(OrderLogEntity_.updateId, updateId)
                .build();

        List<OrderLogEntity> entities = query.find();
        query.close();

        if(entities.size() > 0)
            entity = entities.get(0);

        return entity;
    }

    /**
     * Both comparisons are strict, so entries with status 2 or an XML102Id of exactly 1 are not
     * returned.
     */
    public List<OrderLogEntity> getOrdersToCheckXML102(String driverNo, String vehicleNo)
    {
        List<OrderLogEntity> entities = null;
        Query<OrderLogEntity> query = boxStore.boxFor(OrderLogEntity.class).query()
                .equal(OrderLogEntity_.driverNumber, driverNo, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.vehicleId, vehicleNo, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .less(OrderLogEntity_.status, 2)
                .greater(OrderLogEntity_.XML102Id, 1)
                .build();
        entities = query.find();
        query.close();
        return entities;
    }

    /**
     * Counts entries for the order with a negative status; true if there is one or more.
     */
    public boolean checkIfOrderHaveErrors(String orderId, String driverNo, String vehicleNo)
    {
        long count = 0;
        Query<OrderLogEntity> query = boxStore.boxFor(OrderLogEntity.class).query()
                .equal(OrderLogEntity_.orderId, orderId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.driverNumber, driverNo, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.vehicleId, vehicleNo, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .less(OrderLogEntity_.status, 0)
                .build();
        count = query.count();
        query.close();
        return count > 0;
    }

    /**
     * Returns the errorMessage of the first negative-status entry, or an empty string when there
     * is none.
     */
    public String getOrderErrorMessage(String orderId, String driverNo, String vehicleNo)
    {
        String message = "";
        Query<OrderLogEntity> query = boxStore.boxFor(OrderLogEntity.class).query()
                .equal(OrderLogEntity_.orderId, orderId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.driverNumber, driverNo, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.vehicleId, vehicleNo, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .less(OrderLogEntity_.status, 0)
                .build();
        List<OrderLogEntity> list =  query.find();
        if (list.size() > 0) {
            message = list.get(0).errorMessage;
        }
        query.close();
        return message;
    }

    /**
     * Removes the entries with this updateId that also match the driver and vehicle; nothing
     * happens if none match.
     */
    public void deleteOrderLogByUpdateId(long updateId, String driverNumber, String vehicleId)
    {
        Query<OrderLogEntity> query = boxStore.boxFor(OrderLogEntity.class).query()
                .equal(OrderLogEntity_.driverNumber, driverNumber, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.vehicleId, vehicleId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.updateId, updateId)
                .build();
        query.remove();
        query.close();
    }

    /**
     * Removes every entry of the order for that driver and vehicle, type 65 photo entries
     * included.
     */
    public void deleteOrderLogsByOrderId(String orderId, String driverNumber, String vehicleId)
    {
        Query<OrderLogEntity> query = boxStore.boxFor(OrderLogEntity.class).query()
                .equal(OrderLogEntity_.orderId, orderId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.driverNumber, driverNumber, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(OrderLogEntity_.vehicleId, vehicleId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        query.remove();
        query.close();
    }
}
