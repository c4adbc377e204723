package JalnoTra;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A forward cursor over the elements of an XML schema document, starting at its root; paths
 * are written "/Root/Child/...".
 */
public class SchemaReader {
    private final NodeList all;
    private int cursor;

    public SchemaReader(String xml) throws ConnectorException {
        try {
            all = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("*");
        } catch (Exception e) {
            throw new ConnectorException("SchemaReader", StringUtils.errorMessage(e));
        }
    }

    private Element current() {
        return cursor < all.getLength() ? (Element) all.item(cursor) : null;
    }

    private static String path(Node n) {
        return n instanceof Element ? path(n.getParentNode()) + "/" + n.getNodeName() : "";
    }

    private static boolean inside(Node n, Node ancestor) {
        for (; n != null; n = n.getParentNode())
            if (n == ancestor)
                return true;
        return false;
    }

    public String getPath() {
        return current() == null ? "" : path(current());
    }

    public String getAttribute(String name) {
        return current() == null ? "" : current().getAttribute(name);
    }

    public String readValue() {
        return current() == null ? "" : current().getTextContent().trim();
    }

    /**
     * Moves to the next element at path (the current one included) inside the nearest element
     * holding the current one whose path leads to it; false leaves the cursor where it is.
     */
    public boolean hasElement(String path) {
        Node scope = current();
        while (scope instanceof Element && !(path + "/").startsWith(path(scope) + "/"))
            scope = scope.getParentNode();
        for (int i = cursor; i < all.getLength() && inside(all.item(i), scope); i++)
            if (path(all.item(i)).equals(path)) {
                cursor = i;
                return true;
            }
        return false;
    }

    // moves past the element at path that holds the current one
    public void exitElement(String path) {
        Node e = current();
        while (e instanceof Element && !path(e).equals(path))
            e = e.getParentNode();
        while (e instanceof Element && inside(current(), e))
            cursor++;
    }
}
