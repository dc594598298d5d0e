/* Stand-in for the SMS vendor's bulk-SMS HTTP gateway, which can't be had here: a small HTTP server on
 * loopback that serves /bulksmsroute/requestBal.php, sendSms.php and register.php from an accounts file
 * (one "username,password,balance" a line) and writes each message it takes to an outbox file.
 * The app's URL stays as written: the JVM reaches this server through http.proxyHost/http.proxyPort.
 * Start: java -cp target/classes gateway.SmsGateway PORT ACCOUNTS_FILE OUTBOX_FILE */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsGateway {

    /* the answer for a wrong username or password */
    static final String WRONG_LOGIN = "2905";

    final File accounts;
    final File outbox;
    final HttpServer server;

    public SmsGateway(int port, File accounts, File outbox) throws IOException {
        this.accounts = accounts;
        this.outbox = outbox;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bulksmsroute/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        query.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(accounts.toPath())) {
            if (!line.isBlank()) rows.add(line.split(",", 3));
        }
        String[] account = null;
        for (String[] row : rows) {
            if (row[0].equals(query.get("username")) && row[1].equals(query.get("password"))) account = row;
        }
        String answer;
        String type = "text/plain";
        if (path.endsWith("/requestBal.php")) {
            answer = account == null ? WRONG_LOGIN : account[2];
        } else if (path.endsWith("/sendSms.php")) {
            answer = account == null ? WRONG_LOGIN : send(account, query.getOrDefault("selectOption", ""),
                    query.getOrDefault("recipients", ""), query.getOrDefault("message", ""), rows);
        } else if (path.endsWith("/register.php")) {
            type = "text/html";
            answer = register(query.get("username"), query.get("password"), rows);
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /* one unit a recipient; a message is taken only when the balance covers all its recipients */
    String send(String[] account, String route, String recipients, String message, List<String[]> rows) throws IOException {
        String[] numbers = recipients.split(",");
        int balance = Integer.parseInt(account[2].trim());
        if (!recipients.isBlank() && numbers.length <= balance) {
            account[2] = String.valueOf(balance - numbers.length);
            save(rows);
            Files.writeString(outbox.toPath(), account[0] + "\troute " + route + "\t" + recipients + "\t" + message + "\n",
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return account[2];
    }

    /* the sign-up page: a plain form; its submission adds an account with a balance of 0 */
    String register(String username, String password, List<String[]> rows) throws IOException {
        String form = "<html><body><h3>Register</h3><form method=\"post\" action=\"register.php\">"
                + "Username <input name=\"username\"><br>Password <input name=\"password\" type=\"password\"><br>"
                + "<input type=\"submit\" value=\"Register\"></form></body></html>";
        if (username == null || username.isBlank() || password == null || password.isEmpty()) {
            return form;
        }
        for (String[] row : rows) {
            if (row[0].equals(username)) return "<html><body>The username " + username + " is taken.</body></html>" + form;
        }
        rows.add(new String[]{username, password, "0"});
        save(rows);
        return "<html><body>Account " + username + " created: sign in with it in the app.</body></html>";
    }

    void save(List<String[]> rows) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String[] row : rows) text.append(String.join(",", row)).append("\n");
        Files.writeString(accounts.toPath(), text, StandardCharsets.UTF_8);
    }

    static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null) return values;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        SmsGateway gateway = new SmsGateway(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("SMS gateway stand-in on 127.0.0.1:" + gateway.port());
    }
}
