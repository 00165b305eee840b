/*
 * Turns one <constructor-arg> element into a ConstructorArgDefinition pairing its integer index
 * with a ready value. The value comes from the value attribute, else the ref attribute, else the
 * first recognised child element, using helpers inherited from DefinitionParser. Referenced beans
 * are fetched from the given BeanFactory during parsing, so they exist before the owning bean is
 * built. A wrong tag or missing index raises an exception, and an argument with no value source
 * gets null.
 */
package com.jalleto.android.core.gspring.beans;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.gspring.R;
import com.jalleto.android.core.gspring.exception.CoreGSpringException;
import com.jalleto.android.core.gspring.exception.CoreGSpringNoAttrIndexException;

import java.io.IOException;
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
 * 类别:Bean构造函数值注解解析
 * </p>
 * <ul>
 * <strong>功能说明</strong>
 * <li>解析Xml标签中的"constructor-arg"构造函数属性</li>
 * <li>建立Xml中Value对应的Java类型实例</li>
 * </ul>
 */
class ConstructorArgDefinitionParser extends DefinitionParser {

    /**
     * 将Xml描述的构造函数定义解析为成实例对象
     *
     * @param elementConstructorArg Xml描述的构造函数定义
     * @param beanFacoty            Beant工厂
     * @return 构造函数描述对象
     */
    ConstructorArgDefinition parser(Element elementConstructorArg, BeanFactory beanFacoty) throws IOException, SAXException, ParserConfigurationException {
        String tagName = elementConstructorArg.getTagName();

        // Guards against being handed another element such as <property>; the message carries both
        // the found and the expected tag name.
        if (!TAG_NAME_CONSTRUCTOR_ARG.equals(tagName)) {
            throw new CoreGSpringException(AppData.getContext().getString(R.string.core_g_spring_description_tag_name_error, tagName, TAG_NAME_CONSTRUCTOR_ARG));
        }
        // Index is mandatory because it is the only position information this definition carries.
        if (!elementConstructorArg.hasAttribute(ATTR_NAME_INDEX)) {
            throw new CoreGSpringNoAttrIndexException(AppData.getContext().getString(R.string.core_g_spring_description_no_attr_index));
        }

        // The attribute text is converted by ConvertUtils, so index="0" becomes 0.
        int indexValue = ConvertUtils.objectToInt(elementConstructorArg.getAttribute(ATTR_NAME_INDEX));

        // <constructor-arg index="0" value="value"/>
        if (elementConstructorArg.hasAttribute(ATTR_NAME_VALUE)) {
            // The value attribute is taken as raw text, without the HTML decoding applied to a
            // <value> child, and it beats ref when both are present.
            String valueFormAttribute = getValueFormAttribute(elementConstructorArg);
            return new ConstructorArgDefinition(indexValue, valueFormAttribute);
        }
        // <constructor-arg index="0" ref="applicationForJson"/>
        else if (elementConstructorArg.hasAttribute(ATTR_NAME_REF)) {
            // The ref attribute names a bean that is resolved right away through
            // beanFacoty.getBean.
            Object beanFormAttribute = getBeanFormAttribute(elementConstructorArg, beanFacoty);
            return new ConstructorArgDefinition(indexValue, beanFormAttribute);
        } else {
            // <constructor-arg index="0">
            // <value>211</value>
            // </constructor-arg>
            // 下面的标签属于用Xml类型标签的方式插入的值
            NodeList childNodes = elementConstructorArg.getChildNodes();
            // Text and comment nodes between tags are skipped; the first child element with a
            // recognised tag decides the value and returns at once, so later children are ignored
            // and unknown tags are passed over.
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node item = childNodes.item(i);
                if (item.getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = item.getNodeName();

                    // <android-context></android-context>
                    if (TAG_NAME_ANDROID_CONTEXT.equals(nodeName)) {
                        // <android-context> injects the application Context from AppData instead
                        // of any text.
                        return new ConstructorArgDefinition(indexValue, AppData.getContext());
                    }
                    // <value></value>
                    else if (TAG_NAME_VALUE.equals(nodeName)) {
                        // getValueFromNode runs the text through Html.fromHtml, so HTML tags and
                        // entities left in the text are rendered to plain text.
                        String valueFromNode = getValueFromNode(item);
                        return new ConstructorArgDefinition(indexValue, valueFromNode);
                    }
                    // <ref bean="applicationForJson"></ref>
                    else if (TAG_NAME_REF.equals(nodeName)) {
                        Object beanFromNode = getBeanFromNode(item, beanFacoty);
                        return new ConstructorArgDefinition(indexValue, beanFromNode);
                    }
                    // <list>
                    // <value>word1</value>
                    // <ref bean="beanName"></ref>
                    // <value>word3</value>
                    // </list>
                    else if (TAG_NAME_LIST.equals(nodeName)) {
                        // The list keeps document order and may mix strings with referenced beans.
                        List<Object> listFromNode = getListFromNode(item, beanFacoty);
                        return new ConstructorArgDefinition(indexValue, listFromNode);
                    }
                    // <set>
                    // <value>word1</value>
                    // <ref bean="beanName"></ref>
                    // <value>word3</value>
                    // </set>
                    else if (TAG_NAME_SET.equals(nodeName)) {
                        // The helper fills a HashSet, so duplicate strings collapse and order is
                        // not kept.
                        Set<Object> setFromNode = getSetFromNode(item, beanFacoty);
                        return new ConstructorArgDefinition(indexValue, setFromNode);
                    }
                    // <map>
                    // <entry key="key1" value="value1"></entry>
                    // <entry key="key2">
                    // <value>valueWord1</value>
                    // </entry>
                    // <entry key="key3">
                    // <ref bean="beanName"></ref>
                    // </entry>
                    // </map>
                    else if (TAG_NAME_MAP.equals(nodeName)) {
                        // Entries go into a LinkedHashMap keyed by each entry's key attribute, so
                        // document order is kept and a repeated key keeps its last value.
                        Map<String, Object> mapFromNode = getMapFromNode(item, beanFacoty);
                        return new ConstructorArgDefinition(indexValue, mapFromNode);
                    }
                    // <props>
                    // <prop key="driverClassName">org.mariadb.jdbc.Driver</prop>
                    // <prop key="username">root</prop>
                    // </props>
                    else if (TAG_NAME_PROPS.equals(nodeName)) {
                        // Each child's key attribute maps to its text content; no beans are
                        // resolved inside props.
                        Properties propertiesFromNode = getPropertiesFromNode(item);
                        return new ConstructorArgDefinition(indexValue, propertiesFromNode);
                    }
                }
            }
        }

        // Reached for <constructor-arg index="1"/> or when all children are unrecognised, giving
        // index 1 with a null value.
        return new ConstructorArgDefinition(indexValue, null);
    }
}
