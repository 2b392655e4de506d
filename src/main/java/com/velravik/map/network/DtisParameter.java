/*
 * Holds either a named leaf whose value is kept as a string, or a named container of child
 * parameters. Containers can nest, ToXML turns the whole tree into XML text with one element per
 * node, and GetValueByName reads a direct child's value.
 */
package com.velravik.map.network;

import android.util.Base64;

import java.util.List;

public class DtisParameter {
    //是否自定义类对象
    public boolean isClass;
    //自定义类对象名称
    public String className = null;
    public String VariableName = null;
    public String VariableValue = null;
    public List<DtisParameter> parameterList = null;

    public DtisParameter(String variableName, int variableValue) {
        isClass = false;
        VariableName = variableName;
        // Numbers are turned into text by string concatenation, for example 5 becomes "5" and 2.5f
        // becomes "2.5".
        VariableValue = variableValue + "";
    }

    public DtisParameter(String variableName, float variableValue) {
        isClass = false;
        VariableName = variableName;
        VariableValue = variableValue + "";
    }

    public DtisParameter(String variableName, double variableValue) {
        isClass = false;
        VariableName = variableName;
        VariableValue = variableValue + "";
    }
    
    public DtisParameter(String variableName, byte[] variableValue) {
        isClass = false;
        VariableName = variableName;
        VariableValue = "";
        if (variableValue != null) {
            // Base64.DEFAULT adds line breaks to long output; a null array leaves the value as an
            // empty string.
            VariableValue = Base64.encodeToString(variableValue, Base64.DEFAULT);
        }
    }

    public DtisParameter(String variableName, String variableValue) {
        isClass = false;
        VariableName = variableName;
        VariableValue = variableValue;
    }

    public DtisParameter(String className, List<DtisParameter> parameterList) {
        isClass = true;
        this.className = className;
        this.parameterList = parameterList;
    }

    //根据名称获取值
    public String GetValueByName(String name) {
        String ret = null;

        // Needs a container, since parameterList is null on leaves; only direct children are
        // searched, the first match wins, and null means no match.
        for (int i = 0; i < parameterList.size(); i++) {
            if (name.equals(parameterList.get(i).VariableName)) {
                ret = parameterList.get(i).VariableValue;
                break;
            }
        }
        return ret;
    }
    
	//转换成XML
	public String ToXML(){
		String ret = "";
		// A leaf with a null value produces the text "null" through String.valueOf; element names
		// are written into the tags without escaping.
		if (isClass){
			ret = "<" + className + ">";
			for (int i = 0; i < parameterList.size(); i++) {
				// Recursive; a container "p" holding leaf a=1 gives "<p><a>1</a></p>".
				ret = ret + parameterList.get(i).ToXML();
			}
			ret = ret + "</" + className + ">";
		} else {
			// The value is escaped, e.g. "a<b&c" becomes a&lt;b&amp;c.
			ret = "<" + VariableName + ">" + String.valueOf(VariableValue).replace("&", "&amp;")
					.replace("<", "&lt;").replace(">", "&gt;") + "</" + VariableName + ">";
		}
		return ret;
	}

}
