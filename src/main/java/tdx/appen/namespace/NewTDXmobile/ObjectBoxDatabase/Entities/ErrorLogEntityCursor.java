/*
 * Writes ErrorLogEntity objects into an ObjectBox store inside a transaction. put reads each field
 * and pairs every non-null value with its property id from ErrorLogEntity_. It hands them to the
 * native collect call and stores the returned id back on the object. The nested Factory is what
 * ErrorLogEntity_ exposes so the store can open a cursor of this type for a transaction.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor implementation for {@link ErrorLogEntity}. Generated for internal use.
 */
public final class ErrorLogEntityCursor extends Cursor<ErrorLogEntity> {
    private final static ErrorLogEntity_.ErrorLogEntityIdGetter ID_GETTER = ErrorLogEntity_.__ID_GETTER;

    /**
     * Property ids cached once from ErrorLogEntity_, here 2 to 6; put passes them alongside each
     * value so the store knows which column it belongs to.
     */
    private final static int __ID_className = ErrorLogEntity_.className.id;
    private final static int __ID_severity = ErrorLogEntity_.severity.id;
    private final static int __ID_logText = ErrorLogEntity_.logText.id;
    private final static int __ID_exception = ErrorLogEntity_.exception.id;
    private final static int __ID_timestamp = ErrorLogEntity_.timestamp.id;

    public ErrorLogEntityCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, ErrorLogEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ErrorLogEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(ErrorLogEntity entity) {
        // Only the reference-typed fields need the null checks below; severity is a primitive int
        // and is always passed with its own property id.
        String className = entity.className;
        // A null string gets id 0 instead of its property id, so that value is left out of the
        // write; for example className null gives __id1 = 0 and a null value.
        int __id1 = className != null ? __ID_className : 0;
        String logText = entity.logText;
        int __id3 = logText != null ? __ID_logText : 0;
        String exception = entity.exception;
        int __id4 = exception != null ? __ID_exception : 0;
        Date timestamp = entity.timestamp;
        // The Date goes in as epoch milliseconds from getTime(); when it is null, id 0 and value 0
        // are passed and getTime() is never called, which avoids a NullPointerException.
        int __id5 = timestamp != null ? __ID_timestamp : 0;

        // flags 3: first and complete put
        long __assignedId = collect313311(cursor, entity.id, 3,
                __id1, className, __id3, logText, __id4, exception, 0, null, __id5, __id5 != 0 ? timestamp.getTime() : 0, __ID_severity, entity.severity,
                0, 0L,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F,
                0, 0.0);
        // An id of 0 asks the store for a new one; writing the assigned id back makes a later put
        // of the same object update that row instead of adding another.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<ErrorLogEntity> {
        @Override
        public Cursor<ErrorLogEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ErrorLogEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
