/*
 * Runs .rsd scripts as SQL tables through the jdbc:googlesheets driver. Before any test, a
 * spreadsheet folder with one CSV worksheet is created and the GoogleSheetsStub server from stubs
 * is started; every connection then points Location at the shared temp directory and goes through
 * that server as its proxy. Each test writes its script files with script, queries them through
 * rows, and compares the rows joined by '|', or the SQLException text from error. The directory,
 * port and the Desktop search url file are shared by all tests, so each script needs its own name,
 * and a test that removes the url file must put it back.
 */
package JalnoTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Location scripts run through the driver, against the Google stand-in in stubs/
class ScriptEngineTest {
    @TempDir
    static Path dir;
    static int port;

    @BeforeAll
    static void start() throws Exception {
        // The folder Book1 becomes one spreadsheet, and Sheet1.csv becomes its worksheet, with
        // header Name,Age and two rows.
        Path book = Files.createDirectories(dir.resolve("data/Book1"));
        Files.writeString(book.resolve("Sheet1.csv"), "Name,Age\nann,30\nbob,41\n");
        // With port 0 the server picks a free port and returns its proxy port. The account string
        // is split at its first ':' into user and password.
        port = stubs.GoogleSheetsStub.start(dir.resolve("data").toString(), 0, "me@example.com:pw");
    }

    /**
     * Writes name into the temp directory, which is also the driver's Location. info declares the
     * table's attributes and inputs, and body holds the script steps.
     */
    static void script(String name, String info, String body) throws Exception {
        Files.writeString(dir.resolve(name), "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">\n<rsb:info title="
                + name + ">" + info + "</rsb:info>\n<!-- the script -->" + body + "</rsb:script>");
    }

    static Connection connect() throws SQLException {
        // SSLCert=* is the wildcard form that IoTest shows the certificate check accepting, so the
        // server's certificate passes.
        return DriverManager.getConnection("jdbc:googlesheets:Location=" + dir + ";User=me@example.com;Password=pw;Spreadsheet=Book1;"
                + "ProxyServer=localhost;ProxyPort=" + port + ";SSLCert=*");
    }

