/*
 * Replacement for the Twitter REST API v1.1, which can't be reached here: answers the calls that
 * twitter4j makes for getScreenName, getFollowersList (paged by cursor) and sendDirectMessage, from a
 * data file of users and followers (JDK only), and records each direct message sent.
 * Run: java stubs/servers/lbnstubs/TwitterService.java [port] [users file]
 */
package lbnstubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterService {

    /**
     * Two followers per page, while followers/list returns 20 by default and reads a count
     * parameter, which is ignored here.
     */
    static final int PAGE = 2;

    /** Each direct message sent: the recipient's screen name and the text. */
    public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8082, args.length > 1 ? args[1] : "stubs/servers/twitter.txt");
        System.out.println("Twitter stand-in on port " + (args.length > 0 ? args[0] : "8082"));
    }

    public static HttpServer start(int port, String usersFile) throws IOException {
        List<String[]> users = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(usersFile)))
            if (!line.startsWith("#") && !line.isBlank())
                users.add((line + " ").split(";"));
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/1.1/", exchange -> answer(exchange, users));
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, List<String[]> users) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/1.1/".length());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String reply = null;
        if (path.equals("account/verify_credentials.json")) {
            // The first user is returned for any request with no OAuth check, where the real API
            // answers 401 to missing or bad credentials.
            reply = user(users, 0);
        } else if (path.equals("users/show.json")) {
            int index = find(users, query.get("screen_name"));
            // An unknown screen name gets the 404 with code 34 below, while the real API reports
            // code 50, User not found.
            reply = index < 0 ? null : user(users, index);
        } else if (path.equals("followers/list.json")) {
            List<Integer> followers = new ArrayList<>();
            for (int i = 0; i < users.size(); i++)
                if (Arrays.asList(users.get(i)[2].trim().split(",")).contains(query.get("screen_name")))
                    followers.add(i);
            // The cursor here is a plain offset into the follower list, so next_cursor runs 2, 4
            // and so on; the real cursors are opaque numbers.
            int from = Math.max(0, Integer.parseInt(query.getOrDefault("cursor", "-1")));
            int to = Math.min(followers.size(), from + PAGE);
            StringBuilder page = new StringBuilder();
            for (int i = from; i < to; i++)
                page.append(i == from ? "" : ",").append(user(users, followers.get(i)));
            reply = "{\"users\":[" + page + "],\"next_cursor\":" + (to < followers.size() ? to : 0)
                    + ",\"previous_cursor\":0}";
        } else if (path.equals("direct_messages/events/new.json")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher recipient = Pattern.compile("\"recipient_id\"\\s*:\\s*\"?(\\d+)").matcher(body);
            Matcher text = Pattern.compile("\"text\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
            if (recipient.find() && text.find()) {
                String screenName = users.get(Integer.parseInt(recipient.group(1)) - 1)[0];
                sent.add(new String[] {screenName, text.group(1)});
                System.out.println("Direct message to " + screenName + ": " + text.group(1));
                reply = "{\"event\":{\"type\":\"message_create\",\"id\":\"" + sent.size() + "\",\"created_timestamp\":\""
                        + System.currentTimeMillis() + "\",\"message_create\":{\"target\":{\"recipient_id\":\""
                        + recipient.group(1) + "\"},\"sender_id\":\"1\",\"message_data\":{\"text\":\"" + text.group(1)
                        + "\",\"entities\":{\"hashtags\":[],\"symbols\":[],\"user_mentions\":[],\"urls\":[]}}}}}";
            }
        }
        byte[] body = (reply == null ? "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}" : reply)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static int find(List<String[]> users, String screenName) {
        for (int i = 0; i < users.size(); i++)
            if (users.get(i)[0].equals(screenName))
                return i;
        return -1;
    }

    /** A user's JSON; its id is its line number among the users. */
    static String user(List<String[]> users, int index) {
        return "{\"id\":" + (index + 1) + ",\"id_str\":\"" + (index + 1) + "\",\"name\":\"" + users.get(index)[1]
                + "\",\"screen_name\":\"" + users.get(index)[0] + "\",\"created_at\":\"Mon Jan 01 00:00:00 +0000 2018\"}";
    }
}
