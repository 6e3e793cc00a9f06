/*
 * Stand-in for the Payelex payment service, which is not here and is not rebuilt: a small HTTP
 * server on this machine, at the address the system property payelex.server names. It answers
 * what Payelex posts to check_trans.php (servlet order, order_confirm, order_update) and accepts
 * log.php. It holds no paid order unless a test puts one in with putPaidOrder, so it answers
 * unpaid; a paid order is answered until order_confirm takes it away.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentServiceStandIn {
	private static HttpServer server;
	private static final List<JSONObject> paidOrders = new ArrayList<JSONObject>();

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

	/** Puts a paid order for this app and user in the service, as a payment page would. */
	public static synchronized void putPaidOrder(String appId, String uid, String orderId,
			String productId, String gross, int amount) throws JSONException {
		JSONObject order = new JSONObject();
		order.put("trans_id", "T" + orderId);
		order.put("order_id", orderId);
		order.put("gross", gross);
		order.put("amount", amount);
		order.put("app_id", appId);
		order.put("user_id", uid);
		order.put("status", "PAID");
		order.put("channel", "stand-in");
		order.put("currency", "USD");
		order.put("created_time", System.currentTimeMillis() / 1000);
		order.put("updated_time", System.currentTimeMillis() / 1000);
		order.put("product_id", productId);
		paidOrders.add(order);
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
				for (JSONObject order : paidOrders) {
					if (order.optString("app_id").equals(form.get("app_id"))
							&& order.optString("user_id").equals(form.get("uid"))) {
						reply = order.toString();
						break;
					}
				}
			} else if (servlet.equals("order_confirm")) {
				reply = "false";
				for (JSONObject order : paidOrders) {
					if (order.optString("app_id").equals(form.get("app_id"))
							&& order.optString("order_id").equals(form.get("order_id"))) {
						paidOrders.remove(order);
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
