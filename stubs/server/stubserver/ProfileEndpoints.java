// Endpoints of the main screen and the profile screen (MainActivity, ProfileFragment): the own
// profile, the push token, the news popup and the footer banner, another user's profile (each
// opening records a visit), favourites, limit releases, reports and blocks. State: the users of
// ServerState and ServerState.profiles (ProfileStore). The helpers below are shared with
// the other endpoint classes.
package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.ServerState.User;

final class ProfileEndpoints {

    /** The page the news popup shows (settings page.PATH) and the footer banner page. */
    static final String NEWS_PAGE = "/articles/getAndroidInformations/";
    static final String BANNER_PAGE = "/banners/footer/";
    /** Point code of a limit release. */
    static final int LIMIT_POINT_CD = 14;

    private ProfileEndpoints() {
    }

    static void install(StubServer server) {
        ServerState state = server.state();
        Settings settings = server.settings();
        ProfileStore profiles = state.profiles;

        // MainActivity (and BillingActivity): the key's own profile. Items: 1 nick_name, 2 sex_cd,
        // 3 address, 4 age, 5 country_cd, 6 birth "yyyy-MM-dd" ("0000-00-00" before the basic
        // profile gives it), 7 mail_address, 8 password, 9 introduction, 10 height, 11-13 image,
        // thumbnail and movie URLs, 14 avatar_cd, 15 invite code, 16 point balance, 17 regist_cd,
        // 18 open_location, 19 crossing_flag, 20 crossing_notice, 21 notification,
        // 22 notification_sound, 23-27 param1..param5.
        server.on("/users/profile/own", request -> {
            User user = keyUser(state, request);
            List<String> items = new ArrayList<>(Arrays.asList(user.nickName, String.valueOf(Math.max(user.sex, 0)),
                    user.address, age(user), user.countryCd, user.birthDate.isEmpty() ? "0000-00-00" : user.birthDate,
                    user.mailAddress, user.password, user.introduction, String.valueOf(user.height),
                    request.url(user.imageUrl), request.url(user.thumbnailUrl), request.url(user.movieUrl),
                    String.valueOf(user.avatarCd), user.inviteCode, String.valueOf(user.points),
                    String.valueOf(user.registCd), String.valueOf(user.openLocation), String.valueOf(user.crossingFlag),
                    String.valueOf(user.crossingNotice), String.valueOf(user.notification),
                    String.valueOf(user.notificationSound)));
            for (int param : user.params) {
                items.add(String.valueOf(param));
            }
            return Reply.success(items);
        });

        server.on("/users/device_token", request -> {
            User user = keyUser(state, request);
            String token = request.text("device_token").trim();
            if (token.isEmpty()) {
                throw Failure.badRequest();
            }
            user.deviceToken = token;
            return Reply.success();
        });

        // ["SUCCESS", "1"] once per news (settings news.id, page NEWS_PAGE) and user: the app shows
        // the page then, so the next call answers "0".
        server.on("/news/flag", request -> {
            User user = keyUser(state, request);
            String newsId = settings.get("news.id");
            if (newsId.isEmpty() || settings.page(NEWS_PAGE) == null || newsId.equals(profiles.newsShown.get(user.id))) {
                return Reply.success("0");
            }
            profiles.newsShown.put(user.id, newsId);
            return Reply.success("1");
        });

        // ["SUCCESS", banner page URL], or ["SUCCESS", ""] when the settings hold no banner page.
        server.on("/banners/url", request -> {
            keyUser(state, request);
            return Reply.success(settings.page(BANNER_PAGE) == null ? "" : request.url(BANNER_PAGE));
        });

        // ProfileFragment: another user's profile (layout in ProfileFragment.showProfile): 1 nick_name,
        // 2 sex_cd, 3 address, 4 birth "yyyy-MM-dd", 5 introduction, 6 height, 7-10 unused, 11-13
        // image, thumbnail and movie URLs, 14 favourited "1", 15 limit released "1", 16 reported or
        // blocked "1" (all three by the key's user), 17 distance in km, 18-22 the board post of
        // board_id (BoardStore.fillProfile), 23-27 param1..param5. Items the user does not open to
        // the key's user are "". Opening another user's profile records a visit.
        server.on("/users/profile", request -> {
            User viewer = keyUser(state, request);
            User target = otherUser(state, request, viewer);
            boolean own = viewer == target;
            List<String> items = new ArrayList<>(Arrays.asList(
                    shown(state, viewer, target, "nick_name") ? target.nickName : "",
                    String.valueOf(Math.max(target.sex, 0)),
                    shown(state, viewer, target, "area") ? target.address : "",
                    shown(state, viewer, target, "age") ? target.birthDate : "",
                    target.introduction,
                    shown(state, viewer, target, "height") && target.height > 0 ? String.valueOf(target.height) : "",
                    "", "", "", "",
                    shown(state, viewer, target, "image") ? request.url(target.imageUrl) : "",
                    shown(state, viewer, target, "image") ? request.url(target.thumbnailUrl) : "",
                    shown(state, viewer, target, "movie") ? request.url(target.movieUrl) : "",
                    flag(profiles.favorited(viewer.id, target.id)),
                    flag(profiles.limitReleased(viewer.id, target.id)),
                    flag(profiles.reported(viewer.id, target.id) || profiles.blocked(viewer.id, target.id)),
                    own || target.openLocation != 1 ? "" : distanceText(viewer, target),
                    "", "", "", "", ""));
            for (int i = 0; i < target.params.length; i++) {
                items.add(shown(state, viewer, target, "param" + (i + 1)) ? String.valueOf(target.params[i]) : "");
            }
            if (!request.text("board_id").isEmpty()) {
                state.boards.fillProfile(items, request.text("board_id"), target, viewer, request);
            }
            if (!own) {
                profiles.visit(viewer.id, target.id);
            }
            return Reply.success(items);
        });

        server.on("/favorites/add", request -> {
            User user = keyUser(state, request);
            User target = otherUserNotSelf(state, request, user);
            if (profiles.favorited(user.id, target.id)) {
                throw new Failure("すでにお気に入りに追加しています。", "FAVORITE");
            }
            profiles.add(profiles.favorites, user.id, target.id);
            return Reply.success();
        });

        // Lifts the message limit on a user for the price of point code 14, which the app showed
        // and sends as point.
        server.on("/limits/release", request -> {
            User user = keyUser(state, request);
            User target = otherUserNotSelf(state, request, user);
            if (profiles.limitReleased(user.id, target.id)) {
                throw new Failure("すでに制限を解除しています。", "LIMIT");
            }
            charge(user, settings.price(LIMIT_POINT_CD), request.number("point"));
            profiles.add(profiles.limitReleases, user.id, target.id);
            return Reply.success(String.valueOf(user.points));
        });

        server.on("/reports/add", request -> {
            User user = keyUser(state, request);
            User target = otherUserNotSelf(state, request, user);
            if (profiles.reported(user.id, target.id)) {
                throw new Failure("すでに通報しています。", "REPORT");
            }
            profiles.add(profiles.reports, user.id, target.id);
            return Reply.success();
        });

        // A block hides each user from the other (search, profiles, history, messages). Blocking
        // again changes nothing.
        server.on("/blocks/add", request -> {
            User user = keyUser(state, request);
            User target = otherUserNotSelf(state, request, user);
            if (!profiles.blocked(user.id, target.id)) {
                profiles.add(profiles.blocks, user.id, target.id);
            }
            return Reply.success();
        });
    }

