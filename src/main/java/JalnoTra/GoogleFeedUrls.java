/*
 * Builds and parses spreadsheet feed addresses: toFeedUrl turns a key and key type into a full
 * feed URL, extractKey recovers a key from a URL, and suffixFromFirstLetter trims leading
 * non-letters.
 */
package JalnoTra;

public class GoogleFeedUrls {
	
	public static String spreadsheetsFeed = "https://spreadsheets.google.com/feeds/spreadsheets";
	public static String worksheetsFeed = "https://spreadsheets.google.com/feeds/worksheets";
  
    public static String toFeedUrl(String key, String keyType) throws ConnectorException {
        // A value that is already a full https address is returned untouched, whatever keyType
        // says.
        if(key.startsWith("https://"))
        	return key;
        
        key = StringUtils.normalizeId(key);
        
        // The key type is matched case-insensitively; only id and parentid are accepted.
        if (keyType.toLowerCase().equals("id"))
        	return "https://docs.google.com/feeds/id/" + key;
        else if (keyType.toLowerCase().equals("parentid"))
        	return "https://docs.google.com/feeds/default/private/full/" + key;
        else
            throw new RequestException("You have specified an invalid Id and/or Id type.");
    }
    
    public static String extractKey(String uri) throws ConnectorException {
        if (uri == null)
            return null;
        
        if (uri.startsWith("https://")) {
        	String normalized = StringUtils.normalizeUrl(uri);
        	String [] pieces = normalized.split("/");//compensate for .../.../spreadsheetid/sheetid
        	// Walks back from the end: if the last segment has no colon or dot, the original uri
        	// loses that segment and is searched again; an address ending in /abc.def/sheet
        	// recurses once and returns abc.def when normalizing leaves it unchanged.
        	if (pieces[pieces.length-1].contains(":") || pieces[pieces.length-1].contains("."))
        		return normalized.substring(normalized.lastIndexOf('/') + 1);
        	else
        		return extractKey(uri.substring(0, uri.lastIndexOf('/')));
        }

        return uri;
    }
    
    public static String suffixFromFirstLetter(String val) throws ConnectorException {
        for (int i = 0; i < val.length(); i++) {
            // For "12ab" the first letter is at index 2, so "ab" is returned; a string with no
            // letters gives an empty string.
            if (StringUtils.isLetter(val.charAt(i))) 
                return val.substring(i);
        }

        return "";
    } 
}
