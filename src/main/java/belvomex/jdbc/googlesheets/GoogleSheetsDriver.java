/*
 * Implements a JDBC driver that accepts two URL prefixes, turns the URL text and the caller's
 * Properties into named settings on a FeedClient, initializes that client and wraps it in a
 * Connection through ConnectionFactory. The static initializer registers an instance with
 * DriverManager when the class loads, so loading the class is enough to make the driver available.
 * connect and getPropertyInfo use the same list of setting names and defaults, and the same
 * precedence: a URL entry beats a property, and a property beats the default. getPropertyInfo only
 * reports the merged values, sorted by name, and never creates a client.
 */
package belvomex.jdbc.googlesheets;

import JalnoTra.ConnectionFactory;
import JalnoTra.ConnectionStringParser;
import JalnoTra.DriverSQLException;
import JalnoTra.FeedClient;
import JalnoTra.Localization;
import JalnoTra.MachineKeyChecker;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Holds no instance state. Each connect call builds its own FeedClient, so one registered instance
 * can serve any number of connections.
 */
public class GoogleSheetsDriver implements Driver {

    /**
     * Matched case-insensitively in acceptsURL and connect. The prefix is 26 characters long, so
     * connection text is read from index 27, which skips the one separator character after the
     * prefix.
     */
    private static final String belvomexUrlPrefix = "jdbc:belvomex:googlesheets";
    /**
     * It is 17 characters long, so connection text starts at index 18. The two prefixes cannot
     * both match one URL, because the text after "jdbc:" differs.
     */
    private static final String googleSheetsUrlPrefix = "jdbc:googlesheets";

    static {
        // The language is set before any driver object exists, so messages raised during
        // registration or a first connect already use it.
        Localization.setLanguage("en");
        try {
            // Registration is what lets DriverManager.getConnection find this driver. If it
            // throws, the exception is swallowed: the class still loads, but the driver stays
            // unregistered unless it is registered by hand.
            DriverManager.registerDriver(new GoogleSheetsDriver());
        } catch (Exception e) {
            // registration failures are ignored
        }
    }

    /**
     * Returns the key text that MachineKeyChecker reports for this driver class. It never returns
     * null and never throws.
     */
    public static String getRTK() {
        String result = null;
        try {
            // A throwaway instance exists only to supply the class object. The arguments are
            // passed through unchanged, and the one-element array result is not read here.
            result = MachineKeyChecker.checkMachineKey(14, new GoogleSheetsDriver().getClass(), new int[1]);
        } catch (Exception e) {
            // no key available; an empty string is returned
        }
        // Both a failed check and a null result give the same empty string, so callers cannot tell
        // them apart.
        return result == null ? "" : result;
    }

    /**
     * A null URL gives false instead of an exception. Prefix matching ignores case, so
     * "JDBC:GoogleSheets:..." is accepted, and so is a bare prefix with nothing after it.
     */
    public boolean acceptsURL(String s) throws SQLException {
        return s != null && (s.toLowerCase().startsWith(belvomexUrlPrefix) || s.toLowerCase().startsWith(googleSheetsUrlPrefix));
    }

    /**
     * Delegates with an empty Properties, so every setting comes from the URL or from the defaults
     * in the two-argument form.
     */
    public Connection connect(String s) throws SQLException {
        return connect(s, new Properties());
    }

