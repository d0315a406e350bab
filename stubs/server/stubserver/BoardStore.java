// The board posts the stub server holds (BoardEndpoints): one post per user, the board ids handed
// out for posts not yet made, and each user's last paid board search. Reached from
// ServerState.boards; the handlers run one at a time (StubServer.dispatch), tests read it through
// the synchronized methods.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ServerState.User;

public class BoardStore {

    public static class Board {
        public final int id;
        public final int userId;
        public final int categoryId;
        public final String title;
        public final String content;
        /** Paths of the uploaded picture (also its thumbnail) and movie; "" = none. */
        public String imageUrl;
        public String movieUrl;
        /** The poster's position when posting. */
        public final String latitude;
        public final String longitude;
        /** "yyyy/MM/dd HH:mm:ss" */
        public final String time;
        public int viewCount;

        Board(int id, int userId, int categoryId, String title, String content, String imageUrl, String movieUrl,
              String latitude, String longitude, String time) {
            this.id = id;
            this.userId = userId;
            this.categoryId = categoryId;
            this.title = title;
            this.content = content;
            this.imageUrl = imageUrl;
            this.movieUrl = movieUrl;
            this.latitude = latitude;
            this.longitude = longitude;
            this.time = time;
        }
    }

    /** A board id from requestBoardId: whose it is and the price the post costs. */
    static class Pending {
        final int userId;
        final int price;

        Pending(int userId, int price) {
            this.userId = userId;
            this.price = price;
        }
    }

    /** Newest post last. */
    private final List<Board> boards = new ArrayList<>();
    private final Map<Integer, Pending> pending = new HashMap<>();
    private final Map<Integer, String> paidSearches = new HashMap<>();
    private int nextId = 1;

    /** The user's post, or null. */
    public synchronized Board boardOf(User user) {
        for (Board board : boards) {
            if (board.userId == user.id) {
                return board;
            }
        }
        return null;
    }

    public synchronized Board board(int id) {
        for (Board board : boards) {
            if (board.id == id) {
                return board;
            }
        }
        return null;
    }

    /** Every post, newest first. */
    public synchronized List<Board> newestFirst() {
        List<Board> list = new ArrayList<>();
        for (int i = boards.size() - 1; i >= 0; i--) {
            list.add(boards.get(i));
        }
        return list;
    }

    /** A post made without the app's two steps: tests seed other users' posts with it. */
    public synchronized Board post(User user, int categoryId, String title, String content, String time) {
        Board board = new Board(nextId++, user.id, categoryId, title, content, "", "", user.latitude, user.longitude, time);
        boards.add(board);
        return board;
    }

    synchronized int reserve(User user, int price) {
        int id = nextId++;
        pending.put(id, new Pending(user.id, price));
        return id;
    }

    /** The reservation of this id by this user, or null. */
    synchronized Pending pending(int id, User user) {
        Pending reservation = pending.get(id);
        return reservation != null && reservation.userId == user.id ? reservation : null;
    }

    synchronized void add(int id, User user, int categoryId, String title, String content, String imageUrl,
                          String movieUrl, String latitude, String longitude, String time) {
        pending.remove(id);
        boards.add(new Board(id, user.id, categoryId, title, content, imageUrl, movieUrl, latitude, longitude, time));
    }

    synchronized void remove(Board board) {
        boards.remove(board);
    }

    /** True when the user already paid for a search with these conditions (a refresh or return). */
    synchronized boolean paid(User user, String conditions) {
        return conditions.equals(paidSearches.get(user.id));
    }

    synchronized void markPaid(User user, String conditions) {
        paidSearches.put(user.id, conditions);
    }

    /**
     * Board mode of getProfile (board_id given): items 18-22 of its reply are the board's title,
     * content, image URL, thumbnail URL and movie URL; a view by anyone but the poster counts.
     * items are the reply's items after "SUCCESS" (reply item n at index n - 1).
     */
    public synchronized void fillProfile(List<String> items, String boardId, User poster, User viewer, Request request)
            throws Failure {
        Board board = boardId.matches("[0-9]+") ? board(Integer.parseInt(boardId)) : null;
        if (board == null || board.userId != poster.id) {
            throw new Failure("この投稿は削除されました。", "DUMMY");
        }
        while (items.size() < 22) {
            items.add("");
        }
        String image = request.url(board.imageUrl);
        items.set(17, board.title);
        items.set(18, board.content);
        items.set(19, image);
        items.set(20, image);
        items.set(21, request.url(board.movieUrl));
        if (viewer.id != poster.id) {
            board.viewCount++;
        }
    }
}
