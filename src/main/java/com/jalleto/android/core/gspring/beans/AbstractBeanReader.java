/*
 * Defines the lookup contract AbstractBeanFactory relies on: a subclass turns the stored Resource
 * into a DOM Document and finds bean elements by id, by class name or by Class. findElementById
 * should report a miss with CoreGSpringException, because getElement falls back to the class-name
 * search only on that exception.
 */
package com.jalleto.android.core.gspring.beans;

import com.jalleto.android.core.gspring.io.Resource;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

abstract class AbstractBeanReader {
    /**
     * Set once by the constructor; subclasses read the XML from it.
     */
    protected Resource resource;

    AbstractBeanReader(Resource resource) {
        this.resource = resource;
    }

    abstract Document getDocument() throws IOException, ParserConfigurationException, SAXException;

    abstract Element findElementById(String id) throws ParserConfigurationException, SAXException, IOException;

    abstract Element findElementByType(String className) throws ParserConfigurationException, SAXException, IOException;

    abstract Element findElementByType(Class<?> type) throws ParserConfigurationException, SAXException, IOException;
}
