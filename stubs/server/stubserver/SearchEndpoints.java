// Endpoints of the user search (SearchThumbnailFragment, SearchListFragment, SearchMapFragment):
// the search as a paged thumbnail grid and as a list with positions, the grid a provisional user
// (REGIST_CD 1) sees instead, and that user's requests. A search lists the other fully registered
// users that match every condition given, leaving out users blocked either way. Searching with
// conditions costs the price of point code 1 (price.1), which the app shows and sends as point, once
// per set of conditions: further pages, reloads and the same conditions again cost nothing.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stubserver.ServerState.User;

final class SearchEndpoints {

    static final int SEARCH_POINT_CD = 1;
    /** Rows per page when the settings name no search.page_size. */
    static final int PAGE_SIZE = 30;
    /** The app's prefectures array; a search's area is an index into it. */
    static final String[] PREFECTURES = {"北海道", "青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県",
            "茨城県", "栃木県", "群馬県", "埼玉県", "千葉県", "東京都", "神奈川県", "新潟県", "富山県", "石川県", "福井県",
            "山梨県", "長野県", "岐阜県", "静岡県", "愛知県", "三重県", "滋賀県", "京都府", "大阪府", "兵庫県", "奈良県",
            "和歌山県", "鳥取県", "島根県", "岡山県", "広島県", "山口県", "徳島県", "香川県", "愛媛県", "高知県", "福岡県",
            "佐賀県", "長崎県", "熊本県", "大分県", "宮崎県", "鹿児島県", "沖縄県", "海外"};
    /** Fields of a search that make its conditions. */
    static final String[] CONDITIONS = {"sex_cd", "age_min", "age_max", "area", "height_min", "height_max",
            "param1", "param2", "param3", "param4", "param5", "attachment", "word"};

    private SearchEndpoints() {
    }

    static void install(StubServer server) {
        ServerState state = server.state();
        Settings settings = server.settings();

        // The thumbnail grid: one row [user_id, sex_cd, thumbnail URL, featured "1"] per user, page
        // `page` (from 0) of search.page_size rows.
        server.onTable("/users/search", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            List<List<String>> rows = new ArrayList<>();
            for (User other : page(settings, search(state, settings, user, request), request.number("page"))) {
                rows.add(Arrays.asList(String.valueOf(other.id), String.valueOf(Math.max(other.sex, 0)),
                        thumbnail(state, request, user, other), featured(state, settings, other)));
            }
            return Reply.table(rows);
        });

