/*
 * Stand-in for the push server (a game's server, not rebuilt), on this machine's loopback only.
 * Each POST to /get_message gets the next of the answers it was given, then an empty list of
 * messages; it logs the device id that the request carries. TimeService reaches it through the
 * JVM's HTTP proxy settings, so a request carries the absolute URI: only its path is read.
 * Usage: PushServer <port> <messages.json>, the file holding a JSON array of messages.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServer {

	/** The device id of each request, in order. */
	public final List<String> devices = new CopyOnWriteArrayList<String>();

	private final Deque<String> answers;
	private final HttpServer server;

	public PushServer(int port, String... answers) throws IOException {
		this.answers = new ArrayDeque<String>(Arrays.asList(answers));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** The server's answer that carries these messages. */
	public static String answerOf(String messages) {
		return "{\"code\":\"0\",\"info\":" + JSONObject.quote(messages) + "}";
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] answer = new byte[0];
		int status = 404;
		if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/get_message")) {
			String device;
			try {
				device = new JSONObject(body).optString("deviceId");
			} catch (JSONException e) {
				device = "";
			}
			devices.add(device);
			String next = answers.isEmpty() ? answerOf("[]") : answers.poll();
			System.out.println("push server: device " + device + " gets " + next);
			answer = next.getBytes(StandardCharsets.UTF_8);
			status = 200;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws Exception {
		String messages = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
		PushServer server = new PushServer(Integer.parseInt(args[0]), answerOf(messages));
		System.out.println("push server on 127.0.0.1:" + server.port());
	}
}
