/*
 * Parses an XML InputSource into a DOM Document using the platform's default JAXP parser.
 */
package com.jalleto.android.core.gspring.beans;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * 类别:Xml文件的读取
 * </p>
 * <ul>
 * <strong>功能说明</strong>
 * <li>将Xml输入源解析为Document</li>
 * </ul>
 */
class DefaultDocumentLoader implements DocumentLoader {

    @Override
    public Document loadDocument(InputSource inputSource) throws ParserConfigurationException, IOException, SAXException {
        // A new factory and builder are made on each call with JAXP defaults, which are neither
        // namespace-aware nor validating.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(inputSource);
    }
}
