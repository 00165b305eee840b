/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2 is not served by Maven Central).
 * Written from this project's callers: only the members they use, plus the writing and reading of
 * a SOAP 1.1 envelope that HttpTransportSE needs.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A SOAP 1.1 envelope: {@link #bodyOut} is written into the request's Body, and the Body of the
 * response is read into {@link #bodyIn}. Subclasses say how the body content is written and read.
 */
public abstract class SoapEnvelope {
    /** SOAP 1.1 */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** The body content read from the response. */
    public Object bodyIn;
    /** The body content to send. */
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /**
     * Writes the envelope (without the XML declaration) to out.
     */
    public void write(StringBuilder out) {
        out.append("<v:Envelope xmlns:i=\"").append(XSI)
                .append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(ENC)
                .append("\" xmlns:v=\"").append(ENV).append("\">");
        out.append("<v:Header />");
        out.append("<v:Body>");
        writeBody(out);
        out.append("</v:Body></v:Envelope>");
    }

    /**
     * Reads a response envelope; the parser must process namespaces. Headers are skipped and the
     * Body is handed to {@link #parseBody(XmlPullParser)}.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        while (type != XmlPullParser.START_TAG) {
            if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("SOAP response has no Envelope");
            }
            type = parser.next();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while ((type = parser.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            if (ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
                parseBody(parser);
                return;
            }
            skip(parser);
        }
        throw new XmlPullParserException("SOAP response has no Body");
    }

    /**
     * Writes the content of the Body element.
     */
    protected abstract void writeBody(StringBuilder out);

    /**
     * Reads the content of the Body element; the parser stands on the Body start tag.
     */
    protected abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

    /**
     * Skips the element the parser stands on, with all its content.
     */
    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG) {
                depth++;
            } else if (type == XmlPullParser.END_TAG) {
                depth--;
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of SOAP response");
            }
        }
    }

    /**
     * Escapes text for XML content and attribute values.
     */
    protected static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
