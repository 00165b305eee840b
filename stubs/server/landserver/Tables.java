// Stand-in for the app's backend server (stubs/server): filtering, searching, counting and paging of stored rows.
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.locationtech.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Row helpers over the store's tables. */
public final class Tables {
    private Tables() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /** the object rows of a table, in file order, that pass the test (a copy of the list, not of the rows) */
    public static List<ObjectNode> rows(Store store, String table, Predicate<ObjectNode> test) {
        List<ObjectNode> out = new ArrayList<>();
        synchronized (store) {
            for (JsonNode n : store.table(table)) {
                if (n instanceof ObjectNode && (test == null || test.test((ObjectNode) n))) {
                    out.add((ObjectNode) n);
                }
            }
        }
        return out;
    }

    /** the text of a field; "" when absent or null */
    public static String text(JsonNode row, String field) {
        JsonNode v = row == null ? null : row.get(field);
        return v == null || v.isNull() ? "" : v.asText();
    }

    /** true when {@code want} is blank, else when the field's text equals it (or one of its comma-separated values) */
    public static boolean eq(JsonNode row, String field, String want) {
        if (want == null || want.isBlank()) {
            return true;
        }
        String have = text(row, field);
        for (String w : want.split(",")) {
            if (w.trim().equals(have)) {
                return true;
            }
        }
        return false;
    }

    /** true when the keyword is blank or any of the fields contains it */
    public static boolean keyword(JsonNode row, String keyword, String... fields) {
        if (keyword == null || keyword.isBlank()) {
            return true;
        }
        for (String f : fields) {
            if (text(row, f).contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    /** a region code without its trailing zero levels ("330102000000" -> "330102") */
    public static String regionPrefix(String code) {
        if (code == null) {
            return "";
        }
        String c = code.trim();
        while (c.endsWith("000") && c.length() > 6) {
            c = c.substring(0, c.length() - 3);
        }
        while (c.endsWith("00") && c.length() > 2) {
            c = c.substring(0, c.length() - 2);
        }
        return c;
    }

    /** true when {@code code} is blank or the row's region field lies inside that region */
    public static boolean inRegion(JsonNode row, String field, String code) {
        return code == null || code.isBlank() || text(row, field).startsWith(regionPrefix(code));
    }

    /** true when {@code range} is null or the row's geometry field intersects it */
    public static boolean inRange(JsonNode row, String field, Geometry range) {
        if (range == null) {
            return true;
        }
        Geometry g = Geo.read(row.get(field));
        return g != null && g.intersects(range);
    }

    /** rows sorted by a field (numbers as numbers, else as text), largest first when {@code desc}; a blank field leaves the order */
    public static List<ObjectNode> sort(List<ObjectNode> rows, String field, boolean desc) {
        if (field == null || field.isBlank()) {
            return rows;
        }
        Comparator<ObjectNode> c = (a, b) -> {
            JsonNode x = a.get(field);
            JsonNode y = b.get(field);
            if (x != null && y != null && x.isNumber() && y.isNumber()) {
                return Double.compare(x.asDouble(), y.asDouble());
            }
            return text(a, field).compareTo(text(b, field));
        };
        rows.sort(desc ? c.reversed() : c);
        return rows;
    }

    /** how many rows have each value of the field, in first-seen order */
    public static Map<String, Integer> countBy(List<ObjectNode> rows, String field) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (ObjectNode r : rows) {
            m.merge(text(r, field), 1, Integer::sum);
        }
        return m;
    }
}
