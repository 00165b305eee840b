/*
 * Looks up bean and list definitions in one XML resource. getDocument parses the resource once and
 * caches the DOM. The find methods scan only the direct element children of the root for an exact
 * id or class attribute match. findElementById takes the first match, and findElementByType also
 * rejects more than one.
 */
package com.jalleto.android.core.easybean.beans;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.StreamUtils;
import com.jalleto.android.core.easybean.R;
import com.jalleto.android.core.easybean.exception.CoreEasyBeanNoSuchBeanException;
import com.jalleto.android.core.easybean.exception.CoreEasyBeanNoUniqueBeanException;
import com.jalleto.android.core.easybean.io.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * describe：xml bean文件读取类，在根标签&lt;beans&gt;下的bean、list标签中按id或class查找
 */

class XmlBeanReader extends AbstractBeanReader {

    private static final String ATTR_NAME_ID = "id";
    private static final String ATTR_NAME_CLASS = "class";

    /**
     * Cached parse result; the only write to it is inside the synchronized getDocument.
     */
    private Document document;

    XmlBeanReader(Resource resource) {
        super(resource);
    }

    /**
     * 获取document文件，只解析一次
     */
    @Override
    synchronized Document getDocument() throws IOException, ParserConfigurationException, SAXException {
        // A failed parse leaves document null, so the next call reads the resource again.
        if (document == null) {
            InputStream inputStream = resource.getInputStream();
            try {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
            } finally {
                // The stream is closed whether parsing succeeds or throws.
                StreamUtils.closeIO(inputStream);
            }
        }
        return document;
    }

    /**
     * 根据id属性获取元素
     *
     * @throws CoreEasyBeanNoSuchBeanException 没有对应id的元素
     */
    @Override
    Element findElementById(String id) throws ParserConfigurationException, SAXException, IOException {
        List<Element> elements = findElementsByAttribute(ATTR_NAME_ID, id);
        if (elements.isEmpty()) {
            throw new CoreEasyBeanNoSuchBeanException(AppData.getContext().getString(R.string.core_g_spring_description_no_such_bean));
        }
        // With duplicate ids, the first element in document order is returned.
        return elements.get(0);
    }

    /**
     * 根据class属性（类的全名）获取元素
     *
     * @throws CoreEasyBeanNoSuchBeanException   没有对应class的元素
     * @throws CoreEasyBeanNoUniqueBeanException 对应class的元素不唯一
     */
    @Override
    Element findElementByType(String type) throws ParserConfigurationException, SAXException, IOException {
        List<Element> elements = findElementsByAttribute(ATTR_NAME_CLASS, type);
        if (elements.isEmpty()) {
            throw new CoreEasyBeanNoSuchBeanException(AppData.getContext().getString(R.string.core_g_spring_description_no_such_bean));
        } else if (elements.size() > 1) {
            throw new CoreEasyBeanNoUniqueBeanException(AppData.getContext().getString(R.string.core_g_spring_description_no_unique_bean));
        }
        return elements.get(0);
    }

    /**
     * 在根标签的子元素中查找属性值相同的元素
     */
    private List<Element> findElementsByAttribute(String attrName, String attrValue) throws ParserConfigurationException, SAXException, IOException {
        List<Element> elements = new ArrayList<>();
        // Only top-level children are scanned, so a bean nested inside a list or field element
        // cannot be found by id or class.
        NodeList childNodes = getDocument().getDocumentElement().getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                // The comparison is exact and case-sensitive, and elements without the attribute
                // are skipped.
                if (element.hasAttribute(attrName) && element.getAttribute(attrName).equals(attrValue)) {
                    elements.add(element);
                }
            }
        }
        return elements;
    }
}
