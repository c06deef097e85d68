/*
 * Writes LogEntity objects into ObjectBox within a transaction. put pairs the three strings and
 * runTime with their property ids, or 0 when null. It always sends status, and sends isJob as 1 or
 * 0, then stores the returned id on the entity. Property ids come from LogEntity_, and Factory
 * lets LogEntity_ hand the store a way to build these cursors.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor implementation for {@link LogEntity}. Generated for internal use.
 */
public final class LogEntityCursor extends Cursor<LogEntity> {
    private final static LogEntity_.LogEntityIdGetter ID_GETTER = LogEntity_.__ID_GETTER;

    private final static int __ID_logMessage = LogEntity_.logMessage.id;
    private final static int __ID_exceptionMessage = LogEntity_.exceptionMessage.id;
    private final static int __ID_exceptionStackTrace = LogEntity_.exceptionStackTrace.id;
    private final static int __ID_isJob = LogEntity_.isJob.id;
    private final static int __ID_status = LogEntity_.status.id;
    /**
     * Cached property ids 2 to 7 from LogEntity_; a mismatch with MyObjectBox would put values in
     * the wrong column.
     */
    private final static int __ID_runTime = LogEntity_.runTime.id;

    public LogEntityCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, LogEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(LogEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(LogEntity entity) {
        String logMessage = entity.logMessage;
        // These fields default to empty strings, so unless a caller sets one to null its id stays
        // the real property id and the string is written.
        int __id1 = logMessage != null ? __ID_logMessage : 0;
        String exceptionMessage = entity.exceptionMessage;
        int __id2 = exceptionMessage != null ? __ID_exceptionMessage : 0;
        String exceptionStackTrace = entity.exceptionStackTrace;
        int __id3 = exceptionStackTrace != null ? __ID_exceptionStackTrace : 0;
        Date runTime = entity.runTime;
        // runTime is sent as epoch milliseconds; null gives id 0 and value 0 without calling
        // getTime().
        int __id6 = runTime != null ? __ID_runTime : 0;

        // flags 3: first and complete put
        long __assignedId = collect313311(cursor, entity.id, 3,
                __id1, logMessage, __id2, exceptionMessage, __id3, exceptionStackTrace, 0, null, __id6, __id6 != 0 ? runTime.getTime() : 0, __ID_status, entity.status,
                __ID_isJob, entity.isJob ? 1L : 0L,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F,
                0, 0.0);
        // Writing the store-assigned id back means the next put of this object updates rather than
        // inserts.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<LogEntity> {
        @Override
        public Cursor<LogEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new LogEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
