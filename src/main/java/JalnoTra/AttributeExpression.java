/*
 * Expands bracketed expressions in an attribute text against a ScriptContext. evaluate copies the
 * literal text and passes the inside of each bracket to expression. expression looks up the first
 * |-separated part as a context value, then feeds that value through each formatter named after
 * it, each found with FunctionBase.lookup. split ignores separators inside single or double
 * quotes, so a quoted ], | or , stays literal.
 */
package JalnoTra;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute value of a script: text with [name], [item.name] and [name | formatter(args) | ...].
 */
public class AttributeExpression {
    private final String text;
    private final ScriptElement element;

    public AttributeExpression(String text, ScriptElement element) {
        this.text = text;
        this.element = element;
    }

    public String evaluate(ScriptContext context) throws ConnectorException {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('[', i);
            // close is the index of the first ] after open that lies outside quotes. For "a[x]b":
            // open is 1, the first part of "x]b" is "x", so close is 1 + 1 + 1 = 3. With no [ or
            // no closing ], close becomes the text length.
            int close = open < 0 ? text.length() : split(text.substring(open + 1), ']').get(0).length() + open + 1;
            // When no [ is left, or the last one is never closed, the rest of the text goes out
            // unchanged.
            if (close >= text.length()) {
                sb.append(text.substring(i));
                break;
            }
            sb.append(text, i, open).append(expression(text.substring(open + 1, close), context));
            i = close + 1;
        }
        return sb.toString();
    }

    private String expression(String expr, ScriptContext context) throws ConnectorException {
        List<String> parts = split(expr, '|');
        // orDefault puts empty text in place of a missing value, so the formatters always receive
        // text.
        String value = StringUtils.orDefault(context.value(parts.get(0).trim()), "");
        for (String part : parts.subList(1, parts.size())) {
            part = part.trim();
            int lp = part.indexOf('(');
            String name = (lp < 0 ? part : part.substring(0, lp)).trim();
            // Takes the arguments between ( and the last ). Math.max keeps the end at or after the
            // start, so "upper(" gives substring(6, 6), which is empty, instead of an exception.
            String args = lp < 0 ? "" : part.substring(lp + 1, Math.max(lp + 1, part.lastIndexOf(')')));
            List<String> params = new ArrayList<String>();
            for (String a : StringUtils.isBlank(args) ? new ArrayList<String>() : split(args, ',')) {
                a = a.trim();
                // An argument is unquoted only when it starts and ends with the same quote
                // character. "'a,b'" arrives whole because split skipped the comma, and is passed
                // on as a,b.
                boolean quoted = a.length() > 1 && (a.charAt(0) == '\'' || a.charAt(0) == '"') && a.endsWith(a.substring(0, 1));
                params.add(quoted ? a.substring(1, a.length() - 1) : a);
            }
            FunctionInterface f = FunctionBase.lookup(name);
            if (f == null)
                throw new ScriptException(name, "The formatter [" + name + "] is not known.", element);
            // Each formatter receives the current value as a one-element array, and its result, or
            // empty text, becomes the input of the next formatter.
            value = StringUtils.orDefault(f.format(new String[] { value }, params.toArray(new String[0])), "");
        }
        return value;
    }

    // parts of s between separators outside quotes; the last part runs to the end
    private static List<String> split(String s, char separator) {
        List<String> parts = new ArrayList<String>();
        char quote = 0;
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Inside quotes, only the matching quote character ends them; separators and the other
            // quote character count as plain text.
            if (quote != 0)
                quote = c == quote ? 0 : quote;
            else if (c == '\'' || c == '"')
                quote = c;
            else if (c == separator) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        return parts;
    }

    public String toString() {
        return text;
    }
}
