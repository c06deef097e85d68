/*
 * Describes LogEntity to ObjectBox: entity id 3, seven properties with ids 1 to 7 and their Java
 * types, the id getter and the cursor factory. MyObjectBox registers __INSTANCE when building the
 * store. LogEntityCursor reads its property ids and id getter here. The ids must keep matching the
 * LogEntity section of MyObjectBox.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "LogEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LogEntity_ implements EntityInfo<LogEntity> {

    /**
     * Declared first so that every Property below receives a non-null entity info during static
     * initialisation.
     */
    public static final LogEntity_ __INSTANCE = new LogEntity_();

    // @formatter:off
    public static final Property<LogEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Position 1 in __ALL_PROPERTIES with property id 2; the id is one higher than the position
     * for every property here.
     */
    public static final Property<LogEntity> logMessage = new Property<>(__INSTANCE, 1, 2, String.class, "logMessage");

    public static final Property<LogEntity> exceptionMessage = new Property<>(__INSTANCE, 2, 3, String.class, "exceptionMessage");

    public static final Property<LogEntity> exceptionStackTrace = new Property<>(__INSTANCE, 3, 4, String.class, "exceptionStackTrace");

    /**
     * A boolean property; the cursor passes it as 1L or 0L in a numeric slot.
     */
    public static final Property<LogEntity> isJob = new Property<>(__INSTANCE, 4, 5, boolean.class, "isJob");

    public static final Property<LogEntity> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");

    public static final Property<LogEntity> runTime = new Property<>(__INSTANCE, 6, 7, Date.class, "runTime");

    // @formatter:on

    @SuppressWarnings("unchecked")
    public static final Property<LogEntity>[] __ALL_PROPERTIES = new Property[] {
        id,
        logMessage,
        exceptionMessage,
        exceptionStackTrace,
        isJob,
        status,
        runTime
    };

    /**
     * Same object as id, the only property whose id flag is true.
     */
    public static final Property<LogEntity> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return "LogEntity";
    }

    @Override
    public Class<LogEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "LogEntity";
    }

    @Override
    public Property<LogEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LogEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LogEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LogEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Must equal the entity id 3 given to LogEntity in MyObjectBox.
        return 3;
    }

    static final LogEntityIdGetter __ID_GETTER = new LogEntityIdGetter();

    static final class LogEntityIdGetter implements IdGetter<LogEntity> {
        @Override
        public long getId(LogEntity object) {
            // Returns the field as is; 0 until a put assigns an id.
            return object.id;
        }
    }

    /** Links to Java class */
    public static final Class<LogEntity> __ENTITY_CLASS = LogEntity.class;

    /** Links to CursorFactory class */
    public static final CursorFactory<LogEntity> __CURSOR_FACTORY = new LogEntityCursor.Factory();

}
