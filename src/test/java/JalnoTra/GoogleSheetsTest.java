/*
 * Exercises the driver's spreadsheet feed features against the stub server, which serves CSV files
 * under a temporary data directory. The areas covered are spreadsheet and worksheet listings,
 * column type detection, cell ranges, worksheet procedures, document upload and download, password
 * and OAuth sign-in, certificate checks with logging, and a script-defined procedure. start writes
 * two spreadsheets, Budget and Team, and builds server (proxy and log-file settings) and url
 * (server plus login and SSLCert=*). Tests append further settings to these without a leading
 * semicolon, since both end in one, and each query opens a fresh connection.
 */
package JalnoTra;

import static org.junit.jupiter.api.Assertions.*;

import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.sql.*;
import java.util.*;
import javax.net.ssl.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

// The Google feed jobs through DriverManager, against stubs/GoogleSheetsStub started here.
class GoogleSheetsTest {
    /**
     * A static temp directory is shared by every test, so spreadsheets and worksheets created by
     * one test stay visible to the others.
     */
    @TempDir
    static Path dir;
    static int port;
    static String server, url;

    @BeforeAll
    static void start() throws Exception {
        write("data/Budget/Sheet1.csv", "Name,Age,Price,Joined,Active,Score,Mixed\nAnn,31,$10.50,2020-01-05,true,1.5,1\n"
                + "Bob,25,$3.00,2021-03-02,false,2,x\nCid,40,$7.25,2019-11-30,true,3.25,2\n");
        write("data/Budget/Notes.csv", "Topic\nrent\n");
        write("data/Team/Roster.csv", "Who,Role\nDee,\"lead, ops\"\n");
        port = stubs.GoogleSheetsStub.start(dir.resolve("data").toString(), 0, "ann@example.com:secret");
        // The log file collects the driver's certificate decisions, which the SSL test reads back
        // at its end.
        server = "jdbc:googlesheets:ProxyServer=localhost;ProxyPort=" + port + ";Logfile=" + dir.resolve("ssl.log") + ";";
        url = server + "User=ann@example.com;Password=secret;SSLCert=*;";
    }

    static void write(String name, String text) throws Exception {
        Files.createDirectories(dir.resolve(name).getParent());
        Files.writeString(dir.resolve(name), text);
    }

