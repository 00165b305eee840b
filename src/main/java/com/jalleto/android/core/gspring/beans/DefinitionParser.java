package com.jalleto.android.core.gspring.beans;

import android.text.Html;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>
 * 类别:DefinitionParser的父类
 * </p>
 * <ul>
 * <strong>功能说明</strong>
 * <li>DefinitionParser父类</li>
 * </ul>
 */
class DefinitionParser {

    // Tag Name
    static final String TAG_NAME_ANDROID_CONTEXT = "android-context";
    static final String TAG_NAME_PROPERTY = "property";
    static final String TAG_NAME_CONSTRUCTOR_ARG = "constructor-arg";
    static final String TAG_NAME_VALUE = "value";
    static final String TAG_NAME_LIST = "list";
    static final String TAG_NAME_SET = "set";
    static final String TAG_NAME_MAP = "map";
    static final String TAG_NAME_PROPS = "props";
    static final String TAG_NAME_REF = "ref";
    // ATTR Name
    static final String ATTR_NAME_REF = "ref";
    static final String ATTR_NAME_BEAN = "bean";
    static final String ATTR_NAME_KEY = "key";
    static final String ATTR_NAME_VALUE = "value";
    static final String ATTR_NAME_INDEX = "index";
    static final String ATTR_NAME_NAME = "name";

    /**
     * Xml描述的直接属性与值, <property name="beanIdByJson" value="value" />
     *
     * @param elementProperty Xml描述的直接属性与值
     * @return Property定义的字符串
     */
    String getValueFormAttribute(Element elementProperty) {
        // Returns an empty string, not null, when the attribute is missing.
        return elementProperty.getAttribute(ATTR_NAME_VALUE);
    }

    /**
     * Bean引用定义的字符串, <property name="beanIdByJson" ref="valueBeanId" />
     *
     * @param elementProperty Xml描述的引用
     * @param beanFactory     Bean工厂
     * @return 引用字符串定义的Bean
     * @throws IOException                  IO异常,如Xml没读取到等
     * @throws SAXException                 SAX解析异常,与Xml的结构规范性有关
     * @throws ParserConfigurationException 解析配置异常
     */
    Object getBeanFormAttribute(Element elementProperty, BeanFactory beanFactory) throws IOException, SAXException, ParserConfigurationException {
        String refAttribute = elementProperty.getAttribute(ATTR_NAME_REF);
        // A missing ref attribute becomes an empty bean name, which the factory must reject or
        // resolve.
        return beanFactory.getBean(refAttribute);
    }

    /**
     * Xml描述的值, 譬如:<value></value>
     *
     * @param node Xml文件中<value></value>标签
     * @return 转换后Java类型的值
     */
    String getValueFromNode(Node node) {
        // The text is HTML-decoded, so entities are turned into characters and tags are stripped;
        // list, set and map values skip this step and keep raw text.
        return Html.fromHtml(node.getTextContent()).toString();
    }

