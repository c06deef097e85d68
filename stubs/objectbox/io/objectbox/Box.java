/* Stand-in for ObjectBox's box, on machines for which ObjectBox ships no JVM library (see BoxStore). */
package io.objectbox;

import io.objectbox.query.QueryBuilder;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
    }

    /** Writes the object through its generated cursor, which hands its properties to collect. */
    public long put(T entity) {
        Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(), store.nextCursor(), store);
        try {
            return cursor.put(entity);
        } finally {
            cursor.close();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(info, store.table(info));
    }
}
