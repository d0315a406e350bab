// Endpoints of the settings screens (SettingActivity and its fragments, SelectAvatarActivity): the
// crossing, location and notification switches, the basic and detailed profile, the profile
// disclosure, the invite code, mail address and account takeover, inquiries and withdrawal. They
// change the key's user in ServerState; inquiries, withdrawals and the avatar images live in
// ServerState.settingStore.
package stubserver;

import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ServerState.User;

public final class SettingEndpoints {

    /** The updateProfileOpen fields that carry one item's choice (0 open, 1 partners only, 2 closed). */
    private static final String[] OPEN_ITEMS = {"nick_name", "area", "age", "height", "param1", "param2", "param3",
            "param4", "param5", "image", "movie"};

    private SettingEndpoints() {
    }

    static void install(StubServer server) {
        ServerState state = server.state();
        Settings settings = server.settings();
        SettingStore store = state.settingStore;

        // The four switches of the settings: each 1 = on, 0 = off.
        server.on("/users/crossing_flag", request -> {
            ProfileEndpoints.keyUser(state, request).crossingFlag = onOff(request, "crossing_flag");
            return Reply.success();
        });
        server.on("/users/open_location", request -> {
            ProfileEndpoints.keyUser(state, request).openLocation = onOff(request, "open_location");
            return Reply.success();
        });
        server.on("/users/crossing_notice", request -> {
            ProfileEndpoints.keyUser(state, request).crossingNotice = onOff(request, "crossing_notice");
            return Reply.success();
        });
        server.on("/users/notification", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            int notification = onOff(request, "notification");
            user.notificationSound = onOff(request, "notification_sound");
            user.notification = notification;
            return Reply.success();
        });