    /**
     * 通过Xml引用建立Java Bean, 譬如:<ref bean="applicationForJson"></ref>
     *
     * @param node        Xml文件引用的Node
     * @param beanFactory Bean工厂
     * @return 创建的Java Bean实体
     * @throws IOException                  IO异常,如Xml没读取到等
     * @throws SAXException                 SAX解析异常,与Xml的结构规范性有关
     * @throws ParserConfigurationException 解析配置异常
     */
    Object getBeanFromNode(Node node, BeanFactory beanFactory) throws IOException, SAXException, ParserConfigurationException {
        // Non-element nodes give null instead of failing.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element) node;
            String beanId = element.getAttribute(ATTR_NAME_BEAN);
            return beanFactory.getBean(beanId);
        }
        return null;
    }

    /**
     * 建立Xml描述的List集合, 譬如<list></list>
     * <p>
     * <list>
     * <value>word1</value>
     * <ref bean="beanName"></ref>
     * <value>word3</value>
     * </list>
     * </p>
     *
     * @param node        Xml文件的Node
     * @param beanFactory Bean工厂
     * @return 构建后的ArrayList集合
     * @throws IOException                  IO异常,如Xml没读取到等
     * @throws SAXException                 SAX解析异常,与Xml的结构规范性有关
     * @throws ParserConfigurationException 解析配置异常
     */
    List<Object> getListFromNode(Node node, BeanFactory beanFactory) throws IOException, SAXException, ParserConfigurationException {
        List<Object> list = new ArrayList<Object>();
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            // Whitespace text nodes between tags are skipped; unknown child tags are dropped
            // silently, and order follows the document.
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) item;
                if (TAG_NAME_VALUE.equals(element.getTagName())) {
                    list.add(item.getTextContent());
                } else if (TAG_NAME_REF.equals(element.getTagName())) {
                    list.add(beanFactory.getBean(element.getAttribute(ATTR_NAME_BEAN)));
                }
            }
        }
        return list;
    }

    /**
     * 建立Xml描述的Set集合, 譬如<set></set>
     * <p>
     * <set>
     * <value>word1</value>
     * <ref bean="beanName"></ref>
     * <value>word3</value>
     * </set>
     * </p>
     *
     * @param node        Xml文件的Node
     * @param beanFactory Bean工厂
     * @return 构建后的Set集合
     * @throws IOException                  IO异常,如Xml没读取到等
     * @throws SAXException                 SAX解析异常,与Xml的结构规范性有关
     * @throws ParserConfigurationException 解析配置异常
     */
    Set<Object> getSetFromNode(Node node, BeanFactory beanFactory) throws IOException, SAXException, ParserConfigurationException {
        // HashSet drops duplicates and does not keep document order, e.g. two <value>a</value>
        // entries give one element.
        Set<Object> set = new HashSet<Object>();
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) item;
                if (TAG_NAME_VALUE.equals(element.getTagName())) {
                    set.add(item.getTextContent());
                } else if (TAG_NAME_REF.equals(element.getTagName())) {
                    set.add(beanFactory.getBean(element.getAttribute(ATTR_NAME_BEAN)));
                }
            }
        }
        return set;
    }

    /**
     * 将Xml文件读取为Java Bean的Map集合, , 譬如形如<map></map>这种格式
     * <p>
     * <map>
     * <entry key="key1" value="value1"></entry>
     * <entry key="key2">
     * <value>valueWord1</value>
     * </entry>
     * <entry key="key3">
     * <ref bean="beanName"></ref>
     * </entry>
     * </map>
     * </p>
     *
     * @param node        Xml文件的Node
     * @param beanFactory Bean工厂
     * @return 创建的Java Bean实体
     * @throws IOException                  IO异常,如Xml没读取到等
     * @throws SAXException                 SAX解析异常,与Xml的结构规范性有关
     * @throws ParserConfigurationException 解析配置异常
     */
    Map<String, Object> getMapFromNode(Node node, BeanFactory beanFactory) throws IOException, SAXException, ParserConfigurationException {
        // LinkedHashMap keeps entries in document order; a repeated key keeps its first position
        // but takes the last value.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) item;
                // Every child element is treated as an entry regardless of tag name, and a missing
                // key becomes the empty string.
                String key = element.getAttribute(ATTR_NAME_KEY);

                Object newObj = null;
                // <entry key="key1" value="value1"></entry>
                if (element.hasAttribute(ATTR_NAME_VALUE)) {
                    newObj = element.getAttribute(ATTR_NAME_VALUE);
                }
                // <entry key="key2" ref="valueRef"></entry>
                else if (element.hasAttribute(ATTR_NAME_REF)) {
                    newObj = beanFactory.getBean(element.getAttribute(ATTR_NAME_REF));
                } else {
                    // <entry key="key2">
                    // <value>valueWord1</value>
                    // </entry>
                    // <entry key="key3">
                    // <ref bean="beanName"></ref>
                    // </entry>
                    NodeList entryChildNodes = element.getChildNodes();
                    // 跳过空白文本等非元素节点,取第一个子元素
                    Node entryChild = null;
                    // The loop stops at the first element child, so whitespace before it does not
                    // count and extra children are ignored.
                    for (int j = 0; j < entryChildNodes.getLength() && entryChild == null; j++) {
                        if (entryChildNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
                            entryChild = entryChildNodes.item(j);
                        }
                    }
                    if (entryChild != null) {
                        if (TAG_NAME_VALUE.equals(entryChild.getNodeName())) {
                            newObj = entryChild.getTextContent();
                        } else if (TAG_NAME_REF.equals(entryChild.getNodeName())) {
                            Element refElement = (Element) entryChild;
                            if (refElement.hasAttribute(ATTR_NAME_BEAN)) {
                                newObj = beanFactory.getBean(refElement.getAttribute(ATTR_NAME_BEAN));
                            }
                        }
                    }
                }

                // An entry with no usable value is still stored, with a null value.
                map.put(key, newObj);
            }
        }

        return map;
    }

    /**
     * 将Xml文件描述的Property标签建立为Properties, 譬如如形如<props></props>的标签
     * <p>
     * <props>
     * <prop key="key1">key1Value</prop>
     * <prop key="key2">key2Value</prop>
     * <prop key="key3">key3Value</prop>
     * </props>
     * </p>
     *
     * @param node Xml文件的Node
     * @return 创建的Properties
     */
    Properties getPropertiesFromNode(Node node) {
        Properties properties = new Properties();
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            // Any child element is read as a prop; a null value here would make Properties throw,
            // but getTextContent on an element yields a string.
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) item;
                String propKey = element.getAttribute(ATTR_NAME_KEY);
                String propValue = element.getTextContent();
                properties.put(propKey, propValue);
            }
        }

        return properties;
    }
}
