/*
 * Describes ErrorLogEntity to ObjectBox: its name, entity id 1, six properties with ids and Java
 * types, the id getter and the cursor factory. MyObjectBox registers __INSTANCE with the store
 * builder. ErrorLogEntityCursor reads property ids and the id getter from here, and queries can
 * refer to the Property constants. The property ids must agree with those MyObjectBox lists for
 * ErrorLogEntity.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "ErrorLogEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ErrorLogEntity_ implements EntityInfo<ErrorLogEntity> {

    /**
     * Declared before the Property constants because each of them receives __INSTANCE during
     * static initialisation; if it were moved below them, they would get null.
     */
    public static final ErrorLogEntity_ __INSTANCE = new ErrorLogEntity_();

    // @formatter:off
    public static final Property<ErrorLogEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Arguments are the entity info, the position in __ALL_PROPERTIES, the property id, the Java
     * type and the name; id 2 is what the cursor caches as __ID_className.
     */
    public static final Property<ErrorLogEntity> className = new Property<>(__INSTANCE, 1, 2, String.class, "className");

    public static final Property<ErrorLogEntity> severity = new Property<>(__INSTANCE, 2, 3, int.class, "severity");

    public static final Property<ErrorLogEntity> logText = new Property<>(__INSTANCE, 3, 4, String.class, "logText");

    public static final Property<ErrorLogEntity> exception = new Property<>(__INSTANCE, 4, 5, String.class, "exception");

    public static final Property<ErrorLogEntity> timestamp = new Property<>(__INSTANCE, 5, 6, Date.class, "timestamp");

    // @formatter:on

    @SuppressWarnings("unchecked")
    public static final Property<ErrorLogEntity>[] __ALL_PROPERTIES = new Property[] {
        id,
        className,
        severity,
        logText,
        exception,
        timestamp
    };

    /**
     * Same object as id, the only property built with the id flag set to true.
     */
    public static final Property<ErrorLogEntity> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return "ErrorLogEntity";
    }

    @Override
    public Class<ErrorLogEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "ErrorLogEntity";
    }

    @Override
    public Property<ErrorLogEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ErrorLogEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ErrorLogEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ErrorLogEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Must equal the entity id given to ErrorLogEntity in MyObjectBox, which is 1.
        return 1;
    }

    static final ErrorLogEntityIdGetter __ID_GETTER = new ErrorLogEntityIdGetter();

    static final class ErrorLogEntityIdGetter implements IdGetter<ErrorLogEntity> {
        @Override
        public long getId(ErrorLogEntity object) {
            // Reads the field directly, so a fresh object reports 0 until a put assigns its id.
            return object.id;
        }
    }

    /** Links to Java class */
    public static final Class<ErrorLogEntity> __ENTITY_CLASS = ErrorLogEntity.class;

    /** Links to CursorFactory class */
    public static final CursorFactory<ErrorLogEntity> __CURSOR_FACTORY = new ErrorLogEntityCursor.Factory();

}
