/* Stand-in for ObjectBox's query, on machines for which ObjectBox ships no JVM library (see io.objectbox.BoxStore). */
package io.objectbox.query;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public class Query<T> {
    private final EntityInfo<T> info;
    private final TreeMap<Long, Map<Integer, Object>> table;
    private final List<Predicate<Map<Integer, Object>>> conditions;
    private final Comparator<Map<Integer, Object>> order;

    Query(EntityInfo<T> info, TreeMap<Long, Map<Integer, Object>> table,
          List<Predicate<Map<Integer, Object>>> conditions, Comparator<Map<Integer, Object>> order) {
        this.info = info;
        this.table = table;
        this.conditions = conditions;
        this.order = order;
    }

    /** The matching records, by id unless ordered. */
    private List<Map<Integer, Object>> matches() {
        List<Map<Integer, Object>> found = new ArrayList<>();
        synchronized (table) {
            for (Map<Integer, Object> record : table.values())
                if (conditions.stream().allMatch(c -> c.test(record)))
                    found.add(record);
        }
        if (order != null)
            found.sort(order);
        return found;
    }

    public List<T> find() {
        return find(0, 0);
    }

    /** A limit of 0 means all from offset on. */
    public List<T> find(long offset, long limit) {
        List<T> result = new ArrayList<>();
        List<Map<Integer, Object>> found = matches();
        for (int i = (int) offset; i < found.size() && (limit == 0 || i < offset + limit); i++)
            result.add(read(found.get(i)));
        return result;
    }

    public long count() {
        return matches().size();
    }

    public long remove() {
        List<Map<Integer, Object>> found = matches();
        synchronized (table) {
            for (Map<Integer, Object> record : found)
                table.remove(((Number) record.get(info.getIdProperty().id)).longValue());
        }
        return found.size();
    }

    public void close() {
    }

    /** A new object with the record's values in the properties' fields. */
    private T read(Map<Integer, Object> record) {
        try {
            T entity = info.getEntityClass().getDeclaredConstructor().newInstance();
            for (Property<T> p : info.getAllProperties()) {
                Object v = record.get(p.id);
                if (v == null)
                    continue;
                Field f = info.getEntityClass().getDeclaredField(p.name);
                f.setAccessible(true);
                if (p.type == long.class || p.type == Long.class)
                    f.set(entity, ((Number) v).longValue());
                else if (p.type == int.class || p.type == Integer.class)
                    f.set(entity, ((Number) v).intValue());
                else if (p.type == boolean.class || p.type == Boolean.class)
                    f.set(entity, ((Number) v).longValue() != 0);
                else if (p.type == Date.class)
                    f.set(entity, new Date(((Number) v).longValue()));
                else
                    f.set(entity, v);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + info.getEntityName(), e);
        }
    }
}
