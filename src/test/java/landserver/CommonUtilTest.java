/*
 * Tests the common-util task endpoints of LandServer over HTTP through HttpClientRule, logging in
 * before each test. They cover paging, status and attribute filters on the task list, the count
 * summary, storing a report with an attachment, and returning a task. They also cover claiming,
 * and splitting or intersecting task polygons. The rule starts a fresh server from the sample data
 * for every test, so state changed by one test never carries into another.
 */
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommonUtilTest {
    @Rule
    public final HttpClientRule http = new HttpClientRule();

    @Before
    public void login() throws Exception {
        // Rules wrap @Before, so the server is already running when this logs in, and every
        // request in the test carries the token.
        http.login("13800000001");
    }

    /**
     * Posts the list query as JSON and returns its data node. otherSearch is JSON array text of
     * key/value filters, written through the mapper so it arrives as a JSON string; status selects
     * the task state. Pages are 1-based with size rows each.
     */
    private JsonNode list(int status, String otherSearch, int page, int size) throws Exception {
        return http.postJson("common-util/list", "{\"areaCode\":\"\",\"modelId\":\"1\",\"otherSearch\":"
                + HttpClientRule.MAPPER.writeValueAsString(otherSearch) + ",\"status\":" + status
                + ",\"page\":" + page + ",\"size\":" + size + "}").get("data");
    }

    @Test
    public void listIsPagedFilteredAndLimitedToTheUsersArea() throws Exception {
        JsonNode all = list(0, "[]", 1, 2);
        assertEquals(3, all.get("total").asInt()); // the 余杭区 task is outside the user's 西湖区
        assertEquals(2, all.get("records").size());
        // Three tasks at size 2 make two pages, and page 2 holds the one left over.
        assertEquals(2, all.get("pages").asInt());
        assertEquals("103", all.get("records").get(0).get("id").asText()); // newest first
        assertEquals(1, list(0, "[]", 2, 2).get("records").size());

        assertEquals("101", list(1, "[]", 1, 10).get("records").get(0).get("id").asText());
        // The attribute filter dlmc = 水田 matches two of the three tasks.
        assertEquals(2, list(0, "[{\"key\":\"dlmc\",\"value\":\"水田\"}]", 1, 10).get("total").asInt());

        // Counting one area code gives two tasks, split as one drl and one yqs.
        JsonNode count = http.get("common-util/count", "modelId", "1", "area", "330106001").get("data");
        assertEquals(2, count.get("total").asInt());
        assertEquals(1, count.get("drl").asInt());
        assertEquals(1, count.get("yqs").asInt());
    }

    @Test
    public void reportIsStoredAndReadBack() throws Exception {
        // A form post whose data field is JSON text of the record's attributes and whose annexs
        // field is a JSON array of attachments with paths and coordinates.
        JsonNode r = http.postForm("common-util/reportData", "dataId", "102", "modelId", "1",
                "data", "{\"dlmc\":\"水田\",\"bz\":\"已复耕\"}",
                "annexs", "[{\"fileOss\":\"http://127.0.0.1/a.jpg\",\"filePath\":\"/sd/a.jpg\",\"fileType\":\"0\",\"x\":120.12,\"y\":30.25}]");
        assertTrue(r.get("success").asBoolean());

        // After the report, task 102 appears under status 2 and is found by the bz value the
        // report gave it.
        JsonNode task = list(2, "[{\"key\":\"bz\",\"value\":\"已复耕\"}]", 1, 10).get("records");
        assertEquals(1, task.size());
        assertEquals("102", task.get(0).get("id").asText());
        JsonNode files = http.get("common-util/file/get", "modelId", "1", "dataId", "102").get("data");
        assertEquals("http://127.0.0.1/a.jpg", files.get(0).get("fileOss").asText());
        JsonNode history = http.get("common-util/flow/detail", "dataId", "102", "modelId", "1").get("data");
        // The last step in the flow history is the report itself.
        assertEquals("上报", history.get(history.size() - 1).get("auditOpinion").asText());

        assertTrue(http.postJson("common-util/return/task", "{\"dataId\":\"102\",\"modelId\":\"1\",\"auditOpinion\":\"重拍\"}")
                .get("success").asBoolean());
        // Returning the task with an opinion moves it to status 3, where the same bz filter finds
        // it.
        assertEquals(1, list(3, "[{\"key\":\"bz\",\"value\":\"已复耕\"}]", 1, 10).get("total").asInt());
    }

    @Test
    public void claimChangesStateOnlyFromItsOwnState() throws Exception {
        // Claiming 101 works once, after which status 3 holds 101 and 102. A second claim of the
        // same task fails because it is no longer in the state a claim starts from.
        assertTrue(http.get("common-util/claim/task", "dataIds", "101").get("success").asBoolean());
        assertEquals(2, list(3, "[]", 1, 10).get("total").asInt()); // 101 and 102 are now signed
        assertFalse(http.get("common-util/claim/task", "dataIds", "101").get("success").asBoolean());
    }

    @Test
    public void splitKeepsPiecesInsideAndMergeNeedsACoveringOutline() throws Exception {
        // The dataId goes in the query string and the WKT list in the JSON body. The first piece
        // is a 0.01-degree square, far past the second piece's 0.0025 by 0.005 box, so this split
        // is refused.
        String outside = "[\"POLYGON ((120.12 30.25, 120.13 30.25, 120.13 30.26, 120.12 30.26, 120.12 30.25))\","
                + "\"POLYGON ((120.12 30.25, 120.1225 30.25, 120.1225 30.255, 120.12 30.255, 120.12 30.25))\"]";
        assertFalse(http.postJson(http.url("common-util/split/spot") + "?dataId=101", outside).get("success").asBoolean());
        // Two boxes sharing the edge at x 120.1225; the split is accepted and the task total rises
        // from 3 to 4, one task having become two.
        String halves = "[\"POLYGON ((120.12 30.25, 120.1225 30.25, 120.1225 30.255, 120.12 30.255, 120.12 30.25))\","
                + "\"POLYGON ((120.1225 30.25, 120.125 30.25, 120.125 30.255, 120.1225 30.255, 120.1225 30.25))\"]";
        assertTrue(http.postJson(http.url("common-util/split/spot") + "?dataId=101", halves).get("success").asBoolean());
        assertEquals(4, list(0, "[]", 1, 10).get("total").asInt());

        JsonNode overlapping = http.get("common-util/intersects/spot", "dataId", "102").get("data");
        assertEquals(1, overlapping.size()); // only the half of 101 that reaches into 102
    }
}
