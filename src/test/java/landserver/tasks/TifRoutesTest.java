/*
 * Tests the feedback-task routes under openplatform/ms/openapi/feedback/task/. It covers a
 * quarter-filtered list, the map GeoJSON of two records, and a feedback on R001 stored in its
 * history. It also covers the range and batch lookups.
 */
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TifRoutesTest extends TaskTestBase {
    private static final String P = "openplatform/ms/openapi/feedback/task/";

    @Test
    public void listFilteredByQuarterAndFeedbackStoredInHistory() throws Exception {
        // Empty startTime and endTime are sent as empty values. Sorted by upload_time ascending,
        // R001 comes first of the two.
        JsonNode page = get(P + "list", "page", "1", "size", "10", "fileYear", "2024", "fileQuarter", "1",
                "orderName", "upload_time", "orderASC", "true", "area", "330106001", "startTime", "", "endTime", "");
        assertEquals(2, page.get("total").asInt());
        assertEquals("R001", page.get("records").get(0).get("recordId").asText());
        // geoJson is GeoJSON held as a string, so it is parsed again before its type is read.
        assertEquals("Polygon", MAPPER.readTree(get(P + "map", "recordIds", "R001,R002").get(1).get("geoJson").asText())
                .get("type").asText());

        post(P + "submitTask", "recordId", "R001", "taskReply", "已整改", "isChange", "1",
                "annexs", "[{\"fileOss\":\"http://127.0.0.1/files/3/b.jpg\",\"fileType\":\"0\"}]");
        JsonNode fb = get(P + "fb", "recordId", "R001", "page", "1", "size", "10").get("records").get(0);
        assertEquals("已整改", fb.get("taskReply").asText());
        // The jpg annex sent with fileType 0 comes back with isImage true, and fbSize below counts
        // this one feedback.
        assertEquals(true, fb.get("taskFiles").get(0).get("isImage").asBoolean());
        assertEquals(1, get(P + "getGeometryById", "recordId", "R001").get(0).get("fbSize").asInt());
    }

    @Test
    public void rangeAndBatches() throws Exception {
        JsonNode hit = get(P + "getGeometryByrange", "orderASC", "true",
                "range", "POLYGON ((120.127 30.251, 120.127 30.253, 120.130 30.253, 120.130 30.251, 120.127 30.251))");
        assertEquals(1, hit.size());
        assertEquals(101, hit.get(0).get("objectid").asInt());
        JsonNode batch = get(P + "queryBatch", "year", "2024");
        // The batches and months of 2024 come back as JSON arrays and are compared by their text.
        assertEquals("[1,2]", batch.get("batch").toString());
        assertEquals("[3,6]", batch.get("month").toString());
    }
}
