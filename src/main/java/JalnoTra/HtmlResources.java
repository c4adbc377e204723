package JalnoTra;

/**
 * The HTML that pulls resources into a page: css and javascript files from a comma-separated
 * list, or the clearBody div that a formatter's output closes.
 */
public class HtmlResources {
    public static String include(String list, String type) {
        if (type.equalsIgnoreCase("clearBody"))
            return "<div style='clear: both;'>\r\n";
        StringBuilder sb = new StringBuilder();
        for (String path : StringUtils.split(list, ","))
            sb.append(type.equalsIgnoreCase("css") ? "<link rel='stylesheet' type='text/css' href='" + path + "' />\r\n"
                    : "<script type='text/javascript' src='" + path + "'></script>\r\n");
        return sb.toString();
    }
}
