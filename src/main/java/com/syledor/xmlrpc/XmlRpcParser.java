/*
 * Walks an XML-RPC methodResponse with a pull parser in a single pass, moving the cursor tag by
 * tag and checking each expected tag with require, which throws XmlPullParserException on any
 * other structure. parseResponse moves the cursor to the first value, and parseValue recurses
 * through nested structs and arrays. Each parseValue call leaves the cursor on the end tag of the
 * value it read, which is what lets the caller step on to the next tag.
 */
package com.syledor.xmlrpc;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads an XML-RPC answer from a pull parser: struct becomes HashMap, array Object[], base64
 * byte[], int and i4 Integer, boolean Boolean, double Double, string and untyped values String.
 * A fault answer throws an IOException carrying the fault string.
 */
public class XmlRpcParser {

    private final XmlPullParser parser;

    public XmlRpcParser(XmlPullParser parser) {
        this.parser = parser;
    }

    /** The value of the answer's single parameter. */
    public Object parseResponse() throws XmlPullParserException, IOException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "methodResponse");
        parser.nextTag();
        if ("fault".equals(parser.getName())) {
            parser.nextTag();
            Object fault = parseValue();
            // The fault's faultString member becomes the message; if that member is missing, the
            // message is the text "null".
            String message = fault instanceof HashMap ? String.valueOf(((HashMap<?, ?>) fault).get("faultString")) : String.valueOf(fault);
            throw new IOException(message);
        }
        parser.require(XmlPullParser.START_TAG, null, "params");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "param");
        parser.nextTag();
        // Only the first param is read, and the closing tags after it are not consumed.
        return parseValue();
    }

    /** Reads one value element; the parser stands on its start tag and ends on its end tag. */
    private Object parseValue() throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "value");
        // Uses next rather than nextTag, because a value may hold bare text with no type element.
        int event = parser.next();
        // Text directly inside value is an untyped string and is kept untrimmed; if a type element
        // follows it instead, that text is dropped.
        if (event == XmlPullParser.TEXT) {
            String text = parser.getText();
            event = parser.next();
            if (event == XmlPullParser.END_TAG) {
                return text;
            }
        }
        // An empty value element gives an empty string.
        if (event == XmlPullParser.END_TAG) {
            return "";
        }
        String type = parser.getName();
        Object value;
        if ("struct".equals(type)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Each pass reads member, name and value, then steps onto the member's end tag; the
            // loop stops at the struct's end tag. A repeated name keeps its last value.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                parser.require(XmlPullParser.START_TAG, null, "member");
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, "name");
                String name = parser.nextText();
                parser.nextTag();
                map.put(name, parseValue());
                parser.nextTag();
            }
            value = map;
        } else if ("array".equals(type)) {
            ArrayList<Object> list = new ArrayList<Object>();
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "data");
            // The loop stops at the data end tag; the nextTag after it reaches the array end tag.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                list.add(parseValue());
            }
            parser.nextTag();
            value = list.toArray();
        } else {
            // nextText leaves the cursor on the type element's end tag; the number types throw
            // NumberFormatException on text that does not parse.
            String text = parser.nextText().trim();
            if ("int".equals(type) || "i4".equals(type)) {
                value = Integer.valueOf(text);
            } else if ("boolean".equals(type)) {
                value = Boolean.valueOf("1".equals(text) || "true".equalsIgnoreCase(text));
            } else if ("double".equals(type)) {
                value = Double.valueOf(text);
            } else if ("base64".equals(type)) {
                value = android.util.Base64.decode(text, android.util.Base64.DEFAULT);
            } else {
                value = text;
            }
        }
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, "value");
        return value;
    }
}
