/*
 * A JUnit rule that gives each test its own LandServer on a free local port, loaded from the
 * sample data file and writing uploads to a temporary folder removed afterwards. Tests use its
 * helpers to send GET, form, JSON and multipart requests and to parse the answers with the shared
 * ObjectMapper. login goes through the same captcha and SMS steps as the app and keeps the token.
 * Every later request sends that token in the jalleto-jwt header.
 */
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the server on a free 127.0.0.1 port with the sample data, and sends requests shaped like the app's. */
public class HttpClientRule extends ExternalResource {
    /**
     * Shared, and also used by tests to encode and parse JSON text.
     */
    static final ObjectMapper MAPPER = new ObjectMapper();
    final TemporaryFolder uploads = new TemporaryFolder();
    LandServer server;
    /**
     * Null until login; login stores null if the answer has no data.token, and requests then go
     * out without the header.
     */
    String token;
    private final HttpClient client = HttpClient.newHttpClient();

    @Override
    protected void before() throws Throwable {
        uploads.create();
        // Port 0 asks for a free port; all URLs are built from baseUrl, so they use whichever port
        // was chosen.
        server = new LandServer(0, new File("stubs/server/sample-data.json"), uploads.getRoot()).start();
    }

    @Override
    protected void after() {
        // Stops the server first, then removes the upload folder.
        server.stop();
        uploads.delete();
    }

    /**
     * Appends name/value pairs to the base URL with '?' then '&', URL-encoding values in UTF-8 but
     * not names. url("a", "k", "x y") gives base + "a?k=x+y". A trailing name without a value is
     * dropped.
     */
    String url(String path, String... query) {
        StringBuilder sb = new StringBuilder(server.baseUrl() + path);
        for (int i = 0; i + 1 < query.length; i += 2) {
            sb.append(i == 0 ? '?' : '&').append(query[i]).append('=')
                    .append(URLEncoder.encode(query[i + 1], StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /**
     * Every request is built here, so the token header is added whenever one is held.
     */
    private HttpRequest.Builder request(String url) {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url));
        if (token != null) {
            b.header("jalleto-jwt", token);
        }
        return b;
    }

    String text(HttpRequest.Builder b) throws Exception {
        // Sends synchronously and returns the body whatever the status, so error answers such as a
        // 401 are parsed like any other.
        return client.send(b.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    JsonNode get(String path, String... query) throws Exception {
        return MAPPER.readTree(text(request(url(path, query)).GET()));
    }

    byte[] bytes(String url) throws Exception {
        return client.send(request(url).GET().build(), HttpResponse.BodyHandlers.ofByteArray()).body();
    }

    /** a url-encoded form POST (HttpUtils.post) */
    JsonNode postForm(String path, String... form) throws Exception {
        // Uses url with an empty path to encode the pairs, then strips everything up to and
        // including '?', leaving "k=v&k2=v2". With no fields there is no '?', so the whole URL is
        // stripped and the body is empty.
        String body = url("", form).replaceFirst("^[^?]*\\??", "");
        return MAPPER.readTree(text(request(url(path)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body))));
    }

    /** a JSON POST (HttpUtils.postData) */
    JsonNode postJson(String path, String json) throws Exception {
        // A path already starting with http is taken as the full URL, which lets callers attach a
        // query string built with url.
        return MAPPER.readTree(text(request(path.startsWith("http") ? path : url(path))
                .header("Content-Type", "application/json; charset=utf-8").POST(HttpRequest.BodyPublishers.ofString(json))));
    }

    /** a multipart POST with text fields and one file part */
    JsonNode postMultipart(String path, String filePart, String fileName, byte[] data, String... fields) throws Exception {
        // Fixed boundary, so neither field values nor file bytes may contain it.
        String boundary = "----landtest";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The one file part is always labelled image/png, whatever the bytes are.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + filePart + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return MAPPER.readTree(text(request(url(path)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(out.toByteArray()))));
    }

    /** runs the call and returns the SMS code the server wrote to stdout for the phone */
    String smsCode(String phone) throws Exception {
        // The server runs in this JVM, so its printed code is caught by swapping System.out around
        // the call. The original stream is restored even if the call throws.
        PrintStream old = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            get("openplatform/ms/openapi/login/sendSms", "p", phone);
        } finally {
            System.setOut(old);
        }
        // Takes the six digits printed after this phone, or returns null when none were printed,
        // as for an unknown phone.
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(log.toString(StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    /** reads the captcha digits off the PNG: the server draws each digit as a 5x7 grid of 4-pixel dots */
    public static String readCaptcha(byte[] png) throws Exception {
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(png));
        int[][] digits = {{14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31},
                {31, 2, 4, 2, 1, 17, 14}, {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14},
                {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8}, {14, 17, 17, 14, 17, 17, 14},
                {14, 17, 17, 15, 1, 2, 12}};
        StringBuilder sb = new StringBuilder();
        // Digit cells are 20 pixels wide, starting at x = 6 and stepping 24 for as long as a cell
        // fits. For each cell, the first row holding an ink pixel becomes its top.
        for (int left = 6; left + 20 <= img.getWidth(); left += 24) {
            int top = -1;
            for (int y = 0; y < img.getHeight() && top < 0; y++) {
                for (int x = left; x < left + 20; x++) {
                    // Only the low 16 bits are compared, so alpha and red are ignored when testing
                    // for ink.
                    if ((img.getRGB(x, y) & 0xFFFF) == 0x3080) {
                        top = y;
                        break;
                    }
                }
            }
            int[] rows = new int[7];
            for (int r = 0; r < 7; r++) {
                for (int c = 0; c < 5; c++) {
                    // Samples one pixel inside each 4-pixel dot, building every row's five bits
                    // left to right. A pattern with no match in the table adds no digit, so a
                    // misread shortens the result.
                    rows[r] = rows[r] << 1 | ((img.getRGB(left + c * 4 + 1, top + r * 4 + 1) & 0xFFFF) == 0x3080 ? 1 : 0);
                }
            }
            for (int d = 0; d < 10; d++) {
                if (java.util.Arrays.equals(rows, digits[d])) {
                    sb.append(d);
                }
            }
        }
        return sb.toString();
    }

    /** logs in as the phone through captcha + SMS code; keeps the token for later calls */
    void login(String phone) throws Exception {
        // Fetches a captcha image and decodes it, reads the SMS code for the phone, then sends
        // both to loginByP; the answer's data.token becomes the stored token.
        String png = get("openplatform/ms/openapi/send/verificationCode", "phone", phone).get("data").asText();
        String captcha = readCaptcha(java.util.Base64.getDecoder().decode(png));
        String sms = smsCode(phone);
        token = get("openplatform/ms/openapi/task/loginByP", "p", phone, "imageCode", captcha, "code", sms)
                .path("data").path("token").asText(null);
    }
}
