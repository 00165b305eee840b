/*
 * Stand-in for org.gdal.ogr.Feature of the GDAL Java bindings (org.gdal:gdal); see ogr.java.
 * One record: FID, geometry and field values, converted to the field's OFT* type when set and read
 * as GDAL does (atoi/atof for text, "%.15g" or the field precision for reals, YYYY/MM/DD for dates).
 * Only the members this project calls.
 */
package org.gdal.ogr;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class Feature {
    private final FeatureDefn defn;
    private Object[] values;
    private Geometry geometry;
    private long fid = -1;

    public Feature(FeatureDefn defn) {
        this.defn = defn;
        this.values = new Object[defn.GetFieldCount()];
    }

    public FeatureDefn GetDefnRef() {
        return defn;
    }

    public int GetFieldCount() {
        return defn.GetFieldCount();
    }

    /**
     * @return the feature id, -1 when the feature is not in a layer
     */
    public long GetFID() {
        return fid;
    }

    public int SetFID(long fid) {
        this.fid = fid;
        return Layer.OGRERR_NONE;
    }

    public Geometry GetGeometryRef() {
        return geometry;
    }

    /**
     * Keeps a copy of the geometry, as GDAL does; null removes it.
     */
    public int SetGeometry(Geometry geometry) {
        this.geometry = geometry == null ? null : geometry.copy();
        return Layer.OGRERR_NONE;
    }

    public int GetFieldAsInteger(int i) {
        Object value = get(i);
        if (value instanceof Number) {
            // A Long outside the int range wraps here, whereas GDAL clamps an Integer64 value to
            // the int limits.
            return ((Number) value).intValue();
        }
        return value instanceof String ? (int) parseLong((String) value) : 0;
    }

    public double GetFieldAsDouble(int i) {
        Object value = get(i);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value instanceof String ? parseDouble((String) value) : 0;
    }

    public String GetFieldAsString(int i) {
        return toText(get(i), defn.GetFieldDefn(i));
    }

    public int[] GetFieldAsIntegerList(int i) {
        Object value = get(i);
        return value instanceof int[] ? ((int[]) value).clone() : new int[0];
    }

    public double[] GetFieldAsDoubleList(int i) {
        Object value = get(i);
        return value instanceof double[] ? ((double[]) value).clone() : new double[0];
    }

    public String[] GetFieldAsStringList(int i) {
        Object value = get(i);
        return value instanceof String[] ? ((String[]) value).clone() : new String[0];
    }

    /**
     * Fills the one-element arrays from a date/time field; they are left as they are when the field
     * is unset or holds no date.
     */
    public void GetFieldAsDateTime(int i, int[] year, int[] month, int[] day, int[] hour, int[] minute,
                                   float[] second, int[] tzFlag) {
        Object value = get(i);
        if (value instanceof DateTime) {
            DateTime dt = (DateTime) value;
            year[0] = dt.year;
            month[0] = dt.month;
            day[0] = dt.day;
            hour[0] = dt.hour;
            minute[0] = dt.minute;
            second[0] = dt.second;
            tzFlag[0] = dt.tzFlag;
        }
    }

    public byte[] GetFieldAsBinary(int i) {
        Object value = get(i);
        return value instanceof byte[] ? ((byte[]) value).clone() : null;
    }

    public void SetField(int i, int value) {
        set(i, value);
    }

    public void SetField(int i, double value) {
        set(i, value);
    }

    public void SetField(int i, String value) {
        set(i, value);
    }

    public void SetField(int i, int year, int month, int day, int hour, int minute, float second, int tzFlag) {
        set(i, new DateTime(year, month, day, hour, minute, second, tzFlag));
    }

    public void SetFieldIntegerList(int i, int[] values) {
        set(i, values.clone());
    }

    public void SetFieldDoubleList(int i, double[] values) {
        set(i, values.clone());
    }

    public void SetFieldStringList(int i, Vector values) {
        String[] strings = new String[values.size()];
        for (int j = 0; j < strings.length; j++) {
            strings[j] = String.valueOf(values.get(j));
        }
        set(i, strings);
    }

    public void SetFieldBinaryFromHexString(int i, String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int j = 0; j < bytes.length; j++) {
            bytes[j] = (byte) Integer.parseInt(hex.substring(2 * j, 2 * j + 2), 16);
        }
        set(i, bytes);
    }

    /* ---------- for the layer ---------- */

    Object get(int i) {
        return i >= 0 && i < values.length ? values[i] : null;
    }

    /**
     * Stores a value converted to the field's type; an index out of range is ignored, as in GDAL.
     */
    void set(int i, Object value) {
        FieldDefn fieldDefn = defn.GetFieldDefn(i);
        if (fieldDefn == null) {
            return;
        }
        if (values.length < defn.GetFieldCount()) {
            values = Arrays.copyOf(values, defn.GetFieldCount());
        }
        values[i] = convert(value, fieldDefn);
    }

    Object[] getValues() {
        return values;
    }

    void setValues(Object[] values) {
        this.values = values;
    }

    /**
     * @return a copy on the given definition, whose fields must be those of this feature
     */
    Feature copy(FeatureDefn target) {
        Feature feature = new Feature(target);
        feature.values = Arrays.copyOf(values, target.GetFieldCount());
        feature.geometry = geometry == null ? null : geometry.copy();
        feature.fid = fid;
        return feature;
    }

    /* ---------- conversions ---------- */

    /**
     * Converts a value to the representation of a field type: Integer, Long, Double, String,
     * DateTime, or the array itself for list and binary types.
     */
    static Object convert(Object value, FieldDefn fieldDefn) {
        if (value == null) {
            return null;
        }
        switch (fieldDefn.GetFieldType()) {
            case ogr.OFTInteger:
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
                return value instanceof String ? (int) parseLong((String) value) : null;
            case ogr.OFTInteger64:
                if (value instanceof Number) {
                    return ((Number) value).longValue();
                }
                return value instanceof String ? parseLong((String) value) : null;
            case ogr.OFTReal:
                if (value instanceof Number) {
                    return ((Number) value).doubleValue();
                }
                return value instanceof String ? parseDouble((String) value) : null;
            case ogr.OFTString:
            case ogr.OFTWideString:
                return toText(value, fieldDefn);
            case ogr.OFTDate:
            case ogr.OFTTime:
            case ogr.OFTDateTime:
                if (value instanceof DateTime) {
                    return value;
                }
                return value instanceof String ? DateTime.parse((String) value) : null;
            // List and binary types keep the value as given, so text set on a list field is not
            // parsed from GDAL's (count:a,b) form as GDAL does, and it reads back as an empty
            // list.
            default:
                return value;
        }
    }

    /**
     * Text form of a value as GDAL's GetFieldAsString gives it; "" when unset.
     */
    static String toText(Object value, FieldDefn fieldDefn) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double) {
            double d = (Double) value;
            if (fieldDefn != null && fieldDefn.GetFieldType() == ogr.OFTReal && fieldDefn.GetWidth() != 0) {
                return String.format(Locale.ROOT, "%." + fieldDefn.GetPrecision() + "f", d);
            }
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return String.valueOf(d);
            }
            return new BigDecimal(d).round(new MathContext(15)).stripTrailingZeros().toPlainString();
        }
        if (value instanceof DateTime) {
            int type = fieldDefn == null ? ogr.OFTDateTime : fieldDefn.GetFieldType();
            return ((DateTime) value).format(type);
        }
        if (value instanceof int[]) {
            return listText(Arrays.toString((int[]) value), ((int[]) value).length);
        }
        if (value instanceof double[]) {
            return listText(Arrays.toString((double[]) value), ((double[]) value).length);
        }
        if (value instanceof String[]) {
            return listText(Arrays.toString((String[]) value), ((String[]) value).length);
        }
        if (value instanceof byte[]) {
            StringBuilder sb = new StringBuilder();
            for (byte b : (byte[]) value) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        }
        return value.toString();
    }

    private static String listText(String arrayText, int count) {
        // GDAL writes lists as (count:a,b,c)
        return "(" + count + ":" + arrayText.substring(1, arrayText.length() - 1).replace(", ", ",") + ")";
    }

    /**
     * Like C atol: the leading integer of the text, 0 when there is none.
     */
    static long parseLong(String text) {
        String s = text.trim();
        int end = 0;
        if (end < s.length() && (s.charAt(end) == '-' || s.charAt(end) == '+')) {
            end++;
        }
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        try {
            return Long.parseLong(s.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Like C atof: the leading number of the text, 0 when there is none.
     */
    static double parseDouble(String text) {
        String s = text.trim();
        for (int end = s.length(); end > 0; end--) {
            try {
                return Double.parseDouble(s.substring(0, end));
            } catch (NumberFormatException ignored) {
                // try a shorter prefix
            }
        }
        return 0;
    }

    /**
     * A date/time field value; month is 1-based.
     */
    static final class DateTime {
        final int year;
        final int month;
        final int day;
        final int hour;
        final int minute;
        final float second;
        final int tzFlag;

        DateTime(int year, int month, int day, int hour, int minute, float second, int tzFlag) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            this.tzFlag = tzFlag;
        }

        /**
         * Reads YYYY/MM/DD or YYYY-MM-DD, optionally followed by HH:MM[:SS]; null otherwise.
         */
        static DateTime parse(String text) {
            // A trailing time zone makes the text fail to match, so the field is left unset,
            // whereas GDAL's date parser reads the zone.
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("\\s*(\\d{4})[/-](\\d{1,2})[/-](\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}(?:\\.\\d*)?))?)?\\s*")
                    .matcher(text);
            if (!m.matches()) {
                return null;
            }
            return new DateTime(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                    m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                    m.group(6) == null ? 0 : Float.parseFloat(m.group(6)), 0);
        }

        String format(int fieldType) {
            String date = String.format(Locale.ROOT, "%04d/%02d/%02d", year, month, day);
            // Seconds are truncated and no time zone is written here, whereas GDAL keeps
            // fractional seconds and appends the offset when tzFlag marks a zone.
            String time = String.format(Locale.ROOT, "%02d:%02d:%02d", hour, minute, (int) second);
            if (fieldType == ogr.OFTDate) {
                return date;
            }
            return fieldType == ogr.OFTTime ? time : date + " " + time;
        }
    }
}
