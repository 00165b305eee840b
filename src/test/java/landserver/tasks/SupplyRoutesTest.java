/*
 * Tests the wyhc/ review routes. Saving plot DK001 marks it within project XM001, and submitting
 * the project moves the area's counts from dhc to yhc. A range polygon returns two projects with
 * XM001 first.
 */
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SupplyRoutesTest extends TaskTestBase {
    private static final String P = "wyhc/";

    @Test
    public void plotSavedAndProjectSubmittedChangeTheCounts() throws Exception {
        // status takes the display text 待复核, and together with keyWord 北山 it leaves one project.
        assertEquals(1, get(P + "itemPage", "page", "1", "size", "10", "status", "待复核", "keyWord", "北山")
                .get("total").asInt());
        // Saving the plot sets its dkStatus to 1 and keeps qksm.
        post(P + "save/dkInfo", "dkId", "DK001", "qksm", "已种植", "annexs", "[]");
        JsonNode dks = get(P + "dk/detail", "itemId", "XM001").get("records");
        assertEquals(1, dks.get(0).get("dkStatus").asInt());
        assertEquals("已种植", dks.get(0).get("qksm").asText());

        post(P + "item/submit", "itemId", "XM001", "signature", "http://127.0.0.1/files/5/sign.png", "sftg", "1",
                "xmqksm", "通过", "annexs", "[]");
        // After the submit, area 330106 has yhc 2 and dhc 0.
        JsonNode count = get(P + "count", "area", "330106");
        assertEquals(2, count.get("yhc").asInt());
        assertEquals(0, count.get("dhc").asInt());
        assertEquals("通过", get(P + "detail", "id", "XM001").get("xmqksm").asText());
    }

    @Test
    public void plotsByRange() throws Exception {
        JsonNode hit = get(P + "getItemByRange",
                "range", "POLYGON ((120.129 30.245, 120.134 30.245, 120.134 30.248, 120.129 30.248, 120.129 30.245))");
        assertEquals(2, hit.size());
        assertEquals("XM001", hit.get(0).get("itemId").asText());
    }
}
