/*
 * Stand-in for ObjectBox's store, built on machines for which ObjectBox ships no JVM library (Arm):
 * the database engine is native code that no served package has for them. It keeps each store's
 * objects in memory, per store directory, for as long as the process runs.
 */
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class BoxStore {
    /** What the "files" of each store directory hold: per entity id, the records by object id. */
    private static final Map<String, Map<Integer, Table>> DIRECTORIES = new HashMap<>();
    private static final AtomicLong CURSORS = new AtomicLong();

    private final Map<Class<?>, EntityInfo<?>> entities;
    private final Map<Integer, Table> tables;

    BoxStore(String directory, Map<Class<?>, EntityInfo<?>> entities) {
        this.entities = entities;
        synchronized (DIRECTORIES) {
            tables = DIRECTORIES.computeIfAbsent(directory, d -> new HashMap<>());
        }
    }

    static String directory(Object androidContext, String name) {
        return new File(new File(((Context) androidContext).getFilesDir(), "objectbox"), name).getPath();
    }

    public static boolean deleteAllFiles(Object androidContext, String customDbNameOrNull) {
        synchronized (DIRECTORIES) {
            return DIRECTORIES.remove(directory(androidContext, customDbNameOrNull == null ? "objectbox" : customDbNameOrNull)) != null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
        if (info == null)
            throw new IllegalArgumentException(entityClass + " is not an entity of this store");
        return new Box<>(this, info);
    }

    public void close() {
    }

    long nextCursor() {
        return CURSORS.incrementAndGet();
    }

    /** The records of one entity, by id; callers hold the lock of the returned map. */
    Table table(EntityInfo<?> info) {
        synchronized (tables) {
            return tables.computeIfAbsent(info.getEntityId(), id -> new Table());
        }
    }

    /** An entity's records and the last id given, which a removed object's id does not get again. */
    static final class Table extends TreeMap<Long, Map<Integer, Object>> {
        long lastId;
    }
}