    // Each row as column label (lower case) -> value.
    static List<Map<String, String>> query(String settings, String sql, Object... params) throws SQLException {
        try (Connection c = DriverManager.getConnection(settings); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++)
                s.setObject(i + 1, params[i]);
            ResultSet r = s.executeQuery();
            List<Map<String, String>> rows = new ArrayList<>();
            while (r.next()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 1; i <= r.getMetaData().getColumnCount(); i++)
                    row.put(r.getMetaData().getColumnLabel(i).toLowerCase(), r.getString(i));
                rows.add(row);
            }
            return rows;
        }
    }

    static List<String> column(List<Map<String, String>> rows, String name) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> r : rows)
            values.add(r.get(name));
        return values;
    }

    static String failure(String settings, String sql, Object... params) {
        // Any SQLException counts here, not only the driver's own type.
        return assertThrows(SQLException.class, () -> query(settings, sql, params)).getMessage();
    }

    static X509Certificate stubCertificate() throws Exception {
        // The stub's certificate is read from the PKCS12 file under the alias "google"; the path
        // is relative to the working directory.
        return (X509Certificate) KeyStore.getInstance(Path.of("stubs/google-stub.p12").toFile(), "stubpass".toCharArray()).getCertificate("google");
    }

    @Test
    void spreadsheetsListsEverySpreadsheet() throws Exception {
        List<Map<String, String>> rows = query(url, "SELECT * FROM Spreadsheets");
        assertTrue(column(rows, "name").containsAll(List.of("Budget", "Team")));
        Map<String, String> budget = rows.get(column(rows, "name").indexOf("Budget"));
        // The feed link is built from the lower-cased spreadsheet name, and the author is the
        // signed-in user.
        assertEquals("https://spreadsheets.google.com/feeds/worksheets/budget/private/full", budget.get("feedlink"));
        assertEquals("ann@example.com", budget.get("authoremail"));
    }

    @Test
    void sysTablesListsWorksheetsOfSpreadsheetOrOfAll() throws Exception {
        List<String> budget = column(query(url + "Spreadsheet=Budget", "SELECT * FROM sys_tables"), "tablename");
        // With Spreadsheet=Budget only Budget's worksheets are listed; without it, the catalog
        // name tells the spreadsheets apart.
        assertTrue(budget.containsAll(List.of("Sheet1", "Notes")) && !budget.contains("Roster"));
        List<Map<String, String>> all = query(url, "SELECT * FROM sys_tables");
        assertTrue(column(all, "tablename").containsAll(List.of("Sheet1", "Notes", "Roster")));
        assertTrue(column(all, "catalogname").containsAll(List.of("Budget", "Team")));
    }

    @Test
    void sysTableColumnsDetectsEachType() throws Exception {
        Map<String, String> types = new HashMap<>();
        for (Map<String, String> r : query(url + "Spreadsheet=Budget;DetectDataTypes=5", "SELECT * FROM sys_tablecolumns WHERE TableName = 'Sheet1'"))
            types.put(r.get("columnname"), r.get("systemdatatype"));
        // Five rows are enough to sample all three data rows: Mixed holds 1, x, 2 and so falls
        // back to string, while Score (1.5, 2, 3.25) is double; Id keeps its case while the other
        // names come back lower case.
        assertEquals(Map.of("Id", "string", "name", "string", "age", "int", "price", "decimal", "joined", "datetime", "active", "bool",
                "score", "double", "mixed", "string"), types);
        // without detection every column is a string; without a header the columns are letters
        assertEquals(Set.of("string"), new HashSet<>(column(query(url + "Spreadsheet=Budget;DetectDataTypes=0",
                "SELECT * FROM sys_tablecolumns WHERE TableName = 'Sheet1'"), "systemdatatype")));
        // Without a header the seven sheet columns are named A to G, after Id.
        assertEquals(List.of("Id", "A", "B", "C", "D", "E", "F", "G"), column(query(url + "Spreadsheet=Budget;Header=false",
                "SELECT * FROM sys_tablecolumns WHERE TableName = 'Sheet1'"), "columnname"));
    }

    @Test
    void sysConnectTestsTheSignIn() throws Exception {
        assertTrue(query(url, "SELECT * FROM sys_connect").isEmpty());
        assertTrue(failure(server + "User=ann@example.com;Password=wrong;SSLCert=*", "SELECT * FROM sys_connect").contains("BadAuthentication"));
    }

    @Test
    void rangesAddressCellsByLetterAndRow() throws Exception {
        String budget = url + "Spreadsheet=Budget;Header=false";
        List<Map<String, String>> rows = query(budget, "SELECT * FROM [Sheet1#A2:B3]");
        // Row 1 is the header line, so rows 2 and 3 are Ann and Bob; in A1:C4, Id 3 is Bob, whose
        // column B holds 25.
        assertEquals(List.of("2", "3"), column(rows, "id"));
        assertEquals(List.of("Ann", "Bob"), column(rows, "a"));
        assertEquals(List.of("25"), column(query(budget, "SELECT * FROM [Sheet1#A1:C4] WHERE Id = 3"), "b"));
        // Sampling 500 rows fails because the sheet has only four lines, and the message says so.
        assertTrue(failure(budget + ";DetectDataTypes=500", "SELECT * FROM sys_tablecolumns WHERE TableName = 'Sheet1'").contains("fewer than 500 rows"));
        assertTrue(failure(url + "Spreadsheet=Budget", "SELECT * FROM [Sheet1#A1:B2]").contains("Header property to false"));
    }

    @Test
    void addAndRenameWorksheetChangeSysTables() throws Exception {
        String budget = url + "Spreadsheet=Budget";
        assertEquals("true", query(budget, "EXEC AddWorksheet Worksheet = ?, NumRows = 5, NumColumns = 3", "Plan").get(0).get("success"));
        assertTrue(column(query(budget, "SELECT * FROM sys_tables"), "tablename").contains("Plan"));
        // Adding a worksheet under an existing name (Notes) is refused, and renaming a missing one
        // reports not found.
        assertTrue(failure(budget, "EXEC AddWorksheet Worksheet = 'Notes'").contains("already exists"));
        assertEquals("true", query(budget, "EXEC RenameWorksheet OldName = 'Plan', NewName = ?", "Plan2").get(0).get("success"));
        List<String> tables = column(query(budget, "SELECT * FROM sys_tables"), "tablename");
        assertTrue(tables.contains("Plan2") && !tables.contains("Plan"));
        assertTrue(failure(budget, "EXEC RenameWorksheet OldName = 'Nope', NewName = 'X'").contains("not found"));
    }

    @Test
    void createAndUploadMakeNewSpreadsheets() throws Exception {
        Map<String, String> made = query(url, "EXEC CreateSpreadsheet Name = ?", "Fresh").get(0);
        // The new spreadsheet's id comes back as the lower-cased name.
        assertEquals("fresh", made.get("id"));
        assertEquals("spreadsheet", made.get("kind"));
        Path file = dir.resolve("Sales.csv");
        Files.writeString(file, "Item,Qty\nPen,4\n");
        Map<String, String> up = query(url, "EXEC UploadDocument LocalFile = ?", file.toString()).get(0);
        assertEquals("Sales.csv", up.get("title"));
        // An uploaded file takes its file name as title, and its id doubles as the spreadsheet id,
        // which is then used as the Spreadsheet setting to read the new Sheet1.
        assertEquals(up.get("id"), up.get("spreadsheetid"));
        query(url, "EXEC UploadDocument Data = ?, Title = 'Typed', DocumentType = 'CSV'", "A,B\n1,2\n");
        assertTrue(column(query(url, "SELECT * FROM Spreadsheets"), "name").containsAll(List.of("Fresh", "Sales.csv", "Typed")));
        assertEquals(List.of("Pen"), column(query(url + "Spreadsheet=" + up.get("id"), "SELECT * FROM Sheet1"), "item"));
        // Only convertible document types are accepted, so PDF data is refused.
        assertTrue(failure(url, "EXEC UploadDocument Data = 'x', Title = 'Doc', DocumentType = 'PDF'").contains("can not be converted"));
    }

    @Test
    void downloadDocumentWritesTheSheet() throws Exception {
        Path file = dir.resolve("roster.csv");
        Map<String, String> r = query(url, "EXEC DownloadDocument Title = 'Team', DocumentType = 'CSV', LocalFile = ?", file.toString()).get(0);
        // The download must reproduce the CSV byte for byte, including the quoted comma, and the
        // reported size must equal the file's size.
        assertEquals("Who,Role\nDee,\"lead, ops\"\n", Files.readString(file));
        assertEquals("" + Files.size(file), r.get("size"));
        // By ID with Sheet = 0, Budget's sheet at index 0 is written, and its content is Notes.
        query(url, "EXEC DownloadDocument ID = 'budget', DocumentType = 'CSV', Sheet = 0, LocalFile = ?", file.toString());
        assertTrue(Files.readString(file).startsWith("Topic\nrent"));
        assertTrue(failure(url, "EXEC DownloadDocument Title = 'Nothing', LocalFile = ?", file.toString()).contains("No document"));
    }

    @Test
    void authenticateGivesTokenOnlyForTheRightPassword() throws Exception {
        // a sign-in procedure runs before any sign-in, with a Spreadsheet to look up later
        String signedOut = server + "SSLCert=*;Spreadsheet=Budget;";
        String token = query(signedOut, "EXEC Authenticate User = ?, Password = ?, Service = 'Spreadsheets'", "ann@example.com", "secret").get(0).get("authtoken");
        // Only the right password yields a token; a wrong one fails with BadAuthentication
        // whatever the Service value.
        assertFalse(token.isEmpty());
        assertTrue(failure(signedOut, "EXEC Authenticate User = ?, Password = 'no', Service = 'Docs'", "ann@example.com").contains("BadAuthentication"));
    }

    @Test
    void oauthUrlCodeAccessAndRefreshTokens() throws Exception {
        String oauth = server + "SSLCert=*;Spreadsheet=Budget;OAuthClientId=cid;OAuthClientSecret=shh;";
        String link = query(oauth, "EXEC GetOAuthAuthorizationURL CallbackURL = 'http://localhost/cb', State = 'st', AccessType = 'OFFLINE'").get(0).get("url");
        // The callback URL and the scope are percent-encoded, and AccessType OFFLINE is sent as
        // lower case.
        assertTrue(link.startsWith("https://accounts.google.com/o/oauth2/auth?client_id=cid&redirect_uri=http%3A%2F%2Flocalhost%2Fcb&scope=https%3A%2F%2F"));
        assertTrue(link.contains("&response_type=code&approval_prompt=auto&access_type=offline&state=st"));
        // the user's visit: the stand-in consents at once and redirects with the code
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        // The visit trusts only the stub's certificate and goes through the stub as an HTTP proxy;
        // redirects are not followed, so the code can be read from the Location header.
        tmf.init(KeyStore.getInstance(Path.of("stubs/google-stub.p12").toFile(), "stubpass".toCharArray()));
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection visit = (HttpsURLConnection) new URL(link).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", port)));
        visit.setSSLSocketFactory(ssl.getSocketFactory());
        visit.setInstanceFollowRedirects(false);
        // The regex keeps the value of the code query parameter, which is then URL-decoded before
        // it is sent back as Verifier.
        String code = URLDecoder.decode(visit.getHeaderField("Location").replaceFirst(".*code=([^&]*).*", "$1"), "UTF-8");
        Map<String, String> tokens = query(oauth, "EXEC GetOAuthAccessToken Verifier = ?, CallbackURL = 'http://localhost/cb'", code).get(0);
        assertEquals("3600", tokens.get("expiresin"));
        // A code works only once: the second exchange fails with invalid_grant.
        assertTrue(failure(oauth, "EXEC GetOAuthAccessToken Verifier = ?", code).contains("invalid_grant"));
        String fresh = query(oauth, "EXEC RefreshOAuthAccessToken OAuthRefreshToken = ?", tokens.get("oauthrefreshtoken")).get(0).get("oauthauthtoken");
        // Refreshing gives a new access token, and both the old and the new token must still sign
        // in; a made-up token is refused.
        assertNotEquals(tokens.get("oauthaccesstoken"), fresh);
        assertFalse(query(server + "SSLCert=*;OAuthAccessToken=" + tokens.get("oauthaccesstoken"), "SELECT * FROM Spreadsheets").isEmpty());
        assertFalse(query(server + "SSLCert=*;OAuthAccessToken=" + fresh, "SELECT * FROM Spreadsheets").isEmpty());
        assertTrue(failure(server + "SSLCert=*;OAuthAccessToken=forged", "SELECT * FROM Spreadsheets").contains("Token invalid"));
    }

    @Test
    void sslCertAcceptsTheStandInOnlyAndLogsEachDecision() throws Exception {
        String login = server + "User=ann@example.com;Password=secret;";
        // Passing the stub's certificate as Base64 in SSLCert is accepted; with no SSLCert the
        // stub's certificate is refused as not trusted.
        assertFalse(query(login + "SSLCert=" + Base64.getEncoder().encodeToString(stubCertificate().getEncoded()), "SELECT * FROM Spreadsheets").isEmpty());
        assertTrue(failure(login, "SELECT * FROM sys_connect").contains("was refused: it is not trusted"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        // Some other certificate from the JDK's default trust store must also be refused, which
        // shows SSLCert pins one certificate rather than adding trust.
        X509Certificate other = ((X509TrustManager) tmf.getTrustManagers()[0]).getAcceptedIssuers()[0];
        assertTrue(failure(login + "SSLCert=" + Base64.getEncoder().encodeToString(other.getEncoded()), "SELECT * FROM sys_connect").contains("was refused"));
        String log = Files.readString(dir.resolve("ssl.log"));
        // Both an accepted and a refused decision must have been written to the log file.
        assertTrue(log.contains("Accepted: true") && log.contains("Accepted: false"));
    }

    @Test
    void desktopSearchFindsRowsThroughRegAndTheStandIn() throws Exception {
        // The script declares the inputs and outputs of a procedure named Find and pushes each
        // result of the googleDesktopSearch operation as a row.
        write("scripts/Find.rsb", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\"><rsb:info title=\"Find\">"
                + "<input name=\"search\"/><input name=\"maxresults\" default=\"LARGE\"/><output name=\"title\"/><output name=\"snippet\"/>"
                + "<output name=\"totalhits\"/></rsb:info><rsb:call op=\"googleDesktopSearch\" out=\"r\"><rsb:push item=\"r\"/></rsb:call></rsb:script>");
        // Location points the driver at the scripts directory, so EXEC Find runs that script; "bob
        // false" matches only Bob's row, whose snippet is its cell values joined with ", ".
        List<Map<String, String>> hits = query(url + "Location=" + dir.resolve("scripts"), "EXEC Find search = ?", "bob false");
        assertEquals(1, hits.size());
        assertEquals("Budget - Sheet1", hits.get(0).get("title"));
        assertEquals("Bob, 25, $3.00, 2021-03-02, false, 2, x", hits.get(0).get("snippet"));
        assertEquals("1", hits.get(0).get("totalhits"));
    }
}
