// Crossings of the History tab (HistoryEndpoints): two fully registered users who both allow
// crossing (User.crossingFlag 1) cross paths when one of them reports a position within the
// operator's crossing.distance_m metres of the other's last one. Positions are reported where the
// server stores them (ProfileEndpoints.updatePosition: login, the searches, the board post and the
// random message). Reached from ServerState.crossings; each pair keeps its latest crossing, as a
// ProfileStore.Record of the user who reported (from) and the other (to), newest last.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.ServerState.User;

public class CrossingStore {

    private final List<ProfileStore.Record> crossings = new ArrayList<>();

    /** Records a crossing of the user, at the position just stored, with every user near it. */
    void positionReported(ServerState state, Settings settings, User user) {
        if (user.registCd != 2 || user.crossingFlag != 1) {
            return;
        }
        double maxKm = settings.number("crossing.distance_m") / 1000.0;
        for (User other : state.users()) {
            double km = ProfileEndpoints.distance(user, other);
            if (other != user && other.registCd == 2 && other.crossingFlag == 1 && km >= 0 && km <= maxKm) {
                add(user.id, other.id);
            }
        }
    }

    /** Records that the two users crossed paths now (tests seed crossings with it too). */
    public synchronized void add(int from, int to) {
        crossings.removeIf(record -> record.from == from && record.to == to || record.from == to && record.to == from);
        crossings.add(new ProfileStore.Record(from, to));
    }

    /** Every pair's latest crossing, oldest first (a copy). */
    public synchronized List<ProfileStore.Record> crossings() {
        return new ArrayList<>(crossings);
    }
}
