/* Stand-in for ObjectBox's query builder, on machines for which ObjectBox ships no JVM library (see io.objectbox.BoxStore). */
package io.objectbox.query;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public class QueryBuilder<T> {
    public enum StringOrder {CASE_INSENSITIVE, CASE_SENSITIVE}

    private final EntityInfo<T> info;
    private final TreeMap<Long, Map<Integer, Object>> table;
    private final List<Predicate<Map<Integer, Object>>> conditions = new ArrayList<>();
    private Comparator<Map<Integer, Object>> order;

    public QueryBuilder(EntityInfo<T> info, TreeMap<Long, Map<Integer, Object>> table) {
        this.info = info;
        this.table = table;
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        conditions.add(r -> r.get(property.id) instanceof String && (order == StringOrder.CASE_SENSITIVE
                ? value.equals(r.get(property.id)) : value.equalsIgnoreCase((String) r.get(property.id))));
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return number(property, v -> v == value);
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        return number(property, v -> v != value);
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        return number(property, v -> v < value);
    }

    public QueryBuilder<T> greater(Property<T> property, long value) {
        return number(property, v -> v > value);
    }

    private QueryBuilder<T> number(Property<T> property, Predicate<Long> test) {
        conditions.add(r -> r.get(property.id) instanceof Number && test.test(((Number) r.get(property.id)).longValue()));
        return this;
    }

    /** Newest first by the property; objects without a value come last. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public QueryBuilder<T> orderDesc(Property<T> property) {
        order = Comparator.comparing(r -> (Comparable) r.get(property.id), Comparator.nullsLast(Comparator.reverseOrder()));
        return this;
    }

    public Query<T> build() {
        return new Query<>(info, table, conditions, order);
    }
}
