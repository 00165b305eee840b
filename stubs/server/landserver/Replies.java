// Stand-in for the app's backend server (stubs/server): the reply envelopes the app's request classes read.
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * Reply envelopes. {@link #ok} and {@link #fail} carry every field the app's reply classes read
 * (GMobileResult/BaseResponse: success, code, msg, data; MobileResult/ResponseInfo: success, code, message, result),
 * so one envelope fits all of them.
 */
public final class Replies {
    static final ObjectMapper MAPPER = new ObjectMapper();

    private Replies() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /** {success:true, code:200, msg:"", message:"", data:…, result:…} */
    public static ObjectNode ok(Object data) {
        ObjectNode o = MAPPER.createObjectNode();
        JsonNode d = data == null ? MAPPER.nullNode() : MAPPER.valueToTree(data);
        o.put("success", true);
        o.put("code", 200);
        o.put("msg", "");
        o.put("message", "");
        o.set("data", d);
        o.set("result", d);
        return o;
    }

    /** {success:false, code, msg, message} */
    public static ObjectNode fail(int code, String msg) {
        ObjectNode o = MAPPER.createObjectNode();
        o.put("success", false);
        o.put("code", code);
        o.put("msg", msg);
        o.put("message", msg);
        o.putNull("data");
        return o;
    }

    /** one page of rows: {records, total, size, current, pages}; page counts from 1 */
    public static ObjectNode page(List<? extends JsonNode> rows, int page, int size) {
        int p = Math.max(1, page);
        int s = size <= 0 ? 10 : size;
        ObjectNode o = MAPPER.createObjectNode();
        ArrayNode records = o.putArray("records");
        int from = Math.min(rows.size(), (p - 1) * s);
        int to = Math.min(rows.size(), from + s);
        for (int i = from; i < to; i++) {
            records.add(rows.get(i));
        }
        o.put("total", rows.size());
        o.put("size", s);
        o.put("current", p);
        o.put("pages", (rows.size() + s - 1) / s);
        return o;
    }
}
