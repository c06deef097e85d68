package tdx.appen.namespace.FCM;

/**
 * A performance trace; records nothing.
 */
public class LocusTrace
{
}
