/*
 * STAND-IN for the tracking server behind https://tracking-beta.example, which cannot be had here.
 * Run with the JDK's single-file launcher: java TrackingServer.java PORT KEYSTORE PASSWORD OUTPUT
 * It listens on 127.0.0.1:PORT as the HTTPS proxy the code is pointed at, takes each CONNECT,
 * does TLS with the key in KEYSTORE (PKCS12), reads one POST a connection, answers 400 when
 * X-ETS-sha1 is not the SHA-1 hex of the body, else appends the body as a line to OUTPUT, prints
 * it and answers 200.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import javax.net.ssl.*;

public class TrackingServer {
    public static void main(String[] args) throws Exception {
        char[] password = args[2].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        File output = new File(args[3]);
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client, tls, output)).start();
        }
    }

    static void serve(Socket client, SSLContext tls, File output) {
        try (Socket plain = client) {
            InputStream in = plain.getInputStream();
            String connect = readLine(in);
            while (!readLine(in).isEmpty()) {
            }
            OutputStream out = plain.getOutputStream();
            if (!connect.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try (SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket(plain, null, true)) {
                socket.setUseClientMode(false);
                handle(socket.getInputStream(), socket.getOutputStream(), output);
            }
        } catch (EOFException e) {
            // a connection that sent nothing, such as the start script's check that it listens
        } catch (Exception e) {
            System.err.println("tracking stand-in: " + e);
        }
    }

    static void handle(InputStream in, OutputStream out, File output) throws Exception {
        readLine(in);
        Map<String, String> headers = new HashMap<>();
        for (String line; !(line = readLine(in)).isEmpty();) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(body))
            sha1.append(String.format("%02x", b));
        int status = 400;
        if (sha1.toString().equals(headers.get("x-ets-sha1"))) {
            String line = new String(body, StandardCharsets.UTF_8);
            synchronized (TrackingServer.class) {
                try (Writer writer = new OutputStreamWriter(new FileOutputStream(output, true), StandardCharsets.UTF_8)) {
                    writer.write(line + "\n");
                }
            }
            System.out.println("tracking stand-in received: " + line);
            status = 200;
        }
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Bad Request")
                + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n';) {
            if (c < 0)
                throw new EOFException();
            if (c != '\r')
                line.write(c);
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