    /** The user of the request's one-time key. */
    static User keyUser(ServerState state, Request request) throws Failure {
        User user = state.userByKey(request.text("onetime_key"));
        if (user == null) {
            throw new Failure("ログイン情報が確認できません。アプリを再起動してください。", "KEY");
        }
        return user;
    }

    /**
     * The user of the request's user_id as the viewer may see it: unknown users, users who never
     * signed up (registCd 0) and users who blocked the viewer fail with DUMMY (the app shows the
     * message). Provisional users (registCd 1) have a profile of their sex alone.
     */
    static User otherUser(ServerState state, Request request, User viewer) throws Failure {
        User target = state.userById(request.number("user_id"));
        if (target == null || target.registCd == 0 || state.profiles.blocked(target.id, viewer.id)) {
            throw new Failure("このユーザーのプロフィールは表示できません。", "DUMMY");
        }
        return target;
    }

    /** otherUser for an act on another user: the user's own user_id fails the request. */
    static User otherUserNotSelf(ServerState state, Request request, User user) throws Failure {
        User target = otherUser(state, request, user);
        if (target == user) {
            throw Failure.badRequest();
        }
        return target;
    }

    /** Takes the price from the user: GERROR when the balance is short, POINT when the app showed another price. */
    static void charge(User user, int price, int shownPrice) throws Failure {
        if (price <= 0) {
            return;
        }
        if (user.points < price) {
            throw new Failure("ポイントが不足しています。", "GERROR");
        }
        if (shownPrice != price) {
            throw new Failure("必要なポイントが変わりました。もう一度お試しください。", "POINT");
        }
        user.points -= price;
    }

