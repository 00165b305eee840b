/*
 * Drives the map-service HTTP endpoints through HttpClientRule and checks their JSON replies. It
 * covers a polygon space query on one layer and a batch query across layers, a keyword search
 * whose hit is followed to its REST layer query, and the pipe-burst valve analysis with a second
 * pass. Replies are read whole, so a failure shows up as success false or an error member rather
 * than as an exception. As a @Rule field, the rule is applied by JUnit around each test method.
 */
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MapServerTest {
    /** a ring around 地类图斑 F1 only (F1: 120.120-120.126, 30.250-30.256) */
    private static final String RINGS = "[[[120.121,30.251],[120.121,30.253],[120.123,30.253],[120.123,30.251],[120.121,30.251]]]";

    @Rule
    public final HttpClientRule http = new HttpClientRule();

    @Test
    public void spaceQueryByPolygonFindsTheIntersectingFeatures() throws Exception {
        // RINGS is one closed ring (first point repeated) nested as a list of rings. It spans
        // 120.121–120.123 by 30.251–30.253, inside F1's extent, so F1 is the only dltb feature
        // expected back.
        JsonNode r = http.postForm("gmap/rest/MsAPI/spaceQuery", "applicationId", "app1", "sceneId", "scene1",
                "bisLayerId", "dltb", "coordinate", RINGS);
        assertTrue(r.get("success").asBoolean());
        assertEquals(1, r.get("result").size());
        assertEquals("F1", r.get("result").get(0).get("featid").asText());
        assertTrue(r.get("result").get(0).get("geometry").has("rings"));

        // The batch reply is keyed by each layer's bisLayerId. The unknown layer none fails inside
        // its own entry while jbnt still answers with J1.
        JsonNode batch = http.postForm("gmap/rest/MsAPI/batchSpaceQuery", "coordinate", RINGS, "layers",
                "[{\"applicationId\":\"app1\",\"sceneId\":\"scene1\",\"bisLayerId\":\"jbnt\"},"
                        + "{\"applicationId\":\"app1\",\"sceneId\":\"scene1\",\"bisLayerId\":\"none\"}]");
        assertEquals("J1", batch.get("jbnt").get("result").get(0).get("featid").asText());
        assertFalse(batch.get("none").get("success").asBoolean());
    }

    @Test
    public void keywordSearchLeadsToTheRestLayerQuery() throws Exception {
        JsonNode r = http.postForm("gmap/auto/es/keywordSearchAction.action", "appId", "app1", "keyword", "宅基地",
                "enableAuth", "false", "page", "0", "rows", "20", "isParseResult", "true").get("result");
        assertEquals(1, r.get("total").asInt());
        JsonNode source = r.get("datas").get(0).get("source");
        JsonNode key = source.get("keyfieldinfo");

        // resturl comes back absolute, so the base URL is stripped below to turn it into a path
        // for the client.
        String rest = http.postForm("gmap/rest/GeoAndAttr/GetMapServiceInfo", "serviceId", source.get("serviceid").asText())
                .get("resturl").asText();
        // the app quotes a text key value as JSON text inside the SQL quotes
        String where = key.get("fieldname").asText() + "='" + key.get("fieldvalue").toString() + "'";
        // The query path is the service path plus the layerindex taken from the search hit, for
        // example <rest path>/<layerindex>/query.
        JsonNode fs = http.postForm(rest.replace(http.server.baseUrl(), "") + "/" + source.get("layerindex").asInt() + "/query",
                "where", where, "outFields", "*", "returnGeometry", "true", "f", "pjson");
        assertEquals(1, fs.get("features").size());
        assertEquals("F3", fs.get("features").get(0).get("attributes").get("FEATID").asText());
        assertEquals("esriGeometryPolygon", fs.get("geometryType").asText());

        JsonNode none = http.postForm(rest.replace(http.server.baseUrl(), "") + "/0/query", "where", "DLMC='旱地'",
                "geometry", "{\"rings\":" + RINGS + "}", "geometryType", "esriGeometryPolygon");
        assertEquals(0, none.get("features").size());
        // An incomplete where clause gives an error member in place of features.
        assertTrue(http.postForm(rest.replace(http.server.baseUrl(), "") + "/0/query", "where", "DLMC=")
                .has("error"));
    }

    @Test
    public void burstClosesTheNearestValvesAndPassesFailedOnes() throws Exception {
        JsonNode r = http.get("analyse/singlePointBurst", "pipeId", "P2").get("data");
        assertEquals("[\"V2\",\"V1\",\"V3\"]", ids(r.get(0)));
        assertEquals("[\"P2\",\"P1\",\"P4\"]", ids(r.get(1)));
        // Passing the first valve's orignalData as juntionFlags marks V2 as failed. The second
        // pass drops it and closes V4 in its place, keeping V1 and V3.
        JsonNode second = http.get("analyse/singlePointBurst/second", "pipeId", "P2",
                "juntionFlags", "[" + r.get(0).get("tableData").get(0).get("orignalData") + "]").get("data");
        assertEquals("[\"V1\",\"V3\",\"V4\"]", ids(second.get(0)));
        assertFalse(http.get("analyse/multiPointBurst", "pipeList", "[\"P9\"]").get("success").asBoolean());
    }

    /**
     * Joins the featid of every tableData row into a JSON-like list; for example, rows V2 and V1
     * give ["V2","V1"]. A comma is added only once the builder holds more than its opening
     * bracket.
     */
    private static String ids(JsonNode table) {
        StringBuilder sb = new StringBuilder("[");
        table.get("tableData").forEach(d -> sb.append(sb.length() > 1 ? "," : "").append('"').append(d.get("featid").asText()).append('"'));
        return sb.append(']').toString();
    }
}
