/*
 * Turns one <property> element into a PropertyDefinition pairing the property name with a ready
 * value. It checks the tag and the name attribute, then takes the value attribute, else the ref
 * attribute, else the first recognised child element, reusing the DefinitionParser helpers.
 * Referenced beans are obtained from the BeanFactory while parsing, and a property with no value
 * source gets null.
 */
package com.jalleto.android.core.gspring.beans;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.gspring.R;
import com.jalleto.android.core.gspring.exception.CoreGSpringException;
import com.jalleto.android.core.gspring.exception.CoreGSpringNoAttrNameException;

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
 * 类别:字段属性注解解析
 * </p>
 * <ul>
 * <strong>功能说明</strong>
 * <li>解析Xml标签中的"property"标签</li>
 * <li>建立Xml中Value对应的Java类型实例</li>
 * </ul>
 */
class PropertyDefinitionParser extends DefinitionParser {
    /**
     * 将Xml描述的Property定义解析为成实例对象
     *
     * @param elementProperty Xml描述的Property定义
     * @param beanFacoty      Beant工厂
     * @return 状态描述对象
     */
    PropertyDefinition parser(Element elementProperty, BeanFactory beanFacoty) throws IOException, SAXException, ParserConfigurationException {
        String tagName = elementProperty.getTagName();

        // Rejects any element that is not <property>, naming both the actual and the expected tag
        // in the message.
        if (!TAG_NAME_PROPERTY.equals(tagName)) {
            throw new CoreGSpringException(AppData.getContext().getString(R.string.core_g_spring_description_tag_name_error, tagName, TAG_NAME_PROPERTY));
        }
        // Only presence is tested, so name="" passes this check.
        if (!elementProperty.hasAttribute(ATTR_NAME_NAME)) {
            throw new CoreGSpringNoAttrNameException(AppData.getContext().getString(R.string.core_g_spring_description_no_attr_name));
        }

        String nameValue = elementProperty.getAttribute(ATTR_NAME_NAME);

        // <property name="beanIdByJson" value="value" />
        if (elementProperty.hasAttribute(ATTR_NAME_VALUE)) {
            // When value and ref are both present, value wins, and its text is used verbatim.
            String valueFormAttribute = getValueFormAttribute(elementProperty);
            return new PropertyDefinition(nameValue, valueFormAttribute);
        }
        // <property name="beanIdByJson" ref="applicationForJson"/>
        else if (elementProperty.hasAttribute(ATTR_NAME_REF)) {
            // ref="x" is resolved at once with beanFacoty.getBean("x"), so the referenced bean is
            // looked up or built at this point.
            Object beanFormAttribute = getBeanFormAttribute(elementProperty, beanFacoty);
            return new PropertyDefinition(nameValue, beanFormAttribute);
        } else {
            // <property name="beanIdByJson">
            // <value>211</value>
            // </property>
            // 下面的标签属于用Xml类型标签的方式插入的值
            NodeList childNodes = elementProperty.getChildNodes();
            // Only element children count, so whitespace between tags is skipped. The loop returns
            // on the first child with a known tag and ignores everything after it.
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node item = childNodes.item(i);
                if (item.getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = item.getNodeName();

                    // <android-context></android-context>
                    if (TAG_NAME_ANDROID_CONTEXT.equals(nodeName)) {
                        return new PropertyDefinition(nameValue, AppData.getContext());
                    }
                    // <value></value>
                    else if (TAG_NAME_VALUE.equals(nodeName)) {
                        // Unlike the value attribute, a <value> child is decoded with
                        // Html.fromHtml, so &lt;b&gt;x&lt;/b&gt; in the file yields plain x.
                        String valueFromNode = getValueFromNode(item);
                        return new PropertyDefinition(nameValue, valueFromNode);
                    }
                    // <ref bean="applicationForJson"></ref>
                    else if (TAG_NAME_REF.equals(nodeName)) {
                        // getBeanFromNode reads the bean attribute, so <ref bean="a"/> resolves
                        // bean a.
                        Object beanFromNode = getBeanFromNode(item, beanFacoty);
                        return new PropertyDefinition(nameValue, beanFromNode);
                    }
                    // <list>
                    // <value>word1</value>
                    // <ref bean="beanName"></ref>
                    // <value>word3</value>
                    // </list>
                    else if (TAG_NAME_LIST.equals(nodeName)) {
                        // Strings from <value> inside collections are added as raw text content,
                        // without HTML decoding.
                        List<Object> listFromNode = getListFromNode(item, beanFacoty);
                        return new PropertyDefinition(nameValue, listFromNode);
                    }
                    // <set>
                    // <value>word1</value>
                    // <ref bean="beanName"></ref>
                    // <value>word3</value>
                    // </set>
                    else if (TAG_NAME_SET.equals(nodeName)) {
                        Set<Object> setFromNode = getSetFromNode(item, beanFacoty);
                        return new PropertyDefinition(nameValue, setFromNode);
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
                        // Each entry is resolved from its value attribute, then its ref attribute,
                        // then its first child element; an entry with none of these stores null
                        // under its key.
                        Map<String, Object> mapFromNode = getMapFromNode(item, beanFacoty);
                        return new PropertyDefinition(nameValue, mapFromNode);
                    }
                    // <props>
                    // <prop key="driverClassName">org.mariadb.jdbc.Driver</prop>
                    // <prop key="username">root</prop>
                    // </props>
                    else if (TAG_NAME_PROPS.equals(nodeName)) {
                        // Each child's text content is stored under its key attribute, and a
                        // missing key yields the empty-string key.
                        Properties propertiesFromNode = getPropertiesFromNode(item);
                        return new PropertyDefinition(nameValue, propertiesFromNode);
                    }
                }
            }
        }
        // Returned for a bare <property name="x"/> or one whose children are all unrecognised.
        return new PropertyDefinition(nameValue, null);
    }
}
