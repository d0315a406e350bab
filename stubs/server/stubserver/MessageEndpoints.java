// Endpoints of the messages (HomeFragment, ChatFragment, SystemChatFragment, RandomFragment and
// MainActivity's unread badge): the inbox, one conversation paged, posts with a picture or movie,
// the random send and the system messages. State: ServerState.messages (MessageStore).
// Message types: 1 random, 2 individual, 3 system. The operator's welcome message (settings
// message.welcome) reaches each user as a system message the first time these endpoints see them.
// Rules: an individual message costs its sender the price of point code 9; a random send with a
// distance filter costs the price of code 8 (without one it is free); in a random conversation
// each user may send one message (the random send counts for its sender), so rows tell the app to
// hide the input after it; individual messages received while the reader has no points are
// withheld unless the reader released the limit on their sender (their rows carry the billing
// flag; the app's tap opens the point purchase).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.MessageStore.Conversation;
import stubserver.MessageStore.Message;
import stubserver.ServerState.User;

final class MessageEndpoints {

    /** Rows per page of /messages/list (ChatFragment.PAGE_MESSAGE_COUNT). */
    static final int PAGE_SIZE = 50;
    /** Kilometres of RandomFragment's distance choices (R.array.distanceSelect after "指定なし"). */
    static final int[] DISTANCES_KM = {1, 3, 5, 10, 30};
    static final int POINT_MESSAGE = 9;
    static final int POINT_RANDOM = 8;
    static final String WITHHELD = "ポイントが不足しているため、このメッセージは表示できません。タップしてポイントを追加してください。";

    private MessageEndpoints() {
    }

