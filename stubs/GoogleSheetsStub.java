// Stand-in for Google (unreachable here): Sheets/Docs feeds, ClientLogin, OAuth and the Google Desktop search
// page, over a folder of CSV files (folder = spreadsheet, file = worksheet) kept in memory. An HTTPS server
// (certificate for *.google.com in google-stub.p12 beside this file) behind an HTTP proxy that tunnels CONNECT
// to it; plain requests to the proxy get the Desktop search page.
// Run: java stubs/GoogleSheetsStub.java <dataDir> <proxyPort|0> user:password [user:password ...]
package stubs;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;
import javax.net.ssl.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class GoogleSheetsStub {
  static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8, ISO = StandardCharsets.ISO_8859_1;
  static final String SS = "https://spreadsheets.google.com", REL = "http://schemas.google.com/spreadsheets/2006#",
      NS = "xmlns='http://www.w3.org/2005/Atom' xmlns:gs='http://schemas.google.com/spreadsheets/2006' xmlns:gsx='http://schemas.google.com/spreadsheets/2006/extended' "
          + "xmlns:batch='http://schemas.google.com/gdata/batch' xmlns:gd='http://schemas.google.com/g/2005'";
  static final Pattern CELL = Pattern.compile("([A-Za-z]+)([0-9]*)"),
      COND = Pattern.compile("([\\w.-]+)\\s*([<>!]=|<>|=|<|>)\\s*(\"[^\"]*\"|'[^']*'|\\S+)");

  static class Row extends ArrayList<String> { String id; }
  static class Sheet { String id, title; int rows, cols; List<Row> data = new ArrayList<>(); }
  static class Book { String key, title; long updated = System.currentTimeMillis(); List<Sheet> sheets = new ArrayList<>(); int next = 6; }
  static class Fail extends Exception { int code; Fail(int code, String text) { super(text); this.code = code; } }

  final Map<String, Book> books = new LinkedHashMap<>();
  final Map<String, String> accounts = new LinkedHashMap<>(), tokens = new HashMap<>(), codes = new HashMap<>(), refresh = new HashMap<>();
  int seq;

  public static void main(String[] a) throws Exception {
    int port = start(a[0], Integer.parseInt(a[1]), Arrays.copyOfRange(a, 2, a.length));
    System.out.println("Google stand-in: ProxyServer=localhost;ProxyPort=" + port);
  }

  /** Loads dataDir and starts the servers and the proxy on port (0 = any); returns the proxy port. */
  public static int start(String dataDir, int port, String... accounts) throws Exception {
    GoogleSheetsStub stub = new GoogleSheetsStub();
    for (String acct : accounts)
      stub.accounts.put(acct.substring(0, acct.indexOf(':')), acct.substring(acct.indexOf(':') + 1));
    File[] dirs = new File(dataDir).listFiles(File::isDirectory);
    Arrays.sort(dirs);
    for (File dir : dirs) {
      File[] files = dir.listFiles((d, n) -> n.toLowerCase().endsWith(".csv"));
      Arrays.sort(files);
      Book b = stub.newBook(dir.getName());
      for (File f : files)
        stub.newSheet(b, f.getName().substring(0, f.getName().length() - 4), Files.readString(f.toPath()));
    }
    InetAddress lo = InetAddress.getLoopbackAddress();
    System.setProperty("sun.net.httpserver.nodelay", "true");
    Path ks = Files.exists(Path.of("stubs", "google-stub.p12")) ? Path.of("stubs", "google-stub.p12") : Path.of("google-stub.p12");
    KeyStore store = KeyStore.getInstance(ks.toFile(), "stubpass".toCharArray());
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(store, "stubpass".toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
    HttpServer http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
    for (HttpServer s : new HttpServer[] { https, http }) {
      s.createContext("/", stub::handle);
      s.start();
    }
    ServerSocket proxy = new ServerSocket(port, 50, lo);
    daemon(() -> { while (true) { Socket c = proxy.accept(); daemon(() -> tunnel(c, https.getAddress().getPort(), http.getAddress().getPort())); } });
    Files.writeString(Path.of(System.getProperty("java.io.tmpdir"), "google-desktop-search.url"),
        "http://localhost:" + proxy.getLocalPort() + "/search?q=");
    return proxy.getLocalPort();
  }

  interface Job { void run() throws Exception; }

  static void daemon(Job job) {
    Thread t = new Thread(() -> { try { job.run(); } catch (Exception e) { /* connection ended */ } });
    t.setDaemon(true);
    t.start();
  }

  // CONNECT goes to the HTTPS server; any other request, with its header, to the plain one
  static void tunnel(Socket client, int httpsPort, int httpPort) throws Exception {
    InputStream in = client.getInputStream();
    ByteArrayOutputStream head = new ByteArrayOutputStream();
    while (!head.toString(ISO).endsWith("\r\n\r\n")) {
      int c = in.read();
      if (c < 0) { client.close(); return; }
      head.write(c);
    }
    boolean connect = head.toString(ISO).startsWith("CONNECT ");
    Socket server = new Socket(InetAddress.getLoopbackAddress(), connect ? httpsPort : httpPort);
    server.setTcpNoDelay(true);
    client.setTcpNoDelay(true);
    if (connect)
      client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO));
    else
      server.getOutputStream().write(head.toByteArray());
    daemon(() -> copy(server, client));
    copy(client, server);
  }

  static void copy(Socket from, Socket to) {
    try { from.getInputStream().transferTo(to.getOutputStream()); to.shutdownOutput(); } catch (IOException e) { /* closed */ }
  }

  synchronized void handle(HttpExchange x) throws IOException {
    int code = 200;
    String type = "text/plain", text;
    try {
      Map<String, String> q = form(x.getRequestURI().getRawQuery()), f;
      byte[] body = x.getRequestBody().readAllBytes();
      f = form(new String(body, UTF8));
      String path = x.getRequestURI().getPath(), m = x.getRequestMethod();
      if (path.equals("/accounts/ClientLogin")) {
        if (accounts.get(f.get("Email")) == null || !accounts.get(f.get("Email")).equals(f.get("Passwd")))
          throw new Fail(403, "Error=BadAuthentication");
        text = "SID=x\nLSID=x\nAuth=" + issue(f.get("Email")) + "\n";
      } else if (path.equals("/o/oauth2/auth")) {
        // Only client_id and response_type are checked, so any client id gets a code; Google's
        // endpoint rejects client ids that are not registered and asks the user to sign in and
        // approve first.
        if (q.get("client_id") == null || !"code".equals(q.get("response_type")))
          throw new Fail(400, "invalid_request: client_id and response_type=code are required.");
        String c = "4/" + issue(null), to = q.getOrDefault("redirect_uri", "urn:");
        codes.put(c, q.get("client_id"));
        text = "code=" + c;
        if (!to.startsWith("urn:")) { // consent given at once: back to the caller with the code
          x.getResponseHeaders().add("Location", to + (to.contains("?") ? "&" : "?") + "code=" + enc(c) + (q.containsKey("state") ? "&state=" + enc(q.get("state")) : ""));
          code = 302;
        }
      } else if (path.equals("/o/oauth2/token")) {
        type = "application/json";
        text = token(f);
      } else if (path.equals("/search")) {
        type = "text/xml";
        text = search(q);
      } else {
        if (!tokens.containsKey(String.valueOf(x.getRequestHeaders().getFirst("Authorization")).replaceFirst("^(GoogleLogin auth=|Bearer )", "")))
          throw new Fail(401, "Token invalid");
        if (path.startsWith("/feeds/download/"))
          text = export(q);
        else {
          type = "application/atom+xml; charset=UTF-8";
          text = feeds(m, path.split("/"), q, String.valueOf(x.getRequestHeaders().getFirst("Content-Type")), body, x.getRequestHeaders().getFirst("Slug"));
          text = text.startsWith("<entry") ? text.replaceFirst("<entry", "<entry " + NS) : text;
          code = m.equals("POST") && !text.contains("<batch:") ? 201 : 200;
        }
      }
    } catch (Exception e) {
      code = e instanceof Fail ? ((Fail) e).code : 400;
      type = "text/plain";
      text = e instanceof Fail ? e.getMessage() : "Bad request: " + e;
    }
    byte[] out = text.getBytes(UTF8);
    x.getResponseHeaders().add("Content-Type", type);
    x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
    x.getResponseBody().write(out);
    x.close();
  }

  String issue(String user) {
    String t = "t" + (++seq) + Long.toHexString(System.nanoTime());
    tokens.put(t, user);
    return t;
  }

  String token(Map<String, String> f) throws Fail {
    String grant = f.get("grant_type"), client = f.get("client_id"), rt;
    if ("authorization_code".equals(grant) && client != null && client.equals(codes.remove(f.get("code"))))
      refresh.put(rt = "1/" + issue(null), client);
    else if ("refresh_token".equals(grant) && client != null && client.equals(refresh.get(f.get("refresh_token"))))
      rt = f.get("refresh_token");
    else
      throw new Fail(400, "{\"error\" : \"invalid_grant\"}");
    // expires_in promises 3600 seconds, but tokens issued here stay valid for the life of the
    // process, unlike Google's access tokens, which stop working after that time.
    return "{\"access_token\" : \"" + issue(owner()) + "\", \"token_type\" : \"Bearer\", \"expires_in\" : 3600, \"refresh_token\" : \"" + rt + "\"}";
  }

  String feeds(String m, String[] p, Map<String, String> q, String ctype, byte[] body, String slug) throws Exception {
    String kind = p.length > 2 ? p[2] : "";
    if (kind.equals("spreadsheets"))
      return feed("Available Spreadsheets", books.values().stream().map(this::bookEntry).collect(Collectors.joining()));
    if (kind.equals("default")) {
      if (m.equals("GET")) // title (exact) given: that document
        return feed("Available Documents", books.values().stream().filter(b -> b.title.equalsIgnoreCase(q.getOrDefault("title", b.title)))
            .map(GoogleSheetsStub::docEntry).collect(Collectors.joining()));
      if (ctype.startsWith("application/atom+xml")) {
        Element e = xml(body);
        if (!text(e, "category", "term").endsWith("#spreadsheet"))
          throw new Fail(400, "Only spreadsheets can be created here.");
        Book b = newBook(text(e, "title", null));
        newSheet(b, "Sheet1", "");
        return docEntry(b);
      }
      if (!ctype.startsWith("text/csv"))
        throw new Fail(415, "Content type " + ctype + " can not be converted to a spreadsheet here.");
      Book b = newBook(slug == null ? "Untitled" : URLDecoder.decode(slug, UTF8));
      newSheet(b, "Sheet1", new String(body, UTF8));
      return docEntry(b);
    }
    Book b = book(p.length > 3 ? p[3] : "");
    b.updated = m.equals("GET") ? b.updated : System.currentTimeMillis();
    if (kind.equals("worksheets")) {
      if (m.equals("GET"))
        return feed(b.title, b.sheets.stream().map(s -> sheetEntry(b, s)).collect(Collectors.joining()));
      Element e = xml(body);
      String title = text(e, "title", null);
      Sheet s = m.equals("PUT") ? sheet(b, p[6]) : null;
      for (Sheet o : b.sheets)
        if (o != s && o.title.equalsIgnoreCase(title))
          throw new Fail(400, "A worksheet with the name \"" + title + "\" already exists. Please enter another name.");
      if (s == null)
        s = newSheet(b, title, "");
      s.title = title;
      s.rows = Integer.parseInt(text(e, "rowCount", null).trim());
      s.cols = Integer.parseInt(text(e, "colCount", null).trim());
      return sheetEntry(b, s);
    }
    Sheet s = sheet(b, p.length > 4 ? p[4] : "");
    if (kind.equals("list"))
      return list(m, b, s, p.length > 7 ? p[7] : null, q, body);
    if (kind.equals("cells") && m.equals("POST"))
      return batch(b, s, body);
    if (kind.equals("cells")) {
      int[] r = { 1, s.rows, 1, s.cols };
      if (q.get("range") != null) {
        Matcher a = CELL.matcher(q.get("range").replaceFirst(":.*", "")), z = CELL.matcher(q.get("range").replaceFirst(".*:", ""));
        r = new int[] { a.matches() && !a.group(2).isEmpty() ? Integer.parseInt(a.group(2)) : 1, z.matches() && !z.group(2).isEmpty() ? Integer.parseInt(z.group(2)) : s.rows, col(a.group(1)), col(z.group(1)) };
      }
      String[] names = { "min-row", "max-row", "min-col", "max-col" };
      for (int i = 0; i < 4; i++)
        if (q.get(names[i]) != null)
          r[i] = Integer.parseInt(q.get(names[i]));
      if (r[1] > s.rows)
        throw new Fail(400, "Invalid query parameter value for max-row.");
      StringBuilder sb = new StringBuilder();
      for (int i = r[0]; i <= r[1] && i <= s.data.size(); i++)
        for (int j = r[2]; j <= r[3]; j++)
          if (!cell(s.data.get(i - 1), j - 1).isEmpty())
            sb.append(cellEntry(b, s, i, j));
      return feed(s.title, sb);
    }
    throw new Fail(404, "Not found");
  }

  String list(String m, Book b, Sheet s, String rowId, Map<String, String> q, byte[] body) throws Exception {
    List<String> names = gsx(s);
    if (names.isEmpty())
      throw new Fail(400, "The worksheet has no header row.");
    Row r = s.data.stream().skip(1).filter(o -> o.id.equalsIgnoreCase(rowId)).findFirst().orElse(null);
    if (rowId != null && r == null)
      throw new Fail(404, "The row " + rowId + " does not exist.");
    if (m.equals("DELETE")) {
      s.data.remove(r);
      return "";
    }
    if (!m.equals("GET")) {
      Element e = xml(body);
      if (r == null)
        s.data.add(r = newRow());
      int at = s.data.indexOf(r) + 1;
      for (int c = 0; c < names.size(); c++)
        if (names.get(c) != null)
          set(s, at, c + 1, text(e, "gsx:" + names.get(c), null));
    }
    if (r != null)
      return rowEntry(b, s, r, names);
    List<Row> rows = new ArrayList<>();
    for (Row o : s.data.subList(1, s.data.size()))
      if (!String.join("", o).isEmpty() && (q.get("sq") == null || matches(q.get("sq"), names, o)))
        rows.add(o);
    String by = q.getOrDefault("orderby", "").replaceFirst("^column:", "");
    // Sorting is always ascending here; the reverse parameter that Google's list feed accepts for
    // descending order is ignored.
    if (names.contains(by.toLowerCase())) {
      int c = names.indexOf(by.toLowerCase());
      rows.sort((x, y) -> compare(cell(x, c), cell(y, c)));
    }
    int start = Integer.parseInt(q.getOrDefault("start-index", "1")) - 1, max = Integer.parseInt(q.getOrDefault("max-results", "100000"));
    StringBuilder sb = new StringBuilder();
    for (int i = Math.max(start, 0); i < rows.size() && i < start + max; i++)
      sb.append(rowEntry(b, s, rows.get(i), names));
    return feed(s.title, sb);
  }

  boolean matches(String sq, List<String> names, Row r) throws Fail {
    for (String any : sq.trim().split("(?i)\\s+or\\s+")) {
      boolean all = true;
      for (String cond : any.split("(?i)\\s+and\\s+")) {
        Matcher c = COND.matcher(cond.trim());
        if (!c.matches())
          throw new Fail(400, "Invalid structured query: " + sq);
        int i = names.indexOf(c.group(1).toLowerCase()), cmp = compare(i < 0 ? "" : cell(r, i), c.group(3).replaceAll("^[\"']|[\"']$", ""));
        String op = c.group(2).replace("!=", "<>");
        all &= op.contains("=") && cmp == 0 || op.contains("<") && cmp < 0 || op.contains(">") && cmp > 0;
      }
      if (all)
        return true;
    }
    return false;
  }

  static int compare(String a, String b) {
    try {
      return Double.compare(Double.parseDouble(a.replaceAll("[\\p{Sc},]", "")), Double.parseDouble(b.replaceAll("[\\p{Sc},]", "")));
    } catch (NumberFormatException e) {
      return a.compareToIgnoreCase(b);
    }
  }

  String batch(Book b, Sheet s, byte[] body) throws Exception {
    NodeList entries = xml(body).getElementsByTagNameNS("*", "entry");
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < entries.getLength(); i++) {
      Element e = (Element) entries.item(i);
      int r = Integer.parseInt(text(e, "cell", "row").trim()), c = Integer.parseInt(text(e, "cell", "col").trim());
      set(s, r, c, text(e, "cell", "inputValue"));
      sb.append(cellEntry(b, s, r, c).replace("<entry>", "<entry><batch:id>" + esc(text(e, "id", null)) + "</batch:id><batch:status code='200' reason='Success'/>"));
    }
    return feed("Batch Feed", sb);
  }

  String export(Map<String, String> q) throws Fail {
    Book b = book(q.getOrDefault("key", ""));
    String f = q.getOrDefault("exportFormat", "");
    int gid = Integer.parseInt(q.getOrDefault("gid", "0"));
    // Only csv export is served here, while Google's export endpoint also serves formats such as
    // xlsx and pdf.
    if (!f.equals("csv") || gid < 0 || gid >= b.sheets.size())
      throw new Fail(400, "Only csv export of an existing sheet (gid) is supported here, not " + f + " of gid " + gid + ".");
    StringBuilder sb = new StringBuilder();
    for (Row r : b.sheets.get(gid).data) {
      sb.append(r.stream().map(v -> v.matches("(?s).*[,\"\n].*") ? "\"" + v.replace("\"", "\"\"") + "\"" : v).collect(Collectors.joining(","))).append('\n');
    }
    return sb.toString();
  }

  // Desktop search: the rows holding every term, as Google Desktop's XML results
  String search(Map<String, String> q) {
    String[] terms = q.getOrDefault("q", "").toLowerCase().trim().split("\\s+");
    String num = q.getOrDefault("num", "LARGE");
    int start = Integer.parseInt(q.getOrDefault("start", "0")), max = num.equals("SMALL") ? 4 : num.equals("LARGE") ? 8 : Integer.parseInt(num), count = 0;
    StringBuilder sb = new StringBuilder();
    for (Book b : books.values())
      for (int g = 0; g < b.sheets.size(); g++)
        for (Row r : b.sheets.get(g).data) {
          String line = String.join(", ", r);
          if (!Arrays.stream(terms).allMatch(line.toLowerCase()::contains) || count++ < start || count > start + max)
            continue;
          sb.append("<result><category>file</category><title>").append(esc(b.title + " - " + b.sheets.get(g).title))
              .append("</title><url>https://docs.google.com/spreadsheet/ccc?key=").append(b.key).append("#gid=").append(g)
              .append("</url><snippet>").append(esc(line))
              .append("</snippet><time>").append((b.updated + 11644473600000L) * 10000).append("</time><flags>0</flags></result>");
        }
    return "<?xml version='1.0' encoding='UTF-8'?><results count='" + count + "'>" + sb + "</results>";
  }

  Book newBook(String title) {
    Book b = new Book();
    b.title = title;
    String key = title.toLowerCase().replaceAll("[^a-z0-9]", "");
    b.key = key.isEmpty() ? "sheet" : key;
    for (int i = 2; books.containsKey(b.key); i++)
      b.key = key + i;
    books.put(b.key, b);
    return b;
  }

  Sheet newSheet(Book b, String title, String csv) {
    Sheet s = new Sheet();
    s.id = "od" + b.next++;
    s.title = title;
    int r = 1, c = 1;
    boolean quoted = false;
    StringBuilder v = new StringBuilder();
    csv = csv.isEmpty() || csv.endsWith("\n") ? csv : csv + "\n";
    for (int i = 0; i < csv.length(); i++) {
      char ch = csv.charAt(i);
      if (ch == '"' && quoted && i + 1 < csv.length() && csv.charAt(i + 1) == '"')
        v.append(csv.charAt(i++));
      else if (ch == '"')
        quoted = !quoted;
      else if (quoted || ch != ',' && ch != '\n')
        v.append(ch);
      else {
        set(s, r, c++, v.toString().replace("\r", ""));
        v.setLength(0);
        if (ch == '\n') {
          r++;
          c = 1;
        }
      }
    }
    s.rows = Math.max(s.rows, 100);
    s.cols = Math.max(s.cols, 20);
    b.sheets.add(s);
    return s;
  }

  Row newRow() {
    Row r = new Row();
    r.id = "r" + (++seq);
    return r;
  }

  void set(Sheet s, int r, int c, String v) {
    while (s.data.size() < r)
      s.data.add(newRow());
    Row row = s.data.get(r - 1);
    while (row.size() < c)
      row.add("");
    row.set(c - 1, v == null ? "" : v);
    s.rows = Math.max(s.rows, r);
    s.cols = Math.max(s.cols, c);
  }

  Book book(String key) throws Fail {
    Book b = books.get(key.toLowerCase());
    if (b == null)
      throw new Fail(404, "The spreadsheet " + key + " could not be found.");
    return b;
  }

  static Sheet sheet(Book b, String id) throws Fail {
    for (Sheet s : b.sheets)
      if (s.id.equalsIgnoreCase(id))
        return s;
    throw new Fail(404, "The worksheet " + id + " could not be found.");
  }

  // the list feed's column names: the header cells in lower case, letters, digits, '.' and '-' only
  static List<String> gsx(Sheet s) {
    return (s.data.isEmpty() ? new Row() : s.data.get(0)).stream().map(h -> h.toLowerCase().replaceAll("[^a-z0-9.-]", ""))
        .map(n -> n.isEmpty() ? null : n).collect(Collectors.toList());
  }

  static String cell(List<String> r, int c) {
    return c < r.size() ? r.get(c) : "";
  }

  static int col(String letters) {
    int n = 0;
    for (char c : letters.toUpperCase().toCharArray())
      n = n * 26 + c - 'A' + 1;
    return n;
  }

  static String letters(int c) {
    return c <= 0 ? "" : letters((c - 1) / 26) + (char) ('A' + (c - 1) % 26);
  }

  static String feed(String title, CharSequence entries) {
    return "<?xml version='1.0' encoding='UTF-8'?><feed " + NS + "><title>" + esc(title) + "</title>" + entries + "</feed>";
  }

  String owner() {
    return accounts.isEmpty() ? "owner@example.com" : accounts.keySet().iterator().next();
  }

  String bookEntry(Book b) {
    return "<entry><id>" + SS + "/feeds/spreadsheets/private/full/" + b.key + "</id><updated>" + java.time.Instant.ofEpochMilli(b.updated) + "</updated><title>" + esc(b.title)
        + "</title><author><name>" + esc(owner().replaceFirst("@.*", "")) + "</name><email>" + esc(owner()) + "</email></author><link rel='" + REL
        + "worksheetsfeed' href='" + SS + "/feeds/worksheets/" + b.key + "/private/full'/>"
        + "<link rel='alternate' href='https://docs.google.com/spreadsheet/ccc?key=" + b.key + "'/></entry>";
  }

  static String docEntry(Book b) {
    return "<entry><id>https://docs.google.com/feeds/id/spreadsheet:" + b.key + "</id><updated>" + java.time.Instant.ofEpochMilli(b.updated) + "</updated><title>" + esc(b.title)
        + "</title><gd:resourceId>spreadsheet:" + b.key + "</gd:resourceId><category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/docs/2007#spreadsheet' label='spreadsheet'/>"
        + "<content src='" + SS + "/feeds/download/spreadsheets/Export?key=" + b.key + "'/><link rel='alternate' href='https://docs.google.com/spreadsheet/ccc?key="
        + b.key + "'/><gd:feedLink rel='http://schemas.google.com/acl/2007#accessControlList' href='https://docs.google.com/feeds/default/private/full/spreadsheet%3A" + b.key + "/acl'/></entry>";
  }

  static String sheetEntry(Book b, Sheet s) {
    String self = SS + "/feeds/worksheets/" + b.key + "/private/full/" + s.id, at = b.key + "/" + s.id + "/private/full";
    return "<entry><id>" + self + "</id><title>" + esc(s.title) + "</title><gs:rowCount>" + s.rows + "</gs:rowCount><gs:colCount>" + s.cols + "</gs:colCount><link rel='"
        + REL + "listfeed' href='" + SS + "/feeds/list/" + at + "'/><link rel='" + REL + "cellsfeed' href='" + SS + "/feeds/cells/" + at + "'/><link rel='edit' href='" + self + "/1'/></entry>";
  }

  static String rowEntry(Book b, Sheet s, Row r, List<String> names) {
    String self = SS + "/feeds/list/" + b.key + "/" + s.id + "/private/full/" + r.id;
    StringBuilder sb = new StringBuilder("<entry><id>" + self + "</id><title>" + esc(cell(r, 0)) + "</title>");
    for (int c = 0; c < names.size(); c++)
      if (names.get(c) != null)
        sb.append("<gsx:").append(names.get(c)).append('>').append(esc(cell(r, c))).append("</gsx:").append(names.get(c)).append('>');
    return sb + "</entry>";
  }

  static String cellEntry(Book b, Sheet s, int r, int c) {
    String v = esc(cell(s.data.get(r - 1), c - 1)), a1 = letters(c) + r;
    return "<entry><id>" + SS + "/feeds/cells/" + b.key + "/" + s.id + "/private/full/R" + r + "C" + c + "</id><title>" + a1 + "</title><gs:cell row='" + r + "' col='" + c + "' inputValue='" + v + "'>" + v + "</gs:cell></entry>";
  }

  static Element xml(byte[] body) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
  }

  // the text (or attribute) of the first element with that local name, or null
  static String text(Element e, String local, String attr) {
    Node n = local.startsWith("gsx:") ? e.getElementsByTagNameNS("http://schemas.google.com/spreadsheets/2006/extended", local.substring(4)).item(0)
        : e.getElementsByTagNameNS("*", local).item(0);
    return n == null ? null : attr == null ? n.getTextContent() : ((Element) n).getAttribute(attr);
  }

  static Map<String, String> form(String s) {
    Map<String, String> m = new HashMap<>();
    for (String kv : String.valueOf(s).split("&")) {
      String[] p = kv.split("=", 2);
      m.put(URLDecoder.decode(p[0], UTF8), URLDecoder.decode(p.length > 1 ? p[1] : "", UTF8));
    }
    return m;
  }

  static String enc(String s) {
    return URLEncoder.encode(s, UTF8);
  }

  static String esc(String s) {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
  }
}
