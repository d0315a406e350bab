// Endpoints of the board (BoardFragment, BoardSearchFragment, BoardSearchResultFragment): the
// categories (settings board.category.N), one post per user with its picture or movie, deletion,
// and the search by the conditions of the search screen. The posts live in ServerState.boards;
// getProfile's board mode reads them through BoardStore.fillProfile.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BoardStore.Board;
import stubserver.ServerState.User;

final class BoardEndpoints {

    /** Category ids are looked up from 1 to this. */
    private static final int MAX_CATEGORY = 99;
    /** Point code of a board search. */
    private static final int SEARCH_POINT_CD = 0;
    /** Fields of a board search, in the order they make its conditions. */
    private static final String[] CONDITIONS = {"sex_cd", "age_min", "age_max", "area", "category_id", "height_min",
            "height_max", "param1", "param2", "param3", "param4", "param5", "attachment", "word", "chance"};

    private BoardEndpoints() {
    }

    static void install(StubServer server) {
        ServerState state = server.state();
        Settings settings = server.settings();
        BoardStore boards = state.boards;

        // Rows of [id, label], in id order.
        server.onTable("/boards/categories", request -> {
            ProfileEndpoints.keyUser(state, request);
            List<List<String>> rows = new ArrayList<>();
            for (int id = 1; id <= MAX_CATEGORY; id++) {
                String label = category(settings, id);
                if (label != null) {
                    rows.add(Arrays.asList(String.valueOf(id), label));
                }
            }
            return Reply.table(rows);
        });

        // The first step of a post: ["SUCCESS", board id] when the user may post, the id keeping
        // the price of the point code as it is now. The points are checked and taken by the post
        // itself, whose GERROR the app answers with its point dialog (a FAILED here only shows
        // its message).
        server.on("/boards/new_id", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            int price = settings.price(request.number("point_cd"));
            if (boards.boardOf(user) != null) {
                throw new Failure("掲示板への投稿は1人1件までです。今の投稿を削除してから投稿してください。", "POSTED");
            }
            return Reply.success(String.valueOf(boards.reserve(user, price)));
        });

        // Multipart: the board id from /boards/new_id, category, title and content (each
        // Uri-encoded by the app), the position, and an optional picture or movie.
        server.on("/boards/post", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            int boardId = request.number("board_id");
            BoardStore.Pending reservation = boards.pending(boardId, user);
            if (reservation == null) {
                throw new Failure("投稿を受け付けられませんでした。もう一度投稿してください。", "BOARDID");
            }
            if (boards.boardOf(user) != null) {
                throw new Failure("掲示板への投稿は1人1件までです。今の投稿を削除してから投稿してください。", "POSTED");
            }
            int categoryId = request.number("category_id");
            if (category(settings, categoryId) == null) {
                throw new Failure("カテゴリを選択してください。", "CATEGORY");
            }
            String title = request.uriDecoded("title").trim();
            String content = request.uriDecoded("content").trim();
            if (title.isEmpty() || content.isEmpty()) {
                throw new Failure("タイトルと本文を入力してください。", "TEXT");
            }
            ProfileEndpoints.charge(user, reservation.price, reservation.price);
            Request.Upload picture = request.files.get("picture");
            Request.Upload movie = request.files.get("movie");
            ProfileEndpoints.updatePosition(user, request);
            String latitude = request.text("latitude").isEmpty() ? user.latitude : request.text("latitude");
            String longitude = request.text("longitude").isEmpty() ? user.longitude : request.text("longitude");
            boards.add(boardId, user, categoryId, title, content,
                    picture == null ? "" : state.storeFile(picture), movie == null ? "" : state.storeFile(movie),
                    latitude, longitude, ServerState.now());
            return Reply.success(String.valueOf(boardId));
        });

        // ["SUCCESS", "1"] while the user has a post, ["SUCCESS", "0"] otherwise.
        server.on("/boards/deletable", request ->
                Reply.success(boards.boardOf(ProfileEndpoints.keyUser(state, request)) == null ? "0" : "1"));

        server.on("/boards/delete", request -> {
            Board board = boards.boardOf(ProfileEndpoints.keyUser(state, request));
            if (board == null) {
                throw new Failure("削除できる投稿がありません。", "NOBOARD");
            }
            boards.remove(board);
            return Reply.success();
        });

        // Other users' posts matching every condition given, newest first. A search costs the
        // price of point code 0, which the app shows and sends as point; the same conditions again
        // (pull-to-refresh, the return after blocking) cost nothing.
        server.onTable("/boards/search", request -> {
            User user = ProfileEndpoints.keyUser(state, request);
            String conditions = request.conditions(CONDITIONS);
            int price = settings.price(SEARCH_POINT_CD);
            if (!boards.paid(user, conditions)) {
                ProfileEndpoints.charge(user, price, request.number("point"));
                boards.markPaid(user, conditions);
            }
            List<List<String>> rows = new ArrayList<>();
            for (Board board : boards.newestFirst()) {
                User poster = state.userById(board.userId);
                if (poster != null && SearchEndpoints.candidate(state, user, poster)
                        && matches(settings, request, board, poster)) {
                    rows.add(Arrays.asList(String.valueOf(board.id), poster.nickName, String.valueOf(poster.sex),
                            ProfileEndpoints.age(poster), poster.address,
                            request.url(poster.thumbnailUrl), board.time,
                            category(settings, board.categoryId), String.valueOf(board.viewCount), board.title,
                            String.valueOf(poster.id)));
                }
            }
            return Reply.table(rows);
        });
    }

    /** The label of a category id, or null for none. */
    private static String category(Settings settings, int id) {
        return settings.get("board.category." + id, null);
    }

    /** The poster matches the user search's profile conditions, the post the board's own. */
    private static boolean matches(Settings settings, Request request, Board board, User poster) throws Failure {
        if (!SearchEndpoints.matchesProfile(request, poster)) {
            return false;
        }
        String categoryId = request.text("category_id");
        if (!categoryId.isEmpty() && !categoryId.equals(String.valueOf(board.categoryId))) {
            return false;
        }
        String attachment = request.text("attachment");
        if (attachment.equals("0") && board.imageUrl.isEmpty() || attachment.equals("1") && board.movieUrl.isEmpty()) {
            return false;
        }
        String word = request.text("word");
        if (!word.isEmpty() && !board.title.contains(word) && !board.content.contains(word)) {
            return false;
        }
        // The chance board: the categories listed in board.chance.
        return request.text("chance").isEmpty()
                || Arrays.asList(settings.get("board.chance").split(" *, *")).contains(String.valueOf(board.categoryId));
    }
}