    /**
     * Settings are applied in three layers: the defaults, then caller properties whose names are
     * normalized, then entries parsed from the URL, which are applied last and so win. Any failure
     * after the client exists is rethrown as DriverSQLException, carrying only the original
     * message.
     */
    public Connection connect(String s, Properties props) throws SQLException {
        // JDBC requires a driver to return null, not throw, for a URL it does not handle, so that
        // DriverManager can try the next registered driver.
        if (!acceptsURL(s)) {
            return null;
        }
        // With a bare prefix such as "jdbc:googlesheets", the length check fails and this stays
        // empty, so no substring beyond the end is attempted. Example: "jdbc:googlesheets:x" gives
        // the substring from index 18, which is "x".
        String urlProps = "";
        if (s.toLowerCase().startsWith(belvomexUrlPrefix) && s.length() > belvomexUrlPrefix.length())
            urlProps = s.substring(belvomexUrlPrefix.length() + 1);
        else if (s.toLowerCase().startsWith(googleSheetsUrlPrefix) && s.length() > googleSheetsUrlPrefix.length())
            urlProps = s.substring(googleSheetsUrlPrefix.length() + 1);
        // If the constructor fails, no settings are applied and the caller gets a
        // DriverSQLException with the same message.
        FeedClient client;
        try {
            client = new FeedClient();
        } catch (Exception e) {
            throw new DriverSQLException(e.getMessage());
        }
        // Property names are normalized by removing spaces and lowercasing, so "Cache Location"
        // and "CACHELOCATION" both become "cachelocation", which is the name looked up below. If
        // two caller keys normalize to the same name, whichever the iteration reaches last wins.
        Properties lcprops = new Properties();
        for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
            // The cast assumes every key is a String. A non-String key ends the call with a
            // ClassCastException, which is raised before the try block below and so is not
            // wrapped.
            String key = (String) i.next();
            lcprops.put(key.replace(" ", "").toLowerCase(), props.get(key));
        }
        try {
            // The client keeps the full URL, prefix included, and not just the text after the
            // prefix.
            client.url = s;
            // Every known setting is always set, even when it is empty, so the client sees the
            // complete list whether or not the caller gave a value. Defaults are "false" here and
            // "60" for Timeout, for example.
            client.setProperty("AutoCache", lcprops.getProperty("autocache", "false"));
            client.setProperty("CacheConnection", lcprops.getProperty("cacheconnection", ""));
            client.setProperty("CacheDriver", lcprops.getProperty("cachedriver", ""));
            client.setProperty("CacheLocation", lcprops.getProperty("cachelocation", ""));
            client.setProperty("CacheMetadata", lcprops.getProperty("cachemetadata", "false"));
            client.setProperty("DetectDataTypes", lcprops.getProperty("detectdatatypes", "15"));
            client.setProperty("FirewallPassword", lcprops.getProperty("firewallpassword", ""));
            client.setProperty("FirewallPort", lcprops.getProperty("firewallport", ""));
            client.setProperty("FirewallServer", lcprops.getProperty("firewallserver", ""));
            client.setProperty("FirewallType", lcprops.getProperty("firewalltype", ""));
            client.setProperty("FirewallUser", lcprops.getProperty("firewalluser", ""));
            client.setProperty("Header", lcprops.getProperty("header", "true"));
            client.setProperty("InitiateOAuth", lcprops.getProperty("initiateoauth", "False"));
            client.setProperty("Location", lcprops.getProperty("location", ""));
            client.setProperty("Logfile", lcprops.getProperty("logfile", ""));
            client.setProperty("OAuthAccessToken", lcprops.getProperty("oauthaccesstoken", ""));
            client.setProperty("OAuthClientId", lcprops.getProperty("oauthclientid", ""));
            client.setProperty("OAuthClientSecret", lcprops.getProperty("oauthclientsecret", ""));
            client.setProperty("OAuthSettingsLocation", lcprops.getProperty("oauthsettingslocation", ""));
            client.setProperty("Offline", lcprops.getProperty("offline", "false"));
            client.setProperty("Other", lcprops.getProperty("other", ""));
            client.setProperty("Password", lcprops.getProperty("password", ""));
            client.setProperty("ProxyAuthScheme", lcprops.getProperty("proxyauthscheme", ""));
            client.setProperty("ProxyAutoDetect", lcprops.getProperty("proxyautodetect", "True"));
            client.setProperty("ProxyPassword", lcprops.getProperty("proxypassword", ""));
            client.setProperty("ProxyPort", lcprops.getProperty("proxyport", ""));
            client.setProperty("ProxyServer", lcprops.getProperty("proxyserver", ""));
            client.setProperty("ProxySSLType", lcprops.getProperty("proxyssltype", ""));
            client.setProperty("ProxyUser", lcprops.getProperty("proxyuser", ""));
            client.setProperty("PseudoColumns", lcprops.getProperty("pseudocolumns", ""));
            client.setProperty("QueryCache", lcprops.getProperty("querycache", ""));
            client.setProperty("Readonly", lcprops.getProperty("readonly", "false"));
            client.setProperty("RTK", lcprops.getProperty("rtk", ""));
            client.setProperty("Spreadsheet", lcprops.getProperty("spreadsheet", ""));
            client.setProperty("SSLCert", lcprops.getProperty("sslcert", ""));
            client.setProperty("SupportEnhancedSQL", lcprops.getProperty("supportenhancedsql", "true"));
            client.setProperty("Tables", lcprops.getProperty("tables", ""));
            client.setProperty("Timeout", lcprops.getProperty("timeout", "60"));
            client.setProperty("User", lcprops.getProperty("user", ""));
            client.setProperty("Verbosity", lcprops.getProperty("verbosity", "1"));
            // settings given in the URL override the ones from the properties
            Hashtable<String, String> urlHash = ConnectionStringParser.parse(urlProps);
            // Because these calls come after the property block, a URL entry replaces a property
            // of the same setting. Spaces are removed from the URL key, but its case is kept as
            // parsed.
            String key = "";
            String val = "";
            for (Enumeration<String> en = urlHash.keys(); en.hasMoreElements(); ) {
                key = en.nextElement();
                // Values are trimmed before use, so surrounding blanks in the URL text are
                // dropped. Property values above are passed as they were given.
                val = urlHash.get(key).trim();
                client.setProperty(key.replace(" ", ""), val);
            }
            // Initialization happens only after all settings, including URL overrides, are in
            // place. Calling it earlier would miss the overrides.
            client.initialize();
            // Any exception from parsing, setting, initializing or creating the connection reaches
            // the catch block and comes out as DriverSQLException.
            return ConnectionFactory.create(client);
        } catch (Exception e) {
            throw new DriverSQLException(e.getMessage());
        }
    }

    /**
     * The driver reports version 0.0 for both numbers.
     */
    public int getMajorVersion() {
        return 0;
    }

    public int getMinorVersion() {
        return 0;
    }

    /**
     * Builds one DriverPropertyInfo per setting, with values merged in the same precedence as
     * connect. Nothing is validated and no connection is made. A null Properties is treated as
     * empty.
     */
    public DriverPropertyInfo[] getPropertyInfo(String s, Properties props) throws SQLException {
        if (props == null) {
            props = new Properties();
        }
        // The URL text is cut after the prefix with the same length check and offset as in
        // connect.
        String urlProps = "";
        if (s.toLowerCase().startsWith(belvomexUrlPrefix) && s.length() > belvomexUrlPrefix.length())
            urlProps = s.substring(belvomexUrlPrefix.length() + 1);
        else if (s.toLowerCase().startsWith(googleSheetsUrlPrefix) && s.length() > googleSheetsUrlPrefix.length())
            urlProps = s.substring(googleSheetsUrlPrefix.length() + 1);
        Hashtable<String, String> urlHash = new Hashtable<String, String>();
        // Unlike acceptsURL, this test is case-sensitive, so the URL is parsed only when its
        // prefix is written in lowercase. Otherwise the table stays empty and only property values
        // and defaults are reported.
        if ((s != null) && (s.startsWith(googleSheetsUrlPrefix) || s.startsWith(belvomexUrlPrefix))) {
            try {
                urlHash = ConnectionStringParser.parse(urlProps);
            } catch (Exception e) {
                throw new DriverSQLException(e.getMessage());
            }
        }
        // URL entries are inserted first, so the containsKey checks below keep them and skip the
        // matching property or default.
        Hashtable<String, String> lowerCaseHash = new Hashtable<String, String>();
        String key = "";
        String val = "";
        for (Enumeration<String> en = urlHash.keys(); en.hasMoreElements(); ) {
            key = en.nextElement();
            val = urlHash.get(key).trim();
            // Spaces are removed from URL keys, but their case is left as parsed and values are
            // trimmed, just as in connect.
            lowerCaseHash.put(key.replace(" ", ""), val);
        }
        key = "AutoCache";
        // Properties are looked up by their lowercase names exactly. Unlike connect, the caller's
        // keys are not normalized first.
        val = props.getProperty("autocache", "false");
        // A key is added only if it is absent, so a value that came from the URL is never
        // overwritten by a property or a default.
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "CacheConnection";
        val = props.getProperty("cacheconnection", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "CacheDriver";
        val = props.getProperty("cachedriver", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "CacheLocation";
        val = props.getProperty("cachelocation", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "CacheMetadata";
        val = props.getProperty("cachemetadata", "false");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "DetectDataTypes";
        val = props.getProperty("detectdatatypes", "15");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "FirewallPassword";
        val = props.getProperty("firewallpassword", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "FirewallPort";
        val = props.getProperty("firewallport", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "FirewallServer";
        val = props.getProperty("firewallserver", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "FirewallType";
        val = props.getProperty("firewalltype", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "FirewallUser";
        val = props.getProperty("firewalluser", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "Header";
        val = props.getProperty("header", "true");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "InitiateOAuth";
        val = props.getProperty("initiateoauth", "False");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "Location";
        val = props.getProperty("location", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "Logfile";
        val = props.getProperty("logfile", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "OAuthAccessToken";
        val = props.getProperty("oauthaccesstoken", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "OAuthClientId";
        val = props.getProperty("oauthclientid", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "OAuthClientSecret";
        val = props.getProperty("oauthclientsecret", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "OAuthSettingsLocation";
        val = props.getProperty("oauthsettingslocation", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "Offline";
        val = props.getProperty("offline", "false");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "Other";
        val = props.getProperty("other", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "Password";
        val = props.getProperty("password", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "ProxyAuthScheme";
        val = props.getProperty("proxyauthscheme", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "ProxyAutoDetect";
        val = props.getProperty("proxyautodetect", "True");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "ProxyPassword";
        val = props.getProperty("proxypassword", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "ProxyPort";
        val = props.getProperty("proxyport", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "ProxyServer";
        val = props.getProperty("proxyserver", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "ProxySSLType";
        val = props.getProperty("proxyssltype", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "ProxyUser";
        val = props.getProperty("proxyuser", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "PseudoColumns";
        val = props.getProperty("pseudocolumns", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "QueryCache";
        val = props.getProperty("querycache", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "Readonly";
        val = props.getProperty("readonly", "false");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "RTK";
        val = props.getProperty("rtk", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "Spreadsheet";
        val = props.getProperty("spreadsheet", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "SSLCert";
        val = props.getProperty("sslcert", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "SupportEnhancedSQL";
        val = props.getProperty("supportenhancedsql", "true");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "Tables";
        val = props.getProperty("tables", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "Timeout";
        val = props.getProperty("timeout", "60");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "User";
        val = props.getProperty("user", "");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        key = "Verbosity";
        val = props.getProperty("verbosity", "1");
        if (!lowerCaseHash.containsKey(key.toLowerCase())) {
            lowerCaseHash.put(key.toLowerCase(), val);
        }
        // Names are lowercased again and sorted, so the result is alphabetical, starting at
        // "autocache" and ending at "verbosity", and it does not depend on hashtable order.
        List<String> lcKeys = new ArrayList<String>();
        key = "";
        val = "";
        for (Enumeration<String> en = lowerCaseHash.keys(); en.hasMoreElements(); ) {
            key = en.nextElement();
            lcKeys.add(key.toLowerCase());
        }
        Collections.sort(lcKeys);
        List<DriverPropertyInfo> propertyList = new ArrayList<DriverPropertyInfo>();
        for (int index = 0; index < lcKeys.size(); index++) {
            key = lcKeys.get(index);
            // The value is fetched with the lowercased name, so it comes from the entry stored
            // under exactly that name.
            val = lowerCaseHash.get(key);
            // The reported names for user and password get one trailing space, becoming "user "
            // and "password ". All other names are reported unchanged in lowercase.
            if (key.equalsIgnoreCase("user")) {
                key += " ";
            } else if (key.equalsIgnoreCase("password")) {
                key += " ";
            }
            propertyList.add(createPropertyInfo(key, val));
        }
        // The array has the same order as the sorted names. A caller passing no URL entries and no
        // properties still gets every known setting with its default.
        return propertyList.toArray(new DriverPropertyInfo[0]);
    }

    /**
     * The value is copied into the public field. The description is left null, so callers get no
     * help text for any setting.
     */
    private DriverPropertyInfo createPropertyInfo(String key, String val) {
        DriverPropertyInfo pinfo = new DriverPropertyInfo(key, null);
        pinfo.value = val;
        return pinfo;
    }

    /**
     * Returning false tells JDBC callers not to expect full JDBC compliance or SQL-92 Entry Level
     * support from this driver.
     */
    public boolean jdbcCompliant() {
        return false;
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw DriverSQLException.unsupported();
    }

}
