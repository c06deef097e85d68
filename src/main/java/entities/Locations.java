/*
 * Checks whether a location fix's time lies within one week of now, with now shifted by a server
 * offset.
 */
package entities;

import android.location.Location;

public class Locations {
    /**
     * 604,800,000 ms; the int product fits in int range before it is widened to long.
     */
    public static final long ONE_WEEK_MS = 1000 * 60 * 60 * 24 * 7;
    public static boolean hasReasonableTime(Location l, long serverUtcOffsetMs) {
        final long timeDeltaMs = Math.abs(l.getTime() - (System.currentTimeMillis() + serverUtcOffsetMs));
        return timeDeltaMs <= ONE_WEEK_MS;
    }
}
