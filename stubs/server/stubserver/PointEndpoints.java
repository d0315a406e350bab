// Endpoints of the prices and of spending points on another user's contents (SearchSettingActivity,
// BoardSearchFragment, RandomFragment, ProfileFragment, ChatFragment). Prices per point code are the
// operator's settings (price.N). A price lookup answers the price even when the balance is short:
// the app spends with a second call (usePoint, releaseLimit, postMessage, ...), and that call fails
// with GERROR, which opens the app's point dialog. Paid contents (point codes 4-7) are paid once per
// user and content owner; later lookups of them cost 0. State: ServerState.profiles.purchases.
package stubserver;

import stubserver.ServerState.User;

final class PointEndpoints {

    private PointEndpoints() {
    }

    static void install(StubServer server) {
        ServerState state = server.state();
        Settings settings = server.settings();

        // ["SUCCESS", price of point_cd]
        server.on("/points/price", request -> {
            ProfileEndpoints.keyUser(state, request);
            return Reply.success(String.valueOf(settings.price(request.number("point_cd"))));
        });

        // ["SUCCESS", price of point_cd for an action on user_id] (0 for a content already paid).
        server.on("/points/get", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            User target = ProfileEndpoints.otherUser(state, request, user);
            int pointCd = request.number("point_cd");
            return Reply.success(String.valueOf(paid(state, user, target, pointCd) ? 0 : settings.price(pointCd)));
        });

        // Pays for a content of user_id: 4 board image, 5 board movie, 6 profile image, 7 profile
        // movie; point is the price the app showed. ["SUCCESS", balance left].
        server.on("/points/use", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            User target = ProfileEndpoints.otherUser(state, request, user);
            int pointCd = request.number("point_cd");
            if (pointCd < 4 || pointCd > 7) {
                throw Failure.badRequest();
            }
            if (!paid(state, user, target, pointCd)) {
                ProfileEndpoints.charge(user, settings.price(pointCd), request.number("point"));
                state.profiles.purchase(user.id, target.id, pointCd);
            }
            return Reply.success(String.valueOf(user.points));
        });
    }

    /** True for the user's own contents and for contents the user paid for already. */
    private static boolean paid(ServerState state, User user, User target, int pointCd) {
        return user == target || pointCd >= 4 && pointCd <= 7 && state.profiles.purchased(user.id, target.id, pointCd);
    }
}
