/* ObjectBox's id getter, which the generated *_ classes implement (stand-in, see io.objectbox.BoxStore). */
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
