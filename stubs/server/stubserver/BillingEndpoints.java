// Endpoints of the points and account-type screens (MainActivity's point tab and point dialog,
// SettingFragment's points row, BillingActivity, UserListActivity): the purchase page's address, the
// billing banner, and the user grid, message and required apps of the account-type screen. The
// server sells nothing: the purchase page (a page of the settings) answers that points are not sold
// here, and no endpoint gives points.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ServerState.User;

final class BillingEndpoints {

    /** Paths of the pages (settings page.PATH) that getPointUrl and getBillingBanner name. */
    static final String PURCHASE_PAGE = "/points/purchase/";
    static final String BANNER_PAGE = "/points/banner/";
    /** Most thumbnails the account-type screen shows. */
    static final int THUMBNAIL_LIMIT = 30;

    private BillingEndpoints() {
    }

    static void install(StubServer server) {
        ServerState state = server.state();
        Settings settings = server.settings();

        // The point tab, the point dialog and the settings points row: ["SUCCESS", purchase page].
        server.on("/points/url", request -> {
            ProfileEndpoints.keyUser(state, request);
            return Reply.success(request.url(PURCHASE_PAGE));
        });

        // BillingActivity's banner: ["SUCCESS", banner page]; its links open in WebViewActivity.
        server.on("/banners/billing", request -> {
            ProfileEndpoints.keyUser(state, request);
            return Reply.success(request.url(BANNER_PAGE));
        });

        // UserListActivity's grid: one row [thumbnail URL] per registered user with a picture,
        // newest first.
        server.onTable("/apps/thumbnails", request -> {
            List<List<String>> rows = new ArrayList<>();
            List<User> users = state.users();
            for (int i = users.size() - 1; i >= 0 && rows.size() < THUMBNAIL_LIMIT; i--) {
                User user = users.get(i);
                if (user.registCd > 0 && !user.thumbnailUrl.isEmpty()) {
                    rows.add(Arrays.asList(request.url(user.thumbnailUrl)));
                }
            }
            return Reply.table(rows);
        });

        // UserListActivity's message, ["SUCCESS", message]: show_progress 0 comes from type 1, 1 from
        // types 2 and 3 once the required apps are present. ${count}: the registered users.
        server.on("/apps/users", request -> {
            String message = settings.get("apps.message." + request.number("show_progress"));
            if (message.isEmpty()) {
                throw Failure.badRequest();
            }
            int count = 0;
            for (User user : state.users()) {
                if (user.registCd > 0) {
                    count++;
                }
            }
            return Reply.success(message.replace("${count}", String.valueOf(count)));
        });

        // Type 2: the apps this OS's users must have, one row [package, message, store URL ("" =
        // the store page of the package)].
        server.onTable("/apps/required", request -> Reply.table(requiredApps(settings, request, "")));

        // Type 3: the same for the device's user, leaving out the app asking.
        server.onTable("/apps/verify", request -> {
            String androidId = request.text("android_id");
            if (androidId.isEmpty() || state.userByDevice(androidId) == null) {
                throw new Failure("ユーザー情報が見つかりません。アプリを再インストールしてください。", "NOUSER");
            }
            return Reply.table(requiredApps(settings, request, request.text("app_cd")));
        });
    }

    /** Settings apps.required.N = package|message|store URL, N from 1 on; os_type 1 (Android) only. */
    private static List<List<String>> requiredApps(Settings settings, Request request, String except) throws Failure {
        if (request.number("os_type") != 1) {
            throw Failure.badRequest();
        }
        List<List<String>> rows = new ArrayList<>();
        for (int n = 1; !settings.get("apps.required." + n).isEmpty(); n++) {
            String[] columns = settings.get("apps.required." + n).split("\\|", -1);
            if (!columns[0].equals(except)) {
                rows.add(Arrays.asList(columns[0], columns.length > 1 ? columns[1] : "",
                        columns.length > 2 ? request.expand(columns[2]) : ""));
            }
        }
        return rows;
    }
}