        // The list and the map: one row [user_id, nick_name, sex_cd, thumbnail URL, introduction,
        // age, latitude, longitude, distance km, has a picture "1"] per user; every match unless
        // page and limit are given. Users who keep their position to themselves (open_location 0)
        // or have none get "0" for position and distance.
        server.onTable("/users/search_list", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            List<User> found = search(state, settings, user, request);
            if (!request.text("page").isEmpty() && !request.text("limit").isEmpty()) {
                int limit = request.number("limit");
                found = slice(found, request.number("page"), limit);
            }
            List<List<String>> rows = new ArrayList<>();
            for (User other : found) {
                double km = other.openLocation == 1 ? ProfileEndpoints.distance(user, other) : -1;
                String thumbnail = thumbnail(state, request, user, other);
                rows.add(Arrays.asList(String.valueOf(other.id),
                        ProfileEndpoints.shown(state, user, other, "nick_name") ? other.nickName : "",
                        String.valueOf(Math.max(other.sex, 0)), thumbnail, other.introduction,
                        ProfileEndpoints.shown(state, user, other, "age") ? ProfileEndpoints.age(other) : "",
                        km < 0 ? "0" : other.latitude, km < 0 ? "0" : other.longitude,
                        km < 0 ? "0" : String.format(Locale.ROOT, "%.3f", km), thumbnail.isEmpty() ? "0" : "1"));
            }
            return Reply.table(rows);
        });

        // A provisional user's grid: one row [thumbnail URL, featured "1", user_id] per registered
        // user, nearest first (newest login first without positions), page `page` from 0.
        server.onTable("/users/registered", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            ProfileEndpoints.updatePosition(user, request);
            List<User> found = candidates(state, user);
            found.sort(loginOrder());
            found.sort(Comparator.comparingDouble(other -> distanceKey(user, other)));
            List<List<String>> rows = new ArrayList<>();
            for (User other : page(settings, found, request.number("page"))) {
                rows.add(Arrays.asList(thumbnail(state, request, user, other), featured(state, settings, other),
                        String.valueOf(other.id)));
            }
            return Reply.table(rows);
        });

        // A provisional user asks a registered user (for a message); once per pair.
        server.on("/requests/send", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            User target = ProfileEndpoints.otherUserNotSelf(state, request, user);
            if (state.profiles.requested(user.id, target.id)) {
                throw new Failure("このユーザーにはすでにリクエストを送っています。", "REQUEST");
            }
            state.profiles.add(state.profiles.requests, user.id, target.id);
            return Reply.success();
        });
    }

    /** The matches of a search in its order (0 last login, 1 newest user, 2 nearest), paid for. */
    private static List<User> search(ServerState state, Settings settings, User user, Request request)
            throws Failure {
        ProfileEndpoints.updatePosition(user, request);
        String conditions = request.conditions(CONDITIONS);
        int price = settings.price(SEARCH_POINT_CD);
        if (price > 0 && !conditions.trim().isEmpty() && !conditions.equals(state.profiles.paidSearches.get(user.id))) {
            ProfileEndpoints.charge(user, price, request.number("point"));
            state.profiles.paidSearches.put(user.id, conditions);
        }
        List<User> found = new ArrayList<>();
        for (User other : candidates(state, user)) {
            if (matches(request, other)) {
                found.add(other);
            }
        }
        int order = request.number("order");
        found.sort(order == 1 ? Comparator.comparingInt((User other) -> -other.id) : loginOrder());
        if (order == 2) {
            found.sort(Comparator.comparingDouble(other -> distanceKey(user, other)));
        }
        return found;
    }

    /** Every other fully registered user not blocked either way (candidate), oldest first. */
    private static List<User> candidates(ServerState state, User user) {
        List<User> found = new ArrayList<>();
        for (User other : state.users()) {
            if (candidate(state, user, other)) {
                found.add(other);
            }
        }
        return found;
    }

    /** Whom the user's searches (the board search's too) may find. */
    static boolean candidate(ServerState state, User user, User other) {
        return other != user && other.registCd == 2 && !state.profiles.blockedEither(user.id, other.id);
    }

    private static boolean matches(Request request, User other) throws Failure {
        if (!matchesProfile(request, other)) {
            return false;
        }
        String attachment = request.text("attachment");
        if (attachment.equals("0") && other.imageUrl.isEmpty() || attachment.equals("1") && other.movieUrl.isEmpty()) {
            return false;
        }
        String word = request.text("word").toLowerCase(Locale.ROOT);
        return word.isEmpty() || other.nickName.toLowerCase(Locale.ROOT).contains(word)
                || other.introduction.toLowerCase(Locale.ROOT).contains(word);
    }

    /** The user's profile meets the search's sex, age, area, height and param conditions (the board search's too). */
    static boolean matchesProfile(Request request, User other) throws Failure {
        String sex = request.text("sex_cd");
        if (!sex.isEmpty() && !sex.equals(String.valueOf(other.sex))) {
            return false;
        }
        String age = ProfileEndpoints.age(other);
        if (!within(age.isEmpty() ? 0 : Integer.parseInt(age), request, "age_min", "age_max")) {
            return false;
        }
        String area = request.text("area");
        if (!area.isEmpty()) {
            int index = request.number("area");
            if (index < 0 || index >= PREFECTURES.length || !other.address.contains(PREFECTURES[index])) {
                return false;
            }
        }
        if (!within(other.height, request, "height_min", "height_max")) {
            return false;
        }
        for (int i = 0; i < other.params.length; i++) {
            String param = request.text("param" + (i + 1));
            if (!param.isEmpty() && !param.equals(String.valueOf(other.params[i]))) {
                return false;
            }
        }
        return true;
    }

    /** True when value lies within the bounds the fields give; an unknown value (0) is outside any bound. */
    private static boolean within(int value, Request request, String minField, String maxField) throws Failure {
        if (!request.text(minField).isEmpty() && (value == 0 || value < request.number(minField))) {
            return false;
        }
        return request.text(maxField).isEmpty() || value != 0 && value <= request.number(maxField);
    }

    /** Newest login first (lastLogin is epoch seconds; none is oldest), then newest user. */
    private static Comparator<User> loginOrder() {
        return Comparator.comparingLong((User other) -> -loginTime(other)).thenComparingInt(other -> -other.id);
    }

    private static long loginTime(User user) {
        try {
            return Long.parseLong(user.lastLogin.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Distance for ordering: unknown positions and hidden ones last. */
    private static double distanceKey(User user, User other) {
        double km = other.openLocation == 1 ? ProfileEndpoints.distance(user, other) : -1;
        return km < 0 ? Double.MAX_VALUE : km;
    }

    private static List<User> page(Settings settings, List<User> users, int page) {
        int size = settings.number("search.page_size") > 0 ? settings.number("search.page_size") : PAGE_SIZE;
        return slice(users, Math.max(page, 0), size);
    }

    /** Page `page` (from 0) of `size` users, cut to the list's end. */
    private static List<User> slice(List<User> users, int page, int size) {
        int from = Math.min(users.size(), page * size);
        return users.subList(from, Math.min(users.size(), from + size));
    }

    /** The thumbnail the user may see; "" (the app's placeholder) when none or not opened to the user. */
    private static String thumbnail(ServerState state, Request request, User user, User other) {
        return ProfileEndpoints.shown(state, user, other, "image") ? request.url(other.thumbnailUrl) : "";
    }

    /** "1" (the grid's 注目 label) for users at least search.featured users added to their favourites. */
    private static String featured(ServerState state, Settings settings, User other) {
        int needed = settings.number("search.featured");
        return ProfileEndpoints.flag(needed > 0 && state.profiles.favoriteCount(other.id) >= needed);
    }
}
