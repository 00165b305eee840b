package com.jalleto.android.core.gspring.beans;

import java.io.IOException;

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
 * <li>将Xml输入源读取为Document</li>
 * </ul>
 */
interface DocumentLoader {
    /**
     * 读取Xml输入源
     *
     * @param inputSource InputSource文件流
     * @return 读取后的XML Document
     */
    Document loadDocument(InputSource inputSource) throws ParserConfigurationException, IOException, SAXException;
}
