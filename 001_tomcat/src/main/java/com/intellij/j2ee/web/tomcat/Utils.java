package com.intellij.j2ee.web.tomcat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * File and XML helpers for the generated server folders.
 */
public class Utils {
  /**
   * Returns null when the file does not exist. A DTD the file names is not fetched, since Tomcat's
   * conf files name remote ones.
   */
  public static Document loadDocument(File file) throws JDOMException, IOException {
    if (!file.exists()) return null;
    SAXBuilder builder = new SAXBuilder();
    builder.setEntityResolver(new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
      }
    });
    return builder.build(file);
  }

  public static void writeDocument(Document document, String path) throws IOException {
    OutputStream out = new FileOutputStream(path);
    try {
      new XMLOutputter(Format.getRawFormat()).output(document, out);
    }
    finally {
      out.close();
    }
  }

  public static void copy(File from, File to) throws IOException {
    InputStream in = new FileInputStream(from);
    try {
      OutputStream out = new FileOutputStream(to);
      try {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
      }
      finally {
        out.close();
      }
    }
    finally {
      in.close();
    }
  }

  /**
   * Deletes a file, or a folder with all it holds.
   */
  public static void delete(File file) {
    File[] children = file.listFiles();
    for (int i = 0; children != null && i < children.length; i++) {
      delete(children[i]);
    }
    file.delete();
  }
}
