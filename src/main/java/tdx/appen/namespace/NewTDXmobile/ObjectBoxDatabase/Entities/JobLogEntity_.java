/*
 * Describes JobLogEntity to ObjectBox: entity id 2, four properties with ids 1 to 4, the id getter
 * and the cursor factory. MyObjectBox registers __INSTANCE with the store builder.
 * JobLogEntityCursor takes its cached property ids and id getter from here. The ids must stay in
 * step with the JobLogEntity entries in MyObjectBox.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "JobLogEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class JobLogEntity_ implements EntityInfo<JobLogEntity> {

    /**
     * Must precede the Property constants, which take __INSTANCE as they are statically
     * initialised.
     */
    public static final JobLogEntity_ __INSTANCE = new JobLogEntity_();

    // @formatter:off
    public static final Property<JobLogEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Property id 2 is what JobLogEntityCursor caches as __ID_jobName and what MyObjectBox lists
     * for jobName.
     */
    public static final Property<JobLogEntity> jobName = new Property<>(__INSTANCE, 1, 2, String.class, "jobName");

    public static final Property<JobLogEntity> status = new Property<>(__INSTANCE, 2, 3, int.class, "status");

    public static final Property<JobLogEntity> lastRun = new Property<>(__INSTANCE, 3, 4, Date.class, "lastRun");

    // @formatter:on

    @SuppressWarnings("unchecked")
    public static final Property<JobLogEntity>[] __ALL_PROPERTIES = new Property[] {
        id,
        jobName,
        status,
        lastRun
    };

    /**
     * Points at id, the one property constructed with the id flag true.
     */
    public static final Property<JobLogEntity> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return "JobLogEntity";
    }

    @Override
    public Class<JobLogEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "JobLogEntity";
    }

    @Override
    public Property<JobLogEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<JobLogEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<JobLogEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<JobLogEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Must match the entity id 2 assigned to JobLogEntity in MyObjectBox.
        return 2;
    }

    static final JobLogEntityIdGetter __ID_GETTER = new JobLogEntityIdGetter();

    static final class JobLogEntityIdGetter implements IdGetter<JobLogEntity> {
        @Override
        public long getId(JobLogEntity object) {
            // Returns the raw field, 0 for an object that has not been put yet.
            return object.id;
        }
    }

    /** Links to Java class */
    public static final Class<JobLogEntity> __ENTITY_CLASS = JobLogEntity.class;

    /** Links to CursorFactory class */
    public static final CursorFactory<JobLogEntity> __CURSOR_FACTORY = new JobLogEntityCursor.Factory();

}