        // BasicProfileFragment: nickname, area and birth date; a provisional user (1) becomes a
        // full one (2).
        server.on("/users/basic_profile", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            String nickName = request.text("nick_name").trim();
            if (nickName.isEmpty()) {
                throw new Failure("ニックネームを入力してください。", "NICKNAME");
            }
            if (nickName.length() > 20) {
                throw new Failure("ニックネームは20文字以内で入力してください。", "NICKNAME");
            }
            String address = request.text("address").trim();
            if (address.isEmpty()) {
                throw new Failure("地域を選択してください。", "ADDRESS");
            }
            String birthDate = request.text("birth_date").trim();
            if (birthDate.isEmpty()) {
                throw new Failure("生年月日を選択してください。", "BIRTH");
            }
            int age;
            try {
                age = ProfileEndpoints.years(birthDate);
            } catch (DateTimeParseException e) {
                throw new Failure("生年月日を選択し直してください。", "BIRTH");
            }
            if (age < 18) {
                throw new Failure("18歳未満の方はご利用いただけません。", "AGE");
            }
            user.nickName = nickName;
            user.address = address;
            user.countryCd = request.text("country_cd");
            user.birthDate = birthDate;
            user.age = String.valueOf(age);
            String latitude = request.text("latitude");
            if (!latitude.isEmpty() && !latitude.equals("0.0")) {
                user.latitude = latitude;
                user.longitude = request.text("longitude");
            }
            if (user.registCd == 1) {
                user.registCd = 2;
            }
            return Reply.success();
        });

        // DetailedProfileFragment (multipart): introduction (URI-encoded), height, param1-5, the
        // avatar code and a picture or movie file. A field left out keeps its value.
        server.on("/users/detailed_profile", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            String introduction = request.uriDecoded("introduction");
            if (introduction.length() > 1000) {
                throw new Failure("自己紹介は1000文字以内で入力してください。", "INTRODUCTION");
            }
            int height = request.number("height");
            if (height < 100 || height > 250) {
                throw new Failure("身長は100〜250cmの範囲で入力してください。", "HEIGHT");
            }
            int[] params = user.params.clone();
            for (int i = 0; i < params.length; i++) {
                if (request.fields.containsKey("param" + (i + 1))) {
                    params[i] = request.number("param" + (i + 1));
                    if (params[i] < 0) {
                        throw Failure.badRequest();
                    }
                }
            }
            int avatarCd = -1;
            if (!request.text("avatar_cd").isEmpty()) {
                avatarCd = request.number("avatar_cd");
                if (avatarCd < 0 || avatarCd >= SettingStore.avatarCount()) {
                    throw new Failure("アバターを選択し直してください。", "AVATAR");
                }
            }
            user.introduction = introduction;
            user.height = height;
            System.arraycopy(params, 0, user.params, 0, params.length);
            Request.Upload picture = request.files.get("picture");
            if (picture != null) {
                user.imageUrl = state.storeFile(picture);
                user.thumbnailUrl = user.imageUrl;
            }
            Request.Upload movie = request.files.get("movie");
            if (movie != null) {
                user.movieUrl = state.storeFile(movie);
            }
            if (avatarCd >= 0) {
                user.avatarCd = avatarCd;
                // Without a picture the avatar stands for the user in lists and profiles.
                if (user.imageUrl.isEmpty()) {
                    user.thumbnailUrl = SettingStore.avatarPath(avatarCd);
                }
            }
            return Reply.success();
        });

        // SelectAvatarActivity: rows of [avatar code, image URL]; the code is the row's position.
        server.onTable("/avatars/list", request -> {
            ProfileEndpoints.keyUser(state, request);
            List<List<String>> rows = new ArrayList<>();
            for (int i = 0; i < SettingStore.avatarCount(); i++) {
                rows.add(Arrays.asList(String.valueOf(i), request.url(SettingStore.avatarPath(i))));
            }
            return Reply.table(rows);
        });
        for (int i = 0; i < SettingStore.avatarCount(); i++) {
            final int avatarCd = i;
            server.on(SettingStore.avatarPath(i), request -> Reply.bytes("image/png", store.avatarPng(avatarCd)));
        }

        // ProfileOpenSettingFragment: open_type 0 everyone, 1 message partners, 2 per item.
        server.on("/users/profile_open", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            int openType = request.number("open_type");
            if (openType < 0 || openType > 2) {
                throw Failure.badRequest();
            }
            for (String item : OPEN_ITEMS) {
                String value = request.text(item);
                if (!value.isEmpty() && !value.matches("[012]")) {
                    throw Failure.badRequest();
                }
            }
            user.openType = openType;
            for (String item : OPEN_ITEMS) {
                if (!request.text(item).isEmpty()) {
                    user.openItems.put(item, request.text(item));
                }
            }
            return Reply.success();
        });

        // InviteCodeFragment: ["SUCCESS", my code, points for me when a friend enters it, points
        // for the friend, "1" once I entered someone's code myself].
        server.on("/invites/code", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            return Reply.success(user.inviteCode, String.valueOf(settings.number("invite.inviter_reward")),
                    String.valueOf(settings.number("invite.reward")), user.invitedBy == 0 ? "0" : "1");
        });

        // A friend's code, once per user, as at sign-up: ["SUCCESS", reward].
        server.on("/invites/submit", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            if (user.invitedBy != 0) {
                throw new Failure("招待コードはすでに入力済みです。", "INVITED");
            }
            if (request.text("invite_code").trim().isEmpty()) {
                throw new Failure("招待コードを入力してください。", "INVITE");
            }
            return UserEndpoints.invited(settings, user, UserEndpoints.inviter(state, user, request.text("invite_code")));
        });

        // MailAddressFragment: the mail address and password that SucceedFragment takes over with.
        server.on("/users/mail_address", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            String mailAddress = request.text("mail_address").trim();
            String password = request.text("password");
            if (mailAddress.isEmpty() || password.isEmpty()) {
                throw new Failure("メールアドレスとパスワードを入力してください。", "MAIL");
            }
            if (!mailAddress.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Failure("メールアドレスが正しくありません。", "MAIL");
            }
            if (password.length() < 4) {
                throw new Failure("パスワードは4文字以上で入力してください。", "PASSWORD");
            }
            for (User other : state.users()) {
                if (other != user && other.mailAddress.equalsIgnoreCase(mailAddress)) {
                    throw new Failure("このメールアドレスはすでに使われています。", "MAIL");
                }
            }
            user.mailAddress = mailAddress;
            user.password = password;
            return Reply.success();
        });

        // SucceedFragment: the account of that mail address and password moves to this device:
        // ["SUCCESS", its uid, a new one-time key, "1" when fully registered].
        server.on("/users/succeed", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            String mailAddress = request.text("mail_address").trim();
            String password = request.text("password");
            User account = null;
            for (User other : state.users()) {
                if (!mailAddress.isEmpty() && other.mailAddress.equalsIgnoreCase(mailAddress)
                        && other.password.equals(password)) {
                    account = other;
                }
            }
            if (account == null) {
                throw new Failure("メールアドレスまたはパスワードが正しくありません。", "SUCCEED");
            }
            account.androidId = user.androidId;
            return Reply.success(account.uid, state.login(account), account.registCd == 2 ? "1" : "0");
        });

        server.on("/inquiries/send", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            String body = request.text("body").trim();
            if (body.isEmpty()) {
                throw new Failure("お問い合わせ内容を入力してください。", "BODY");
            }
            store.addInquiry(user.id, body);
            return Reply.success();
        });

        // Rows of [reason id, label] from the settings secession.reason.N (ids from 1).
        server.onTable("/secession/reasons", request -> {
            ProfileEndpoints.keyUser(state, request);
            List<List<String>> rows = new ArrayList<>();
            for (int id = 1; reason(settings, id) != null; id++) {
                rows.add(Arrays.asList(String.valueOf(id), reason(settings, id)));
            }
            return Reply.table(rows);
        });

        // SecessionFragment: the user leaves. The device keeps its uid as a provisional user (1)
        // without profile, mail address or pictures, as the app goes on with REGIST_CD 1.
        server.on("/secession/withdraw", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            int reasonId = request.number("reason_id");
            if (reason(settings, reasonId) == null) {
                throw new Failure("退会理由を選択してください。", "REASON");
            }
            if (user.registCd != 2) {
                throw new Failure("退会できるのはプロフィールを作成したユーザーです。", "NOTREGIST");
            }
            store.addWithdrawal(user.id, reasonId);
            user.registCd = 1;
            user.nickName = "";
            user.age = "";
            user.address = "";
            user.birthDate = "";
            user.introduction = "";
            user.height = 0;
            Arrays.fill(user.params, 0);
            user.avatarCd = 0;
            user.imageUrl = "";
            user.thumbnailUrl = "";
            user.movieUrl = "";
            user.mailAddress = "";
            user.password = "";
            user.openType = 0;
            user.openItems.clear();
            return Reply.success();
        });
    }

    private static int onOff(Request request, String field) throws Failure {
        int value = request.number(field);
        if (value != 0 && value != 1) {
            throw Failure.badRequest();
        }
        return value;
    }

    private static String reason(Settings settings, int id) {
        return settings.get("secession.reason." + id, null);
    }
}
