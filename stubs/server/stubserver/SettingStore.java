// What the settings screens leave on the stub server besides the user's own fields
// (SettingEndpoints): the inquiries sent, the withdrawals with their reasons, and the avatar images
// (plain placeholders drawn here, one solid circle each). Reached from ServerState.settingStore;
// the handlers run one at a time (StubServer.dispatch), tests read it through the synchronized
// methods.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class SettingStore {

    /** One colour per avatar; an avatar code is its index here. */
    static final Color[] AVATAR_COLORS = {new Color(0xE57373), new Color(0x64B5F6), new Color(0x81C784),
            new Color(0xFFB74D), new Color(0xBA68C8), new Color(0x4DB6AC), new Color(0xF06292), new Color(0x90A4AE)};

    public static class Inquiry {
        public final int userId;
        public final String body;

        Inquiry(int userId, String body) {
            this.userId = userId;
            this.body = body;
        }
    }

    public static class Withdrawal {
        public final int userId;
        public final int reasonId;

        Withdrawal(int userId, int reasonId) {
            this.userId = userId;
            this.reasonId = reasonId;
        }
    }

    private final List<Inquiry> inquiries = new ArrayList<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final Map<Integer, byte[]> avatars = new HashMap<>();

    synchronized void addInquiry(int userId, String body) {
        inquiries.add(new Inquiry(userId, body));
    }

    /** The inquiries received, oldest first (a copy). */
    public synchronized List<Inquiry> inquiries() {
        return new ArrayList<>(inquiries);
    }

    synchronized void addWithdrawal(int userId, int reasonId) {
        withdrawals.add(new Withdrawal(userId, reasonId));
    }

    /** The withdrawals, oldest first (a copy). */
    public synchronized List<Withdrawal> withdrawals() {
        return new ArrayList<>(withdrawals);
    }

    static int avatarCount() {
        return AVATAR_COLORS.length;
    }

    /** Path of an avatar's image on this server. */
    static String avatarPath(int avatarCd) {
        return "/avatars/" + avatarCd + ".png";
    }

    /** The avatar's PNG: a solid circle of its colour on white, drawn once. */
    synchronized byte[] avatarPng(int avatarCd) {
        byte[] png = avatars.get(avatarCd);
        if (png == null) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, 96, 96);
            graphics.setColor(AVATAR_COLORS[avatarCd]);
            graphics.fillOval(8, 8, 80, 80);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            png = out.toByteArray();
            avatars.put(avatarCd, png);
        }
        return png;
    }
}