    static void install(StubServer server) {
        ServerState state = server.state();
        Settings settings = server.settings();

        // MainActivity's badge: ["SUCCESS", unread messages in the key's user's inbox].
        server.on("/messages/unread_count", request -> {
            User user = keyUser(state, settings, request);
            int unread = 0;
            for (Conversation conversation : inbox(state, user)) {
                unread += conversation.unreadBy(user.id);
            }
            return Reply.success(String.valueOf(unread));
        });

        // HomeFragment: one row per conversation, newest first (layout in HomeFragment.setResults).
        server.onTable("/messages/threads", request -> {
            User user = keyUser(state, settings, request);
            List<List<String>> rows = new ArrayList<>();
            for (Conversation conversation : inbox(state, user)) {
                int partnerId = conversation.partnerOf(user.id);
                Message last = MessageStore.last(conversation);
                String name = settings.get("message.sender"), sex = "0", thumbnail = "";
                if (conversation.type != MessageStore.TYPE_SYSTEM) {
                    User partner = state.userById(partnerId);
                    name = partner == null ? "" : partner.nickName;
                    sex = partner == null || partner.sex < 0 ? "0" : String.valueOf(partner.sex);
                    thumbnail = partner == null ? "" : request.url(partner.thumbnailUrl);
                }
                rows.add(Arrays.asList(String.valueOf(conversation.id), String.valueOf(conversation.type),
                        String.valueOf(partnerId), name, sex, thumbnail,
                        withheld(state, conversation, last, user) ? WITHHELD : last.body, last.date,
                        conversation.unreadBy(user.id) > 0 ? "1" : "0"));
            }
            return Reply.table(rows);
        });

        server.on("/messages/delete", request -> {
            User user = keyUser(state, settings, request);
            state.messages.delete(conversation(state, request, user), user.id);
            return Reply.success();
        });

        server.on("/messages/count", request -> {
            User user = keyUser(state, settings, request);
            return Reply.success(String.valueOf(conversation(state, request, user).visibleTo(user.id).size()));
        });

        server.on("/messages/partner", request -> {
            User user = keyUser(state, settings, request);
            return Reply.success(String.valueOf(conversation(state, request, user).partnerOf(user.id)));
        });

        // One page of a conversation, newest first; reading it marks it read. Each row: 0 message
        // id, 1 sender id, 2 incoming "1", 3 text, 4 date, 5 picture URL, 6 movie URL, 7 "1" = no
        // reply possible, 8 "1" = withheld until the reader has points.
        server.onTable("/messages/list", request -> {
            User user = keyUser(state, settings, request);
            Conversation conversation = conversation(state, request, user);
            int page = request.number("page");
            List<Message> visible = conversation.visibleTo(user.id);
            int partnerId = conversation.partnerOf(user.id);
            boolean closed = conversation.type == MessageStore.TYPE_SYSTEM
                    || state.userById(partnerId) == null
                    || state.profiles.blockedEither(user.id, partnerId)
                    || conversation.type == MessageStore.TYPE_RANDOM && sent(conversation, user.id);
            List<List<String>> rows = new ArrayList<>();
            for (int i = visible.size() - 1 - page * PAGE_SIZE; i >= 0 && rows.size() < PAGE_SIZE; i--) {
                Message message = visible.get(i);
                boolean withheld = withheld(state, conversation, message, user);
                rows.add(Arrays.asList(String.valueOf(message.id), String.valueOf(message.senderId),
                        message.senderId == user.id ? "0" : "1",
                        withheld ? WITHHELD : message.body, message.date,
                        withheld ? "" : request.url(message.picture),
                        withheld ? "" : request.url(message.movie),
                        closed ? "1" : "0", withheld ? "1" : "0"));
            }
            if (rows.isEmpty()) {
                throw new Failure("メッセージはありません。", "NOMESSAGE");
            }
            state.messages.markRead(conversation, user.id);
            return Reply.table(rows);
        });

        // ChatFragment's partner: ["SUCCESS", nick_name, sex_cd, thumbnail URL, favorited "1",
        // limit released "1", blocked "1"] (the last three as the key's user made them).
        server.on("/users/info", request -> {
            User user = keyUser(state, settings, request);
            User partner = state.userById(request.number("user_id"));
            if (partner == null) {
                throw new Failure("このユーザーは退会しました。", "NOUSER");
            }
            return Reply.success(partner.nickName, String.valueOf(Math.max(partner.sex, 0)),
                    request.url(partner.thumbnailUrl),
                    ProfileEndpoints.flag(state.profiles.favorited(user.id, partner.id)),
                    ProfileEndpoints.flag(state.profiles.limitReleased(user.id, partner.id)),
                    ProfileEndpoints.flag(state.profiles.blocked(user.id, partner.id)));
        });

        // ChatFragment and ProfileFragment: message_send_mode 0 replies in a random conversation
        // (free, once), 1 sends an individual message (price of code 9). The body comes
        // percent-encoded (Uri.encode); file parts "picture" and "movie" are stored and served back.
        server.on("/messages/post", request -> {
            User user = keyUser(state, settings, request);
            User partner = state.userById(request.number("user_id"));
            if (partner == null || partner == user) {
                throw new Failure("このユーザーにはメッセージを送信できません。", "NOUSER");
            }
            int mode = request.number("message_send_mode");
            String body = body(request);
            if (state.profiles.blockedEither(user.id, partner.id)) {
                throw new Failure("このユーザーにはメッセージを送信できません。", "BLOCK");
            }
            int type = MessageStore.TYPE_INDIVIDUAL;
            if (mode == 0) {
                Conversation random = state.messages.between(MessageStore.TYPE_RANDOM, user.id, partner.id);
                if (random == null) {
                    throw new Failure("ランダムメッセージが見つかりません。", "NOMESSAGE");
                }
                if (sent(random, user.id)) {
                    throw new Failure("ランダムメッセージへの返信は1通までです。", "RANDOM");
                }
                type = MessageStore.TYPE_RANDOM;
            } else {
                int price = settings.price(POINT_MESSAGE);
                ProfileEndpoints.charge(user, price, price);
            }
            state.messages.send(type, user.id, partner.id, body, stored(state, request, "picture"), stored(state, request, "movie"));
            return Reply.success();
        });

        // RandomFragment: one message to every user matching the sex (sex_cd, absent = both) and
        // distance (index into DISTANCES_KM, absent = anywhere; costs the price of code 8),
        // delivered as a random message. ["SUCCESS", number of receivers].
        server.on("/messages/random", request -> {
            User user = keyUser(state, settings, request);
            ProfileEndpoints.updatePosition(user, request);
            String body = request.text("body").trim();
            if (body.isEmpty()) {
                throw new Failure("メッセージを入力してください。", "BODY");
            }
            String sex = request.text("sex_cd");
            double km = -1;
            double[] from = null;
            if (!request.text("distance").isEmpty()) {
                int index = request.number("distance");
                if (index < 0 || index >= DISTANCES_KM.length) {
                    throw Failure.badRequest();
                }
                km = DISTANCES_KM[index];
                from = position(request.text("latitude"), request.text("longitude"));
                if (from == null) {
                    from = position(user.latitude, user.longitude);
                }
                if (from == null) {
                    throw new Failure("位置情報が取得できません。位置情報の利用を許可してください。", "LOCATION");
                }
            }
            List<User> receivers = new ArrayList<>();
            for (User other : state.users()) {
                double[] at = position(other.latitude, other.longitude);
                if (other == user || other.registCd == 0
                        || !sex.isEmpty() && !sex.equals(String.valueOf(other.sex))
                        || state.profiles.blockedEither(user.id, other.id)
                        || km >= 0 && (at == null || ProfileEndpoints.distanceKm(from, at) > km)) {
                    continue;
                }
                receivers.add(other);
            }
            if (receivers.isEmpty()) {
                throw new Failure("条件に合うユーザーが見つかりませんでした。条件を変えてお試しください。", "NOUSER");
            }
            if (km >= 0) {
                int price = settings.price(POINT_RANDOM);
                ProfileEndpoints.charge(user, price, price);
            }
            for (User receiver : receivers) {
                state.messages.send(MessageStore.TYPE_RANDOM, user.id, receiver.id, body, "", "");
            }
            return Reply.success(String.valueOf(receivers.size()));
        });
    }

