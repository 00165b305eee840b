/*
 * Stand-in for org.gdal.gdal.gdal of the GDAL Java bindings (org.gdal:gdal), whose classes call a
 * JNI library (gdalalljni) that Debian does not ship. It keeps the configuration options that the
 * OGR stand-in (org.gdal.ogr) reads, e.g. SHAPE_ENCODING. Only the members this project calls.
 */
package org.gdal.gdal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class gdal {
    private static final Map<String, String> sConfigOptions = new ConcurrentHashMap<>();

    /**
     * Sets a process-wide option; a null value removes it. Keys are matched without case, as in
     * GDAL.
     */
    public static void SetConfigOption(String key, String value) {
        if (value == null) {
            sConfigOptions.remove(key.toUpperCase());
        } else {
            sConfigOptions.put(key.toUpperCase(), value);
        }
    }

    /**
     * @return the option set through SetConfigOption, or defaultValue
     */
    public static String GetConfigOption(String key, String defaultValue) {
        // GDAL falls back to an environment variable of the same name, but this stub reads only
        // options set through SetConfigOption.
        String value = sConfigOptions.get(key.toUpperCase());
        return value == null ? defaultValue : value;
    }
}
