/*
 * Calls SOAP 1.1 services through ksoap2 and returns either the first property of the response
 * body as a String or, for large responses, a file the response was streamed into. Each public
 * method wraps a private single-attempt method in a retry loop of up to MAX_RESPONSE_COUNT
 * attempts. The String path lets ksoap2's HttpTransportSE do the whole call. The file path only
 * uses ksoap2, through KsoapHttpTransportSE, to serialize the envelope, then posts it over
 * HttpURLConnection and parses the reply with SAX into a temporary file.
 */
package com.jalleto.android.core.network;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.network.exception.CoreNetworkException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Ksoap访问网络组件
 */
public final class KsoapUtils {
    /**
     * Used as both connect and read timeout, only on the file path; the String path keeps
     * HttpTransportSE's own default.
     */
    private static final int CONN_TIMEOUT = 10000; //超时时间
    /**
     * Counts attempts including the first, so a call makes at most 5 requests.
     */
    private static final int MAX_RESPONSE_COUNT = 5; //最多请求次数

    /**
     * 禁止实例化工具类
     */
    private KsoapUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * wsdl调用，返回字符串
     *
     * @param url        地址
     * @param nameSpace  命名空间
     * @param methodName 方法名
     * @param params     参数
     * @return 返回字符串 String
     * @throws IOException              异常
     * @throws XmlPullParserException   异常
     * @throws CoreNetworkException     异常
     */
    public static String getWsdlConnResult(String url, String nameSpace, String methodName, Map<String, String> params)
            throws IOException, XmlPullParserException, CoreNetworkException {
        // Retries at once, with no delay: count is raised before each attempt, so after the fifth
        // failure count is 5 and that last exception is rethrown while earlier ones are dropped.
        // Exceptions of other types escape on the first attempt.
        int count = 0;
        while (true) {
            try {
                count++;
                return wsdlConnResult(url, nameSpace, methodName, params);
            } catch (IOException | CoreNetworkException | XmlPullParserException e) {
                if (count >= MAX_RESPONSE_COUNT) {
                    throw e;
                }
            }
        }
    }

    /**
     * One SOAP 1.1 round trip done entirely by HttpTransportSE, returning the first property of
     * the response body as text.
     */
    private static String wsdlConnResult(String url, String nameSpace, String methodName, Map<String, String> params)
            throws IOException, XmlPullParserException, CoreNetworkException {
        HttpTransportSE transport = new HttpTransportSE(url);
        // Makes the transport keep dumps of the request and response it exchanged.
        transport.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        // A null map gives a request with no properties; properties are added in the map's
        // iteration order.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                request.addProperty(name, value);
            }
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        // Switches ksoap2 to its .NET-compatible serialization of the request.
        envelope.dotNet = true;
        // The SOAPAction is nameSpace and methodName joined with no separator, so any separator
        // has to be part of nameSpace already.
        transport.call(nameSpace + methodName, envelope);
        // A missing response becomes a CoreNetworkException naming the URL, namespace, method and
        // request, which the caller's loop retries.
        if (envelope.getResponse() == null) {
            throw new CoreNetworkException(AppData.getContext()
                    .getString(R.string.core_network_exception_response_is_null, url, nameSpace, methodName, request.toString()));
        }
        // Assumes the body is a SoapObject and reads its property at index 0.
        SoapObject result = (SoapObject) envelope.bodyIn;
        return result.getProperty(0).toString();
    }

    /**
     * wsdl调用;针对返回结果太大时，返回一个文件
     *
     * @param url        地址
     * @param nameSpace  命名空间
     * @param methodName 方法名
     * @param params     参数
     * @param parentFile 临时文件所在目录
     * @return 返回结果文件 File
     * @throws IOException                  异常
     * @throws ParserConfigurationException 异常
     * @throws SAXException                 异常
     * @throws CoreNetworkException         异常
     */
    public static File getWsdlConnFile(
            String url, String nameSpace, String methodName, Map<String, String> params, File parentFile)
            throws IOException, ParserConfigurationException, SAXException, CoreNetworkException {
        int count = 0;
        while (true) {
            // A fresh uniquely named temp file per attempt, so partial output from a failed
            // attempt never mixes with the next one.
            File tempFile = new File(parentFile, AppUtils.getUUid() + ".tmp~");
            // Thrown outside the try, so a file that cannot be created ends the call without a
            // retry.
            if (!FileUtils.createOrExistsFile(tempFile)) {
                throw new CoreNetworkException(AppData.getContext()
                        .getString(R.string.core_network_exception_create_file_error, tempFile.getPath()));
            }
            try {
                count++;
                return wsdlConnFile(url, nameSpace, methodName, params, tempFile);
            } catch (IOException | CoreNetworkException | ParserConfigurationException | SAXException e) {
                // Deleted before deciding whether to retry or rethrow, so a failed attempt leaves
                // no temp file behind.
                FileUtils.deleteFile(tempFile);
                if (count >= MAX_RESPONSE_COUNT) {
                    throw e;
                }
            }
        }
    }

    /**
     * One attempt: posts the SOAP request and streams the response through a SAX parser into
     * targetFile instead of holding it in memory, returning targetFile.
     */
    private static File wsdlConnFile(
            String url, String nameSpace, String methodName, Map<String, String> params, File targetFile)
            throws IOException, ParserConfigurationException, SAXException, CoreNetworkException {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL Url = new URL(url);
            connection = (HttpURLConnection) Url.openConnection();
            // All settings and request properties must be set before getOutputStream, since
            // HttpURLConnection rejects changes once it is connected.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(CONN_TIMEOUT);
            connection.setReadTimeout(CONN_TIMEOUT);
            connection.setRequestMethod("POST");
            SoapObject request = new SoapObject(nameSpace, methodName);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    request.addProperty(name, value);
                }
            }
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            KsoapHttpTransportSE ht = new KsoapHttpTransportSE(url);
            // ksoap2 is used only to build the request bytes; the connection here sends them so
            // the reply can be read as a stream.
            byte[] requestData = ht.createRequestData(envelope, "UTF-8");
            connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
            connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
            connection.setRequestProperty("SOAPAction", nameSpace + methodName);
            connection.setRequestProperty("connection", "keep-alive");
            connection.setRequestProperty("Connection", "close");
            BufferedOutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
            outputStream.write(requestData);
            outputStream.flush();
            outputStream.close();
            // Any status other than 200 becomes a CoreNetworkException with the code and URL,
            // which getWsdlConnFile retries.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new CoreNetworkException(String.format(Locale.getDefault(), AppData.getContext().getString(R.string.core_network_exception_network_error), responseCode, Url));
            }
            inputStream = new BufferedInputStream(connection.getInputStream());
            // Opened in append mode, but the target is created empty for each attempt, so writing
            // starts at its beginning.
            fileOutputStream = new FileOutputStream(targetFile, true);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 响应来自网络，不解析外部实体
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = spf.newSAXParser();
            // KsoapFileHandler receives the parse events together with the output stream; what
            // ends up in the file is decided by that handler.
            saxParser.parse(inputStream, new KsoapFileHandler(fileOutputStream));
            fileOutputStream.flush();
            return targetFile;
        } finally {
            // Runs on success and on failure; an IOException while closing is only printed, so it
            // does not replace the returned file or the exception already in flight.
            try {
                if (inputStream != null) inputStream.close();
                if (fileOutputStream != null) fileOutputStream.close();
                if (connection != null) connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
