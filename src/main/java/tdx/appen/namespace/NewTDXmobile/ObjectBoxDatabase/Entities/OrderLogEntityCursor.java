/*
 * Writes OrderLogEntity objects into an ObjectBox store through the native cursor handle. put
 * splits the entity's fields across three chained collect calls, passing each property id from
 * OrderLogEntity_ next to its value. The last call takes the entity's current id, and its result
 * is written back into entity.id. Factory lets the store create one of these cursors for a given
 * transaction.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor implementation for {@link OrderLogEntity}.
 */
public final class OrderLogEntityCursor extends Cursor<OrderLogEntity> {
    /**
     * Shares the id getter from OrderLogEntity_, which reads the entity's id field directly.
     */
    @SuppressWarnings("unused")
    private static final OrderLogEntity_.OrderLogEntityIdGetter ID_GETTER = OrderLogEntity_.__ID_GETTER;

    // Property IDs as defined in OrderLogEntity_. Avoids a lookup during put operation.
    @SuppressWarnings("unused")
    private final static int __ID_driverNumber = OrderLogEntity_.driverNumber.id;
    @SuppressWarnings("unused")
    private final static int __ID_vehicleId = OrderLogEntity_.vehicleId.id;
    @SuppressWarnings("unused")
    private final static int __ID_orderId = OrderLogEntity_.orderId.id;
    @SuppressWarnings("unused")
    private final static int __ID_updateId = OrderLogEntity_.updateId.id;
    @SuppressWarnings("unused")
    private final static int __ID_XML102Id = OrderLogEntity_.XML102Id.id;
    @SuppressWarnings("unused")
    private final static int __ID_type = OrderLogEntity_.type.id;
    @SuppressWarnings("unused")
    private final static int __ID_status = OrderLogEntity_.status.id;
    @SuppressWarnings("unused")
    private final static int __ID_checkCounter = OrderLogEntity_.checkCounter.id;
    @SuppressWarnings("unused")
    private final static int __ID_noInternetCounter = OrderLogEntity_.noInternetCounter.id;
    @SuppressWarnings("unused")
    private final static int __ID_webserviceProblemCounter = OrderLogEntity_.webserviceProblemCounter.id;
    @SuppressWarnings("unused")
    private final static int __ID_updateErrorCounter = OrderLogEntity_.updateErrorCounter.id;
    @SuppressWarnings("unused")
    private final static int __ID_logMessage = OrderLogEntity_.logMessage.id;
    @SuppressWarnings("unused")
    private final static int __ID_errorMessage = OrderLogEntity_.errorMessage.id;
    @SuppressWarnings("unused")
    private final static int __ID_URI = OrderLogEntity_.URI.id;
    @SuppressWarnings("unused")
    private final static int __ID_timeStamp = OrderLogEntity_.timeStamp.id;

    public OrderLogEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OrderLogEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OrderLogEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(OrderLogEntity entity) {
        String driverNumber = entity.driverNumber;
        // A null string is sent with property id 0 instead of its real id, so that slot carries no
        // value. The same pattern is used for the other strings and for the timestamp.
        int __id1 = driverNumber != null ? __ID_driverNumber : 0;
        String vehicleId = entity.vehicleId;
        int __id2 = vehicleId != null ? __ID_vehicleId : 0;
        String orderId = entity.orderId;
        int __id3 = orderId != null ? __ID_orderId : 0;
        String logMessage = entity.logMessage;
        int __id12 = logMessage != null ? __ID_logMessage : 0;

        // The flag 1 marks the first of the three chained calls and the flag 2 on the last one
        // completes the put, so the calls must keep this order.
        collect400000(cursor, 0, 1,
                __id1, driverNumber, __id2, vehicleId, __id3, orderId, __id12, logMessage);

        String errorMessage = entity.errorMessage;
        int __id13 = errorMessage != null ? __ID_errorMessage : 0;
        String URI = entity.URI;
        int __id14 = URI != null ? __ID_URI : 0;
        Date timeStamp = entity.timeStamp;
        // A Date is stored as epoch milliseconds through getTime(). When timeStamp is null, both
        // the id and the value sent are 0.
        int __id15 = timeStamp != null ? __ID_timeStamp : 0;

        // Slots this entity does not need are filled with id 0 and a null or 0 value. The long and
        // int fields are always sent with their real ids, because primitives cannot be null.
        collect313311(cursor, 0, 0,
                __id13, errorMessage, __id14, URI, 0, null, 0, null,
                __ID_updateId, entity.updateId, __ID_XML102Id, entity.XML102Id,
                __id15, __id15 != 0 ? timeStamp.getTime() : 0, __ID_type, entity.type,
                __ID_status, entity.status, __ID_checkCounter, entity.checkCounter,
                0, 0, 0, 0);

        // The existing id is passed in and the id the store used is returned. Assigning it back
        // means a new object whose id is 0 learns the id it was given.
        return entity.id = collect004000(cursor, entity.id, 2,
                __ID_noInternetCounter, entity.noInternetCounter,
                __ID_webserviceProblemCounter, entity.webserviceProblemCounter,
                __ID_updateErrorCounter, entity.updateErrorCounter,
                0, 0);
    }

    /**
     * Registered as __CURSOR_FACTORY in OrderLogEntity_, so the library can build a cursor on
     * demand.
     */
    static final class Factory implements CursorFactory<OrderLogEntity> {
        @Override
        public Cursor<OrderLogEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OrderLogEntityCursor(tx, cursor, boxStore);
        }
    }
}
