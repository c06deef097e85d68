/*
 * Describes the OrderLogEntity schema to ObjectBox: the entity name and entity id, one Property
 * per field, the id property, the id getter and the cursor factory. The library reads these
 * through the EntityInfo getters. OrderLogEntityCursor reads the property ids from the static
 * Property fields when it writes an object. Static initialization order matters here, because
 * every Property refers to __INSTANCE.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class OrderLogEntity_ implements EntityInfo<OrderLogEntity> {

    public static final String __DB_NAME = "OrderLogEntity";

    /**
     * Entity id within the store's model, returned by getEntityId().
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "OrderLogEntity";

    public static final Class<OrderLogEntity> __ENTITY_CLASS = OrderLogEntity.class;

    /**
     * Lets the store build an OrderLogEntityCursor for each transaction.
     */
    public static final CursorFactory<OrderLogEntity> __CURSOR_FACTORY = new OrderLogEntityCursor.Factory();

    static final OrderLogEntityIdGetter __ID_GETTER = new OrderLogEntityIdGetter();

    // Must be initialized before the properties, which reference it
    public final static OrderLogEntity_ __INSTANCE = new OrderLogEntity_();

    /**
     * Arguments are the ordinal, the property id, the Java type, the name, an is-id flag and the
     * database name. Each property id here is its ordinal plus one: for example driverNumber has
     * ordinal 1 and id 2, and the cursor writes it under that id 2.
     */
    public static final io.objectbox.Property<OrderLogEntity> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<OrderLogEntity> driverNumber = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "driverNumber");

    public static final io.objectbox.Property<OrderLogEntity> vehicleId = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "vehicleId");

    public static final io.objectbox.Property<OrderLogEntity> orderId = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "orderId");

    public static final io.objectbox.Property<OrderLogEntity> updateId = new io.objectbox.Property<>(__INSTANCE, 4, 5, long.class, "updateId");

    public static final io.objectbox.Property<OrderLogEntity> XML102Id = new io.objectbox.Property<>(__INSTANCE, 5, 6, long.class, "XML102Id");

    public static final io.objectbox.Property<OrderLogEntity> type = new io.objectbox.Property<>(__INSTANCE, 6, 7, int.class, "type");

    public static final io.objectbox.Property<OrderLogEntity> status = new io.objectbox.Property<>(__INSTANCE, 7, 8, int.class, "status");

    public static final io.objectbox.Property<OrderLogEntity> checkCounter = new io.objectbox.Property<>(__INSTANCE, 8, 9, int.class, "checkCounter");

    public static final io.objectbox.Property<OrderLogEntity> noInternetCounter = new io.objectbox.Property<>(__INSTANCE, 9, 10, int.class, "noInternetCounter");

    public static final io.objectbox.Property<OrderLogEntity> webserviceProblemCounter = new io.objectbox.Property<>(__INSTANCE, 10, 11, int.class, "webserviceProblemCounter");

    public static final io.objectbox.Property<OrderLogEntity> updateErrorCounter = new io.objectbox.Property<>(__INSTANCE, 11, 12, int.class, "updateErrorCounter");

    public static final io.objectbox.Property<OrderLogEntity> logMessage = new io.objectbox.Property<>(__INSTANCE, 12, 13, String.class, "logMessage");

    public static final io.objectbox.Property<OrderLogEntity> errorMessage = new io.objectbox.Property<>(__INSTANCE, 13, 14, String.class, "errorMessage");

    public static final io.objectbox.Property<OrderLogEntity> URI = new io.objectbox.Property<>(__INSTANCE, 14, 15, String.class, "URI");

    /**
     * Declared as Date, but the cursor writes it as a long millisecond value.
     */
    public static final io.objectbox.Property<OrderLogEntity> timeStamp = new io.objectbox.Property<>(__INSTANCE, 15, 16, Date.class, "timeStamp");

    /**
     * Lists the properties in ordinal order, 0 through 15, matching the first argument of each
     * Property.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<OrderLogEntity>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            driverNumber,
            vehicleId,
            orderId,
            updateId,
            XML102Id,
            type,
            status,
            checkCounter,
            noInternetCounter,
            webserviceProblemCounter,
            updateErrorCounter,
            logMessage,
            errorMessage,
            URI,
            timeStamp
    };

    /**
     * Marks id as the key property; it is also the only Property created with the is-id flag set.
     */
    public static final io.objectbox.Property<OrderLogEntity> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<OrderLogEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Returns the shared static array itself, so any change a caller makes to it is seen by every
     * other caller.
     */
    @Override
    public Property<OrderLogEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OrderLogEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<OrderLogEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<OrderLogEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the id field directly. It is used both by getIdGetter() and by the cursor's getId().
     */
    static final class OrderLogEntityIdGetter implements IdGetter<OrderLogEntity> {
        @Override
        public long getId(OrderLogEntity object) {
            return object.id;
        }
    }
}