    /**
     * Whether the target opens an item (the updateProfileOpen field name, as User.openItems keeps
     * it) to the viewer: open type 0 to everyone, 1 only to users it exchanged messages with, 2 per
     * item (choice 0 everyone, 1 message partners, 2 no one). A user always sees the own profile.
     */
    static boolean shown(ServerState state, User viewer, User target, String item) {
        if (viewer == target || target.openType == 0) {
            return true;
        }
        String choice = target.openType == 1 ? "1" : target.openItems.get(item);
        if (choice == null || choice.equals("0")) {
            return true;
        }
        return choice.equals("1") && (state.messages.between(MessageStore.TYPE_INDIVIDUAL, viewer.id, target.id) != null
                || state.messages.between(MessageStore.TYPE_RANDOM, viewer.id, target.id) != null);
    }

    /** Whole years from the birth date of the basic profile, else the age given at sign-up; "" unknown. */
    static String age(User user) {
        if (!user.birthDate.isEmpty()) {
            try {
                return String.valueOf(years(user.birthDate));
            } catch (DateTimeParseException e) {
                return user.age;
            }
        }
        return user.age;
    }

    /** Whole years from a birth date "yyyy-MM-dd" to today; DateTimeParseException when malformed. */
    static int years(String birthDate) {
        return Period.between(LocalDate.parse(birthDate), LocalDate.now()).getYears();
    }

    /** Kilometres between the users' last positions; -1 when either is unknown. */
    static double distance(User a, User b) {
        double[] p = position(a.latitude, a.longitude);
        double[] q = position(b.latitude, b.longitude);
        if (p == null || q == null) {
            return -1;
        }
        return distanceKm(p, q);
    }

    /** Great-circle distance in kilometres. */
    static double distanceKm(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The distance in km with one decimal ("2.4"), or "" when unknown. */
    static String distanceText(User a, User b) {
        double km = distance(a, b);
        return km < 0 ? "" : String.format(Locale.ROOT, "%.1f", km);
    }

    /** A position from the app's texts; null when empty, malformed or 0/0 (the app's "no position"). */
    static double[] position(String latitude, String longitude) {
        try {
            double lat = Double.parseDouble(latitude.trim());
            double lon = Double.parseDouble(longitude.trim());
            return lat == 0 && lon == 0 ? null : new double[] {lat, lon};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Keeps a position the app sent with a request as the user's last one. */
    static void updatePosition(User user, Request request) {
        if (position(request.text("latitude"), request.text("longitude")) != null) {
            user.latitude = request.text("latitude").trim();
            user.longitude = request.text("longitude").trim();
            request.server.state().crossings.positionReported(request.server.state(), request.server.settings(), user);
        }
    }

    static String flag(boolean value) {
        return value ? "1" : "0";
    }
}
