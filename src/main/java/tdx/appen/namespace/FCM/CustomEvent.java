package tdx.appen.namespace.FCM;

/**
 * Holds no state; every constructor discards its arguments.
 */
public class CustomEvent 
{
    public CustomEvent() {
    }

    public CustomEvent(String name) {
    }

    public CustomEvent(String name, String category) {
    }

    /**
     * Stub: the attribute is not stored, a new empty event is returned.
     *
     * @param key Attribute key.
     * @param value Attribute value.
     */
    public CustomEvent putCustomAttribute(String key, String value)
    {
        return new CustomEvent(key, value);
    }
}
