// What users do to each other's profiles (ProfileEndpoints, PointEndpoints): visits, favourites,
// limit releases, reports, blocks, the requests of provisional users, the paid contents each user has
// opened, and which news each user was shown. Reached from ServerState.profiles; every record keeps
// who did it (from), to whom (to) and when ("yyyy/MM/dd HH:mm:ss"), newest last. The handlers run one
// at a time (StubServer.dispatch); tests and other areas read it through the synchronized methods.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileStore {

    /** One act of user `from` on user `to`. */
    public static class Record {
        public final int from;
        public final int to;
        /** "yyyy/MM/dd HH:mm:ss" */
        public final String time;

        Record(int from, int to) {
            this.from = from;
            this.to = to;
            this.time = ServerState.now();
        }
    }

    /** A paid content of user `to` (point code 4 board image, 5 board movie, 6 image, 7 movie) opened by `from`. */
    public static class Purchase extends Record {
        public final int pointCd;

        Purchase(int from, int to, int pointCd) {
            super(from, to);
            this.pointCd = pointCd;
        }
    }

    /** Every opening of another user's profile (getProfile), oldest first; a pair may repeat. */
    public final List<Record> visits = new ArrayList<>();
    public final List<Record> favorites = new ArrayList<>();
    /** Message limits `from` released on `to` (releaseLimit, price code 14). */
    public final List<Record> limitReleases = new ArrayList<>();
    public final List<Record> reports = new ArrayList<>();
    public final List<Record> blocks = new ArrayList<>();
    /** Requests a provisional user (REGIST_CD 1) sent to a registered user from the thumbnail grid. */
    public final List<Record> requests = new ArrayList<>();
    public final List<Purchase> purchases = new ArrayList<>();
    /** User id -> the news.id setting the user was last shown. */
    final Map<Integer, String> newsShown = new HashMap<>();
    /** User id -> the conditions of the user's last paid user search (SearchEndpoints). */
    final Map<Integer, String> paidSearches = new HashMap<>();

    public synchronized void visit(int from, int to) {
        visits.add(new Record(from, to));
    }

    public synchronized boolean blocked(int from, int to) {
        return find(blocks, from, to) != null;
    }

    /** True when either user blocked the other. */
    public synchronized boolean blockedEither(int a, int b) {
        return blocked(a, b) || blocked(b, a);
    }

    public synchronized boolean favorited(int from, int to) {
        return find(favorites, from, to) != null;
    }

    public synchronized boolean limitReleased(int from, int to) {
        return find(limitReleases, from, to) != null;
    }

    public synchronized boolean reported(int from, int to) {
        return find(reports, from, to) != null;
    }

    public synchronized boolean requested(int from, int to) {
        return find(requests, from, to) != null;
    }

    /** True when `from` already paid for this content of `to`. */
    public synchronized boolean purchased(int from, int to, int pointCd) {
        for (Purchase purchase : purchases) {
            if (purchase.from == from && purchase.to == to && purchase.pointCd == pointCd) {
                return true;
            }
        }
        return false;
    }

    /** How many users added `to` to their favourites. */
    public synchronized int favoriteCount(int to) {
        int count = 0;
        for (Record record : favorites) {
            if (record.to == to) {
                count++;
            }
        }
        return count;
    }

    /** Records an act of `from` on `to` in one of the lists above (tests seed the lists with it too). */
    public synchronized void add(List<Record> records, int from, int to) {
        records.add(new Record(from, to));
    }

    synchronized void purchase(int from, int to, int pointCd) {
        purchases.add(new Purchase(from, to, pointCd));
    }

    private static Record find(List<? extends Record> records, int from, int to) {
        for (Record record : records) {
            if (record.from == from && record.to == to) {
                return record;
            }
        }
        return null;
    }
}
