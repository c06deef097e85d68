/* Stand-in for ObjectBox's transaction, on machines for which ObjectBox ships no JVM library (see BoxStore): each put is whole under the table's lock. */
package io.objectbox;

public class Transaction {
}
