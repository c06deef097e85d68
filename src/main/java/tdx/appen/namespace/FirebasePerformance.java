/*
 * Hands out one lazily created shared instance, whose newTrace returns a new LocusTrace on every
 * call.
 */
package tdx.appen.namespace;

import tdx.appen.namespace.FCM.LocusTrace;

public class FirebasePerformance {
    private static FirebasePerformance _instance;

    public static FirebasePerformance getInstance() {
        if (_instance == null) {
            _instance = new FirebasePerformance();
        }
        return _instance;
    }

    public LocusTrace newTrace(String traceName) {
        return new LocusTrace();
    }
}
