/*
 * Runs the JDBC driver end to end through DriverManager against a local stub server that serves
 * CSV files from a temporary directory. It also checks the SQL parser, the connection-string
 * parser and the SheetResultSet wrapper directly. start writes a Shop spreadsheet with four sheets
 * and an Archive spreadsheet, starts the stub and builds the shared url. Every helper opens its
 * own connection from url plus a settings suffix that begins with a semicolon. Tests that write
 * use their own sheets (Rows, Cells) or new names, and listing checks use containsAll, so the
 * fixed values in Sheet1 and Sheet2 stay valid whatever order the tests run in.
 */
package JalnoTra;

import static org.junit.jupiter.api.Assertions.*;

import belvomex.jdbc.googlesheets.GoogleSheetsDriver;
import java.math.BigDecimal;
import java.nio.file.*;
import java.sql.*;
import java.util.*;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class DriverTest {
    /**
     * server carries only the proxy and certificate settings, so tests can build connections with
     * or without a login; url adds the login and Spreadsheet=Shop.
     */
    static String server, url;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        // The prices carry a currency sign and the dates are month/day/year, so the type detection
        // and value conversion tested below have something to convert.
        write(dir.resolve("Shop/Sheet1.csv"), "Name,Price,Bought,Qty\nApple,$12.50,1/15/2024,3\nBanana,$3.00,2/1/2024,12\nCherry,$7.25,12/31/2023,5\n");
        write(dir.resolve("Shop/Sheet2.csv"), "City,Visits\nOslo,4\nRome,9\n");
        write(dir.resolve("Shop/Rows.csv"), "Name,Qty\nPear,1\n");
        write(dir.resolve("Shop/Cells.csv"), "a,b\nc,d\n");
        write(dir.resolve("Archive/Old.csv"), "Year,Total\n2022,100\n");
        // The stub serves the CSV tree under dir for the given login; the port it returns is put
        // into the proxy settings.
        int port = stubs.GoogleSheetsStub.start(dir.toString(), 0, "alice@example.com:secret");
        server = "ProxyServer=localhost;ProxyPort=" + port + ";SSLCert=*";
        url = "jdbc:googlesheets:User=alice@example.com;Password=secret;Spreadsheet=Shop;" + server;
    }

    static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    // Each row as its values in column order (null stays null).
    static List<List<String>> rows(String settings, String sql, Object... params) throws SQLException {
        try (Connection c = DriverManager.getConnection(url + settings); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++)
                s.setObject(i + 1, params[i]);
            List<List<String>> rows = new ArrayList<>();
            // A statement that gives no result set, such as INSERT or UPDATE, is returned as a
            // single cell holding the update count, which is why an insert reads back as "1".
            if (!s.execute())
                return List.of(List.of("" + s.getUpdateCount()));
            ResultSet r = s.getResultSet();
            while (r.next()) {
                List<String> row = new ArrayList<>();
                for (int i = 1; i <= r.getMetaData().getColumnCount(); i++)
                    row.add(r.getString(i));
                rows.add(row);
            }
            return rows;
        }
    }

    static List<String> column(List<List<String>> rows, int i) {
        List<String> values = new ArrayList<>();
        for (List<String> r : rows)
            values.add(r.get(i));
        return values;
    }

    static String error(String settings, String sql) {
        // Only DriverSQLException counts, so a failure of any other type makes the calling test
        // fail instead of returning a message.
        return assertThrows(DriverSQLException.class, () -> rows(settings, sql)).getMessage();
    }

    @Test
    void registersAcceptsUrlsAndReportsItself() throws SQLException {
        // The lookup uses mixed case, so finding the driver shows that prefix matching ignores
        // case.
        Driver d = DriverManager.getDriver("JDBC:GoogleSheets:x");
        assertInstanceOf(GoogleSheetsDriver.class, d);
        // Both the vendor-qualified prefix and the bare "jdbc:googlesheets" with nothing after it
        // are accepted.
        assertTrue(d.acceptsURL("jdbc:belvomex:googlesheets:User=a") && d.acceptsURL("jdbc:googlesheets"));
        assertFalse(d.acceptsURL("jdbc:other:x") || d.acceptsURL(null));
        // connect returns null for a URL it does not accept, as the JDBC contract requires, so
        // DriverManager can try other drivers.
        assertNull(d.connect("jdbc:other:x", new Properties()));
        assertEquals("0.0 false", d.getMajorVersion() + "." + d.getMinorVersion() + " " + d.jdbcCompliant());
        assertEquals("", GoogleSheetsDriver.getRTK());
    }

    @Test
    void propertyInfoMergesUrlOverPropertyOverDefault() throws SQLException {
        Properties p = new Properties();
        p.setProperty("timeout", "9");
        p.setProperty("verbosity", "3");
        Map<String, String> m = new LinkedHashMap<>();
        for (DriverPropertyInfo i : new GoogleSheetsDriver().getPropertyInfo("jdbc:googlesheets:Timeout=5; HEADER = 'f;x'", p))
            m.put(i.name, i.value);
        // Timeout shows the URL value 5 winning over the property 9, verbosity the property 3 used
        // where the URL is silent, detectdatatypes the default 15, and header a quoted value that
        // keeps its semicolon; the spaces around HEADER and = are dropped and keys come back lower
        // case.
        assertEquals("5 3 15 f;x", m.get("timeout") + " " + m.get("verbosity") + " " + m.get("detectdatatypes") + " " + m.get("header"));
        List<String> names = new ArrayList<>(m.keySet());
        // The LinkedHashMap keeps the driver's order, so the first and last entries are fixed, and
        // 40 entries are reported in all.
        assertEquals(List.of("autocache", "verbosity"), List.of(names.get(0), names.get(names.size() - 1)));
        // These two names are listed with a trailing space, as the driver reports them.
        assertTrue(names.contains("user ") && names.contains("password "));
        assertEquals(40, names.size());
    }

    @Test
    void connectsByUrlOrPropertiesAndRejectsBadSettingsAndLogins() throws SQLException {
        // A sign-in that succeeds makes sys_connect return no rows.
        assertEquals(List.of(), rows("", "SELECT * FROM sys_connect"));
        Properties p = new Properties();
        p.setProperty("User", "alice@example.com");
        // "Pass word" is not taken as Password here: the URL's Password=secret is what lets this
        // connection work.
        p.setProperty("Pass word", "wrong");
        try (Connection c = DriverManager.getConnection("jdbc:googlesheets:Password=secret;" + server, p)) {
            assertFalse(c.createStatement().executeQuery("SELECT * FROM sys_connect").next());
        }
        // Invalid setting values fail already in getConnection, with the property name in the
        // message.
        assertTrue(assertThrows(DriverSQLException.class, () -> DriverManager.getConnection(url + ";Timeout=abc")).getMessage().contains("Timeout"));
        assertTrue(assertThrows(DriverSQLException.class, () -> DriverManager.getConnection(url + ";Header=maybe")).getMessage().contains("Header"));
        // the login happens at the first statement
        try (Connection c = DriverManager.getConnection(url.replace("secret", "wrong"))) {
            assertTrue(assertThrows(DriverSQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM sys_connect")).getMessage().contains("BadAuthentication"));
        }
    }

    @Test
    void selectsColumnsCriteriaAndPseudoColumns() throws SQLException {
        List<List<String>> all = rows("", "SELECT * FROM Sheet1");
        // SELECT * puts Id first, so subList(1, 5) takes the four sheet columns; with a header the
        // price is read as 12.50, without its currency sign.
        assertEquals(List.of("Apple", "12.50", "1/15/2024", "3"), all.get(0).subList(1, 5));
        // all.get(1).get(0) is Banana's Id, and the table alias s qualifies Name.
        assertEquals(List.of(List.of("Banana", "12")), rows("", "SELECT s.Name AS n, Qty FROM Sheet1 s WHERE Id = ?", all.get(1).get(0)));
        assertEquals(List.of(List.of("Cherry")), rows("", "SELECT Name FROM Sheet1 WHERE Qty = ? AND Price = 7.25", 5));
        // MaxResults keeps the first two rows, and Start = 2 begins at the second data row, so
        // counting is 1-based.
        assertEquals(List.of("Apple", "Banana"), column(rows("", "SELECT Name FROM Sheet1 WHERE MaxResults = 2"), 0));
        assertEquals(List.of("Banana", "Cherry"), column(rows("", "SELECT Name FROM Sheet1 WHERE Start = 2"), 0));
        assertEquals(List.of("Banana", "Cherry"), column(rows("", "SELECT Name FROM Sheet1 WHERE GSheetCriteria = 'qty > 4'"), 0));
        // OrderBy sorts by qty ascending (3, 5, 12), giving Apple, Cherry, Banana; ORDER BY Price
        // DESC below gives the same order (12.50, 7.25, 3.00).
        assertEquals(List.of("Apple", "Cherry", "Banana"), column(rows("", "SELECT Name FROM Sheet1 WHERE OrderBy = 'qty' AND GSheetCriteria = ?", "qty > 0"), 0));
        assertEquals(List.of("Apple", "Cherry", "Banana"), column(rows("", "SELECT Name FROM Sheet1 ORDER BY Price DESC"), 0));
    }

    @Test
    void readsRangesAndCellsWithoutHeader() throws SQLException {
        // Without a header, A1:C5 returns the header line as data, Id is the sheet row number and
        // values stay as typed ($7.25); the range asks for five rows, but the sheet has only four
        // lines.
        List<List<String>> range = rows(";Header=false", "SELECT * FROM [Sheet1#A1:C5]");
        assertEquals(List.of("1", "Name", "Price", "Bought"), range.get(0));
        assertEquals(List.of("4", "Cherry", "$7.25", "12/31/2023"), range.get(3));
        assertEquals(List.of(List.of("3", "Banana")), rows(";Header=false", "SELECT Id, A FROM [Sheet1#A1:C5] WHERE Id = 3"));
        // Without a header the columns are letters, and column A of Sheet2 includes the header
        // text City.
        assertEquals(List.of("City", "Oslo", "Rome"), column(rows(";Header=false", "SELECT A FROM Sheet2"), 0));
        assertTrue(error("", "SELECT * FROM [Sheet1#A1:C5]").contains("set the Header property to false"));
        // ShowFormula is a pseudo column: cells as typed without a header, an error with one
        assertEquals(List.of("Name", "Apple", "Banana", "Cherry"), column(rows(";Header=false", "SELECT A FROM Sheet1 WHERE ShowFormula = ?", true), 0));
        assertTrue(error("", "SELECT * FROM Sheet1 WHERE ShowFormula = 'true'").contains("ShowFormula pseudo column cannot be used"));
    }

    @Test
    void insertsUpdatesAndDeletesRows() throws SQLException {
        // The Id of the new row is read back by name and then used as the key for both UPDATE and
        // DELETE.
        assertEquals("1", rows("", "INSERT INTO Rows (Name, Qty) VALUES (?, ?)", "Plum", 4).get(0).get(0));
        String id = rows("", "SELECT Id FROM Rows WHERE Name = 'Plum'").get(0).get(0);
        rows("", "UPDATE Rows SET Qty = ? WHERE Id = ?", 40, id);
        assertEquals(List.of(List.of("Pear", "1"), List.of("Plum", "40")), rows("", "SELECT Name, Qty FROM Rows"));
        rows("", "DELETE FROM Rows WHERE Id = ?", id);
        assertEquals(List.of("Pear"), column(rows("", "SELECT Name FROM Rows"), 0));
    }

    @Test
    void writesCellsWithoutHeader() throws SQLException {
        // Without a header, an insert must name the target row in Id; reading the range A4:B4 back
        // shows the row was written at row 4.
        rows(";Header=false", "INSERT INTO Cells (Id, A, B) VALUES (4, ?, ?)", "e", "f");
        rows(";Header=false", "UPDATE Cells SET B = ? WHERE Id = 4", "g");
        assertEquals(List.of(List.of("4", "e", "g")), rows(";Header=false", "SELECT * FROM [Cells#A4:B4]"));
        assertTrue(error(";Header=false", "DELETE FROM Cells WHERE Id = 4").contains("only available when Header is set to True"));
        assertTrue(error(";Header=false", "INSERT INTO Cells (A) VALUES ('x')").contains("please set Id"));
    }

    @Test
    void listsTablesOfTheSpreadsheetOrOfAll() throws SQLException {
        // Spreadsheet=Shop limits the list to Shop's sheets; an empty Spreadsheet setting lists
        // the sheets of every spreadsheet, Archive's Old included.
        List<String> shop = column(rows("", "SELECT TableName, CatalogName FROM sys_tables"), 0);
        assertTrue(shop.containsAll(List.of("Sheet1", "Sheet2")) && !shop.contains("Old"));
        assertTrue(column(rows(";Spreadsheet=", "SELECT TableName FROM sys_tables"), 0).containsAll(List.of("Sheet1", "Old")));
    }

    @Test
    void describesColumnsWithDetectedTypes() throws SQLException {
        Map<String, String> types = new HashMap<>();
        // Column names are lower-cased before they are compared, so the check does not depend on
        // the case in which the driver reports them.
        for (List<String> r : rows("", "SELECT ColumnName, SystemDataType FROM sys_tablecolumns WHERE TableName = 'Sheet1'"))
            types.put(r.get(0).toLowerCase(), r.get(1));
        assertEquals(Map.of("id", "string", "name", "string", "price", "decimal", "bought", "datetime", "qty", "int"), types);
        // DetectDataTypes=0 turns detection off, so even the all-numeric Qty column is reported as
        // string.
        assertEquals(List.of("string"), column(rows(";DetectDataTypes=0", "SELECT SystemDataType FROM sys_tablecolumns WHERE TableName = 'Sheet1' AND ColumnName = 'qty'"), 0));
    }

    @Test
    void listsSpreadsheetsAndRunsSystemTables() throws SQLException {
        assertTrue(column(rows("", "SELECT Name FROM Spreadsheets"), 0).containsAll(List.of("Shop", "Archive")));
        assertEquals(List.of(), rows("", "SELECT * FROM sys_views"));
    }

    @Test
    void runsStoredProcedures() throws SQLException {
        // Procedures take parameters as Name = value or @Name = value and run through EXEC or
        // EXECUTE; AddWorksheet returns "true".
        assertEquals(List.of(List.of("true")), rows("", "EXEC AddWorksheet Worksheet = ?, NumRows = 5", "Extra"));
        rows("", "EXECUTE RenameWorksheet @OldName = 'Extra', @NewName = ?", "Renamed");
        assertTrue(column(rows("", "SELECT TableName FROM sys_tables"), 0).contains("Renamed"));
        rows("", "EXEC CreateSpreadsheet Name = 'Budget'");
        assertTrue(column(rows("", "SELECT Name FROM Spreadsheets"), 0).contains("Budget"));
        assertFalse(rows("", "EXEC Authenticate User = 'alice@example.com', Password = 'secret', Service = 'wise'").get(0).get(0).isEmpty());
        // OAuthClientId comes from the connection settings and appears in the returned
        // authorization URL.
        assertTrue(rows(";OAuthClientId=cid", "EXEC GetOAuthAuthorizationURL").get(0).get(0).contains("client_id=cid"));
        assertTrue(error("", "EXEC NoSuchThing").contains("does not exist"));
    }

    @Test
    void computesFunctionsAndConstantsWithTypes() throws SQLException {
        try (Connection c = DriverManager.getConnection(url)) {
            // Row one is Apple: LEN gives 5 and RIGHT gives "le"; CEILING of 12.50 gives 13, and
            // of Cherry's 7.25 on the third row gives 8.
            ResultSet r = c.createStatement().executeQuery("SELECT LEN(Name), RIGHT(Name, 2), REPLICATE('x', 3), CEILING(Price), ASIN(1), GETDATE(), 'a' FROM Sheet1");
            ResultSetMetaData m = r.getMetaData();
            int[] types = { Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.DOUBLE, Types.TIMESTAMP, Types.VARCHAR };
            for (int i = 0; i < types.length; i++)
                assertEquals(types[i], m.getColumnType(i + 1), m.getColumnName(i + 1));
            assertTrue(r.next());
            assertEquals(List.of(5, "le", "xxx", 13, Math.asin(1), "a"), List.of(r.getObject(1), r.getString(2), r.getString(3), r.getInt(4), r.getDouble(5), r.getString(7)));
            // GETDATE is checked only to lie within one day (86,400,000 ms) of the local clock.
            assertTrue(Math.abs(r.getTimestamp(6).getTime() - System.currentTimeMillis()) < 86_400_000L);
            assertTrue(r.next() && r.next());
            assertEquals("ry 8", r.getString(2) + " " + r.getObject(4));
            assertFalse(r.next());
        }
        assertEquals("You must set one parameter.", error("", "SELECT LEN() FROM Sheet1"));
    }

    @Test
    void copiesAnyResultSetIntoSheetResultSet() throws Exception {
        CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
        RowSetMetaDataImpl md = new RowSetMetaDataImpl();
        md.setColumnCount(2);
        md.setColumnName(1, "Name");
        md.setColumnType(1, Types.VARCHAR);
        md.setColumnName(2, "Flag");
        md.setColumnType(2, Types.VARCHAR);
        crs.setMetaData(md);
        // each row is inserted before the one inserted last
        for (String[] v : new String[][] { { "e", null }, { "d", "maybe" }, { "c", "__0_false__" }, { "b", "__1_true__" }, { "a", "true" } }) {
            crs.moveToInsertRow();
            crs.updateString(1, v[0]);
            crs.updateString(2, v[1]);
            crs.insertRow();
            crs.moveToCurrentRow();
        }
        crs.beforeFirst();
        try (Connection c = DriverManager.getConnection(url)) {
            // The cast only works because this driver's Statement implements SheetsDataSource; the
            // wrapper copies the metadata and rows of any ResultSet.
            SheetResultSet r = new SheetResultSet((SheetsDataSource) c.createStatement(), crs);
            assertEquals("2 Name Flag " + Types.VARCHAR, r.getMetaData().getColumnCount() + " " + r.getMetaData().getColumnName(1) + " " + r.getMetaData().getColumnName(2) + " " + r.getMetaData().getColumnType(2));
            List<Boolean> flags = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                assertTrue(r.next());
                // The column label is matched regardless of case ("flag" finds Flag).
                flags.add(r.getBoolean("flag"));
            }
            // "true", "__1_true__" and "__0_false__" read as true, true and false; "maybe" fails
            // next, and null reads as false with wasNull set.
            assertEquals(List.of(true, true, false), flags);
            assertTrue(r.next());
            assertEquals("d", r.getString(1));
            assertTrue(assertThrows(SheetsSQLException.class, () -> r.getBoolean(2)).getMessage().contains("maybe is not a boolean"));
            assertTrue(r.next() && !r.getBoolean("flag") && r.wasNull());
            assertFalse(r.next());
            r.close();
        }
    }

    @Test
    void parsesTheSqlForms() throws Exception {
        SqlCommand s = SqlCommand.parse("select t.Col AS x, 'it''s', -2.5, f(a, ?) from [Sheet1#A1:C5] t where Id = ? and b = NULL order by x desc, y;");
        // The brackets are removed from the table name, the doubled quote becomes a single quote,
        // spaces inside the formula label are dropped, and the two ? marks (one in f, one in
        // WHERE) give two parameters; the trailing semicolon is accepted.
        assertEquals("SELECT Sheet1#A1:C5 t x it's -2.5 f(a,?) 2", s.verb + " " + s.table + " " + s.alias + " " + s.columns.get(0).label + " " + s.columns.get(1).label + " " + s.columns.get(2).label + " " + s.columns.get(3).label + " " + s.params.size());
        assertEquals(List.of(ColumnKind.Column, ColumnKind.Constant, ColumnKind.Constant, ColumnKind.Formula), List.of(s.columns.get(0).kind, s.columns.get(1).kind, s.columns.get(2).kind, s.columns.get(3).kind));
        assertTrue(s.where.get("b").isNullValue() && (Boolean) s.orderBy.get(0)[1] && !(Boolean) s.orderBy.get(1)[1]);
        // Only the plain column reaches the column list sent on; constants and formulas are left
        // out.
        assertEquals("Col", s.selectColumns());
        // INSERT maps to POST and UPDATE to MERGE; EXEC has no method, and the @ is removed from
        // its parameter name.
        assertEquals("POST {a=1, b=x}", show(SqlCommand.parse("INSERT INTO t (a, b) VALUES (1, 'x')")));
        assertEquals("MERGE {a=2}", show(SqlCommand.parse("UPDATE t SET a = 2 WHERE Id = 3")));
        assertEquals("null {p=v}", show(SqlCommand.parse("EXEC Proc @p = 'v'")));
        // The bad forms are an unsupported verb, an unterminated string, a column/value count
        // mismatch, an empty WHERE and trailing tokens, and each must raise ConnectorException.
        for (String bad : new String[] { "DROP TABLE t", "SELECT 'x FROM t", "INSERT INTO t (a, b) VALUES (1)", "SELECT * FROM t WHERE", "SELECT * FROM t extra junk" })
            assertThrows(ConnectorException.class, () -> SqlCommand.parse(bad), bad);
    }

    static String show(SqlCommand c) {
        // A LinkedHashMap keeps the values in parse order, so the rendered text is stable.
        Map<String, String> m = new LinkedHashMap<>();
        c.values.forEach((k, v) -> m.put(k, v.value));
        return c.method() + " " + m;
    }

    @Test
    void bindsParametersAndFiltersByValue() throws SQLException {
        try (Connection c = DriverManager.getConnection(url)) {
            PreparedStatement p = c.prepareStatement("SELECT Name FROM Sheet1 WHERE Qty = ?");
            // Running with an unset parameter fails and names parameter 1; index 2 is out of range
            // for a single ? and is refused.
            assertTrue(assertThrows(DriverSQLException.class, p::executeQuery).getMessage().contains("parameter 1"));
            assertThrows(DriverSQLException.class, () -> p.setInt(2, 1));
            // 12.0 matches the Qty value 12 as a number, so only Banana is returned; a NULL
            // parameter then matches no row.
            p.setBigDecimal(1, new BigDecimal("12.0"));
            ResultSet r = p.executeQuery();
            assertTrue(r.next() && r.getString(1).equals("Banana") && !r.next());
            p.setNull(1, Types.VARCHAR);
            assertFalse(p.executeQuery().next());
            // executeUpdate refuses a statement that returns rows.
            assertThrows(DriverSQLException.class, () -> c.createStatement().executeUpdate("SELECT * FROM Sheet1"));
        }
    }

    @Test
    void readsTypedValues() throws SQLException {
        try (Connection c = DriverManager.getConnection(url)) {
            ResultSet r = c.createStatement().executeQuery("SELECT Price, Bought, Qty, Name, 'x' AS e FROM Sheet1");
            assertEquals(Types.DECIMAL, r.getMetaData().getColumnType(1));
            assertTrue(r.next());
            // DECIMAL keeps the scale of 12.50; Bought becomes a Timestamp at midnight of
            // 1/15/2024, and getDate gives the same day.
            assertEquals(new BigDecimal("12.50"), r.getBigDecimal("price"));
            assertEquals(12.5, r.getDouble(1));
            assertEquals(Timestamp.valueOf("2024-01-15 00:00:00"), r.getObject("Bought"));
            assertEquals(java.sql.Date.valueOf("2024-01-15"), r.getDate(2));
            // Column labels are matched regardless of case, and an int column's getObject gives an
            // Integer.
            assertEquals(3L, r.getLong("QTY"));
            assertEquals(3, r.getObject(3));
            assertFalse(r.wasNull());
            assertTrue(assertThrows(SQLException.class, () -> r.getInt("Name")).getMessage().contains("not a number"));
            assertThrows(SQLException.class, () -> r.getBoolean("Name"));
            assertThrows(SQLException.class, () -> r.getString("Nope"));
            // The result set moves forward only, so previous is not supported.
            assertThrows(SQLFeatureNotSupportedException.class, r::previous);
        }
    }

    @Test
    void parsesConnectionText() throws Exception {
        // Keys come back lower case; unquoted values are trimmed, single quotes keep inner spaces
        // and semicolons, a doubled double quote inside double quotes stands for one, an empty
        // segment (;;) is skipped, and only the first = splits key from value.
        assertEquals(Map.of("a", "1", "b", " x;y ", "c", "q\"r", "d", "e=f"), ConnectionStringParser.parse("A=1; B = ' x;y ' ;c=\"q\"\"r\";;d=e=f"));
        assertThrows(ConnectorException.class, () -> ConnectionStringParser.parse("a=1;novalue"));
    }
}
