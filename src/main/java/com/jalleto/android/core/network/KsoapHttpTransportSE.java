/*
 * Subclass of ksoap2's HttpTransportSE that adds no behaviour of its own: the constructors forward
 * to the parent's, and createRequestData is overridden only to widen its access. KsoapUtils uses
 * it to turn a SOAP envelope into request bytes, which it then writes over its own
 * HttpURLConnection.
 */
package com.jalleto.android.core.network;

import java.io.IOException;
import java.net.Proxy;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Package-private, so only code in this package, such as KsoapUtils, can create it.
 */
class KsoapHttpTransportSE extends HttpTransportSE {

    /**
     * Constructor taking the Destination-url without further parameters.
     *
     * @param url
     */
    public KsoapHttpTransportSE(String url) {
        super(url);
    }

    /**
     * Constructor taking the proxy and the Destination-url without further parameters.
     *
     * @param proxy
     * @param url
     */
    public KsoapHttpTransportSE(Proxy proxy, String url) {
        super(proxy, url);
    }

    /**
     * Constructor takes the Destination-url and parameter timeout.
     *
     * @param url
     * @param timeout Integer parameter in ms.
     */
    public KsoapHttpTransportSE(String url, int timeout) {
        super(url, timeout);
    }

    /**
     * Constructor takes the proxy, the Destination-url and parameter timeout.
     *
     * @param proxy
     * @param url
     * @param timeout Integer parameter in ms.
     */
    public KsoapHttpTransportSE(Proxy proxy, String url, int timeout) {
        super(proxy, url, timeout);
    }

    /**
     * Constructor takes the Destination-url and parameter send and receive-timeout.
     *
     * @param url
     * @param connectTimeout connect timeout
     * @param readTimeout    parameter in ms.
     */
    public KsoapHttpTransportSE(String url, int connectTimeout, int readTimeout) {
        super(url, connectTimeout, readTimeout);
    }

    /**
     * Constructor takes the Destination-url and parameter send and receive-timeout.
     *
     * @param proxy
     * @param url
     * @param connectTimeout connect timeout
     * @param readTimeout    parameter in ms.
     */
    public KsoapHttpTransportSE(Proxy proxy, String url, int connectTimeout, int readTimeout) {
        super(proxy, url, connectTimeout, readTimeout);
    }

    /**
     * Declared public and forwarding to super, so KsoapUtils can call it from outside ksoap2's
     * package to serialize an envelope without sending it.
     */
    @Override
    public byte[] createRequestData(SoapEnvelope envelope, String encoding) throws IOException {
        return super.createRequestData(envelope, encoding);
    }
}
