/*
 * Writes JobLogEntity objects inside an ObjectBox transaction. put maps jobName and lastRun to
 * their property ids, or to 0 when null, and passes status unconditionally. It then copies the id
 * the store returns back onto the object. Factory is the hook JobLogEntity_ exposes to create
 * these cursors.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor implementation for {@link JobLogEntity}. Generated for internal use.
 */
public final class JobLogEntityCursor extends Cursor<JobLogEntity> {
    private final static JobLogEntity_.JobLogEntityIdGetter ID_GETTER = JobLogEntity_.__ID_GETTER;

    private final static int __ID_jobName = JobLogEntity_.jobName.id;
    private final static int __ID_status = JobLogEntity_.status.id;
    private final static int __ID_lastRun = JobLogEntity_.lastRun.id;

    public JobLogEntityCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, JobLogEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(JobLogEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(JobLogEntity entity) {
        String jobName = entity.jobName;
        // A null jobName gives __id1 = 0, so no name is written; the other three string slots in
        // the call get 0 and null because this entity has only one string.
        int __id1 = jobName != null ? __ID_jobName : 0;
        Date lastRun = entity.lastRun;
        // lastRun is sent as epoch milliseconds; when it is null the ternary sends 0 and skips
        // getTime().
        int __id4 = lastRun != null ? __ID_lastRun : 0;

        // flags 3: first and complete put
        long __assignedId = collect313311(cursor, entity.id, 3,
                __id1, jobName, 0, null, 0, null, 0, null, __id4, __id4 != 0 ? lastRun.getTime() : 0, __ID_status, entity.status,
                0, 0L,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F,
                0, 0.0);
        // Storing the assigned id on the object turns a later put of it into an update of the same
        // row.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<JobLogEntity> {
        @Override
        public Cursor<JobLogEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new JobLogEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
