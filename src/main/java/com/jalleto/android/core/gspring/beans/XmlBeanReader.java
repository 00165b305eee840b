/*
 * Locates <bean> elements in an XML resource by id, by an alias in the name attribute, or by exact
 * class name. The resource is parsed once into a DOM Document that every lookup then reuses. The
 * name and class searches collect all matching elements into a list and accept only a result of
 * exactly one, throwing CoreGSpringNoSuchBeanException for none or several.
 */
package com.jalleto.android.core.gspring.beans;

import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.StreamUtils;
import com.jalleto.android.core.gspring.R;
import com.jalleto.android.core.gspring.exception.CoreGSpringNoSuchBeanException;
import com.jalleto.android.core.gspring.io.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * 类别:Xml Bean文件读取类
 * </p>
 * <ul>
 * <strong>功能说明</strong>
 * <li>通过ID标签搜索bean定义</li>
 * <li>通过NAME标签搜索bean定义</li>
 * <li>通过CLASS标签搜索bean定义</li>
 * </ul>
 */
class XmlBeanReader extends AbstractBeanReader {

    private static final String TAG_NAME_BEAN = "bean";
    private static final String TAG_NAME_BEANS = "beans";
    private static final String ATTR_NAME_NAME = "name";
    private static final String ATTR_NAME_CLASS = "class";
    /**
     * Same separator rule as the id parsing in BeanDefinitionParser: runs of commas, spaces or
     * semicolons split aliases.
     */
    static final String SPLIT_CONDITION_NAME = "[, ;]+";

    /**
     * Fixed to DefaultDocumentLoader by the constructor.
     */
    private DocumentLoader documentLoader;
    /**
     * Cached parse result, null until the first getDocument call.
     */
    private Document document;

    XmlBeanReader(Resource resource) {
        super(resource);
        this.documentLoader = new DefaultDocumentLoader();
    }

    @Override
    Document getDocument() throws IOException, ParserConfigurationException, SAXException {
        // Only the first call reads the resource stream; later calls return the cached DOM, so
        // changes to the resource after that are not seen.
        if (document == null) {
            synchronized (this) {
                InputStream inputStream = resource.getInputStream();
                final InputSource inputSource = new InputSource(inputStream);
                document = documentLoader.loadDocument(inputSource);
                // The stream is closed once parsing has consumed it.
                StreamUtils.closeIO(inputStream);
            }
        }
        return document;
    }

    @Override
    Element findElementById(String id) throws ParserConfigurationException, SAXException, IOException {
        Document document = getDocument();

        // DOM getElementById is used directly, and a null result becomes a no-such-bean exception
        // instead of being returned.
        Element elementById = document.getElementById(id);
        if (elementById == null) {
            throw new CoreGSpringNoSuchBeanException(AppData.getContext().getString(R.string.core_g_spring_description_no_such_bean));
        }

        return elementById;
    }

    /**
     * 通过名称定义查找指定的Element
     *
     * @param nameValue <bean> 名称定义
     * @return 名称对应的唯一Element
     * @throws CoreGSpringNoSuchBeanException 标签无法查询到,或符合条件的查询到的Bean不是唯一的
     */
    @Override
    Element findElementByType(String nameValue) throws ParserConfigurationException, SAXException, IOException {
        Document document = getDocument();

        // getElementsByTagName returns every <bean> at any depth in document order, so the name
        // check needs no recursion.
        NodeList elementsByTagName = document.getElementsByTagName(TAG_NAME_BEAN);
        List<Element> candidateElement = new ArrayList<Element>();
        for (int i = 0; i < elementsByTagName.getLength(); i++) {
            Node item = elementsByTagName.item(i);
            findElementByNameToList(candidateElement, item, nameValue);
        }

        // Exactly one match is required: zero means no such bean, and two or more mean the alias
        // is ambiguous.
        if (candidateElement.size() == 0) {
            throw new CoreGSpringNoSuchBeanException(AppData.getContext().getString(R.string.core_g_spring_description_no_such_bean));
        }
        else if (candidateElement.size() > 1) {
            throw new CoreGSpringNoSuchBeanException(AppData.getContext().getString(R.string.core_g_spring_description_no_unique_bean));
        }

        return candidateElement.get(0);
    }

    @Override
    Element findElementByType(Class<?> clazz) throws ParserConfigurationException, SAXException, IOException {
        Document document = getDocument();

        // The class search starts from each <beans> element and descends recursively, unlike the
        // name search.
        NodeList elementsByTagName = document.getElementsByTagName(TAG_NAME_BEANS);
        List<Element> candidateElement = new ArrayList<Element>();
        for (int i = 0; i < elementsByTagName.getLength(); i++) {
            Node item = elementsByTagName.item(i);
            // Class.getName() gives the binary name, so a nested class must be written as
            // Outer$Inner in the class attribute to match, and a subclass or interface name does
            // not match.
            findElementByClassNameToList(candidateElement, item, clazz.getName());
        }

        if (candidateElement.size() == 0) {
            throw new CoreGSpringNoSuchBeanException(AppData.getContext().getString(R.string.core_g_spring_description_no_such_bean));
        }
        else if (candidateElement.size() > 1) {
            throw new CoreGSpringNoSuchBeanException(AppData.getContext().getString(R.string.core_g_spring_description_no_unique_bean));
        }

        return candidateElement.get(0);
    }

    private void findElementByClassNameToList(List<Element> candidateElement, Node item, String className) {
        // 先找<bean>标签
        if (item.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element) item;
            if (TAG_NAME_BEAN.equals(element.getTagName())) {
                String attribute = element.getAttribute(ATTR_NAME_CLASS);
                // Matching is exact string equality on the class attribute.
                if (attribute != null && attribute.equals(className)) {
                    candidateElement.add(element);
                    // Returning after a match stops the descent, so beans nested inside a matched
                    // bean are not examined.
                    return;
                }

            }
        }

        // 再找此标签的子标签
        if (item.hasChildNodes()) {
            // Any other node, including <beans> or a non-matching <bean>, is searched through its
            // children.
            NodeList childNodes = item.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node childNode = childNodes.item(i);
                findElementByClassNameToList(candidateElement, childNode, className);
            }
        }
    }

    private void findElementByNameToList(List<Element> candidateElement, Node item, String nameValue) {
        // The cheap node-name check comes first; the type and tag checks below ensure the cast is
        // valid.
        if (!TAG_NAME_BEAN.equals(item.getNodeName())) {
            return;
        }
        if (item.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        Element element = (Element) item;
        if (!TAG_NAME_BEAN.equals(element.getTagName())) {
            return;
        }

        // 获取bean注解的Name的值
        String attribute = element.getAttribute(ATTR_NAME_NAME);
        // Beans without a name, or with name="", cannot be found this way.
        if (TextUtils.isEmpty(attribute)) {
            return;
        }

        // Name可以用逗号、分号或空格隔开
        Pattern pattern = Pattern.compile(SPLIT_CONDITION_NAME);
        String[] names = pattern.split(attribute);
        // Each matching token adds the element, so with name="a,a" a search for a adds it twice
        // and the lookup then reports a non-unique bean.
        for (String name : names) {
            // 名称对应上就加到候选到List中
            if (name.equals(nameValue)) {
                candidateElement.add(element);
            }
        }
    }
}
