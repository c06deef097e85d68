/*
 * Stand-in for ObjectBox's cursor, on machines for which ObjectBox ships no JVM library (see BoxStore).
 * The generated cursors hand an object's properties to the collect methods, as (property id, value)
 * pairs, id 0 meaning no value; the call whose flags hold 2 completes the record and stores it.
 */
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Cursor<T> {
    private static final Map<Long, Cursor<?>> OPEN = new ConcurrentHashMap<>();

    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStore;
    private final Map<Integer, Object> record = new HashMap<>();

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStore = boxStore;
        OPEN.put(cursor, this);
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    void close() {
        OPEN.remove(cursor);
    }

    /** Adds the pairs to the cursor's record; completing, stores it under key, or a new id when key is 0. */
    private static long collect(long cursor, long key, int flags, Object... idsAndValues) {
        Cursor<?> c = OPEN.get(cursor);
        for (int i = 0; i < idsAndValues.length; i += 2)
            if ((Integer) idsAndValues[i] != 0)
                c.record.put((Integer) idsAndValues[i], idsAndValues[i + 1]);
        if ((flags & 2) == 0)
            return 0;
        BoxStore.Table table = c.boxStore.table(c.entityInfo);
        synchronized (table) {
            if (key == 0)
                key = ++table.lastId;
            table.lastId = Math.max(table.lastId, key);
            c.record.put(c.entityInfo.getIdProperty().id, key);
            table.put(key, new HashMap<>(c.record));
        }
        c.record.clear();
        return key;
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
            int idStr1, String valueStr1, int idStr2, String valueStr2,
            int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idStr4, valueStr4);
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
            int idStr1, String valueStr1, int idStr2, String valueStr2, int idStr3, String valueStr3,
            int idBA1, byte[] valueBA1,
            int idLong1, long valueLong1, int idLong2, long valueLong2, int idLong3, long valueLong3,
            int idInt1, int valueInt1, int idInt2, int valueInt2, int idInt3, int valueInt3,
            int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                idBA1, valueBA1, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idInt1, valueInt1, idInt2, valueInt2, idInt3, valueInt3, idFloat1, valueFloat1, idDouble1, valueDouble1);
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags,
            int idLong1, long valueLong1, int idLong2, long valueLong2,
            int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return collect(cursor, keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3, idLong4, valueLong4);
    }
}
