/*
 * Defines what an XML bean reader must provide: the parsed Document, plus element lookup by id and
 * by type. AbstractBeanFactory relies on the id lookup signalling a miss with
 * CoreEasyBeanException so that it can fall back to the type lookup.
 */
package com.jalleto.android.core.easybean.beans;

import com.jalleto.android.core.easybean.io.Resource;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * describe：spring xml bean文件读取抽象类
 */

abstract class AbstractBeanReader {

    /**
     * The source the reader loads from. It is set once in the constructor and left for subclasses
     * to read.
     */
    protected Resource resource;

    AbstractBeanReader(Resource resource) {
        this.resource = resource;
    }

    /**
     * 获取document文件
     */
    abstract Document getDocument() throws IOException, ParserConfigurationException, SAXException;

    /**
     * 根据id获取元素
     */
    abstract Element findElementById(String id) throws ParserConfigurationException, SAXException, IOException;

    /**
     * 根据type类型获取元素
     */
    abstract Element findElementByType(String type) throws ParserConfigurationException, SAXException, IOException;
}