    /** The user of the request's one-time key, welcomed on first sight. */
    static User keyUser(ServerState state, Settings settings, Request request) throws Failure {
        User user = ProfileEndpoints.keyUser(state, request);
        state.messages.welcome(user.id, request.expand(settings.get("message.welcome")));
        return user;
    }

    /** The user's conversations, newest first, leaving out users the user blocked or was blocked by. */
    private static List<Conversation> inbox(ServerState state, User user) {
        List<Conversation> inbox = new ArrayList<>();
        for (Conversation conversation : state.messages.inbox(user.id)) {
            int partnerId = conversation.partnerOf(user.id);
            if (!state.profiles.blockedEither(user.id, partnerId)) {
                inbox.add(conversation);
            }
        }
        return inbox;
    }

    /** The conversation named by message_id and message_type that the user still sees. */
    private static Conversation conversation(ServerState state, Request request, User user) throws Failure {
        Conversation conversation = state.messages.conversation(request.number("message_id"),
                request.number("message_type"), user.id);
        if (conversation == null || conversation.visibleTo(user.id).isEmpty()) {
            throw new Failure("メッセージが見つかりません。", "NOMESSAGE");
        }
        return conversation;
    }

    private static boolean sent(Conversation conversation, int userId) {
        for (Message message : conversation.messages) {
            if (message.senderId == userId) {
                return true;
            }
        }
        return false;
    }

    /** An individual message to a reader who has no points and has not released the limit on its sender. */
    private static boolean withheld(ServerState state, Conversation conversation, Message message, User reader) {
        return conversation.type == MessageStore.TYPE_INDIVIDUAL && message.senderId != reader.id && reader.points <= 0
                && !state.profiles.limitReleased(reader.id, message.senderId);
    }

    /** The body field, sent through Uri.encode, decoded and trimmed; an empty one fails with BODY. */
    private static String body(Request request) throws Failure {
        String body = request.uriDecoded("body").trim();
        if (body.isEmpty()) {
            throw new Failure("メッセージを入力してください。", "BODY");
        }
        return body;
    }

    /** Stores the file part and returns its path; "" when the request has none. */
    private static String stored(ServerState state, Request request, String part) {
        Request.Upload upload = request.files.get(part);
        return upload == null || upload.data.length == 0 ? "" : state.storeFile(upload);
    }

    private static double[] position(String latitude, String longitude) {
        try {
            return new double[] {Double.parseDouble(latitude), Double.parseDouble(longitude)};
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
