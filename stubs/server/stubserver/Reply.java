// A reply of the stub server. The app's replies are JSON arrays of strings: flat
// ["SUCCESS", ...], tables [[...], [...]], and failures ["FAILED", message, code] (in a table: the
// first row). Pages and stored files go out as they are.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class Reply {

    public final int status;
    public final String contentType;
    public final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** ["SUCCESS", item, ...] */
    public static Reply success(String... items) {
        return success(Arrays.asList(items));
    }

    /** ["SUCCESS", item, ...] */
    public static Reply success(List<String> items) {
        StringBuilder json = new StringBuilder("[\"SUCCESS\"");
        for (String item : items) {
            json.append(',');
            quote(json, item);
        }
        return json(json.append(']').toString());
    }

    /** [[...], [...]]: one array per row. */
    public static Reply table(List<? extends List<String>> rows) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0) {
                json.append(',');
            }
            array(json, rows.get(i));
        }
        return json(json.append(']').toString());
    }

    /** ["FAILED", message, code] */
    public static Reply failed(String message, String code) {
        return json(array(new StringBuilder(), Arrays.asList("FAILED", message, code)).toString());
    }

    /** [["FAILED", message, code]] */
    public static Reply failedTable(String message, String code) {
        StringBuilder json = new StringBuilder("[");
        array(json, Arrays.asList("FAILED", message, code));
        return json(json.append(']').toString());
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, data);
    }

    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply notFound() {
        return text(404, "not found");
    }

    private static Reply json(String json) {
        return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static StringBuilder array(StringBuilder json, List<String> items) {
        json.append('[');
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                json.append(',');
            }
            quote(json, items.get(i));
        }
        return json.append(']');
    }

    private static void quote(StringBuilder json, String text) {
        json.append('"');
        String value = text == null ? "" : text;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': json.append("\\\""); break;
                case '\\': json.append("\\\\"); break;
                case '\n': json.append("\\n"); break;
                case '\r': json.append("\\r"); break;
                case '\t': json.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        json.append(String.format("\\u%04x", (int) c));
                    } else {
                        json.append(c);
                    }
            }
        }
        json.append('"');
    }
}
