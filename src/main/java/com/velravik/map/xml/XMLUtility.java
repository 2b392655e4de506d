/*
 * Runs dom4j queries over configuration documents. It lists direct child elements, and selects the
 * children of every element with a given name whose given attribute equals a value. Symbol and
 * Group are the fixed names used for that.
 */
package com.velravik.map.xml;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.jaxen.SimpleVariableContext;

public class XMLUtility {

    public static List<Element> GetAllElement(Document doc){
        Element root = doc.getRootElement();
        return GetAllElement(root);
    }

    public static List<Element> GetAllElement(Element element){
        // Only direct children are returned, so deeper descendants are not included.
        return element.elements();
    }

    /**
     * 通过NodeName,PropertyName/PropertyValue获得信息
     */
    public static List<Node> GetElementByName(Document doc,String NodeName, String PropertyName,String PropertyValue){
        // the attribute value is bound as an XPath variable instead of being spliced into the expression
        XPath xpath = doc.createXPath("//"+NodeName+"[@"+PropertyName+"=$value]/*");
        SimpleVariableContext variables = new SimpleVariableContext();
        // A null PropertyValue becomes the text "null", so it matches attributes whose value is
        // literally "null".
        variables.setVariableValue("value", String.valueOf(PropertyValue));
        xpath.setVariableContext(variables);
        // For example, NodeName Symbol, attribute name and value pin give every child element of
        // each Symbol with name="pin", from anywhere in the document.
        return xpath.selectNodes(doc);

    }

    public static List<Node> GetSymbolByName(Document doc,String PropertyName, String PropertyValue){
        return GetElementByName(doc,"Symbol",PropertyName,PropertyValue);
     }

    public static List<Node> GetGroupByName(Document doc,String PropertyName, String PropertyValue){
        return GetElementByName(doc,"Group",PropertyName,PropertyValue);
    }

}
