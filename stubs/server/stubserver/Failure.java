// A request the stub server refuses: its message (shown to the user, so in Japanese) and code go
// back as ["FAILED", message, code].
package stubserver;

public class Failure extends Exception {

    public final String code;

    public Failure(String message, String code) {
        super(message);
        this.code = code;
    }

    /** A required field is missing or malformed. */
    public static Failure badRequest() {
        return new Failure("リクエストが正しくありません。", "PARAM");
    }
}
