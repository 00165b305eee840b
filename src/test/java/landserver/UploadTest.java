package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Rule;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UploadTest {
    @Rule
    public final HttpClientRule http = new HttpClientRule();

    @Test
    public void uploadIsServedBackAtItsUrlUntilDeleted() throws Exception {
        http.login("13800000001");
        byte[] photo = "photo bytes \u0000\u00ff".getBytes(StandardCharsets.ISO_8859_1);
        JsonNode r = http.postMultipart("mobile/uploadFile", "file", "p 1.png", photo,
                "info", "[{\"attachId\":\"a1\",\"forTable\":\"T\",\"forId\":\"9\",\"type\":\"0\",\"time\":\"2024-05-01 10:00:00\"}]");
        JsonNode saved = r.get("data").get(0);
        assertEquals("a1", saved.get("attachId").asText());
        assertArrayEquals(photo, http.bytes(saved.get("path").asText()));

        assertTrue(http.postForm("taskFiler/deleteFile", "id", saved.get("id").asText(), "sysId", "x")
                .get("success").asBoolean());
        assertFalse(http.postForm("taskFiler/deleteFile", "id", saved.get("id").asText(), "sysId", "x")
                .get("success").asBoolean());
    }

    @Test
    public void uploadWithoutTokenIsRefused() throws Exception {
        JsonNode r = http.postMultipart("mobile/uploadFile", "file", "a.png", new byte[]{1}, "info", "[{}]");
        assertEquals(401, r.get("code").asInt());
    }

    @Test
    public void surveyPhotoIsServedByItsName() throws Exception {
        http.login("13800000001");
        byte[] photo = {9, 8, 7};
        JsonNode d = http.postMultipart("common/image", "image", "x.jpg", photo).get("data");
        assertArrayEquals(photo, http.bytes(http.url("admin/annual-changing/range/image/" + d.get("name").asText())));
    }
}
