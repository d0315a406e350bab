// The messages the stub server holds (ServerState.messages): conversations between two users, or
// from the operator to one user, each with its type (1 random, 2 individual, 3 system) and its
// messages with their read state and attachments (paths of files in ServerState). A conversation
// is what the app calls a message_id. Deleting one hides it, up to its newest message, from the
// user who deleted it; a newer message brings it back with that message alone.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageStore {

    public static final int TYPE_RANDOM = 1;
    public static final int TYPE_INDIVIDUAL = 2;
    public static final int TYPE_SYSTEM = 3;
    /** Sender id of the operator's (system) messages. */
    public static final int OPERATOR = 0;

    public static class Message {
        public final int id;
        public final int senderId;
        public final String body;
        /** "yyyy/MM/dd HH:mm:ss" */
        public final String date;
        /** Paths of the stored picture and movie; "" = none. */
        public final String picture;
        public final String movie;
        /** Read by its receiver. */
        public boolean read;

        Message(int id, int senderId, String body, String date, String picture, String movie) {
            this.id = id;
            this.senderId = senderId;
            this.body = body;
            this.date = date;
            this.picture = picture;
            this.movie = movie;
        }
    }

    public static class Conversation {
        public final int id;
        public final int type;
        /** The two users; userA is OPERATOR in a system conversation. */
        public final int userA;
        public final int userB;
        public final List<Message> messages = new ArrayList<>();
        /** User id -> id of the newest message hidden from that user by a delete. */
        final Map<Integer, Integer> deletedUpTo = new HashMap<>();

        Conversation(int id, int type, int userA, int userB) {
            this.id = id;
            this.type = type;
            this.userA = userA;
            this.userB = userB;
        }

        public boolean has(int userId) {
            return userA == userId || userB == userId;
        }

        public int partnerOf(int userId) {
            return userA == userId ? userB : userA;
        }

        /** The messages the user still sees, oldest first. */
        public List<Message> visibleTo(int userId) {
            int hidden = deletedUpTo.containsKey(userId) ? deletedUpTo.get(userId) : 0;
            List<Message> visible = new ArrayList<>();
            for (Message message : messages) {
                if (message.id > hidden) {
                    visible.add(message);
                }
            }
            return visible;
        }

        /** Visible messages to this user that the user has not read. */
        public int unreadBy(int userId) {
            int count = 0;
            for (Message message : visibleTo(userId)) {
                if (message.senderId != userId && !message.read) {
                    count++;
                }
            }
            return count;
        }
    }

    private final Map<Integer, Conversation> conversations = new LinkedHashMap<>();
    private final Map<Integer, Boolean> welcomed = new HashMap<>();
    private int nextConversationId = 1;
    private int nextMessageId = 1;

    /** The conversation of this id and type that the user takes part in, or null. */
    public synchronized Conversation conversation(int id, int type, int userId) {
        Conversation conversation = conversations.get(id);
        return conversation != null && conversation.type == type && conversation.has(userId) ? conversation : null;
    }

    /** The conversation of this type between the two users, or null. */
    public synchronized Conversation between(int type, int userId, int partnerId) {
        for (Conversation conversation : conversations.values()) {
            if (conversation.type == type && conversation.has(userId) && conversation.has(partnerId)) {
                return conversation;
            }
        }
        return null;
    }

    /** Every conversation the user sees, newest message first. */
    public synchronized List<Conversation> inbox(int userId) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.has(userId) && !conversation.visibleTo(userId).isEmpty()) {
                list.add(conversation);
            }
        }
        list.sort((a, b) -> Integer.compare(last(b).id, last(a).id));
        return list;
    }

    /** Adds a message from one user to another, in their conversation of this type (made when new). */
    public synchronized Message send(int type, int senderId, int receiverId, String body, String picture, String movie) {
        Conversation conversation = between(type, senderId, receiverId);
        if (conversation == null) {
            conversation = new Conversation(nextConversationId++, type, senderId, receiverId);
            conversations.put(conversation.id, conversation);
        }
        return add(conversation, senderId, body, picture, movie);
    }

    /** A system message from the operator to the user: a conversation of its own. */
    public synchronized Conversation system(int userId, String body) {
        Conversation conversation = new Conversation(nextConversationId++, TYPE_SYSTEM, OPERATOR, userId);
        conversations.put(conversation.id, conversation);
        add(conversation, OPERATOR, body, "", "");
        return conversation;
    }

    /** Delivers the welcome message once per user (none when the text is empty). */
    synchronized void welcome(int userId, String body) {
        if (welcomed.put(userId, true) == null && !body.isEmpty()) {
            system(userId, body);
        }
    }

    /** Marks the user's received messages of the conversation read. */
    public synchronized void markRead(Conversation conversation, int userId) {
        for (Message message : conversation.messages) {
            if (message.senderId != userId) {
                message.read = true;
            }
        }
    }

    /** Hides the conversation, as it now is, from the user. */
    public synchronized void delete(Conversation conversation, int userId) {
        conversation.deletedUpTo.put(userId, last(conversation).id);
    }

    /** Unread messages to the user over every conversation the user sees. */
    public synchronized int unreadCount(int userId) {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            if (conversation.has(userId)) {
                count += conversation.unreadBy(userId);
            }
        }
        return count;
    }

    public static Message last(Conversation conversation) {
        return conversation.messages.get(conversation.messages.size() - 1);
    }

    private Message add(Conversation conversation, int senderId, String body, String picture, String movie) {
        Message message = new Message(nextMessageId++, senderId, body, ServerState.now(), picture, movie);
        conversation.messages.add(message);
        return message;
    }
}
