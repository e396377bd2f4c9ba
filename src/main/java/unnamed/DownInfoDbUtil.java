/*
 * Keeps download records in a concurrent in-memory map keyed by address, so saving the same
 * address again replaces the earlier record.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The records of the resumable downloads, by address.
 */
public class DownInfoDbUtil {

    private static final Map<String, DownInfo> records = new ConcurrentHashMap<String, DownInfo>();

    public static void save(DownInfo info) {
        records.put(info.getUrl(), info);
    }

    public static void delete(DownInfo info) {
        records.remove(info.getUrl());
    }
}
