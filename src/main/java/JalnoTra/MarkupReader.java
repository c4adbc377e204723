/*
 * Builds a ScriptElement tree from script text with a hand-written scanner. parse jumps from one
 * '<' to the next, skipping comments, declarations and processing instructions, and keeps a stack
 * of open elements that receive new children. p is the shared cursor that token, value and
 * skipSpace move forward. Each element's location is name:line, counted up to its '<'. A lone
 * top-level rsb:script is returned itself; otherwise a synthetic rsb:script root holds everything
 * read.
 */
package JalnoTra;

import java.util.Stack;

/**
 * Reads the scripts' loose markup into elements: quoted or unquoted attribute values, comments
 * skipped, text ignored, a stray or missing end tag tolerated.
 */
final class MarkupReader {
    private final String s;
    private int p;

    private MarkupReader(String s) {
        this.s = s;
    }

    static ScriptElement parse(String text, String name) {
        MarkupReader r = new MarkupReader(text);
        ScriptElement doc = new ScriptElement("rsb:script");
        Stack<ScriptElement> open = new Stack<ScriptElement>();
        open.push(doc);
        // line and counted carry over from tag to tag, so the text is scanned for newlines only
        // once in total.
        int n = text.length(), line = 1, counted = 0;
        while ((r.p = text.indexOf('<', r.p)) >= 0) {
            int start = r.p;
            if (text.startsWith("<!--", start)) {
                r.p = text.indexOf("-->", start);
                // An unclosed comment moves p to the end, which ends the scan.
                r.p = r.p < 0 ? n : r.p + 3;
            } else if (text.startsWith("<?", start) || text.startsWith("<!", start) || text.startsWith("</", start)) {
                r.p = text.indexOf('>', start);
                r.p = r.p < 0 ? n : r.p + 1;
                // an end tag closes the nearest open element of its name
                if (text.charAt(start + 1) == '/') {
                    String end = text.substring(start + 2, r.p - 1).trim();
                    // The search stops above index 0, so the root is never popped. An end tag with
                    // no open match is ignored, and closing an outer element also drops any inner
                    // ones still open.
                    for (int i = open.size() - 1; i > 0; i--)
                        if (open.get(i).name.equalsIgnoreCase(end)) {
                            open.setSize(i);
                            break;
                        }
                }
            } else {
                r.p++;
                ScriptElement e = new ScriptElement(r.token());
                for (; counted < start; counted++)
                    if (text.charAt(counted) == '\n')
                        line++;
                e.location = name + ":" + line;
                open.peek().children.add(e);
                while (true) {
                    r.skipSpace();
                    // End of text or "/>" closes an empty element; p may step past n, which makes
                    // the next indexOf return -1 and ends the loop.
                    if (r.p >= n || text.startsWith("/>", r.p)) {
                        r.p += 2;
                        break;
                    }
                    if (text.charAt(r.p) == '>') {
                        r.p++;
                        // Only a plain '>' pushes the element, so the tags that follow become its
                        // children.
                        open.push(e);
                        break;
                    }
                    String attr = r.token();
                    // An empty token means p sits on a stray '=', the only stop character not
                    // handled above; stepping over it keeps the loop moving.
                    if (attr.isEmpty()) {
                        r.p++;
                        continue;
                    }
                    r.skipSpace();
                    String value = "";
                    // An attribute without '=' keeps the empty value.
                    if (r.p < n && text.charAt(r.p) == '=') {
                        r.p++;
                        r.skipSpace();
                        value = r.value();
                    }
                    e.attributes.add(new ScriptAttribute(attr, decode(value)));
                }
            }
        }
        return doc.children.size() == 1 && doc.children.get(0).name.equalsIgnoreCase("rsb:script") ? doc.children.get(0) : doc;
    }

    private void skipSpace() {
        while (p < s.length() && Character.isWhitespace(s.charAt(p)))
            p++;
    }

    // a name or an unquoted value: up to white space, '=', '>' or "/>"
    private String token() {
        int start = p;
        while (p < s.length() && !Character.isWhitespace(s.charAt(p)) && s.charAt(p) != '>' && s.charAt(p) != '='
                && !s.startsWith("/>", p))
            p++;
        return s.substring(start, p);
    }

    private String value() {
        // At the end of the text q is ' ', which takes the unquoted branch and gives an empty
        // value.
        char q = p < s.length() ? s.charAt(p) : ' ';
        if (q != '"' && q != '\'') {
            int start = p;
            while (p < s.length() && !Character.isWhitespace(s.charAt(p)) && s.charAt(p) != '>' && !s.startsWith("/>", p))
                p++;
            return s.substring(start, p);
        }
        int end = s.indexOf(q, p + 1);
        // An unclosed quote makes the value run to the end of the text.
        end = end < 0 ? s.length() : end;
        String v = s.substring(p + 1, end);
        p = Math.min(end + 1, s.length());
        return v;
    }

    static String decode(String v) {
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
        return v.replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
