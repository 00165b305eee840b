/*
 * Covers the farmland report routes under openplatform/yjjbntygjc/. Two plots wait in the
 * unreported list, and a report on TB330106001 shows up in getListNum, myList and queryDetail.
 * Region counts carry their level.
 */
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FarmlandRoutesTest extends TaskTestBase {
    private static final String P = "openplatform/yjjbntygjc/";

    @Test
    public void reportShowsInCountsMyListAndDetail() throws Exception {
        assertEquals(2, get(P + "list", "page", "1", "size", "20", "reportStatus", "0", "orderCol", "tbbh", "orderDesc", "0")
                .get("total").asInt());
        // sjmj goes in as the form text 120.5 and comes back from queryDetail as a number. The
        // annex list is sent as JSON text.
        post(P + "report", "objectId", "501", "tbbh", "TB330106001", "qksm", "已恢复", "rdlx", "1", "sfsj", "F",
                "sjmj", "120.5", "annex", "[{\"fileOss\":\"http://127.0.0.1/files/7/e.jpg\",\"fileType\":\"0\"}]");
        JsonNode count = get(P + "getListNum");
        assertEquals(1, count.get("report").asInt());
        assertEquals(2, count.get("myList").asInt());
        assertEquals("TB330106001", get(P + "myList", "page", "1", "size", "20", "orderCol", "tbbh", "orderDesc", "0")
                .get("records").get(0).get("tbbh").asText());
        JsonNode detail = get(P + "queryDetail", "tbbh", "TB330106001");
        assertEquals(120.5, detail.get("sjmj").asDouble(), 0);
        // reportAnnexs is JSON held as a string, so it is parsed a second time before fileOss is
        // read.
        assertEquals("http://127.0.0.1/files/7/e.jpg",
                MAPPER.readTree(detail.get("reportAnnexs").asText()).get(0).get("fileOss").asText());
    }

    @Test
    public void regionCountsCarryTheirLevel() throws Exception {
        JsonNode list = get(P + "getRegionNum");
        assertEquals(3, list.size());
        // The third region entry is a level-2 region holding three plots.
        assertEquals(2, list.get(2).get("regionLevel").asInt());
        assertEquals(3, list.get(2).get("num").asInt());
        assertEquals(1, get(P + "getGeometryByrange",
                "range", "POLYGON ((120.117 30.286, 120.12 30.286, 120.12 30.289, 120.117 30.289, 120.117 30.286))").size());
    }
}
