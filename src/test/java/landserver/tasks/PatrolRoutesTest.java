/*
 * Follows a patrol task through claim and submit on the openplatform/ms/openapi/ routes. After
 * each step it checks the open list, the combined verified-and-received count, the user's list and
 * the detail. A second test reads a task's plots as GeoJSON features.
 */
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PatrolRoutesTest extends TaskTestBase {
    private static final String MS = "openplatform/ms/openapi/";

    @Test
    public void claimAndSubmitShowInCountsListsAndDetail() throws Exception {
        // A size of 1 shows paging: total still counts both open tasks while records holds one.
        JsonNode open = get(MS + "task/identify/list", "page", "1", "size", "1");
        assertEquals(2, open.get("total").asInt());
        assertEquals(1, open.get("records").size());
        assertEquals(2, get(MS + "task/getVerifiedAndReceiveCount").asInt());

        get(MS + "task/identify", "taskId", "T001");
        // Claiming T001 raises the count from 2 to 3 and takes it out of the open list, which
        // drops from 2 to 1.
        assertEquals(3, get(MS + "task/getVerifiedAndReceiveCount").asInt());
        assertEquals(1, get(MS + "task/identify/list", "page", "1", "size", "10").get("total").asInt());
        JsonNode mine = get(MS + "task/list", "page", "1", "size", "10", "state", "2", "keyWord", "违建");
        assertEquals(1, mine.get("total").asInt());
        assertEquals("T001", mine.get("records").get(0).get("id").asText());

        // The annex carries a device path in fileOss and the server URL in filePath. The detail
        // below expects the URL as fileOss.
        post(MS + "task/submitTask", "taskId", "T001", "taskReply", "无违法",
                "annexs", "[{\"fileOss\":\"/storage/emulated/0/a.jpg\",\"filePath\":\"http://127.0.0.1/files/9/a.jpg\",\"fileType\":\"0\"}]");
        JsonNode detail = get(MS + "task/getDetailById", "taskId", "T001");
        assertEquals("3", detail.get("taskState").asText());
        assertEquals("无违法", detail.get("taskReply").asText());
        assertEquals("http://127.0.0.1/files/9/a.jpg", detail.get("ttaskFiles").get(0).get("fileOss").asText());
        // After the submit, with the task in state 3, the count drops back to 2.
        assertEquals(2, get(MS + "task/getVerifiedAndReceiveCount").asInt());
    }

    @Test
    public void taskFeaturesAreGeoJsonOfItsPlots() throws Exception {
        JsonNode features = get("openplatform/map/openapi/task", "id", "T002").get("features");
        assertEquals(2, features.size());
        assertEquals("Polygon", features.get(0).get("geometry").get("type").asText());
        assertEquals("宝石山1号地块", features.get(0).get("properties").get("dkmc").asText());
        assertTrue(get("openplatform/map/openapi/taskByUser", "state", "3").get("features").size() >= 1);
    }
}
