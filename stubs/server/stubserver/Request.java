// One request to the stub server: its text fields (query string, form-urlencoded body or the text
// parts of a multipart/form-data body) and its file parts, kept in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Request {

    /** A file part: its field name's file name, content type and bytes. */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final Map<String, String> fields = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();
    /** "http://host:port" as the client addressed this server. */
    public final String baseUrl;
    public final StubServer server;

    private Request(String baseUrl, StubServer server) {
        this.baseUrl = baseUrl;
        this.server = server;
    }

    static Request read(HttpExchange exchange, StubServer server) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = server.hostAndPort();
        }
        Request request = new Request("http://" + host, server);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            request.parseUrlEncoded(query);
        }
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            request.parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
        } else if (body.length > 0) {
            request.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return request;
    }

    /** The text field; "" when left out. */
    public String text(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    /** The field as a number; a missing or non-numeric field fails the request. */
    public int number(String name) throws Failure {
        try {
            return Integer.parseInt(text(name).trim());
        } catch (NumberFormatException e) {
            throw Failure.badRequest();
        }
    }

    /**
     * A field the app sent through Uri.encode (percent-encoding, "+" as %2B), decoded; a malformed
     * one fails the request.
     */
    public String uriDecoded(String name) throws Failure {
        try {
            return URLDecoder.decode(text(name).replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw Failure.badRequest();
        }
    }

    /**
     * The conditions of a search: the fields' values, each followed by a line break, to compare
     * with the conditions last paid for.
     */
    public String conditions(String[] fieldNames) {
        StringBuilder conditions = new StringBuilder();
        for (String field : fieldNames) {
            conditions.append(text(field)).append('\n');
        }
        return conditions.toString();
    }

    /** The URL of a path on this server, as the client reaches it; "" (no file) stays "". */
    public String url(String path) {
        return path.startsWith("/") ? baseUrl + path : path;
    }

    /** Replaces ${base} in a page or link from the settings with this server's base URL. */
    public String expand(String text) {
        return text.replace("${base}", baseUrl);
    }

    private void parseUrlEncoded(String text) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.put(name, value);
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" after the delimiter closes the body.
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            // The part's data ends before the CRLF that precedes the next delimiter.
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            addPart(headers, data);
            start = next;
        }
    }

    private void addPart(String headers, byte[] data) {
        String name = null, fileName = null, contentType = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = headerParam(line, "name");
                fileName = headerParam(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            files.put(name, new Upload(fileName, contentType, data));
        } else {
            fields.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String headerParam(String header, String param) {
        for (String piece : header.split(";")) {
            String item = piece.trim();
            if (item.startsWith(param + "=")) {
                return item.substring(param.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