    // each row as its values joined by '|'
    static List<String> rows(String sql, String... args) throws SQLException {
        // Parameters are bound in order, starting at index 1.
        try (Connection c = connect(); PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++)
                st.setString(i + 1, args[i]);
            ResultSet rs = st.executeQuery();
            List<String> out = new ArrayList<String>();
            while (rs.next()) {
                StringBuilder sb = new StringBuilder(rs.getString(1));
                // A null column value is appended as "null", which the ignoreprefix test relies
                // on.
                for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
                    sb.append('|').append(rs.getString(i));
                out.add(sb.toString());
            }
            return out;
        }
    }

    static String error(String sql, String... args) {
        // Runs the query, expects it to fail, and returns the driver's message for substring
        // checks.
        return assertThrows(SQLException.class, () -> rows(sql, args)).getMessage();
    }

    @Test
    void locationScriptIsATable() throws Exception {
        Files.writeString(dir.resolve("part.rsb"), "<rsb:set item=r attr=C value='inc [_input.x]'/>");
        // Input x defaults to dx and y has no default. The check on _input.y picks the B branch,
        // and part.rsb sets C from x.
        script("People.rsd", "<attr name=A key=true/><attr name=\"B\"/><attr name='C'/><input name=x default=dx/><input name=y/>",
                "<rsb:set item=r attr=A value=\"[_input.x]\"/><rsb:check attr='_input.y'><rsb:set item=r attr=B value='y=[y]'/>"
                        + "<rsb:else><rsb:set item=r attr=B value=none/></rsb:else></rsb:check><rsb:include file=part.rsb/><rsb:push item=r/>");
        // Without a WHERE clause, x is dx and y is absent, so B is "none" and the include gives
        // "inc dx".
        assertEquals(List.of("dx|none|inc dx"), rows("SELECT A, B, C FROM People"));
        // WHERE supplies the inputs: x=v and y=w, so B is "y=w" and C is "inc v".
        assertEquals(List.of("v|y=w|inc v"), rows("SELECT A, B, C FROM People WHERE x = ? AND y = ?", "v", "w"));
        script("Broken.rsd", "<attr name=A/>", "<rsb:include file=\"gone.rsb\"/>");
        assertTrue(error("SELECT A FROM Broken").contains("Could not include file"));
    }

    @Test
    void formattersInValues() throws Exception {
        Path stamped = Files.writeString(dir.resolve("stamped.txt"), "x");
        // A fixed modification time makes the filemodified output predictable.
        Files.setLastModifiedTime(stamped, FileTime.from(Instant.parse("2020-01-02T03:04:05Z")));
        script("Fmt.rsd", "<attr name=U/><attr name=D/><attr name=F/><attr name=Y/><input name=u/><input name=d/><input name=f/>",
                "<rsb:set item=r attr=U value=\"[_input.u | urldecode()]\"/><rsb:set item=r attr=D value=\"[d | dayofyear(yyyy-MM-dd)]\"/>"
                        + "<rsb:set item=r attr=F value=\"[f | filemodified()]\"/><rsb:set item=r attr=Y value=\"[u | yuibutton('b1', 'Go', 'done')]\"/>"
                        + "<rsb:push item=r/>");
        String[] row = rows("SELECT U, D, F, Y FROM Fmt WHERE u = ? AND d = ? AND f = ?", "a%20b", "2021-02-03", stamped.toString())
                .get(0).split("\\|");
        assertEquals("a b", row[0]);
        // 2021-02-03 is day 31 of January plus 3, which is 34.
        assertEquals("34", row[1]);
        assertEquals("2020-01-02T03:04:05", row[2]);
        assertTrue(row[3].contains("label: 'Go'") && row[3].contains("<div id='b1Holder'></div>")
                && row[3].contains("b1Button.on('click', window['done']);"), row[3]);
        // The id 'b-1' is expected to be rejected with the formatter's id error.
        script("BadFmt.rsd", "<attr name=Y/><input name=u/>", "<rsb:set item=r attr=Y value=\"[u | yuibutton('b-1')]\"/>");
        assertTrue(error("SELECT Y FROM BadFmt").contains("YuiButton Formatter requires an Id"));
        script("BadDay.rsd", "<attr name=D/><input name=d/>", "<rsb:set item=r attr=D value=\"[d | dayofyear(yyyy-MM-dd)]\"/>");
        // "3 Feb" does not fit the yyyy-MM-dd pattern.
        assertTrue(error("SELECT D FROM BadDay WHERE d = ?", "3 Feb").contains("Unable to parse the date [3 Feb]"));
    }

    @Test
    void adoGetTableColumnsListsASheetsColumns() throws Exception {
        // The %s slot lets one variant insert an extra set step before the call.
        String call = "<rsb:set attr=query:table value=Sheet1/>%s<rsb:call op=adoGetTableColumns out=c><rsb:push item=c/></rsb:call>";
        script("Cols.rsd", "<attr name=ColumnName/>", String.format(call, ""));
        // An id column is expected ahead of the CSV's Name and Age. Lower-casing makes the check
        // ignore case.
        assertEquals("[id, name, age]", rows("SELECT ColumnName FROM Cols").toString().toLowerCase());
        // Blanking connectionobject is expected to make the column lookup fail.
        script("NoId.rsd", "<attr name=ColumnName/>", String.format(call, "<rsb:set attr=connectionobject value=''/>"));
        assertTrue(error("SELECT ColumnName FROM NoId").contains("Unable to get table columns."));
    }

    @Test
    void googleDesktopSearchReturnsResults() throws Exception {
        script("Find.rsd", "<attr name=title/><attr name=snippet/><input name=q/>", "<rsb:set attr=search value='[_input.q]'/>"
                + "<rsb:set attr=maxresults value=LARGE/><rsb:call op=googleDesktopSearch out=r><rsb:push item=r/></rsb:call>");
        // The server's search joins a row's cells with ", " and titles it "book - sheet". Only the
        // row "bob,41" contains "bob", so there is one result, and the header row Name,Age is
        // skipped.
        assertEquals(List.of("Book1 - Sheet1|bob, 41"), rows("SELECT title, snippet FROM Find WHERE q = ?", "bob"));
        // without the registry key (the stand-in's url file) Google Desktop counts as not installed
        Path url = Path.of(System.getProperty("java.io.tmpdir"), "google-desktop-search.url");
        String saved = Files.readString(url);
        Files.delete(url);
        try {
            assertTrue(error("SELECT title FROM Find WHERE q = ?", "bob").contains("Google Desktop must be installed"));
        } finally {
            Files.writeString(url, saved);
        }
    }

    @Test
    void methodBlocksFollowTheStatement() throws Exception {
        // The common set runs for every statement. The GET block pushes once, and the POST,MERGE
        // block pushes twice.
        script("Multi.rsd", "<attr name=A/><attr name=B/>", "<rsb:set item=r attr=A value=common/>"
                + "<rsb:script method=GET><rsb:set item=r attr=B value=get/><rsb:push item=r/></rsb:script>"
                + "<rsb:script method=\"POST,MERGE\"><rsb:push item=r/><rsb:push item=r/></rsb:script>");
        assertEquals(List.of("common|get"), rows("SELECT A, B FROM Multi"));
        try (Connection c = connect(); Statement st = c.createStatement()) {
            // The INSERT is expected to report 2 rows, one for each push in the POST,MERGE block.
            // No block names DELETE, so nothing is pushed and 0 is reported.
            assertEquals(2, st.executeUpdate("INSERT INTO Multi (A) VALUES ('x')"));
            assertEquals(0, st.executeUpdate("DELETE FROM Multi WHERE Id = '1'"));
        }
    }

    @Test
    void ignoreprefixDropsThoseOutputs() throws Exception {
        String call = "<rsb:set attr=TableName value=Sheet1/><rsb:call op=googlesheetsadoSysTableColumns out=c%s><rsb:push item=c/></rsb:call>";
        script("Kept.rsd", "<attr name=ColumnName/><attr name=other:feedlink/>", String.format(call, ""));
        script("Dropped.rsd", "<attr name=ColumnName/><attr name=other:feedlink/>", String.format(call, " ignoreprefix=\"other\""));
        // Row 1 is the Name column, and its other:feedlink value is expected to be an https link.
        assertTrue(rows("SELECT * FROM Kept").get(1).matches("(?i)name\\|https://.*"));
        // With ignoreprefix="other", the feedlink value is expected to be null in every row. The
        // replace calls make the header case irrelevant.
        assertEquals("[Id|null, name|null, age|null]", rows("SELECT * FROM Dropped").toString().replace("Name", "name").replace("Age", "age"));
    }

    @Test
    void unknownOperationIsNamed() throws Exception {
        script("NoOp.rsd", "<attr name=A/>", "<rsb:call op=noSuchOperation out=o/>");
        assertTrue(error("SELECT A FROM NoOp").contains("The operation [noSuchOperation] does not exist."));
    }
}
