package jp.co.galrotra.DriveMateFuelLite.gauge;

import java.util.Hashtable;
import java.util.Map;

/**
 * Static map of integer keys to integer values.
 */
public class IntCache {

    /**
     * Hashtable synchronizes each put. Keys are boxed ints, so they are never null.
     */
    private static Map<Integer, Integer> entries = new Hashtable<Integer, Integer>();

    public static final void put(int key, int value) {
        entries.put(key, value);
    }
}
