/*
 * Stand-in for the wallet's server: POST balance/history {"startDate","endDate"} gets the
 * transactions of those days, newest first, each with the running balance. They are read for each
 * request from the data file, one a line: date, time (UTC), hash, amount.
 *
 * Start: java stubs/HistoryServer.java [port] [data file]  (8765 and stubs/history.txt by default)
 */

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HistoryServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String data = args.length > 1 ? args[1] : "stubs/history.txt";
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/balance/history", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String startDate = field(body, "startDate");
            String endDate = field(body, "endDate");
            List<String[]> lines = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(data))) {
                if (!line.isBlank()) {
                    lines.add(line.trim().split("\\s+"));
                }
            }
            lines.sort((a, b) -> (a[0] + a[1]).compareTo(b[0] + b[1]));
            List<String> history = new ArrayList<>();
            BigDecimal balance = BigDecimal.ZERO;
            for (String[] line : lines) {
                balance = balance.add(new BigDecimal(line[3]));
                if (line[0].compareTo(startDate) >= 0 && line[0].compareTo(endDate) <= 0) {
                    history.add(0, "{\"hash\":\"" + line[2] + "\",\"balanceDif\":" + line[3] + ",\"balance\":"
                            + balance.toPlainString() + ",\"dateCreated\":\"" + line[0] + " " + line[1] + "\"}");
                }
            }
            byte[] reply = ("{\"data\":{\"history\":[" + String.join(",", history) + "]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.out.println("Serving " + data + " on http://localhost:" + port + "/");
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }
}
