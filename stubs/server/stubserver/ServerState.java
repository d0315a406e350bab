// What the stub server holds, in memory: users (each bound to the device that registered it),
// one-time keys from the logins, and the files uploaded with multipart requests. Handlers run one at
// a time on this object (StubServer.dispatch); tests read it through the same synchronized methods.
package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServerState {

    static final String FILES_PATH = "/files/";

    public static class User {
        /** Public number other users see (user_id in the app's requests). */
        public final int id;
        /** Secret id stored on the device (PREFS UID). */
        public final String uid;
        public String androidId;
        /** 0 after register; 1 after signUp (sex only); 2 after registerUser (full profile). */
        public int registCd;
        /** Non-zero sends the app to UserListActivity with this typeCd. */
        public int type;
        /** 0 male, 1 female, -1 not chosen yet. */
        public int sex = -1;
        public String nickName = "";
        public String age = "";
        public String address = "";
        public String countryCd = "";
        public String latitude = "";
        public String longitude = "";
        public String inviteCode;
        /** Id of the user whose invite code this one entered; 0 for none. */
        public int invitedBy;
        public int points;
        /** The key of the last login; null before the first. */
        public String onetimeKey;
        public String lastLogin = "";
        /** "yyyy-MM-dd"; "" until the basic profile gives it. */
        public String birthDate = "";
        public String introduction = "";
        /** Centimetres; 0 = not given. */
        public int height;
        /** param1..param5: each an index into that sex's option array (AppConfig.MALE/FEMALE_PARAM_ARRAYS). */
        public final int[] params = new int[5];
        public int avatarCd;
        /** Paths or URLs of the uploaded picture, its thumbnail and the movie; "" = none. */
        public String imageUrl = "";
        public String thumbnailUrl = "";
        public String movieUrl = "";
        /** 1 = others see the distance to this user. */
        public int openLocation = 1;
        /** 1 = crossings are recorded for this user; crossingNotice 1 = notified of them. */
        public int crossingFlag = 1;
        public int crossingNotice = 1;
        public int notification = 1;
        public int notificationSound = 1;
        /** Profile disclosure (updateProfileOpen): open_type and, for the custom type, item name -> choice. */
        public int openType;
        public final Map<String, String> openItems = new HashMap<>();
        public String mailAddress = "";
        public String password = "";
        /** Push token from registerDeviceToken; "" = none. */
        public String deviceToken = "";

        User(int id, String uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    public static class StoredFile {
        public final String contentType;
        public final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByUid = new LinkedHashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private int nextUserId = 1;
    /** Conversations and their messages (MessageEndpoints). */
    public final MessageStore messages = new MessageStore();
    /** Board posts, their reserved ids and paid searches (BoardEndpoints). */
    public final BoardStore boards = new BoardStore();
    /** Inquiries, withdrawals and avatar images of the settings screens (SettingEndpoints). */
    public final SettingStore settingStore = new SettingStore();
    /** Visits, favourites, limit releases, reports, blocks, requests and paid contents (ProfileEndpoints). */
    public final ProfileStore profiles = new ProfileStore();
    /** Crossings of users who allow them, recorded where positions are stored (HistoryEndpoints). */
    public final CrossingStore crossings = new CrossingStore();

    /** A new user for a device, with no sex, profile or points yet (registCd 0). */
    public synchronized User newUser(String androidId) {
        String uid;
        do {
            uid = randomHex(16);
        } while (usersByUid.containsKey(uid));
        User user = new User(nextUserId++, uid);
        user.androidId = androidId;
        do {
            user.inviteCode = randomHex(4).toUpperCase();
        } while (userByInviteCode(user.inviteCode) != null);
        usersByUid.put(uid, user);
        usersById.put(user.id, user);
        return user;
    }

    public synchronized User userByUid(String uid) {
        return uid == null ? null : usersByUid.get(uid);
    }

    public synchronized User userById(int id) {
        return usersById.get(id);
    }

    /** Every user, oldest first (a copy). */
    public synchronized java.util.List<User> users() {
        return new java.util.ArrayList<>(usersByUid.values());
    }

    /** The user whose last login returned this key; null for an unknown or replaced key. */
    public synchronized User userByKey(String onetimeKey) {
        return onetimeKey == null ? null : usersByKey.get(onetimeKey);
    }

    /** The newest user registered from this device, or null. */
    public synchronized User userByDevice(String androidId) {
        User found = null;
        for (User user : usersByUid.values()) {
            if (user.androidId != null && user.androidId.equals(androidId)) {
                found = user;
            }
        }
        return found;
    }

    public synchronized User userByInviteCode(String inviteCode) {
        for (User user : usersByUid.values()) {
            if (user.inviteCode.equalsIgnoreCase(inviteCode)) {
                return user;
            }
        }
        return null;
    }

    /** Gives the user a new one-time key; the previous one stops working. */
    public synchronized String login(User user) {
        if (user.onetimeKey != null) {
            usersByKey.remove(user.onetimeKey);
        }
        user.onetimeKey = randomHex(20);
        usersByKey.put(user.onetimeKey, user);
        return user.onetimeKey;
    }

    /**
     * Credits points to a user. Only test code calls this: no endpoint gives points except the
     * invite-code reward, and the purchase pages sell nothing here.
     */
    public synchronized void creditPoints(User user, int points) {
        user.points += points;
    }

    /** Keeps an uploaded file and returns the path it is served under. */
    public synchronized String storeFile(Request.Upload upload) {
        String name = upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = FILES_PATH + randomHex(8) + "/" + (name.isEmpty() ? "file" : name);
        files.put(path, new StoredFile(upload.contentType, upload.data));
        return path;
    }

    public synchronized StoredFile file(String path) {
        return files.get(path);
    }

    /** The time now as the records, messages and posts keep it: "yyyy/MM/dd HH:mm:ss". */
    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
