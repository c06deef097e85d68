package tdx.appen.namespace.FCM;

/**
 * Stub implementation.
 */

public class FirebasePerformance
{
}
