/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is not
 * served by Maven Central). Written from this project's callers: writes a SoapObject request into a
 * SOAP 1.1 Body and reads the response Body back into SoapObject / SoapPrimitive.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Envelope whose {@link #bodyOut} is a {@link SoapObject}. With {@link #dotNet} the method element
 * declares its namespace as the default one, so its parameters are qualified by it (document/literal,
 * as .NET services expect); otherwise the method element is prefixed and the parameters are
 * unqualified.
 * <p>
 * The response's first Body element becomes {@link #bodyIn} (a SoapObject); its child elements become
 * properties: a SoapObject when they have child elements, null when xsi:nil="true", else a
 * SoapPrimitive with their text. A SOAP Fault in the Body is thrown as an IOException carrying
 * faultcode and faultstring.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The first property of the response body, or null when the body has none or it is xsi:nil.
     */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject body = (SoapObject) bodyIn;
        // Only the first property is returned here, while in ksoap2 a body with more than one
        // property gives a Vector of all of them.
        return body.propertyValues.isEmpty() ? null : body.propertyValues.get(0);
    }

    @Override
    protected void writeBody(StringBuilder out) {
        if (!(bodyOut instanceof SoapObject)) {
            throw new IllegalStateException("bodyOut must be a SoapObject");
        }
        SoapObject method = (SoapObject) bodyOut;
        if (dotNet) {
            out.append('<').append(method.name).append(" xmlns=\"").append(escape(method.namespace)).append("\">");
            writeProperties(out, method);
            out.append("</").append(method.name).append('>');
        } else {
            out.append("<n0:").append(method.name).append(" xmlns:n0=\"").append(escape(method.namespace)).append("\">");
            writeProperties(out, method);
            out.append("</n0:").append(method.name).append('>');
        }
    }

    private void writeProperties(StringBuilder out, SoapObject object) {
        for (int i = 0; i < object.propertyNames.size(); i++) {
            String name = object.propertyNames.get(i);
            Object value = object.propertyValues.get(i);
            if (value == null) {
                out.append('<').append(name).append(" i:nil=\"true\" />");
                continue;
            }
            out.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(out, (SoapObject) value);
            } else {
                out.append(escape(String.valueOf(value)));
            }
            out.append("</").append(name).append('>');
        }
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG) {
            if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("SOAP Body is empty");
            }
        }
        if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            // A Fault ends parsing at once with a plain IOException, so HttpTransportSE.call
            // throws it; in ksoap2 the fault is kept in bodyIn as a SoapFault and getResponse
            // throws it.
            throw readFault(parser);
        }
        bodyIn = read(parser, true);
    }

    private static IOException readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String message = null;
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("faultcode".equals(name)) {
                code = parser.nextText();
            } else if ("faultstring".equals(name)) {
                message = parser.nextText();
            } else {
                skip(parser);
            }
        }
        return new IOException("SOAP Fault " + code + ": " + message);
    }

    /**
     * Reads the element the parser stands on, up to and including its end tag.
     */
    private static Object read(XmlPullParser parser, boolean isBody) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapObject object = isBody ? new SoapObject(namespace, name) : null;
        boolean hasChildren = false;
        StringBuilder text = new StringBuilder();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                hasChildren = true;
                String childName = parser.getName();
                object.addProperty(childName, read(parser, false));
            } else if (type == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of SOAP response");
            }
        }
        if (isBody || hasChildren) {
            return object;
        }
        return nil ? null : new SoapPrimitive(namespace, name, text.toString());
    }
}
