/*
 * Parses an XML string into a DOM Document with a default DocumentBuilderFactory, which is not
 * namespace-aware; malformed XML throws from parse.
 */
package com.lorrera.VastParser.adsplay.util;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlTools {

    public static Document stringToDocument(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }
}
