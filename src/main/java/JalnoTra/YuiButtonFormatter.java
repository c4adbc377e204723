/*
 * Builds the HTML and JavaScript for a YUI button from positional values: id, then optional label,
 * callback and href. format checks the id and chooses a link button when an href is present, or a
 * submit button otherwise. It returns the stylesheet and script includes, then a script that
 * creates the button on DOM ready, then the holder div it renders into. Free text goes through
 * jsString before it is placed in single-quoted literals. The id is limited by isIdentifier
 * instead, because it is spliced into variable names.
 */
package JalnoTra;

public class YuiButtonFormatter
  implements FunctionInterface
{
  public YuiButtonFormatter() {}
  
  public String getInfo()
  {
    return "<rsb:info title='[rss:attr | yuibutton(id[, label][, callback][, href])]' desc='Creates a button UI element.'><ns prefix=HTML             name=http://www.belvomex.com/formatters/html /><input name='id' desc='Unique Id for the button element.' required='true' default=''/><input name='label' desc='If specified, sets the label of the button.' default=''/><input name='callback' desc='Name of a JavaScript function to call on click.' default=''/><input name='href' desc='If specified, assigns destination of the button click event. If not specified a submit button is created.' default=''/><output desc='YUI button element.'/></rsb:info>";
  }
  
  public String format(String[] names, String[] values)
    throws ConnectorException
  {
    String prefix = "";
    String label = "";
    String id = "";
    String type = "submit";
    String href = "";
    String callback = "";
    
    // Values are read only by position, and just the first one is required.
    if (values.length < 1) {
      throw new ConnectorException(StringUtils.nameOf(this), "YuiSplitButton Formatter requires an Id parameter.");
    }
    
    if (values.length > 0) {
      id = values[0];
    }
    // The id goes into JavaScript variable names and element ids without escaping, so only
    // identifier characters are allowed, and no leading digit; an empty id passes.
    if (!isIdentifier(id)) {
      throw new ConnectorException(StringUtils.nameOf(this), "YuiButton Formatter requires an Id made of letters, digits, '_' or '$', not starting with a digit.");
    }
    if (values.length > 1) {
      label = values[1];
    }
    
    // Any fourth value, even an empty one, turns the button into a link with that href.
    if (values.length > 3) {
      type = "link";
      href = values[3];
    }
    if (values.length > 2) {
      callback = values[2];
    }
    
    String css = HtmlResources.include("/build/menu/assets/skins/sam/menu.css,/build/button/assets/skins/sam/button.css", "css");
    String scripts = HtmlResources.include("/build/yahoo-dom-event/yahoo-dom-event.js,/build/container/container_core-min.js,/build/menu/menu-min.js,/build/element/element-min.js,/build/button/button-min.js", "javascript");
    
    // The prefix gathers the CSS, script and clearBody includes, which are placed before the
    // button markup.
    prefix = prefix + css + scripts + HtmlResources.include("clearBody", "clearBody");
    

    StringBuffer ret = new StringBuffer();
    // The generated markup opens by closing a div element before it emits the script.
    ret.append("</div>\r\n");
    ret.append("<script>\r\n");
    ret.append("    YAHOO.util.Event.onDOMReady(function(){\r\n");
    // The id is inserted here and below without escaping, relying on the identifier check. For
    // example, id save yields variable saveButton and holder div saveHolder.
    ret.append("        var " + id + "Button = new YAHOO.widget.Button({\r\n");
    ret.append("            type: '" + jsString(type) + "',\r\n");
    ret.append("            label: '" + jsString(label) + "',\r\n");
    ret.append("            id: '" + id + "',\r\n");
    ret.append("            name: '" + id + "',\r\n");
    // type can only be submit or link at this point. Link buttons get the escaped href, and submit
    // buttons get the id with value appended.
    if (type.toLowerCase().equals("link")) {
      ret.append(" href: '" + jsString(href) + "',\r\n");
    } else {
      ret.append(" value: '" + id + "value',\r\n");
    }
    ret.append("container: '" + id + "Holder'\r\n");
    ret.append("});\r\n");
    if (!StringUtils.isNullOrEmpty(callback)) {
      // The callback name is looked up as a key on window when the handler is attached, not
      // evaluated as code.
      ret.append(id + "Button.on('click', window['" + jsString(callback) + "']);\r\n");
    }
    ret.append("});\r\n");
    ret.append("</script>\r\n");
    ret.append("<div id='" + id + "Holder'></div>\r\n");
    
    return prefix + ret.toString();
  }
  
  /**
   * Returns false for null and true for the empty string. Letters and digits follow Character
   * rules, so non-ASCII letters pass. For example, _a1 passes while 1a and a-b fail.
   */
  private static boolean isIdentifier(String s)
  {
    if (s == null) {
      return false;
    }
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' || i == 0 && Character.isDigit(c)) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Backslash, both quotes, angle brackets, ampersand, control characters and the line and
   * paragraph separators become backslash-u escapes with four hex digits. This keeps the text from
   * ending the literal or the script element, so the apostrophe in O'Hara becomes code 0027. Null
   * becomes the word null.
   */
  private static String jsString(String s)
  {
    if (s == null) {
      return "null";
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
