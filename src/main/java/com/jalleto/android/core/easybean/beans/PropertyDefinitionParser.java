/*
 * Turns one field element into a PropertyDefinition by trying three forms in order. A ref tag is
 * resolved through the factory, an element with a class attribute or child elements is built
 * recursively as an object, and anything else is plain text. Resolution happens during parsing, so
 * referenced and nested beans already exist when the field value is returned.
 */
package com.jalleto.android.core.easybean.beans;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.easybean.R;
import com.jalleto.android.core.easybean.exception.CoreEasyBeanNoAttrNameException;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * describe：字段标签解析类，标签名即字段名
 * <pre>
 * &lt;name&gt;value&lt;/name&gt;                      文本值
 * &lt;ref name="field" bean="beanId"/&gt;          引用其他bean（也可写成&lt;ref name="field"&gt;beanId&lt;/ref&gt;）
 * &lt;field class="..."&gt;&lt;a&gt;..&lt;/a&gt;&lt;/field&gt;   对象（未写class时使用字段类型）
 * &lt;list&gt;&lt;bean&gt;..&lt;/bean&gt;&lt;ref bean=".."/&gt;&lt;/list&gt;   集合（字段名为list，元素类型取字段的泛型）
 * </pre>
 */

class PropertyDefinitionParser {

    private static final String TAG_NAME_REF = "ref";
    private static final String ATTR_NAME_NAME = "name";
    private static final String ATTR_NAME_BEAN = "bean";
    private static final String ATTR_NAME_CLASS = "class";

    /**
     * 解析字段标签
     *
     * @param element    字段标签
     * @param factory    bean工厂
     * @param fieldClass 字段类型（List字段为其元素类型），未知时为null
     */
    PropertyDefinition parser(Element element, AbstractBeanFactory factory, Class<?> fieldClass) throws ParserConfigurationException, SAXException, IOException {
        // ref is tested first, so a ref tag never falls into the nested-object branch, even when
        // it has child elements.
        if (TAG_NAME_REF.equals(element.getTagName())) {
            if (!element.hasAttribute(ATTR_NAME_NAME)) {
                throw new CoreEasyBeanNoAttrNameException(AppData.getContext().getString(R.string.core_g_spring_description_no_attr_name));
            }
            // The bean attribute wins over text content: a ref with bean="a" and text b refers to
            // a.
            String beanName = element.hasAttribute(ATTR_NAME_BEAN) ? element.getAttribute(ATTR_NAME_BEAN) : element.getTextContent();
            // Here the field name comes from the name attribute, while the other branches use the
            // tag name.
            return new PropertyDefinition(element.getAttribute(ATTR_NAME_NAME), factory.getBean(beanName, fieldClass));
        }
        // hasChildElement skips text and comment nodes, so an element holding only text or
        // whitespace falls through to the text branch.
        if (element.hasAttribute(ATTR_NAME_CLASS) || hasChildElement(element)) {
            // 子标签为对象的字段，或list标签的元素
            Object value = factory.parserToObject(element, factory.parserBeanElement(element), fieldClass);
            return new PropertyDefinition(element.getTagName(), value);
        }
        // The value stays a String at this point.
        return new PropertyDefinition(element.getTagName(), element.getTextContent());
    }

    private boolean hasChildElement(Element element) {
        NodeList childNodes = element.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }
}
