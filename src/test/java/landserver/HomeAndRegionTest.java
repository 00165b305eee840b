package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Rule;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeAndRegionTest {
    @Rule
    public final HttpClientRule http = new HttpClientRule();

    @Test
    public void homeConfigIsRawJsonWhoseLinksAreManifestRoutes() throws Exception {
        // Fetched without logging in. The body is the config object itself, with no success
        // envelope around it.
        JsonNode config = http.get("mobile/config/getConfig", "user", "13800000001");
        assertFalse(config.has("success"));
        Set<String> routes = new HashSet<>();
        // Collects scheme, host and path from each intent-filter data element. The pattern needs
        // the three attributes in this order and spacing, so a manifest written otherwise yields
        // no routes and the asserts fail.
        Matcher m = Pattern.compile("android:scheme=\"jalleto\" android:host=\"([^\"]+)\" android:path=\"([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8"));
        while (m.find()) {
            routes.add("jalleto://" + m.group(1) + m.group(2));
        }
        // shortcut_config items must have non-decreasing order values; equal neighbours pass.
        int order = Integer.MIN_VALUE;
        for (String key : new String[]{"head_config", "shortcut_config", "barnar"}) {
            for (JsonNode item : config.get(key)) {
                // The query string is cut off before matching, so links may carry parameters.
                assertTrue(item.get("url").asText(), routes.contains(item.get("url").asText().split("\\?")[0]));
                if (key.equals("shortcut_config")) {
                    assertTrue(item.get("order").asInt() >= order);
                    order = item.get("order").asInt();
                }
            }
        }
    }

    @Test
    public void regionTreesFollowTheUsersArea() throws Exception {
        http.login("13800000002"); // 杭州市
        // With township control off, the first county's first child has no children. With it on,
        // that extra level appears with regionLevel 3.
        JsonNode county = http.get("openplatform/dict/auth/getRegionTreeByAuth", "sysId", "zj-cky1", "townshipControl", "false")
                .get("data").get(0);
        assertEquals("330100", county.get("code").asText());
        assertEquals(0, county.get("children").get(0).get("children").size());
        JsonNode town = http.get("openplatform/dict/auth/getRegionTreeByAuth", "sysId", "zj-cky1", "townshipControl", "true")
                .get("data").get(0);
        assertEquals(3, town.get("children").get(0).get("children").get(0).get("regionLevel").asInt());

        // rings is JSON text inside the JSON answer, so it is parsed a second time; its first ring
        // has five points.
        String rings = http.get("openplatform/ms/openapi/feedback/task/geoRegionRings").get("data").get("rings").asText();
        assertEquals(5, HttpClientRule.MAPPER.readTree(rings).get(0).size());
    }

    @Test
    public void statisticsCountTheUsersWhoLogged() throws Exception {
        http.login("13800000001");
        // After one logged call, this user is the only one counted both online and in history, and
        // the counts come back as text.
        http.get("mobile/log/recordLog", "log", "04ab");
        JsonNode d = http.get("mobile/log/statistics").get("data");
        assertEquals("1", d.get("total_online").asText());
        assertEquals("1", d.get("total_history").asText());
        // timing gets a time 30 seconds in the past. The accepted 30 to 32 leaves room for the
        // request and whole-second rounding.
        int offset = http.get("mobile/log/timing", "time", String.valueOf(System.currentTimeMillis() / 1000 - 30))
                .get("data").get("offset").asInt();
        assertTrue(offset >= 30 && offset <= 32);
    }
}
