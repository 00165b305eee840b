/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (ksoap2 is not served by Maven
 * Central). Written from this project's callers: POSTs a SOAP 1.1 envelope over HTTP(S) with
 * HttpURLConnection and reads the answer back into the envelope.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Sends a SOAP envelope to a URL. Status 2xx is read as the response; a 500 answer is read too, so a
 * SOAP Fault in it surfaces as an IOException with the fault's text; any other status is an
 * IOException.
 */
public class HttpTransportSE {
    private static final int DEFAULT_TIMEOUT = 20 * 1000;

    /** Kept for callers; this stand-in writes no debug output. */
    public boolean debug;

    protected final String url;
    protected final Proxy proxy;
    protected final int connectTimeout;
    protected final int readTimeout;

    public HttpTransportSE(String url) {
        this(null, url, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public HttpTransportSE(Proxy proxy, String url) {
        this(proxy, url, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public HttpTransportSE(String url, int timeout) {
        this(null, url, timeout, timeout);
    }

    public HttpTransportSE(Proxy proxy, String url, int timeout) {
        this(proxy, url, timeout, timeout);
    }

    public HttpTransportSE(String url, int connectTimeout, int readTimeout) {
        this(null, url, connectTimeout, readTimeout);
    }

    public HttpTransportSE(Proxy proxy, String url, int connectTimeout, int readTimeout) {
        this.proxy = proxy;
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * POSTs the envelope with the given SOAPAction header and reads the response into
     * envelope.bodyIn.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] requestData = createRequestData(envelope, "UTF-8");
        URL u = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
            connection.setFixedLengthStreamingMode(requestData.length);
            OutputStream os = connection.getOutputStream();
            try {
                os.write(requestData);
                os.flush();
            } finally {
                os.close();
            }
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            if (!ok && code != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
            InputStream is = ok ? connection.getInputStream() : connection.getErrorStream();
            if (is == null) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(is, null);
                envelope.parse(parser);
            } finally {
                is.close();
            }
            if (!ok) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The request bytes: XML declaration plus envelope, in the given encoding.
     */
    protected byte[] createRequestData(SoapEnvelope envelope, String encoding) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>");
        envelope.write(sb);
        return sb.toString().getBytes(encoding);
    }
}
