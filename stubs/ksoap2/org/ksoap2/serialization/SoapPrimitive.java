/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (ksoap2 is not served by
 * Maven Central). A text-only element read from a SOAP response; callers read it through toString().
 */
package org.ksoap2.serialization;

/**
 * A response element that holds text only; {@link #toString()} gives that text.
 */
public class SoapPrimitive {
    final String namespace;
    final String name;
    final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
