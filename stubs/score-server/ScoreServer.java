/*
 * Stand-in for the game's online score server, which can't be had. It keeps the scores sent to
 * /backend/scoresubmission.asp in memory and answers /backend/globalhighscore.asp with the top
 * entries, highest first, as name~~score~~name~~score...; rows with no entry yet go out as null.
 * The game reaches it as its HTTP proxy. Start: java stubs/score-server/ScoreServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
  private final List<String[]> scores = new ArrayList<>();

  public static HttpServer start(int port) throws IOException {
    ScoreServer scoreServer = new ScoreServer();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/backend/scoresubmission.asp", scoreServer::submit);
    server.createContext("/backend/globalhighscore.asp", scoreServer::top);
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]));
    System.out.println("score server on 127.0.0.1:" + args[0]);
  }

  private synchronized void submit(HttpExchange exchange) throws IOException {
    Map<String, String> query = query(exchange);
    int score = Integer.parseInt(query.get("score"));
    int rank = 0;
    while (rank < scores.size() && Integer.parseInt(scores.get(rank)[1]) >= score) {
      rank++;
    }
    scores.add(rank, new String[] { query.get("name"), String.valueOf(score) });
    answer(exchange, "OK");
  }

  private synchronized void top(HttpExchange exchange) throws IOException {
    int top = Integer.parseInt(query(exchange).get("top"));
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < top; i++) {
      String[] entry = i < scores.size() ? scores.get(i) : new String[] { "null", "0" };
      body.append(i == 0 ? "" : "~~").append(entry[0]).append("~~").append(entry[1]);
    }
    answer(exchange, body.toString());
  }

  private static Map<String, String> query(HttpExchange exchange) {
    Map<String, String> query = new HashMap<>();
    for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
      int eq = pair.indexOf('=');
      query.put(pair.substring(0, eq), pair.substring(eq + 1));
    }
    return query;
  }

  private static void answer(HttpExchange exchange, String body) throws IOException {
    byte[] bytes = body.getBytes("UTF-8");
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
