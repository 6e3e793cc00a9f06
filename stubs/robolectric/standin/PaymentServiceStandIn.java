/*
 * Stand-in for the Payelex payment service, which is not here and is not rebuilt: a small HTTP
 * server on this machine, at the address the system property payelex.server names. It answers
 * what Payelex posts to check_trans.php (servlet order, order_confirm, order_update) and accepts
 * log.php. It serves the orders in its list, which is empty unless a test puts one in, so it
 * answers unpaid; an order is answered until order_confirm takes it away.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PaymentServiceStandIn {
	private static HttpServer server;
	/** The orders the service answers; a test that needs one puts it in. */
	public static final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();

	/** Starts the server once; later calls find it running. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		int port = URI.create(System.getProperty("payelex.server")).getPort();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/payelex/api/mobile/check_trans.php", PaymentServiceStandIn::checkTrans);
		server.createContext("/payelex/api/mobile/log.php", exchange -> answer(exchange, "log.php", ""));
		server.start();
	}

	private static void checkTrans(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String servlet = String.valueOf(form.get("servlet"));
		String reply;
		synchronized (PaymentServiceStandIn.class) {
			if (servlet.equals("order")) {
				reply = "";
				for (JSONObject order : orders) {
					if (order.optString("app_id").equals(form.get("app_id"))
							&& order.optString("user_id").equals(form.get("uid"))) {
						reply = order.toString();
						break;
					}
				}
			} else if (servlet.equals("order_confirm")) {
				reply = "false";
				for (JSONObject order : orders) {
					if (order.optString("app_id").equals(form.get("app_id"))
							&& order.optString("order_id").equals(form.get("order_id"))) {
						orders.remove(order);
						reply = "true";
						break;
					}
				}
			} else if (servlet.equals("order_update")) {
				reply = "true";
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		}
		answer(exchange, "check_trans.php servlet=" + servlet, reply);
	}

	private static void answer(HttpExchange exchange, String what, String reply) throws IOException {
		System.out.println("payment service: " + what + " -> " + (reply.isEmpty() ? "(empty)" : reply));
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
