/*
 * Streams a SOAP response through SAX and writes only the result element's text to the output
 * stream as UTF-8, so a large result never has to sit in memory. Element depth shows where the
 * parser is: the first Body element is recorded, and the first element two levels under it becomes
 * the result. A Fault directly under Body instead gathers its text and throws a SAXException when
 * the Fault closes.
 */
package com.jalleto.android.core.network;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * SAX解析SOAP响应，把结果写入文件（结果太大时不放入内存）
 * <p>
 * 结果是Body中响应元素的第一个子元素（如 methodResult）的文本，与KsoapUtils.getWsdlConnResult
 * 返回的内容相同；Body中为Fault时抛出SAXException（带faultstring）。
 */
class KsoapFileHandler extends DefaultHandler {
    /**
     * Owned by the caller, which opens and closes it; this class only writes to it.
     */
    private final FileOutputStream mOutputStream;
    private int mDepth; // 当前元素深度，Envelope为1
    /**
     * -1 until Body is seen; elements before that are only counted.
     */
    private int mBodyDepth = -1; // Body元素的深度
    /**
     * -1 whenever no result is being written; while it is set, text from nested child elements is
     * written too.
     */
    private int mResultDepth = -1; // 正在写入的结果元素的深度
    private boolean mResultDone; // 结果已写完
    private boolean mFault; // Body中是Fault
    private final StringBuilder mFaultText = new StringBuilder();

    KsoapFileHandler(FileOutputStream outputStream) {
        this.mOutputStream = outputStream;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        mDepth++;
        String name = getLocalName(localName, qName);
        if (mBodyDepth == -1) {
            if ("Body".equals(name)) {
                mBodyDepth = mDepth;
            }
            // Elements before Body, and Body itself, only change the depth.
            return;
        }
        if (mDepth == mBodyDepth + 1 && "Fault".equals(name)) {
            mFault = true;
        } else if (!mFault && !mResultDone && mResultDepth == -1 && mDepth == mBodyDepth + 2) {
            mResultDepth = mDepth;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (mResultDepth != -1) {
            try {
                // SAX may split one text node into several calls, and each piece is appended in
                // order.
                mOutputStream.write(new String(ch, start, length).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new SAXException(e);
            }
        } else if (mFault) {
            mFaultText.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // mDepth still holds the closing element's depth because the decrement comes last.
        if (mDepth == mResultDepth) {
            mResultDepth = -1;
            mResultDone = true;
        } else if (mFault && mDepth == mBodyDepth + 1) {
            // The whole Fault has been read at this point, so its collected text is complete.
            throw new SAXException("SOAP Fault: " + mFaultText.toString().trim());
        } else if (mFault) {
            // A space goes after each closing child, so faultcode and faultstring text do not run
            // together.
            mFaultText.append(' ');
        }
        mDepth--;
    }

    /**
     * 未开启命名空间时localName为空，取qName去掉前缀的部分
     */
    private static String getLocalName(String localName, String qName) {
        if (localName != null && !localName.isEmpty()) {
            return localName;
        }
        int index = qName.indexOf(':');
        // With namespaces off, "soap:Body" becomes "Body", and a name without a colon stays as it
        // is.
        return index == -1 ? qName : qName.substring(index + 1);
    }
}
