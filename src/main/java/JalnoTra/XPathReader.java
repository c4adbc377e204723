/*
 * Parses an XML answer once into a namespace-aware DOM and answers small path queries against it.
 * Both count and getValue go through select, which walks the path one step at a time from the
 * document node. Each step keeps the child elements whose local name matches, then narrows them by
 * its bracketed predicates, applied separately under each parent. steps splits the path, and
 * attributeOf serves both the @ predicates and getValue's attribute lookup. The parsed tree sits
 * in one final field that nothing here modifies.
 */
package JalnoTra;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads Atom and XML answers by simple paths such as "/feed/entry[2]/link[@rel='edit']", matching
 * element names by local name whatever their namespace.
 */
public class XPathReader {
  private final Node document;

  public XPathReader(ProcedureContext context, String xml) throws ConnectorException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    } catch (Exception e) {
      // Any parser or configuration failure, not only malformed text, surfaces as this one
      // ConnectorException.
      throw new ConnectorException("XPathReader", "The answer is not valid XML: " + StringUtils.errorMessage(e));
    }
  }

  public int count(String path) {
    return select(path).size();
  }

  /** The text of the first node on the path, or its attribute; null when there is none. */
  public String getValue(String path, String attribute) {
    List<Element> found = select(path);
    // An empty match, including a path made only of slashes, gives null rather than an empty
    // string.
    if (found.isEmpty())
      return null;
    return attribute == null ? found.get(0).getTextContent() : attributeOf(found.get(0), attribute);
  }

  private static String attributeOf(Element e, String name) {
    for (int i = 0; i < e.getAttributes().getLength(); i++) {
      Node a = e.getAttributes().item(i);
      // Matching either the qualified or the local name lets both "lang" and "xml:lang" find an
      // xml:lang attribute.
      if (name.equals(a.getNodeName()) || name.equals(a.getLocalName()))
        return a.getNodeValue();
    }
    return null;
  }

  List<Element> select(String path) {
    List<Node> current = new ArrayList<Node>();
    current.add(document);
    for (String step : steps(path)) {
      int b = step.indexOf('[');
      String name = b < 0 ? step : step.substring(0, b);
      // A prefix is dropped, so "atom:entry" matches local name entry; with no ':' indexOf gives
      // -1 and the whole name stays.
      name = name.substring(name.indexOf(':') + 1);
      List<Node> next = new ArrayList<Node>();
      for (Node parent : current) {
        List<Node> matches = new ArrayList<Node>();
        // Only direct children are searched, so each step descends exactly one level.
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
          String local = c.getLocalName() == null ? c.getNodeName() : c.getLocalName();
          if (c.getNodeType() == Node.ELEMENT_NODE && (name.equals("*") || name.equals(local)))
            matches.add(c);
        }
        // predicates in order: [n] picks the n-th match, [@a='v'] keeps matches with that attribute value
        for (int p = b; p >= 0 && p < step.length(); p = step.indexOf('[', p + 1)) {
          String pred = step.substring(p + 1, step.indexOf(']', p));
          List<Node> kept = new ArrayList<Node>();
          if (pred.startsWith("@")) {
            int eq = pred.indexOf('=');
            // eq + 2 skips '=' and the opening quote, and length - 1 drops the closing one, so
            // "@rel='edit'" compares attribute rel with edit.
            String value = pred.substring(eq + 2, pred.length() - 1);
            for (Node m : matches)
              if (value.equals(attributeOf((Element) m, pred.substring(1, eq))))
                kept.add(m);
          } else {
            int n = StringUtils.toInt(pred, 0);
            // Positions count from 1 within this parent's matches, so entry[2] takes the second
            // entry under each parent; an out-of-range position keeps nothing.
            if (n >= 1 && n <= matches.size())
              kept.add(matches.get(n - 1));
          }
          // Each predicate narrows what the previous one kept, so [@rel='edit'][1] can differ from
          // [1][@rel='edit'].
          matches = kept;
        }
        next.addAll(matches);
      }
      current = next;
    }
    // The document node is not an Element, so a path with no steps yields an empty list.
    List<Element> result = new ArrayList<Element>();
    for (Node n : current)
      if (n instanceof Element)
        result.add((Element) n);
    return result;
  }

  // splits on '/' outside brackets, so quoted predicate values may hold slashes
  private static List<String> steps(String path) {
    List<String> steps = new ArrayList<String>();
    int depth = 0, start = 0;
    // Running one past the end with a synthetic '/' flushes the last step.
    for (int i = 0; i <= path.length(); i++) {
      char c = i < path.length() ? path.charAt(i) : '/';
      if (c == '[')
        depth++;
      else if (c == ']')
        depth--;
      else if (c == '/' && depth == 0) {
        // Skipping empty pieces makes leading, trailing and doubled slashes harmless:
        // "/feed/entry" gives feed, then entry.
        if (i > start)
          steps.add(path.substring(start, i));
        start = i + 1;
      }
    }
    return steps;
  }
}
