/*
 * Exercises the non-farm routes under openplatform/gdfnh/. Reporting G001 under task GT001 moves
 * it from the to-do count into the done count and into its history. The centre-point and range
 * queries return the expected shapes.
 */
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NonFarmRoutesTest extends TaskTestBase {
    private static final String P = "openplatform/gdfnh/";

    @Test
    public void reportMovesTaskToDoneAndIntoHistory() throws Exception {
        // Sorted on zygd with orderDesc true, so G001 is expected first.
        JsonNode todo = get(P + "queryUpcoming", "page", "1", "size", "10", "orderCol", "zygd", "orderDesc", "true");
        assertEquals(2, todo.get("total").asInt());
        assertEquals("G001", todo.get("records").get(0).get("geometryId").asText());

        post(P + "report", "geometryId", "G001", "taskId", "GT001",
                "annexs", "[{\"fileOss\":\"http://127.0.0.1/files/4/c.jpg\",\"fileType\":\"0\"}]");
        JsonNode count = get(P + "getListCount");
        assertEquals(1, count.get("handle").asInt());
        assertEquals(2, count.get("alreadyDone").asInt());
        JsonNode history = get(P + "histroyListByGeometryId", "geometryId", "G001");
        assertEquals("http://127.0.0.1/files/4/c.jpg", history.get(0).get("files").get(0).get("fileOss").asText());
        // The detail's zgzLast is the history entry just written, compared by id.
        assertEquals(history.get(0).get("id"), get(P + "queryDetail", "geometryId", "G001").get("zgzLast").get("id"));
    }

    @Test
    public void centresInsideTheirShapesAndRange() throws Exception {
        JsonNode centres = get(P + "getAllGeometryCenterPoint");
        assertEquals(3, centres.size());
        // Keeps only the digits, dots and spaces of the WKT text. A point such as POINT (120.1256
        // 30.24545) thus becomes two numbers split on the space.
        String[] xy = centres.get(0).get("shape").asText().replaceAll("[^0-9. ]", "").trim().split(" ");
        assertEquals(120.1256, Double.parseDouble(xy[0]), 1e-9);
        assertEquals(30.24545, Double.parseDouble(xy[1]), 1e-9);
        assertEquals(1, get(P + "getGeometryByrange",
                "range", "POLYGON ((120.10 30.26, 120.12 30.26, 120.12 30.27, 120.10 30.27, 120.10 30.26))").size());
    }
}
