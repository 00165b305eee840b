/*
 * Tests the task routes under openplatform/ms/openapi/ for the non-food case. Cancelling the
 * inspection of T005 moves one task from dhc to drl, and the range, business-id and region lookups
 * return the sample's tasks.
 */
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NonFoodRoutesTest extends TaskTestBase {
    private static final String MS = "openplatform/ms/openapi/";

    @Test
    public void cancelReturnsTaskToClaimAndCountsFollow() throws Exception {
        JsonNode before = get(MS + "task/getNumbers");
        assertEquals(2, before.get("drl").asInt());
        assertEquals(2, before.get("dhc").asInt());
        get(MS + "cancelInspect", "taskId", "T005");
        // After T005's inspection is cancelled it goes back to be claimed: drl rises from 2 to 3
        // and dhc falls from 2 to 1.
        JsonNode after = get(MS + "task/getNumbers");
        assertEquals(3, after.get("drl").asInt());
        assertEquals(1, after.get("dhc").asInt());
        assertEquals(3, get(MS + "task/allList", "page", "1", "size", "20", "state", "1").get("total").asInt());
    }

    @Test
    public void rangeByPolygonAndRecordsByBusinessIdAndLevel() throws Exception {
        JsonNode hit = get(MS + "task/getGeometryByrange",
                "range", "POLYGON ((120.14 30.24, 120.15 30.24, 120.15 30.25, 120.14 30.25, 120.14 30.24))");
        assertEquals(3, hit.size());
        JsonNode records = get(MS + "task/getDetailByBusinessId", "businessId", "B005", "level", "1");
        assertEquals("T006", records.get(0).get("id").asText());
        JsonNode regions = get(MS + "task/getRegionNumber");
        // Region counts are grouped under the level as a string key. Level 2 starts with 西湖区 at
        // six tasks.
        assertEquals(6, regions.get("2").get(0).get("num").asInt());
        assertEquals("西湖区", regions.get("2").get(0).get("regionName").asText());
    }
}
