// Stand-in for the host IDE: stores an object's public String and boolean instance fields as
// <option name="FIELD" value="..."/>; a null String is left out.
package com.intellij.openapi.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import org.jdom.Element;

public class DefaultJDOMExternalizer {
  public static void readExternal(Object data, Element element) throws InvalidDataException {
    for (Iterator it = element.getChildren("option").iterator(); it.hasNext();) {
      Element option = (Element)it.next();
      try {
        Field field = data.getClass().getField(option.getAttributeValue("name"));
        String value = option.getAttributeValue("value");
        // Every field that is not boolean is given the raw String here, so an int field makes this
        // stub throw, unlike the IDE's externalizer, which also converts numbers.
        if (field.getType() == boolean.class) field.setBoolean(data, Boolean.valueOf(value).booleanValue());
        else field.set(data, value);
      }
      catch (Exception e) {
        throw new InvalidDataException("Cannot read option " + option.getAttributeValue("name") + ": " + e);
      }
    }
  }

  public static void writeExternal(Object data, Element element) throws WriteExternalException {
    Field[] fields = data.getClass().getFields();
    for (int i = 0; i < fields.length; i++) {
      Field field = fields[i];
      if (Modifier.isStatic(field.getModifiers())) continue;
      try {
        Object value = field.get(data);
        if (value != null) element.addContent(new Element("option").setAttribute("name", field.getName()).setAttribute("value", value.toString()));
      }
      catch (IllegalAccessException e) {
        throw new WriteExternalException(e.toString());
      }
    }
  }
}
