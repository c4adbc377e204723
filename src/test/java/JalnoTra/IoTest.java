/*
 * Tests the package's socket, stream and certificate classes against loopback servers and a
 * per-test temporary directory. recorder turns any listener interface into a dynamic proxy that
 * writes each callback as a string into a queue, so the tests can assert on the calls and their
 * order. serve starts a server that takes one connection on a daemon thread and hands it to a job,
 * such as echoing the input back or sending a fixed reply. cert runs the JDK keytool to make
 * self-signed certificates, and accepts and hex feed them to the certificate check in several
 * encodings.
 */
package JalnoTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.lang.reflect.Proxy;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IoTest {
    /**
     * JUnit makes a new temporary directory for each test and deletes it afterwards, so the
     * keystore, cache and log files never carry over between tests.
     */
    @TempDir
    Path dir;

    // a listener of the given interface that records each call as "name arg,arg"
    static <T> T recorder(Class<T> type, BlockingQueue<String> calls) {
        // The handler formats every call on the proxy. With onData(DATA, 0, 5, "hello" as bytes),
        // the string is the method name, a space, then the arguments joined by commas, giving
        // "onData <DATA>,0,5,hello". It returns null, so only methods with void or reference
        // return types can be recorded; a primitive return type would make the proxy throw.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            StringJoiner j = new StringJoiner(",", m.getName() + " ", "");
            for (Object o : a)
                j.add(o instanceof byte[] ? new String((byte[]) o) : String.valueOf(o));
            calls.add(j.toString());
            return null;
        }));
    }

    interface Job {
        void accept(Socket s) throws IOException;
    }

    /**
     * Port 0 lets the OS pick a free port, and binding to loopback keeps the server local. The
     * server accepts exactly one connection, runs the job, then closes that socket. IOExceptions
     * are swallowed so that a client hanging up early does not fail the test. The thread is a
     * daemon, so a server that is never reached does not keep the JVM alive.
     */
    static ServerSocket serve(Job job) throws IOException {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                job.accept(s);
            } catch (IOException e) {
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    @Test
    void clientWrapperEchoesAndRefusesClosedPort() throws Exception {
        // The echo job copies the input back until the client shuts its output, so out receives
        // exactly what was sent.
        ServerSocket echo = serve(s -> s.getInputStream().transferTo(s.getOutputStream()));
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        ClientWrapper client = new ClientWrapper(recorder(ClientListener.class, calls));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        client.setServer("127.0.0.1");
        client.setPort(echo.getLocalPort());
        client.setInput(new ByteArrayInputStream("hello".getBytes()));
        client.setOutput(out);
        client.connect();
        client.commit();
        assertEquals("hello", out.toString());
        assertTrue(calls.contains("onEvent " + EngineCallbacks.CONNECTED));
        // Expects DATA at offset 0 with length 5, which are the five bytes of "hello".
        assertTrue(calls.contains("onData " + EngineCallbacks.DATA + ",0,5,hello"));
        assertTrue(calls.contains("onEvent " + EngineCallbacks.DISCONNECTED));
        assertFalse(client.isActive());

        assertThrows(ComponentRuntimeException.class, () -> client.setPort(-1));
        // Closing the echo server frees its port, so the next connect is refused.
        echo.close();
        client.setPort(echo.getLocalPort());
        // A retry count of 1 means two attempts, which is why exactly two ERROR messages are
        // expected below.
        client.setRetryCount(1);
        // Clearing the queue keeps the earlier successful session's calls out of the count.
        calls.clear();
        assertThrows(ComponentRuntimeException.class, client::connect);
        assertEquals(2, calls.stream().filter(c -> c.startsWith("onMessage " + EngineCallbacks.ERROR)).count());
    }

    @Test
    void sheetsConnectionForwardsDataWithoutInitialReply() throws Exception {
        // The server sends a fixed six-byte reply ending in 'h' and 'i', then closes. The test
        // expects those two bytes as data, followed by a close event.
        ServerSocket server = serve(s -> s.getOutputStream().write(new byte[] { 0x14, 0, 0, 0x0c, 'h', 'i' }));
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        SheetsConnection2 c = new SheetsConnection2(recorder(ConnectionListener.class, calls),
                new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()), "ssl", "c1");
        c.start();
        // poll returns null after 5 seconds, so a missing callback fails the test on startsWith
        // instead of blocking forever.
        assertTrue(calls.poll(5, TimeUnit.SECONDS).startsWith("infoOccurred c1,0,"));
        assertTrue(calls.poll(5, TimeUnit.SECONDS).startsWith("dataReceived c1,hi,"));
        assertEquals("connectionClosed c1", calls.poll(5, TimeUnit.SECONDS));
        c.logMessage("note");
        // poll is called without a timeout, so logMessage must deliver its callback before it
        // returns.
        assertEquals("messageReceived c1,note", calls.poll());
        assertEquals(702, assertThrows(ConnectorRuntimeException.class, c::clone).getCode());
    }

    @Test
    void cacheTeeWritesBothAndLogsCacheFailure() throws Exception {
        Path cache = dir.resolve("cache"), log = dir.resolve("log");
        ResponseOffloader offloader = new ResponseOffloader(FileLogger.forFile(log.toString()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CacheTeeOutputStream tee = new CacheTeeOutputStream(out, new CacheStream(cache.toFile()), offloader);
        tee.write("ab".getBytes());
        tee.write('c');
        // After the cache stream is closed, later writes to it fail. The test expects the tee to
        // keep writing to out and to log the failure instead of throwing.
        tee.getCacheStream().close(); // the cache fails from here on
        tee.write("de".getBytes());
        assertEquals("abcde", out.toString());
        // Only the bytes written before the close reach the cache file.
        assertEquals("abc", Files.readString(cache));
        assertTrue(Files.readString(log).contains("[2] Could not write to cache stream."));
    }

    @Test
    void streamTransferCopiesCountsAndRefusesExisting() throws Exception {
        Path src = dir.resolve("a.bin"), outDir = Files.createDirectory(dir.resolve("out"));
        byte[] data = new byte[1000];
        // The fixed seed makes the 1000 bytes the same on every run.
        new Random(1).nextBytes(data);
        Files.write(src, data);
        StreamTransfer t = new StreamTransfer(0);
        t.setInput(src.toString(), null, null);
        t.setOutput(outDir.toString(), null, false);
        byte[] buf = new byte[500];
        // The loop reads 500-byte chunks until readBytes returns 0 or less. With 1000 bytes, that
        // is two full reads.
        for (int n; (n = t.readBytes(buf)) > 0;) {
            // Once 500 of the 1000 bytes have been counted, size() is expected to give 50.
            if (t.bytesTransferred == 500)
                assertEquals(50, t.size());
            // copyOf trims the buffer to n, so a short last read does not write stale bytes.
            t.writeBytes(Arrays.copyOf(buf, n));
        }
        t.closeStreams(false);
        assertArrayEquals(data, Files.readAllBytes(outDir.resolve("a.bin")));
        StreamTransfer again = new StreamTransfer(0);
        again.setInput(src.toString(), null, null);
        // The first run already created out/a.bin, so a second transfer into the same folder is
        // expected to fail with code 613.
        assertEquals(613, assertThrows(CryptoException.class, () -> again.setOutput(outDir.toString(), null, false)).getCode());
        // Releases the input that setInput opened, because the failed setOutput left it open.
        again.closeQuietly(true);
    }

    /**
     * keytool -genkeypair creates an RSA key with a self-signed certificate whose subject and
     * issuer are both CN=alias. A second call adds another alias to the same ks.p12, and the DER
     * bytes of that alias's certificate are returned.
     */
    byte[] cert(String alias) throws Exception {
        Path ks = dir.resolve("ks.p12");
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", alias, "-keyalg", "RSA", "-dname", "CN=" + alias, "-keystore", ks.toString(), "-storepass", "secret")
                        .inheritIO().start();
        assertEquals(0, p.waitFor());
        KeyStore store = KeyStore.getInstance(ks.toFile(), "secret".toCharArray());
        return store.getCertificate(alias).getEncoded();
    }

    /**
     * Each call appends lines to ssl.log in the temp directory, which the test later counts.
     */
    boolean accepts(String sslCert, byte[] cert) throws ConnectorException {
        PropertyBag settings = new PropertyBag();
        settings.set("SSLCert", sslCert);
        settings.set("Logfile", dir.resolve("ssl.log").toString());
        return SslCertReporter.verifyCertificate(new ScriptContext(settings, new PropertyBag(), new ServiceRegistry()), cert, false);
    }

    static String hex(String algorithm, byte[] data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(data));
    }

    @Test
    void sslCertReporterChecksLogsAndOutputsCertificate() throws Exception {
        byte[] one = cert("one"), two = cert("two");
        SslCertificate c = new SslCertificate();
        c.load(one);
        X509Certificate x = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(one));
        String b64 = Base64.getEncoder().encodeToString(one);
        // There are six accepted forms: the wildcard, the SHA-1 hex digest, the MD5 hex digest in
        // upper case, base64 DER, PEM with spaces in place of line breaks, and the public-key PEM
        // collapsed onto one line. Together with the two rejections below, that makes eight calls
        // and eight log lines.
        for (String ok : new String[] { "*", hex("SHA-1", one), hex("MD5", one).toUpperCase(), b64,
                "-----BEGIN CERTIFICATE----- " + b64 + " -----END CERTIFICATE-----", c.getPublicKeyPem().replace("\r\n", " ").trim() })
            assertTrue(accepts(ok, one), ok);
        assertFalse(accepts(Base64.getEncoder().encodeToString(two), one));
        assertFalse(accepts(hex("SHA-1", two), one));
        List<String> log = Files.readAllLines(dir.resolve("ssl.log"));
        assertEquals(8, log.size());
        assertTrue(log.get(7).endsWith("Server Cert: [" + b64 + "] Accepted: false"));

        // the PKCS#1 key is the tail of the certificate's SubjectPublicKeyInfo
        byte[] pkcs1 = Base64.getMimeDecoder().decode(c.getPublicKeyPem().replaceAll("-----[^-]*-----", ""));
        byte[] spki = x.getPublicKey().getEncoded();
        // For RSA, the SubjectPublicKeyInfo ends with a BIT STRING whose content is the PKCS#1
        // key, so its last pkcs1.length bytes must match exactly.
        assertArrayEquals(Arrays.copyOfRange(spki, spki.length - pkcs1.length, spki.length), pkcs1);

        SslCertReporter reporter = new SslCertReporter();
        ScriptContext context = new ScriptContext(new PropertyBag(), new PropertyBag(), new ServiceRegistry());
        // The context is set directly because addSslFields writes onto its current item.
        reporter.context = context;
        reporter.onCertificate(one, null, null, null, new boolean[1]);
        reporter.addSslFields();
        PropertyBag item = context.getCurrentItem();
        assertEquals("CN=one", item.get("ssl:subject"));
        assertEquals("CN=one", item.get("ssl:issuer"));
        // BigInteger.toString(16) gives lowercase hex without leading zeros, and Instant.toString
        // gives ISO-8601 in UTC.
        assertEquals(x.getSerialNumber().toString(16), item.get("ssl:serialnum"));
        assertEquals(x.getNotAfter().toInstant().toString(), item.get("ssl:expirationdate"));
        assertEquals(x.getNotBefore().toInstant().toString(), item.get("ssl:effectivedate"));
    }
}
