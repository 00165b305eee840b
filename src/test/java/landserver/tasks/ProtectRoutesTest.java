/*
 * Runs claim, plot save and cancel-claim on project PX001, stage PX001-S1 and plot PK011 of the
 * bcgdhqgh/ routes. It then runs a range query that finds only PK011.
 */
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProtectRoutesTest extends TaskTestBase {
    private static final String P = "bcgdhqgh/";

    @Test
    public void claimSaveSubmitAndCancel() throws Exception {
        // getCountNum is keyed by the status names themselves, such as 待认领 and 已认领.
        assertEquals(1, get(P + "getCountNum").get("待认领").asInt());
        get(P + "claimItem", "xmIds", "PX001");
        assertEquals(2, get(P + "getCountNum").get("已认领").asInt());
        assertEquals(1, get(P + "list", "page", "1", "size", "10", "status", "2", "order", "1", "keyWord", "北山街道补充")
                .get("total").asInt());

        // files is an empty JSON array, so the save carries no attachments.
        post(P + "saveFile", "dkId", "PK011", "guId", "PX001-S1", "rowNumber", "1", "description", "长势良好",
                "cropInformation", "01", "files", "[]");
        assertEquals("长势良好", get(P + "detail", "id", "PX001", "jdId", "PX001-S1", "dkId", "PK011")
                .get("description").asText());
        // After the save, stage1 of PK011 in the project phases reads 1.
        assertEquals(1, get(P + "getProjectPhase", "id", "PX001").get(0).get("dkInfos").get(0).get("stage1").asInt());

        get(P + "cancelClaim", "guId", "PX001-S1", "xmId", "PX001", "isClear", "true");
        // With isClear true the saved stage data is wiped as well. The count returns to one 待认领
        // and the description reads empty.
        assertEquals(1, get(P + "getCountNum").get("待认领").asInt());
        assertEquals("", get(P + "detail", "id", "PX001", "jdId", "PX001-S1", "dkId", "PK011").get("description").asText());
    }

    @Test
    public void plotsByRange() throws Exception {
        JsonNode hit = get(P + "getItemByRange",
                "range", "POLYGON ((120.1265 30.2535, 120.1285 30.2535, 120.1285 30.2555, 120.1265 30.2555, 120.1265 30.2535))");
        assertEquals(1, hit.size());
        assertEquals("PK011", hit.get(0).get("dkId").asText());
    }
}
