// Stand-in for the video site's info service, which can't be had here. The app reaches it as the
// JVM's HTTPS proxy: it answers CONNECT, speaks TLS as the site's host with the certificate in
// stubs/site.p12, then answers GET ...?video_id=ID with ID's streams: each file in FOLDER named ID
// plus an extension is one. Run from the project's root: java stubs/VideoSite.java PORT FOLDER
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Objects;
import java.util.StringJoiner;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import static java.nio.charset.StandardCharsets.UTF_8;

public class VideoSite {
    public static void main(String[] args) throws Exception {
        char[] password = "videosite".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/site.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        File folder = new File(args[1]);
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Video site on port " + args[0] + ", streams in " + folder);
            while (true) {
                try (Socket client = server.accept()) {
                    head(client.getInputStream());
                    // A real HTTPS proxy would connect to the host named in CONNECT and relay
                    // bytes. This one ignores that host, ends the TLS itself, and serves a single
                    // request before closing.
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
                    try (SSLSocket site = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), false)) {
                        site.setUseClientMode(false);
                        byte[] body = info(head(site.getInputStream()).split(" ")[1], folder).getBytes(UTF_8);
                        site.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/x-www-form-urlencoded\r\n"
                                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
                        site.getOutputStream().write(body);
                    }
                } catch (IOException e) {
                    System.err.println(e);
                }
            }
        }
    }

    /** Reads a request's line and headers, up to the blank line. */
    static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.indexOf("\r\n\r\n") < 0) {
            int c = in.read();
            if (c < 0) {
                throw new EOFException("request cut short");
            }
            head.append((char) c);
        }
        return head.toString();
    }

    /** The form-encoded video info for the video_id of the path's query. */
    static String info(String path, File folder) throws IOException {
        String id = "";
        for (String param : path.substring(path.indexOf('?') + 1).split("&")) {
            if (param.startsWith("video_id=")) {
                id = URLDecoder.decode(param.substring("video_id=".length()), UTF_8);
            }
        }
        String video = id;
        File[] files = folder.listFiles((dir, name) -> name.startsWith(video) && name.lastIndexOf('.') == video.length());
        if (files == null || files.length == 0) {
            return "status=fail";
        }
        Arrays.sort(files);
        StringJoiner streams = new StringJoiner(",");
        for (File file : files) {
            String type = Objects.requireNonNullElse(Files.probeContentType(file.toPath()), "application/octet-stream");
            streams.add("type=" + URLEncoder.encode(type, UTF_8) + "&url=" + URLEncoder.encode(file.toURI().toString(), UTF_8));
        }
        return "status=ok&url_encoded_fmt_stream_map=" + URLEncoder.encode(streams.toString(), UTF_8);
    }
}
