// Endpoints of the launch and sign-up (SplashActivity, RegistActivity, UserRegistActivity,
// TutorialActivity, ProvisionalTermsActivity): devices and users, logins and one-time keys, the
// operator's flags, notice and articles, and the cities of a prefecture.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import stubserver.ServerState.User;

final class UserEndpoints {

    private UserEndpoints() {
    }

    static void install(StubServer server) {
        ServerState state = server.state();
        Settings settings = server.settings();

        // A device without a stored UID. A device whose user already signed up gets that user back:
        // ["SUCCESS", "PREVIOUS_ID", uid, "1" when fully registered]; otherwise ["SUCCESS", uid].
        server.on("/users/register", request -> {
            String androidId = request.text("android_id");
            User user = androidId.isEmpty() ? null : state.userByDevice(androidId);
            if (user != null && user.registCd > 0) {
                return Reply.success("PREVIOUS_ID", user.uid, user.registCd == 2 ? "1" : "0");
            }
            if (user == null) {
                user = state.newUser(androidId);
            }
            return Reply.success(user.uid);
        });

        // The type of the device's user (0 for a device the server does not know).
        server.on("/users/check_new", request -> {
            String androidId = request.text("android_id");
            User user = androidId.isEmpty() ? null : state.userByDevice(androidId);
            return Reply.success(String.valueOf(user == null ? 0 : user.type));
        });

        server.on("/users/check", request -> Reply.success(String.valueOf(user(state, request.text("uid")).type)));

        server.on("/users/login", request -> login(state, request));
        server.on("/users/first_login", request -> login(state, request));

        // RegistActivity: sex and an optional invite code. ["SUCCESS"], or ["SUCCESS", reward]
        // when an invite code was accepted.
        server.on("/users/sign_up", request -> {
            User user = unregistered(state, request.text("uid"));
            int sex = sex(request);
            User inviter = inviter(state, user, request.text("invite_code"));
            user.sex = sex;
            user.registCd = 1;
            return invited(settings, user, inviter);
        });

        // UserRegistActivity: sex, nickname, age, address and an optional invite code.
        server.on("/users/regist", request -> {
            User user = unregistered(state, request.text("uid"));
            int sex = sex(request);
            String nickName = request.text("nick_name").trim();
            if (nickName.isEmpty()) {
                throw new Failure("ニックネームを入力してください。", "NICKNAME");
            }
            String age = request.text("age").trim();
            if (age.isEmpty()) {
                throw new Failure("年齢を入力してください。", "AGE");
            }
            if (!age.matches("[0-9]{1,3}")) {
                throw new Failure("年齢は数字で入力してください。", "AGE");
            }
            if (Integer.parseInt(age) < 18) {
                throw new Failure("18歳未満の方はご利用いただけません。", "AGE");
            }
            String address = request.text("address").trim();
            if (address.isEmpty()) {
                throw new Failure("住所を選択してください。", "ADDRESS");
            }
            User inviter = inviter(state, user, request.text("invite_code"));
            user.sex = sex;
            user.nickName = nickName;
            user.age = String.valueOf(Integer.parseInt(age));
            user.address = address;
            user.countryCd = request.text("country_cd");
            user.latitude = request.text("latitude");
            user.longitude = request.text("longitude");
            user.registCd = 2;
            return invited(settings, user, inviter);
        });

        // Items 1-6; the app reads 1 (random tab), 2 (first launch) and 6 (full registration).
        server.on("/config/get", request -> Reply.success(settings.config()));
        server.on("/config/setting_flag", request -> Reply.success(settings.get("setting_flag", "0")));
        server.on("/config/device_flag", request -> Reply.success(settings.get("device_flag", "1")));

        // ["SUCCESS"] when there is no notice; ["SUCCESS", message, url] stops the launch.
        server.on("/config/notice", request -> {
            String message = settings.get("notice.message");
            if (message.isEmpty()) {
                return Reply.success();
            }
            return Reply.success(message, request.expand(settings.get("notice.url")));
        });

        server.onTable("/areas/cities", request -> {
            List<String> names = settings.cities(request.number("prefecture_cd"));
            if (names.isEmpty()) {
                throw new Failure("都道府県を選択し直してください。", "PREFECTURE");
            }
            List<List<String>> rows = new ArrayList<>();
            for (String name : names) {
                rows.add(Collections.singletonList(name));
            }
            return Reply.table(rows);
        });

        // Terms (0), privacy policy (1), law notation (2) and help (3). They are public: the
        // terms screens of the sign-up send no one-time key.
        server.on("/articles/get", request -> {
            String html = settings.article(request.number("article_cd"));
            if (html == null) {
                throw new Failure("記事が見つかりません。", "ARTICLE");
            }
            return Reply.success(request.expand(html));
        });
    }

    /** Login and first login: the uid comes Base64-encoded four times. ["SUCCESS", one-time key]. */
    private static Reply login(ServerState state, Request request) throws Failure {
        User user = user(state, decode(request.text("uid"), 4));
        if (user.registCd == 0) {
            throw new Failure("会員登録がお済みではありません。", "NOTREGIST");
        }
        ProfileEndpoints.updatePosition(user, request);
        user.lastLogin = request.text("timestamp");
        return Reply.success(state.login(user));
    }

    private static User user(ServerState state, String uid) throws Failure {
        User user = state.userByUid(uid);
        if (user == null) {
            throw new Failure("ユーザー情報が見つかりません。アプリを再インストールしてください。", "NOUSER");
        }
        return user;
    }

    private static User unregistered(ServerState state, String uid) throws Failure {
        User user = user(state, uid);
        if (user.registCd > 0) {
            throw new Failure("すでに登録済みです。", "REGISTERED");
        }
        return user;
    }

    private static int sex(Request request) throws Failure {
        String sex = request.text("sex_cd");
        if (!sex.equals("0") && !sex.equals("1")) {
            throw new Failure("性別を選択してください。", "SEX");
        }
        return Integer.parseInt(sex);
    }

    /** The owner of the invite code; null for an empty code. */
    static User inviter(ServerState state, User user, String inviteCode) throws Failure {
        String code = inviteCode.trim();
        if (code.isEmpty()) {
            return null;
        }
        User inviter = state.userByInviteCode(code);
        if (inviter == null || inviter == user || inviter.registCd == 0) {
            throw new Failure("招待コードが正しくありません。", "INVITE");
        }
        return inviter;
    }

    /** Gives the invite rewards to a user who entered an accepted code and to the code's owner. */
    static Reply invited(Settings settings, User user, User inviter) {
        if (inviter == null) {
            return Reply.success();
        }
        user.invitedBy = inviter.id;
        int reward = settings.number("invite.reward");
        user.points += reward;
        inviter.points += settings.number("invite.inviter_reward");
        return Reply.success(String.valueOf(reward));
    }

    private static String decode(String value, int times) throws Failure {
        String result = value;
        try {
            for (int i = 0; i < times; i++) {
                result = new String(Base64.getDecoder().decode(result), StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {
            throw Failure.badRequest();
        }
        return result;
    }
}
