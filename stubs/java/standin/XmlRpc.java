/*
 * Part of the forum stand-in (not part of the app): reads XML-RPC values and writes answers.
 * Texts the app shows are sent as base64 bytes, as a forum's mobile API sends them.
 */
package standin;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts XML-RPC value elements to Java objects and back, and wraps results and faults in method
 * responses.
 */
final class XmlRpc {

    private XmlRpc() {}

    static Object read(Element value) {
        Element typed = null;
        for (org.w3c.dom.Node node = value.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                typed = (Element) node;
                break;
            }
        }
        if (typed == null) {
            return value.getTextContent();
        }
        String text = typed.getTextContent().trim();
        switch (typed.getTagName()) {
            case "int":
            case "i4":
                return Integer.valueOf(text);
            case "boolean":
                return "1".equals(text) || "true".equals(text);
            case "base64":
                return Base64.getMimeDecoder().decode(text);
            case "array": {
                List<Object> list = new ArrayList<>();
                Element data = ForumServer.child(typed, "data");
                for (Element item : ForumServer.children(data, "value")) {
                    list.add(read(item));
                }
                return list;
            }
            case "struct": {
                Map<String, Object> map = new HashMap<>();
                for (Element member : ForumServer.children(typed, "member")) {
                    map.put(ForumServer.text(ForumServer.child(member, "name")),
                            read(ForumServer.child(member, "value")));
                }
                return map;
            }
            // Types this stub does not handle, such as double and dateTime.iso8601, come back as
            // raw text, though XML-RPC defines them as numbers and dates.
            default:
                return typed.getTextContent();
        }
    }

    static String response(Object result) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><methodResponse><params><param>");
        write(xml, result);
        return xml.append("</param></params></methodResponse>").toString();
    }

    static String fault(String message) {
        Map<String, Object> fault = new HashMap<>();
        fault.put("faultCode", 1);
        fault.put("faultString", message);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><methodResponse><fault>");
        write(xml, fault);
        return xml.append("</fault></methodResponse>").toString();
    }

    static void write(StringBuilder xml, Object value) {
        xml.append("<value>");
        if (value instanceof Integer) {
            xml.append("<int>").append(value).append("</int>");
        } else if (value instanceof Boolean) {
            xml.append("<boolean>").append((Boolean) value ? 1 : 0).append("</boolean>");
        } else if (value instanceof byte[]) {
            xml.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) value)).append("</base64>");
        } else if (value instanceof List) {
            xml.append("<array><data>");
            for (Object item : (List<?>) value) {
                write(xml, item);
            }
            xml.append("</data></array>");
        } else if (value instanceof Map) {
            xml.append("<struct>");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                xml.append("<member><name>").append(entry.getKey()).append("</name>");
                write(xml, entry.getValue());
                xml.append("</member>");
            }
            xml.append("</struct>");
        } else {
            xml.append("<string>").append(escape(String.valueOf(value))).append("</string>");
        }
        xml.append("</value>");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
