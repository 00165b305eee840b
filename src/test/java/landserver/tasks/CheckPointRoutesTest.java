/*
 * Checks the check-point routes under corrdinate/ on the sample data as user u1. After a photo
 * submit for CP001, one point is left in wp and two are in yp, and its detail keeps the submitted
 * x and bz. A polygon range returns two points.
 */
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CheckPointRoutesTest extends TaskTestBase {
    private static final String P = "corrdinate/";

    @Test
    public void photoSubmitMovesPointToPhotographed() throws Exception {
        assertEquals(2, get(P + "list", "page", "1", "size", "10", "status", "0").get("total").asInt());
        post(P + "submit", "id", "CP001", "bz", "已拍", "submitSource", "APP", "x", "120.1312", "y", "30.2531",
                "annexs", "[{\"fileOss\":\"http://127.0.0.1/files/6/d.jpg\",\"fileType\":\"0\"}]");
        JsonNode count = get(P + "statusCount");
        assertEquals(1, count.get("wp").asInt());
        assertEquals(2, count.get("yp").asInt());
        JsonNode detail = get(P + "detail", "id", "CP001");
        assertEquals("120.1312", detail.get("x").asText());
        assertEquals("已拍", detail.get("bz").asText());
    }

    @Test
    public void pointsByRange() throws Exception {
        // The size() of the returned data is the number of points inside the WKT polygon.
        assertEquals(2, get(P + "getGeometryByrange",
                "range", "POLYGON ((120.13 30.25, 120.145 30.25, 120.145 30.265, 120.13 30.265, 120.13 30.25))").size());
    }
}
