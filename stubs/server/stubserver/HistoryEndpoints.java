// Endpoints of the History tab (VisitLogFragment, FavoriteFragment, CrossingLogFragment): who
// opened the key's user's profile, whom the key's user added to the favourites, and whom the key's
// user crossed paths with. Visits and favourites are the records of ServerState.profiles
// (ProfileEndpoints), crossings those of ServerState.crossings (CrossingStore). Each list is a table
// with one row per other user, the latest event of that pair, newest first:
// [user_id, nick_name, sex_cd, thumbnail URL, age, area, date "yyyy/MM/dd HH:mm:ss"]; items the
// other user does not open to the key's user are "". Users blocked either way and users who left
// (registCd != 2) are left out.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.ProfileStore.Record;
import stubserver.ServerState.User;

final class HistoryEndpoints {

    private HistoryEndpoints() {
    }

    static void install(StubServer server) {
        ServerState state = server.state();
        ProfileStore profiles = state.profiles;

        // Visits to the key's user: the visitor is the record's from.
        server.onTable("/visits/list", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            return rows(state, request, user, copy(profiles, profiles.visits), false, true);
        });

        // The key's user's favourites: the favourite is the record's to.
        server.onTable("/favorites/list", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            return rows(state, request, user, copy(profiles, profiles.favorites), true, false);
        });

        // Crossings count for both users, whoever reported the position.
        server.onTable("/crossings/list", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            return rows(state, request, user, state.crossings.crossings(), true, true);
        });
    }

    /** A copy of one of ProfileStore's lists, taken under its lock. */
    private static List<Record> copy(ProfileStore profiles, List<Record> records) {
        synchronized (profiles) {
            return new ArrayList<>(records);
        }
    }

    /**
     * One row per other user of the records (oldest first) the key's user is in: as their from
     * (byUser) or as their to (onUser).
     */
    private static Reply rows(ServerState state, Request request, User user, List<Record> records,
            boolean byUser, boolean onUser) {
        List<List<String>> rows = new ArrayList<>();
        Set<Integer> listed = new HashSet<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = records.get(i);
            int otherId = byUser && record.from == user.id ? record.to : onUser && record.to == user.id ? record.from : 0;
            User other = state.userById(otherId);
            if (other == null || other == user || !listed.add(otherId) || other.registCd != 2
                    || state.profiles.blockedEither(user.id, otherId)) {
                continue;
            }
            rows.add(Arrays.asList(String.valueOf(other.id),
                    ProfileEndpoints.shown(state, user, other, "nick_name") ? other.nickName : "",
                    String.valueOf(Math.max(other.sex, 0)),
                    ProfileEndpoints.shown(state, user, other, "image") ? request.url(other.thumbnailUrl) : "",
                    ProfileEndpoints.shown(state, user, other, "age") ? ProfileEndpoints.age(other) : "",
                    ProfileEndpoints.shown(state, user, other, "area") ? other.address : "",
                    record.time));
        }
        return Reply.table(rows);
    }
}
