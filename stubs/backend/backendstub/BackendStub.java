/*
 * Stand-in for the society's PHP backend (its hosts are placeholders that cannot be reached): a small
 * HTTPS server that answers every page the app posts to, form-encoded in and JSON out in the field
 * names the app reads. State lives in memory, seeded from seed.txt; every answer is computed from it.
 */
package backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStub implements HttpHandler {
    // the order of each record's fields in seed.txt
    static final Map<String, String[]> COLUMNS = new HashMap<>();
    static {
        COLUMNS.put("user", new String[]{"id", "name", "email", "password", "type", "gender", "designation", "specialty",
                "city", "pmdc", "cnic", "dob", "contact", "pic", "rating", "active"});
        COLUMNS.put("post", new String[]{"post_id", "post_by_id", "post_category", "post_title", "post_content",
                "post_pic_a", "post_pic_b", "post_pic_c", "post_pic_d", "post_date"});
        COLUMNS.put("comment", new String[]{"post_id", "user_id", "comment_content", "comment_date"});
        COLUMNS.put("chat", new String[]{"chat_id", "sender_id", "recipent_id", "message", "message_type", "message_time"});
        COLUMNS.put("survey", new String[]{"survey_id", "survey_title", "survey_date"});
        COLUMNS.put("question", new String[]{"question_id", "survey_id", "question_content", "option_a", "option_b",
                "option_c", "option_d"});
        COLUMNS.put("textbook", new String[]{"name", "url"});
        COLUMNS.put("guideline", new String[]{"name", "url"});
    }
    static final Set<String> NUMBERS = new HashSet<>(Arrays.asList("id", "type", "rating", "active", "post_id",
            "post_by_id", "count_comment", "chat_id", "sender_id", "recipent_id", "message_type", "survey_id",
            "question_id", "success"));
    static final long ONLINE_MILLIS = 2 * 60 * 1000;

    public final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    public final Map<String, Long> lastSeen = new HashMap<>();
    final Set<String> notifiedChats = new HashSet<>();
    // survey answers: "survey|question|member" -> option
    public final Map<String, String> answers = new LinkedHashMap<>();
    public final List<String> inbox = new ArrayList<>();
    // pages that answer as when the server is down (404), as a test sets them
    public final Set<String> down = new HashSet<>();

    public BackendStub(String seedFile) throws IOException {
        for (String table : COLUMNS.keySet()) tables.put(table, new ArrayList<Map<String, String>>());
        for (String line : Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\\|", -1);
            String[] columns = COLUMNS.get(cells[0]);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) row.put(columns[i], cells[i + 1]);
            tables.get(cells[0]).add(row);
        }
        // messages already in the seed count as read
        for (Map<String, String> chat : tables.get("chat")) notifiedChats.add(chat.get("chat_id"));
    }

    /** Starts https (the keystore's certificate) on 443, all names on this machine. */
    public static BackendStub start(String seedFile, String keystore) throws Exception {
        BackendStub stub = new BackendStub(seedFile);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "stubpass".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // sets the JDK's TLS up now, while the JDK's own EC provider comes first: under Robolectric the
        // Conscrypt provider it installs later cannot describe some of the curves the JDK lists
        ssl.createSSLEngine();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", stub);
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.start();
        return stub;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "stubs/backend/seed.txt", args.length > 1 ? args[1] : "target/stub.p12");
        System.out.println("backend stand-in listening on 127.0.0.1:443");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String page = exchange.getRequestURI().getPath().replaceFirst("^/app/", "");
        String answer;
        synchronized (this) {
            answer = down.contains(page) ? null : answer(page, form);
        }
        byte[] out = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    public String answer(String page, Map<String, String> form) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        switch (page) {
            case "user_login.php":
                return list(where("user", "email", form.get("email"), "password", form.get("password")));
            case "user_fb_login.php":
                return list(where("user", "email", form.get("email")));
            case "insert_user.php": {
                if (blank(form.get("email")) || !where("user", "email", form.get("email")).isEmpty()) return success(0);
                Map<String, String> user = row("user", nextId("user", "id"), form.get("name"), form.get("email"),
                        form.get("password"), form.get("type"), "", "", "", "", "", "", "", form.get("contact"),
                        form.get("pic_url"), "0", "1");
                tables.get("user").add(user);
                return success(1);
            }
            case "forgot_password.php":
                return success(where("user", "email", form.get("email")).isEmpty() || blank(form.get("email")) ? 0 : 1);
            case "update_profile.php": {
                Map<String, String> user = first(where("user", "id", form.get("id")));
                if (user == null) return success(0);
                for (String field : new String[]{"name", "gender", "specialty", "city", "contact", "designation", "pmdc",
                        "cnic", "dob"}) {
                    if (form.containsKey(field)) user.put(field, form.get(field));
                }
                return success(1);
            }
            case "send_feedback.php":
            case "send_details.php": {
                String text = form.get(page.equals("send_feedback.php") ? "message" : "details");
                if (blank(text) || first(where("user", "id", form.get("id"))) == null) return success(0);
                inbox.add(page + "|" + form.get("id") + "|" + text);
                return success(1);
            }
            case "get_discussions_list.php": {
                List<Map<String, String>> posts = new ArrayList<>();
                for (Map<String, String> post : tables.get("post")) {
                    String category = form.get("category");
                    if (category == null || category.equals("all") || category.equals(post.get("post_category"))) posts.add(post);
                }
                // newest=1: newest first; newest=0: in the order they were started (the app sorts by comments)
                sortById(posts, "post_id", "1".equals(form.get("newest")));
                return list(postRows(page(posts, form)));
            }
            case "get_my_discussion_list.php": {
                List<Map<String, String>> posts = where("post", "post_by_id", form.get("myid"));
                sortById(posts, "post_id", true);
                return list(postRows(page(posts, form)));
            }
            case "get_discussion_byid.php":
                return list(postRows(where("post", "post_id", form.get("id"))));
            case "delete_discussion_byid.php": {
                Map<String, String> post = first(where("post", "post_id", form.get("id")));
                if (post == null) return success(0);
                tables.get("post").remove(post);
                tables.get("comment").removeAll(where("comment", "post_id", form.get("id")));
                return success(1);
            }
            case "create_discussion.php": {
                if (blank(form.get("post_title")) || blank(form.get("post_content"))
                        || first(where("user", "id", form.get("post_by_id"))) == null) return success(0);
                tables.get("post").add(row("post", nextId("post", "post_id"), form.get("post_by_id"),
                        form.get("post_category"), form.get("post_title"), form.get("post_content"), "", "", "", "", now));
                return success(1);
            }
            case "get_comments.php": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> comment : where("comment", "post_id", form.get("post_id"))) {
                    Map<String, String> row = new LinkedHashMap<>(comment);
                    row.put("comment_by_name", userField(comment.get("user_id"), "name"));
                    out.add(row);
                }
                return list(out);
            }
            case "add_comment.php": {
                if (blank(form.get("comment")) || where("post", "post_id", form.get("post_id")).isEmpty()) return success(0);
                tables.get("comment").add(row("comment", form.get("post_id"), form.get("user_id"), form.get("comment"), now));
                return success(1);
            }
            case "get_discussion_notify.php": {
                List<Map<String, String>> posts = new ArrayList<>();
                for (Map<String, String> post : tables.get("post")) {
                    if (num(post.get("post_id")) > num(form.get("id"))) posts.add(post);
                }
                sortById(posts, "post_id", false);
                return list(postRows(posts));
            }
            case "get_last_disc.php": {
                long max = 0;
                for (Map<String, String> post : tables.get("post")) max = Math.max(max, num(post.get("post_id")));
                return success(max);
            }
            case "set_online_status.php":
                lastSeen.put(form.get("id"), System.currentTimeMillis());
                return success(1);
            case "get_online_members.php": {
                List<Map<String, String>> users = new ArrayList<>();
                for (Map<String, String> user : tables.get("user")) {
                    Long seen = lastSeen.get(user.get("id"));
                    if (seen != null && System.currentTimeMillis() - seen < ONLINE_MILLIS) users.add(user);
                }
                return list(users);
            }
            case "search_members.php": {
                String name = form.get("name") == null ? "" : form.get("name").toLowerCase();
                List<Map<String, String>> users = new ArrayList<>();
                for (Map<String, String> user : tables.get("user")) {
                    if (user.get("name").toLowerCase().contains(name)) users.add(user);
                }
                return list(users);
            }
            case "get_chat_notify.php": {
                List<Map<String, String>> chats = new ArrayList<>();
                for (Map<String, String> chat : where("chat", "recipent_id", form.get("user_id"))) {
                    if (notifiedChats.add(chat.get("chat_id"))) chats.add(chat);
                }
                return list(chatRows(chats));
            }
            case "get_chat.php": {
                String me = form.get("sender_id"), other = form.get("recipent_id");
                List<Map<String, String>> chats = new ArrayList<>();
                for (Map<String, String> chat : tables.get("chat")) {
                    boolean mine = chat.get("sender_id").equals(me) && chat.get("recipent_id").equals(other);
                    boolean theirs = chat.get("sender_id").equals(other) && chat.get("recipent_id").equals(me);
                    if (mine || theirs) chats.add(chat);
                    // what the member has opened needs no notification
                    if (theirs) notifiedChats.add(chat.get("chat_id"));
                }
                return list(chatRows(chats));
            }
            case "send_message.php": {
                if (blank(form.get("message")) || first(where("user", "id", form.get("recipent_id"))) == null) return success(0);
                tables.get("chat").add(row("chat", nextId("chat", "chat_id"), form.get("sender_id"), form.get("recipent_id"),
                        form.get("message"), blank(form.get("message_type")) ? "0" : form.get("message_type"), now));
                return success(1);
            }
            case "get_survey_list.php":
                return list(tables.get("survey"));
            case "get_questions_list.php":
                return list(where("question", "survey_id", form.get("id")));
            case "sumit_survey.php": {
                String option = form.get("answer");
                if (where("question", "question_id", form.get("question_id"), "survey_id", form.get("survey_id")).isEmpty()
                        || !Arrays.asList("1", "2", "3", "4").contains(option)) return success(0);
                answers.put(form.get("survey_id") + "|" + form.get("question_id") + "|" + form.get("member_id"), option);
                return success(1);
            }
            case "get_survey_report.php":
                return report(form.get("survey_id"));
            case "get_textbook_list.php":
                return list(tables.get("textbook"));
            case "get_guidelines_list.php":
                return list(tables.get("guideline"));
            default:
                return null;
        }
    }

    String report(String surveyId) {
        Set<String> participants = new HashSet<>();
        for (String key : answers.keySet()) {
            if (key.startsWith(surveyId + "|")) participants.add(key.substring(key.lastIndexOf('|') + 1));
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> question : where("question", "survey_id", surveyId)) {
            int[] counts = new int[5];
            String prefix = surveyId + "|" + question.get("question_id") + "|";
            for (Map.Entry<String, String> answer : answers.entrySet()) {
                if (answer.getKey().startsWith(prefix)) counts[Integer.parseInt(answer.getValue())]++;
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("total_participantes", Integer.toString(participants.size()));
            row.put("question", question.get("question_content"));
            for (int i = 1; i <= 4; i++) row.put("option" + i, Integer.toString(counts[i]));
            rows.add(row);
        }
        return "{\"servey_report\":" + array(rows) + "}";
    }

    List<Map<String, String>> postRows(List<Map<String, String>> posts) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> post : posts) {
            Map<String, String> row = new LinkedHashMap<>(post);
            row.put("post_by_name", userField(post.get("post_by_id"), "name"));
            row.put("post_by_pic", userField(post.get("post_by_id"), "pic"));
            row.put("post_by_specialty", userField(post.get("post_by_id"), "specialty"));
            row.put("count_comment", Integer.toString(where("comment", "post_id", post.get("post_id")).size()));
            out.add(row);
        }
        return out;
    }

    // recipent_name carries the name of the member who sent the message: the title of its notification
    List<Map<String, String>> chatRows(List<Map<String, String>> chats) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> chat : chats) {
            Map<String, String> row = new LinkedHashMap<>(chat);
            row.put("recipent_name", userField(chat.get("sender_id"), "name"));
            out.add(row);
        }
        return out;
    }

    static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> form) {
        int offset = (int) Math.min(num(form.get("offset")), rows.size());
        int limit = form.containsKey("limit") ? (int) num(form.get("limit")) : rows.size();
        return new ArrayList<>(rows.subList(offset, Math.min(rows.size(), offset + limit)));
    }

    static void sortById(List<Map<String, String>> rows, final String key, final boolean descending) {
        Collections.sort(rows, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                int order = Long.compare(num(a.get(key)), num(b.get(key)));
                return descending ? -order : order;
            }
        });
    }

    // rows of a table whose fields equal the given values (key, value, key, value...)
    public List<Map<String, String>> where(String table, String... match) {
        List<Map<String, String>> out = new ArrayList<>();
        rows:
        for (Map<String, String> row : tables.get(table)) {
            for (int i = 0; i < match.length; i += 2) {
                if (match[i + 1] == null || !match[i + 1].equals(row.get(match[i]))) continue rows;
            }
            out.add(row);
        }
        return out;
    }

    Map<String, String> row(String table, String... values) {
        Map<String, String> row = new LinkedHashMap<>();
        String[] columns = COLUMNS.get(table);
        for (int i = 0; i < columns.length; i++) row.put(columns[i], values[i] == null ? "" : values[i]);
        return row;
    }

    public String nextId(String table, String key) {
        long max = 0;
        for (Map<String, String> row : tables.get(table)) max = Math.max(max, num(row.get(key)));
        return Long.toString(max + 1);
    }

    String userField(String id, String field) {
        Map<String, String> user = first(where("user", "id", id));
        return user == null ? "" : user.get(field);
    }

    static Map<String, String> first(List<Map<String, String>> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    static long num(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String success(long value) {
        return "{\"success\":" + value + "}";
    }

    static String list(List<Map<String, String>> rows) {
        return "{\"server_response\":" + array(rows) + "}";
    }

    static String array(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            if (sb.length() > 1) sb.append(',');
            sb.append('{');
            boolean firstField = true;
            for (Map.Entry<String, String> field : row.entrySet()) {
                if (!firstField) sb.append(',');
                firstField = false;
                sb.append(quote(field.getKey())).append(':');
                sb.append(NUMBERS.contains(field.getKey()) ? Long.toString(num(field.getValue())) : quote(field.getValue()));
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    // JSON string in ASCII: the app reads the body as ISO-8859-1
    static String quote(String value) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (value == null ? "" : value).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
