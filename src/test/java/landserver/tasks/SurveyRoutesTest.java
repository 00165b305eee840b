/*
 * Walks a survey range through signing and spot reporting on the app/everyday-changing/ routes and
 * reads the results back through the admin/ routes. It then covers a polygon range search, the
 * splitting of a spot, and the land analysis whose result is fetched by its ssbh number.
 */
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SurveyRoutesTest extends TaskTestBase {
    private static final String D = "app/everyday-changing/";

    @Test
    public void signThenReportEverySpotCompletesTheRange() throws Exception {
        // Asks for ranges of type 1 ordered by DISTANCE ascending from the given point. DR001 is
        // found at distance 0 from it.
        JsonNode wait = get(D + "range/list", "currentPage", "1", "pageSize", "50", "direct", "ASC", "orderBy", "DISTANCE",
                "type", "1", "wkt", "POINT (120.125 30.25)").get("page");
        assertEquals(1, wait.get("total").asInt());
        assertEquals(0, wait.get("records").get(0).get("distance").asInt());

        // The JSON body with type 2 acts on DR001. wiatSign falls to 0, mine reads 2, and the
        // range log gains one entry.
        postJson(D + "range/change_range_state", "{\"type\":\"2\",\"forced\":\"false\",\"ids\":[\"DR001\"]}");
        JsonNode count = get(D + "range/quantity", "type", "1");
        assertEquals(0, count.get("wiatSign").asInt());
        assertEquals(2, count.get("mine").asInt());
        assertEquals(1, get(D + "logs/list", "id", "DR001").get("list").get(0).get("contents").asInt());

        // Before any upload the spot detail has no base, and Jackson's get gives null for a
        // missing member.
        assertNull(get("admin/everyday-changing/spot/detail", "id", "DS001").get("base"));
        // The list[0].* keys are indexed form fields describing the first photo of the spot.
        post(D + "spot/fileUpload", "changingPolygonId", "DS001", "landUseGb", "0101", "whetherProof", "1",
                "dateSurvey", "2024-05-06 10:00:00", "list[0].checkCode", "abc", "list[0].latitude", "30.2508",
                "list[0].longitude", "120.1260", "list[0].fileV2", "IMG_1.jpg");
        JsonNode detail = get("admin/everyday-changing/spot/detail", "id", "DS001");
        assertEquals("0101", detail.get("base").get("landUseGb").asText());
        assertEquals(30.2508, detail.get("media").get(0).get("latitude").asDouble(), 0);
        // With the spot reported, range DR001 and its spot read localStatus 4; the app list gives
        // the value as text.
        assertEquals(4, get("admin/everyday-changing/range/detail", "id", "DR001").get("localStatus").asInt());
        assertEquals("4", get(D + "spot/list", "id", "DR001").get(0).get("localStatus").asText());
    }

    @Test
    public void polygonQuerySplitAndAnalysis() throws Exception {
        JsonNode hit = postJson("app/annual-changing/range/search/wkt",
                "{\"numberToDeny\":1000,\"type\":3,\"wkt\":\"POLYGON ((120.121 30.261, 120.124 30.261, 120.124 30.263, 120.121 30.263, 120.121 30.261))\"}");
        assertEquals(1, hit.size());
        assertEquals("YR001", hit.get(0).get("id").asText());

        // The two polygons share the edge at longitude 120.1312. Two ids come back, and DR002 then
        // lists three spots.
        JsonNode ids = postJson(D + "spot/split", "{\"id\":\"DS002\",\"wkts\":["
                + "\"POLYGON ((120.1305 30.2555, 120.1312 30.2555, 120.1312 30.2565, 120.1305 30.2565, 120.1305 30.2555))\","
                + "\"POLYGON ((120.1312 30.2555, 120.132 30.2555, 120.132 30.2565, 120.1312 30.2565, 120.1312 30.2555))\"]}");
        assertEquals(2, ids.size());
        assertEquals(3, get(D + "spot/list", "id", "DR002").size());

        // options lists layer names under the keys 1 to 3, and only 永久基本农田 is asked for. The batch
        // result therefore holds that layer as the first child.
        String ssbh = post("app/everyday-changing/spot/analyze", "id", "DS001", "userId", "gsctest",
                "wkt", "POLYGON ((120.1290 30.2530, 120.1310 30.2530, 120.1310 30.2550, 120.1290 30.2550, 120.1290 30.2530))",
                "options", "{\"1\":[],\"2\":[],\"3\":[\"永久基本农田\"]}").asText();
        assertEquals("200", get("gtdcy/v1/queryResult", "ssbh", ssbh).get("dcyBaseStatus").asText());
        JsonNode layer = get("ycd-server/gtdcy/v1/queryBatchResult", "ssbh", ssbh).get(0).get("children").get(0);
        assertEquals("永久基本农田", layer.get("name").asText());
        JsonNode rows = MAPPER.readTree(layer.get("resultList").get(0).get("resultJson").asText());
        // overlap 0.001 x 0.001 degrees at 30.254N: about 10725 m2
        assertEquals(10725, Double.parseDouble(rows.get(0).get("area").asText()), 30);
    }
}
