/*
 * Runs KsoapUtils against a TestHttpServer that acts as a small SOAP service. The responder
 * rejects a wrong SOAPAction, parses the request envelope namespace-aware, and answers getInfo
 * with userId and region joined by "|" in getInfoResult. The tests cover a result returned as a
 * string, a result written to a file, and two failure cases, a nil result and HTTP 500, each of
 * which makes five requests before CoreNetworkException is thrown.
 */
package com.jalleto.android.core.network;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.network.exception.CoreNetworkException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class KsoapUtilsTest {
    private static final String NS = "http://tempuri.org/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private TestHttpServer server;
    /**
     * Insertion order is kept. The userId value holds &, < and > to check that escaping survives
     * the whole round trip.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    @Before
    public void setUp() throws Exception {
        AppData.setContext(RuntimeEnvironment.getApplication());
        params.put("userId", "7 & <8>");
        params.put("region", "浙江");
        server = new TestHttpServer();
        // A small web service: answers getInfo with its two parameters joined, read from the request envelope
        server.responder = (exchange, request) -> {
            // The action must be the namespace followed by the method name; anything else gets
            // 400.
            if (!(NS + "getInfo").equals(request.headers.getFirst("SOAPAction"))) {
                TestHttpServer.reply(exchange, 400, "text/plain", "bad action");
                return;
            }
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.body));
                // The lookups are namespace-aware, so an answer is only found if KsoapUtils puts
                // the method and its parameters in the NS namespace.
                Element body = (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
                Element method = (Element) body.getElementsByTagNameNS(NS, "getInfo").item(0);
                String result = method.getElementsByTagNameNS(NS, "userId").item(0).getTextContent()
                        + "|" + method.getElementsByTagNameNS(NS, "region").item(0).getTextContent();
                // & and < are escaped before the text goes into the XML, so after parsing the
                // client gets back the original "7 & <8>|浙江".
                TestHttpServer.reply(exchange, 200, "text/xml; charset=utf-8", response(
                        "<getInfoResult>" + result.replace("&", "&amp;").replace("<", "&lt;") + "</getInfoResult>"));
            } catch (Exception e) {
                // Any parse failure becomes a 400 carrying the exception text, which makes a
                // malformed envelope visible in the test.
                TestHttpServer.reply(exchange, 400, "text/plain", e.toString());
            }
        };
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static String response(String content) {
        // The response element sits in the default NS namespace. xsi is declared so that the nil
        // test can use xsi:nil.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body>"
                + "<getInfoResponse xmlns=\"" + NS + "\">" + content + "</getInfoResponse></soap:Body></soap:Envelope>";
    }

    @Test
    public void wsdlCallSendsEnvelopeAndReturnsResult() throws Exception {
        String result = KsoapUtils.getWsdlConnResult(server.url("/service.asmx"), NS, "getInfo", params);

        assertEquals("7 & <8>|浙江", result);
        // Only one request is made when the first attempt succeeds.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void wsdlCallToFileWritesResultText() throws Exception {
        File folder = Files.createTempDirectory("soap").toFile();

        File file = KsoapUtils.getWsdlConnFile(server.url("/service.asmx"), NS, "getInfo", params, folder);

        // The file holds the result text in UTF-8.
        assertEquals("7 & <8>|浙江", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void nilResultFailsAfterFiveTries() throws Exception {
        // Every answer here has a nil result, which KsoapUtils treats as a failure and retries.
        server.responder = (exchange, request) -> TestHttpServer.reply(exchange, 200, "text/xml",
                response("<getInfoResult xsi:nil=\"true\" />"));
        try {
            KsoapUtils.getWsdlConnResult(server.url("/service.asmx"), NS, "getInfo", params);
            fail();
        } catch (CoreNetworkException e) {
            assertTrue(e.getMessage().contains("getInfo"));
            // Five attempts are made before giving up.
            assertEquals(5, server.requests.size());
        }
    }

    @Test
    public void errorStatusInFileModeFailsAfterFiveTriesAndLeavesNoTempFile() throws Exception {
        server.responder = (exchange, request) -> TestHttpServer.reply(exchange, 500, "text/xml",
                "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><soap:Fault><faultcode>soap:Server</faultcode>"
                        + "<faultstring>down</faultstring></soap:Fault></soap:Body></soap:Envelope>");
        File folder = Files.createTempDirectory("soap").toFile();
        try {
            KsoapUtils.getWsdlConnFile(server.url("/service.asmx"), NS, "getInfo", params, folder);
            fail();
        } catch (CoreNetworkException e) {
            assertTrue(e.getMessage().contains("500"));
            assertEquals(5, server.requests.size());
            // After the failed attempts the folder is left empty.
            assertEquals(0, folder.listFiles().length);
        }
    }
}
