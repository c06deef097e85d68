/* Stand-in for ObjectBox's store builder, on machines for which ObjectBox ships no JVM library (see BoxStore). */
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

public class BoxStoreBuilder {
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private Object context;
    private String name = "objectbox";

    /** The model is the native engine's description of the entities; the entities' info serves here. */
    public BoxStoreBuilder(byte[] model) {
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.put(entityInfo.getEntityClass(), entityInfo);
    }

    public BoxStoreBuilder androidContext(Object context) {
        if (context == null)
            throw new NullPointerException("Context may not be null");
        this.context = context;
        return this;
    }

    public BoxStoreBuilder name(String name) {
        this.name = name;
        return this;
    }

    public BoxStore build() {
        return new BoxStore(BoxStore.directory(context, name), entities);
    }
}
