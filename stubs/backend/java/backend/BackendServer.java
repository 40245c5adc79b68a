// Stands in for the app's dispatch server: a local HTTP server answering the app's calls under /pinche/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Keeps its state in memory, seeded from backend-data.json, and answers each call from that state
 * and what it is sent. A call is picked by its actioncode (0006 also by the path: /sms or not).
 * Bodies are a UTF-8 form or a JSON object. Replies carry respcode "00" or a code BaseRsp knows.
 * Order status: 1 waiting, 2 on the car, 3 taken (as the home orders screen names it), 4 finished,
 * 5 cancelled, 6 accepted, 7 dispatched.
 */
public class BackendServer implements HttpHandler {

	private static final String DATA_FILE = "stubs/backend/backend-data.json";

	private static final String PROTOCOL_PAGE = "<html><head><meta charset=\"UTF-8\"><title>服务协议</title></head><body>"
			+ "<h3>司机服务协议</h3>"
			+ "<p>一、司机须持有合法有效的驾驶证和从业资格证，并如实填写注册信息。</p>"
			+ "<p>二、司机应按约定时间和地点接送乘客，不得无故拒载、绕路或多收费用。</p>"
			+ "<p>三、平台依法保护司机和乘客的个人信息，不向无关第三方提供。</p>"
			+ "<p>四、司机违反本协议的，平台有权暂停或终止提供服务。</p>"
			+ "</body></html>";

	private static final String[] LOGIN_KEYS = { "driverid", "phone", "name", "idcard", "pwd", "sid", "port",
			"citycode", "corptype", "surplusNumber", "runtype", "enterpriseNumber", "ditchNumber" };

	private static final String[] ORDER_KEYS = { "orderType", "appointType", "cityId", "driverId", "driverName",
			"plateNumber", "terminalPhone", "userName", "userPhone", "origin", "originCoordinate", "goal",
			"goalCoordinate", "passengerNum", "ridingType", "payType", "payStatus", "totalFee", "areaName", "cartype",
			"appointmentTime" };

	private final HttpServer server;
	private final JsonObject state;
	private final Random random = new Random();

	private BackendServer(int port, String dataFile) throws IOException {
		state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		state.add("trips", new JsonArray());
		state.add("reports", new JsonArray());
		state.add("tracks", new JsonArray());
		state.add("drops", new JsonArray());
		state.add("smsCodes", new JsonObject());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts on the given port (0 = a free one) with the data file of property backend.data or the default. */
	public static BackendServer start(int port) {
		return start(port, System.getProperty("backend.data", DATA_FILE));
	}

	static BackendServer start(int port, String dataFile) {
		try {
			return new BackendServer(port, dataFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The live state: drivers, cars, orders, calls, queueAreas, trips, reports, tracks, drops, smsCodes (phone → code). */
	public synchronized JsonObject getState() {
		return state;
	}

	public static void main(String[] args) {
		BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
				args.length > 1 ? args[1] : System.getProperty("backend.data", DATA_FILE));
		System.out.println("Backend running at http://127.0.0.1:" + backend.getPort() + "/pinche/");
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		if (path.equals("/pinche/service_protocol.html")) {
			send(ex, 200, "text/html; charset=UTF-8", PROTOCOL_PAGE);
		} else if (path.startsWith("/pinche/")) {
			send(ex, 200, "application/json; charset=UTF-8", answer(path.substring(path.lastIndexOf('/') + 1), body));
		} else {
			send(ex, 404, "text/plain; charset=UTF-8", "not found");
		}
	}

	private String answer(String last, String body) {
		JsonObject out = new JsonObject();
		try {
			JsonObject in = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : readForm(body);
			String code = text(in, "actioncode");
			out.addProperty("actioncode", code);
			out.addProperty("respcode", "00");
			dispatch(code, last, in, out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			out.addProperty("respcode", "99");
		}
		return out.toString();
	}

	private void dispatch(String code, String last, JsonObject in, JsonObject out) {
		switch (code) {
		case "0206": cityList(out); break;
		case "0004": carList(in, out); break;
		case "0002": login(in, out); break;
		case "0304": out.add("pricelist", list(state.get("priceStrategy"))); break;
		case "0001": register(in, out); break;
		case "0006": if ("sms".equals(last)) sms(in, out); else driverState(in, out); break;
		case "0005": resetPwd(in, out); break;
		case "0003": logout(in, out); break;
		case "0201": carLocation(in, out); break;
		case "0202": passengerNum(in, out); break;
		case "0101": createTrip(in, out); break;
		case "0102": endTrip(in, out); break;
		case "0103": updateTrip(in, out); break;
		case "0104": localPrice(in, out); break;
		case "0106": unfinishedTrip(in, out); break;
		case "1102": grab(in, out); break;
		case "1103": updateOrder(in, out); break;
		case "1104": orderList(out, list(newOrder(in))); break;
		case "1107": appointmentOrders(in, out); break;
		case "1108": tripOrders(in, out); break;
		case "1110": out.add("ordersource", state.get("orderSources")); break;
		case "1111": dayReport(in, out); break;
		case "1112": orderHistory(in, out); break;
		case "1207": drop(in, out); break;
		case "1208": callList(in, out); break;
		case "1210": acceptOrder(in, out); break;
		case "1212": notOnCar(in, out); break;
		case "1213": orderLocation(in, out); break;
		case "0204": queue(in, out); break;
		case "0205": joinQueue(in, out); break;
		case "0301": areaList(in, out, true); break;
		case "0302": areaList(in, out, false); break;
		case "5101": state.getAsJsonArray("tracks").add(in); break;
		default: fail(out, "98");
		}
	}

	// ---- account ----

	private void cityList(JsonObject out) {
		JsonObject city = new JsonObject();
		city.addProperty("url", "http://127.0.0.1:" + getPort() + "/");
		city.add("areaName", city().get("areaName"));
		out.add("areaUrl", list(city));
	}

	/** 0004: the driver's plate (form reply) and every car, flag 1 on the driver's (JSON reply). */
	private void carList(JsonObject in, JsonObject out) {
		JsonObject driver = driverByAccount(str(in, "driverid"));
		if (driver == null) {
			fail(out, "15");
			return;
		}
		JsonObject car = find("cars", "carid", num(driver, "carid"));
		out.addProperty("plate", car == null ? "" : str(car, "plate"));
		JsonArray carlist = new JsonArray();
		for (JsonObject c : each("cars")) {
			JsonObject item = new JsonObject();
			item.add("carname", c.get("plate"));
			item.addProperty("flag", c == car ? 1 : 0);
			carlist.add(item);
		}
		out.add("carlist", carlist);
	}

	/** 0002: account, phone or driver id, password as sent (TripleDes text); the plate picks the car if known. */
	private void login(JsonObject in, JsonObject out) {
		JsonObject driver = driverByAccount(str(in, "username"));
		if (driver == null || !str(driver, "pwd").equals(str(in, "pwd"))) {
			fail(out, "11");
			return;
		}
		// logged in on another device (imei recorded with a sid) and not logged out
		if (!text(driver, "sid").isEmpty() && !text(driver, "imei").isEmpty() && in.has("imei")
				&& !text(driver, "imei").equals(text(in, "imei"))) {
			fail(out, "12");
			out.addProperty("message", "该帐号已在别的终端登录，请先在该终端退出");
			return;
		}
		copy(in, driver, "imei");
		JsonObject car = find("cars", "plate", str(in, "platenum"));
		if (car == null) {
			car = find("cars", "carid", num(driver, "carid"));
		} else {
			driver.add("carid", car.get("carid"));
		}
		driver.addProperty("sid", "S" + System.currentTimeMillis());
		for (String key : LOGIN_KEYS) {
			out.add(key, driver.get(key));
		}
		out.addProperty("carid", car == null ? 0 : num(car, "carid"));
		out.addProperty("platenum", car == null ? text(in, "platenum") : str(car, "plate"));
		out.addProperty("cartype", car == null ? 0 : num(car, "cartype"));
		out.addProperty("capacity", car == null ? 4 : num(car, "capacity"));
		out.add("cityid", city().get("cityId"));
		out.add("terminalphone", driver.get("phone"));
		JsonObject trip = openTrip("driverId", num(driver, "driverid"));
		if (trip != null) {
			out.add("trip", tripJson(trip));
		}
	}

	private void register(JsonObject in, JsonObject out) {
		String phone = text(in, "phone");
		if (phone.isEmpty()) {
			fail(out, "1");
			return;
		}
		if (driverByAccount(phone) != null) {
			fail(out, "7");
			return;
		}
		JsonObject driver = state.getAsJsonObject("newDriver").deepCopy();
		driver.addProperty("driverid", nextId("drivers", "driverid"));
		driver.addProperty("account", phone);
		driver.addProperty("phone", phone);
		driver.addProperty("name", text(in, "name"));
		driver.addProperty("idcard", text(in, "idcard"));
		driver.addProperty("pwd", text(in, "pwd"));
		state.getAsJsonArray("drivers").add(driver);
		out.add("driverid", driver.get("driverid"));
	}

	/** 0006 on /sms: issues a 6-digit code for the phone (type 2 = reset password, phone must be known). */
	private void sms(JsonObject in, JsonObject out) {
		String phone = text(in, "phone");
		if (phone.isEmpty()) {
			fail(out, "1");
			return;
		}
		if (num(in, "type") == 2 && driverByAccount(phone) == null) {
			fail(out, "15");
			return;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		state.getAsJsonObject("smsCodes").addProperty(phone, code);
		out.addProperty("identifyCode", code);
		out.addProperty("desc", "验证码已发送至" + phone);
		out.addProperty("expiryDate", 300);
	}

	private void resetPwd(JsonObject in, JsonObject out) {
		String phone = text(in, "phone");
		JsonElement code = state.getAsJsonObject("smsCodes").get(phone);
		if (code == null || !code.getAsString().equals(str(in, "checkcode"))) {
			fail(out, "16");
			return;
		}
		JsonObject driver = driverByAccount(phone);
		if (driver == null) {
			fail(out, "15");
			return;
		}
		driver.addProperty("pwd", text(in, "pwd"));
		state.getAsJsonObject("smsCodes").remove(phone);
	}

	private void logout(JsonObject in, JsonObject out) {
		JsonObject driver = find("drivers", "driverid", num(in, "driverid", "driverId"));
		if (driver == null) {
			fail(out, "15");
			return;
		}
		driver.addProperty("sid", "");
	}

	/** 0006 on /driver: work state 2 on duty, 3 off duty, 4 paused. */
	private void driverState(JsonObject in, JsonObject out) {
		JsonObject driver = find("drivers", "driverid", num(in, "driverid", "driverId"));
		if (driver == null) {
			fail(out, "15");
			return;
		}
		driver.addProperty("status", num(in, "status", "state"));
	}

	// ---- car and trips ----

	private void carLocation(JsonObject in, JsonObject out) {
		JsonObject car = find("cars", "carid", num(in, "carId", "carid"));
		if (car == null) {
			fail(out, "95");
			return;
		}
		car.addProperty("currentCoordinate", str(in, "currentCoordinate"));
	}

	private void passengerNum(JsonObject in, JsonObject out) {
		JsonObject car = find("cars", "carid", num(in, "carId", "carid"));
		if (car == null) {
			fail(out, "95");
			return;
		}
		car.addProperty("passengerNum", num(in, "currentPassengerNum"));
	}

	/** 0101: a trip over the orders of orderIdList ("id1;id2"); a cancelled order among them fails with 7. */
	private void createTrip(JsonObject in, JsonObject out) {
		JsonArray orderIds = new JsonArray();
		for (String id : text(in, "orderIdList").split(";")) {
			JsonObject order = find("orders", "orderId", id.trim());
			if (order == null) {
				continue;
			}
			if (num(order, "orderStatus") == 5) {
				fail(out, "7");
				return;
			}
			orderIds.add(order.get("orderId"));
		}
		int tripId = nextId("trips", "tripId");
		JsonObject trip = new JsonObject();
		trip.addProperty("tripId", tripId);
		copy(in, trip, "carId", "driverId", "cityId", "sid", "origin", "goal", "terminalPhone", "ridingType",
				"passengerNum", "mellige", "cartype");
		trip.add("orderIds", orderIds);
		trip.addProperty("startTime", now());
		state.getAsJsonArray("trips").add(trip);
		for (JsonObject order : ordersOf(trip)) {
			order.addProperty("tripId", tripId);
		}
		out.addProperty("tripId", tripId);
		out.addProperty("lineId", 0);
	}

	/** 0102: records price and mileage; the trip's orders still on the car are finished. tripId 0: the last open trip. */
	private void endTrip(JsonObject in, JsonObject out) {
		JsonObject trip = find("trips", "tripId", num(in, "tripId"));
		if (trip == null) {
			trip = openTrip(null, 0);
		}
		if (trip == null || trip.has("endTime")) {
			fail(out, "95");
			return;
		}
		double price = dbl(in, "price");
		trip.addProperty("endTime", in.has("endTime") ? text(in, "endTime") : now());
		trip.addProperty("price", price);
		trip.addProperty("currentMileage", dbl(in, "currentMileage"));
		List<JsonObject> riding = new ArrayList<JsonObject>();
		for (JsonObject order : ordersOf(trip)) {
			if (num(order, "orderStatus") == 2) {
				riding.add(order);
			}
		}
		for (JsonObject order : riding) {
			order.addProperty("orderStatus", 4);
			order.addProperty("actualFee", Math.round(price * 100 / riding.size()) / 100.0);
			order.addProperty("mileage", Math.round(dbl(in, "currentMileage")));
		}
		out.addProperty("tripId", num(trip, "tripId"));
	}

	/** 0103: sets the riding type; replies the trip as line and its orders (keys status, userId). */
	private void updateTrip(JsonObject in, JsonObject out) {
		JsonObject trip = find("trips", "tripId", num(in, "tripId"));
		if (trip == null) {
			fail(out, "95");
			return;
		}
		trip.addProperty("ridingType", num(in, "ridingType"));
		JsonObject line = new JsonObject();
		line.addProperty("id", num(trip, "tripId"));
		line.addProperty("status", trip.has("endTime") ? 2 : 1);
		line.addProperty("name", text(trip, "origin") + "-" + text(trip, "goal"));
		line.addProperty("origin", text(trip, "origin"));
		line.addProperty("goal", text(trip, "goal"));
		line.addProperty("cityId", num(trip, "cityId"));
		line.add("cityName", city().get("areaName"));
		line.addProperty("createTime", millis(text(trip, "startTime")));
		JsonArray orders = new JsonArray();
		for (JsonObject order : ordersOf(trip)) {
			order.addProperty("ridingType", num(in, "ridingType"));
			JsonObject item = order.deepCopy();
			item.add("status", order.get("orderStatus"));
			item.add("userId", order.get("userid"));
			orders.add(item);
		}
		out.add("line", line);
		out.add("orders", orders);
	}

	/** 0104: the fare counted on the device, kept on the trip and the order; flag 1 when either is known. */
	private void localPrice(JsonObject in, JsonObject out) {
		JsonObject trip = find("trips", "tripId", num(in, "tripId"));
		JsonObject order = find("orders", "orderId", num(in, "orderId"));
		if (trip != null) {
			trip.addProperty("localPrice", dbl(in, "price"));
		}
		if (order != null) {
			order.addProperty("localPrice", dbl(in, "price"));
		}
		out.addProperty("flag", trip != null || order != null ? 1 : 0);
	}

	private void unfinishedTrip(JsonObject in, JsonObject out) {
		JsonObject trip = openTrip("driverId", num(in, "driverId", "driverid"));
		if (trip != null) {
			out.add("trip", tripJson(trip));
		}
	}

	// ---- orders ----

	/** 1108: the orders on the car. */
	private void tripOrders(JsonObject in, JsonObject out) {
		int carId = num(in, "carId", "carid");
		JsonArray orders = new JsonArray();
		for (JsonObject order : each("orders")) {
			if (num(order, "carId") == carId && num(order, "orderStatus") == 2) {
				orders.add(order);
			}
		}
		orderList(out, orders);
	}

	/**
	 * 1102: takes an instant call (hid, or tid) as an order on the car. flag 0 taken, 1 the driver has
	 * an open trip, 2 the passenger cancelled, 3 another driver has it. Without a call the order is
	 * made from what is sent.
	 */
	private void grab(JsonObject in, JsonObject out) {
		JsonObject call = find("calls", "hid", num(in, "hid"));
		if (call == null) {
			call = find("calls", "hid", num(in, "tid"));
		}
		int flag = 0;
		if (openTrip("driverId", num(in, "driverId", "driverid")) != null) {
			flag = 1;
		} else if (call == null && (num(in, "hid") != 0 || num(in, "tid") != 0)) {
			flag = 2;
		} else if (call != null && num(call, "hicar_status") != 0) {
			flag = num(call, "hicar_status") == 1 ? 3 : 2;
		}
		out.addProperty("flag", flag);
		if (flag != 0) {
			return;
		}
		JsonObject order = newOrder(in);
		if (call != null) {
			copy(call, order, "userName", "userPhone", "origin", "originCoordinate", "goal", "goalCoordinate");
			order.add("userid", call.get("userId"));
			call.addProperty("hicar_status", 1);
			call.add("carId", order.get("carId"));
		}
		orderList(out, list(order));
	}

	/** 1103: type 0 updates the sent fields, 1 and 4 cancel, 3 (or none) puts the order on the car. */
	private void updateOrder(JsonObject in, JsonObject out) {
		JsonObject order = find("orders", "orderId", num(in, "orderId"));
		if (order == null) {
			fail(out, "95");
			return;
		}
		int type = in.has("type") ? num(in, "type") : 3;
		if (type == 0) {
			copy(in, order, "passengerNum", "ridingType", "payStatus", "payType", "origin", "goal",
					"originCoordinate", "goalCoordinate", "areaName");
		} else if (type == 1 || type == 4) {
			order.addProperty("orderStatus", 5);
		} else {
			order.addProperty("orderStatus", 2);
			if (num(in, "carid", "carId") != 0) {
				order.addProperty("carId", num(in, "carid", "carId"));
			}
		}
		orderList(out, list(order));
	}

	/** A new order on the car (1104, 1102) from the sent fields. */
	private JsonObject newOrder(JsonObject in) {
		int id = nextId("orders", "orderId");
		JsonObject order = new JsonObject();
		order.addProperty("id", id);
		order.addProperty("orderId", id);
		order.addProperty("orderType", 0);
		order.add("citycode", city().get("citycode"));
		copy(in, order, ORDER_KEYS);
		order.addProperty("orderStatus", 2);
		order.addProperty("carId", num(in, "carId", "carid"));
		order.addProperty("userid", num(in, "userId", "userid"));
		order.addProperty("actualFee", 0.0);
		order.addProperty("orderTime", now());
		order.addProperty("createTime", now());
		order.addProperty("tripId", 0);
		order.addProperty("mileage", 0);
		state.getAsJsonArray("orders").add(order);
		return order;
	}

	/** 1107: appointment orders waiting (1) or held by the driver (3 taken, 6 accepted, 7 dispatched); no orderList when none. */
	private void appointmentOrders(JsonObject in, JsonObject out) {
		int driverId = num(in, "driverId", "driverid");
		JsonArray orders = new JsonArray();
		for (JsonObject order : each("orders")) {
			int status = num(order, "orderStatus");
			int owner = num(order, "driverId");
			if (num(order, "appointType") == 1 && (status == 1 || status == 3 || status == 6 || status == 7)
					&& (owner == 0 || owner == driverId)) {
				orders.add(order);
			}
		}
		if (orders.size() > 0) {
			orderList(out, orders);
		}
	}

	/** 1210: flag 1 when the order is (now) the driver's, 0 when another driver has it or it is gone. */
	private void acceptOrder(JsonObject in, JsonObject out) {
		JsonObject order = find("orders", "orderId", num(in, "orderId"));
		int driverId = num(in, "driverId", "driverid");
		int status = order == null ? 0 : num(order, "orderStatus");
		int owner = order == null ? -1 : num(order, "driverId");
		int flag = 0;
		if ((status == 1 && (owner == 0 || owner == driverId)) || ((status == 6 || status == 7) && owner == driverId)) {
			order.addProperty("orderStatus", 6);
			order.addProperty("driverId", driverId);
			if (num(in, "carId", "carid", "cardid") != 0) {
				order.addProperty("carId", num(in, "carId", "carid", "cardid"));
			}
			copy(in, order, "driverName", "plateNumber", "terminalPhone");
			flag = 1;
		}
		out.addProperty("flag", flag);
	}

	/** 1212: the passenger did not get on; the order is cancelled. */
	private void notOnCar(JsonObject in, JsonObject out) {
		JsonObject order = find("orders", "orderId", num(in, "orderId"));
		if (order == null) {
			fail(out, "95");
			return;
		}
		order.addProperty("orderStatus", 5);
		order.addProperty("notOnCar", true);
		out.addProperty("flag", 1);
	}

	/** 1213: where the driver picked the passenger up. */
	private void orderLocation(JsonObject in, JsonObject out) {
		JsonObject order = find("orders", "orderId", num(in, "orderId"));
		if (order == null) {
			fail(out, "95");
			return;
		}
		order.addProperty("pickupCoordinate", str(in, "pickup_origin_coordinate", "pickupOriginCoordinate"));
	}

	/** 1111: reportList "yyyy-MM-dd;" + "source_id,count,amount;" per source. */
	private void dayReport(JsonObject in, JsonObject out) {
		JsonObject driver = find("drivers", "driverid", num(in, "driverid", "driverId"));
		if (driver == null) {
			fail(out, "15");
			return;
		}
		String[] parts = text(in, "reportList").split(";");
		JsonObject report = new JsonObject();
		report.add("driverid", driver.get("driverid"));
		report.addProperty("date", parts[0]);
		JsonArray items = new JsonArray();
		for (int i = 1; i < parts.length; i++) {
			String[] fields = parts[i].split(",");
			if (fields.length == 3) {
				JsonObject item = new JsonObject();
				item.addProperty("source_id", fields[0]);
				item.addProperty("count", fields[1]);
				item.addProperty("amount", fields[2]);
				items.add(item);
			}
		}
		report.add("items", items);
		state.getAsJsonArray("reports").add(report);
	}

	/** 1112: the driver's finished orders; appointmentTime in epoch milliseconds. */
	private void orderHistory(JsonObject in, JsonObject out) {
		JsonObject driver = find("drivers", "driverid", num(in, "driverid", "driverId"));
		if (driver == null) {
			fail(out, "15");
			return;
		}
		JsonArray orders = new JsonArray();
		for (JsonObject order : each("orders")) {
			if (num(order, "driverId") != num(driver, "driverid") || num(order, "orderStatus") != 4) {
				continue;
			}
			String phone = text(order, "terminalPhone");
			String time = text(order, "appointmentTime");
			JsonObject item = new JsonObject();
			item.addProperty("terminalPhone", phone.length() >= 4 ? phone : str(driver, "phone"));
			item.addProperty("appointmentTime", String.valueOf(millis(time.isEmpty() ? text(order, "orderTime") : time)));
			item.addProperty("origin", text(order, "origin"));
			item.addProperty("goal", text(order, "goal"));
			item.addProperty("actualFee", dbl(order, "actualFee"));
			orders.add(item);
		}
		out.add("orderList", orders);
	}

	/** 1207: the car lets an instant call (hid, or tid) go; the call stays open for others. Every drop is kept. */
	private void drop(JsonObject in, JsonObject out) {
		state.getAsJsonArray("drops").add(in);
		JsonObject call = find("calls", "hid", num(in, "hid"));
		if (call == null) {
			call = find("calls", "hid", num(in, "tid"));
		}
		if (call == null) {
			fail(out, "95");
			return;
		}
		if (!call.has("droppedBy")) {
			call.add("droppedBy", new JsonArray());
		}
		call.getAsJsonArray("droppedBy").add(num(in, "carId", "carid"));
	}

	/** 1208: the open instant calls among hids ("h1,h2,"); all open calls when hids is empty. */
	private void callList(JsonObject in, JsonObject out) {
		String hids = "," + text(in, "hids") + ",";
		JsonArray calls = new JsonArray();
		for (JsonObject call : each("calls")) {
			if (num(call, "hicar_status") == 0 && (hids.equals(",,") || hids.contains("," + num(call, "hid") + ","))) {
				calls.add(call);
			}
		}
		out.add("hicarList", calls);
	}

	// ---- queue and areas ----

	/** 0204: the queue areas and the car's place (areaid, rownum; 0 when not queued). */
	private void queue(JsonObject in, JsonObject out) {
		int carId = num(in, "carid", "carId");
		int areaId = 0;
		int rownum = 0;
		JsonArray areas = new JsonArray();
		for (JsonObject area : each("queueAreas")) {
			JsonArray cars = area.getAsJsonArray("cars");
			for (int i = 0; i < cars.size(); i++) {
				if (cars.get(i).getAsInt() == carId) {
					areaId = num(area, "id");
					rownum = i + 1;
				}
			}
			JsonObject item = new JsonObject();
			item.add("id", area.get("id"));
			item.add("name", area.get("name"));
			item.addProperty("carcount", cars.size());
			item.add("waitmax", area.get("waitmax"));
			areas.add(item);
		}
		out.addProperty("areaid", areaId);
		out.addProperty("rownum", rownum);
		out.add("areaList", areas);
	}

	/** 0205: areaid 0 leaves the queue. uncomplete 0 done, 1 open trip, 2 area full, 3 off duty. */
	private void joinQueue(JsonObject in, JsonObject out) {
		JsonPrimitive carId = new JsonPrimitive(num(in, "carid", "carId"));
		JsonObject area = find("queueAreas", "id", num(in, "areaid"));
		if (area == null && num(in, "areaid") != 0) {
			fail(out, "95");
			return;
		}
		JsonObject driver = find("drivers", "carid", carId.getAsInt());
		boolean queued = area != null && area.getAsJsonArray("cars").contains(carId);
		int uncomplete = 0;
		if (area != null && !queued) {
			if (driver != null && num(driver, "status") == 3) {
				uncomplete = 3;
			} else if (openTrip("carId", carId.getAsInt()) != null) {
				uncomplete = 1;
			} else if (area.getAsJsonArray("cars").size() >= num(area, "waitmax")) {
				uncomplete = 2;
			}
		}
		if (uncomplete == 0 && !queued) {
			for (JsonObject a : each("queueAreas")) {
				a.getAsJsonArray("cars").remove(carId);
			}
			if (area != null) {
				area.getAsJsonArray("cars").add(carId);
			}
		}
		out.addProperty("uncomplete", uncomplete);
	}

	/**
	 * 0301 (the area nearest to x;y, flag 1; with "areaListOfPoint" in the state, every price area
	 * and flag 1 on the nearest) and 0302 (the price areas).
	 */
	private void areaList(JsonObject in, JsonObject out, boolean byCoordinate) {
		double x = dbl(in, "x", "lon", "longitude");
		double y = dbl(in, "y", "lat", "latitude");
		JsonObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JsonObject area : each("priceAreas")) {
			String[] point = str(area, "coordinate").split(";");
			double d = Math.pow(Double.parseDouble(point[0]) - x, 2) + Math.pow(Double.parseDouble(point[1]) - y, 2);
			if (d < best) {
				best = d;
				nearest = area;
			}
		}
		JsonArray areas = new JsonArray();
		for (JsonObject area : each("priceAreas")) {
			if (byCoordinate && area != nearest && !state.has("areaListOfPoint")) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.add("areaName", area.get("areaName"));
			item.addProperty("flag", byCoordinate && area == nearest ? 1 : 0);
			areas.add(item);
		}
		out.add("cityId", city().get("cityId"));
		out.add("areaList", areas);
	}

	// ---- state helpers ----

	private JsonObject city() {
		return state.getAsJsonObject("city");
	}

	private List<JsonObject> each(String list) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : state.getAsJsonArray(list)) {
			all.add(e.getAsJsonObject());
		}
		return all;
	}

	private JsonObject find(String list, String key, Object value) {
		for (JsonObject o : each(list)) {
			if (String.valueOf(value).equals(str(o, key))) {
				return o;
			}
		}
		return null;
	}

	private JsonObject driverByAccount(String account) {
		for (JsonObject driver : each("drivers")) {
			if (account != null && (account.equals(str(driver, "account")) || account.equals(str(driver, "phone"))
					|| account.equals(str(driver, "driverid")))) {
				return driver;
			}
		}
		return null;
	}

	private int nextId(String list, String key) {
		int max = 0;
		for (JsonObject o : each(list)) {
			max = Math.max(max, num(o, key));
		}
		return max + 1;
	}

	/** The last trip not ended, of the given driverId or carId (key null: any). */
	private JsonObject openTrip(String key, int value) {
		JsonObject found = null;
		for (JsonObject trip : each("trips")) {
			if (!trip.has("endTime") && (key == null || num(trip, key) == value)) {
				found = trip;
			}
		}
		return found;
	}

	private List<JsonObject> ordersOf(JsonObject trip) {
		List<JsonObject> orders = new ArrayList<JsonObject>();
		for (JsonElement id : trip.getAsJsonArray("orderIds")) {
			orders.add(find("orders", "orderId", id.getAsInt()));
		}
		return orders;
	}

	/** The trip as LoginRsp and UnfinishedTripRsp read it. */
	private JsonObject tripJson(JsonObject trip) {
		JsonObject t = new JsonObject();
		t.addProperty("id", num(trip, "tripId"));
		t.addProperty("carId", num(trip, "carId"));
		t.addProperty("driverId", num(trip, "driverId"));
		t.addProperty("cityId", num(trip, "cityId"));
		t.addProperty("ridingType", num(trip, "ridingType"));
		t.addProperty("terminalPhone", text(trip, "terminalPhone"));
		t.addProperty("origin", text(trip, "origin"));
		t.addProperty("goal", text(trip, "goal"));
		t.addProperty("startTime", text(trip, "startTime"));
		t.addProperty("createTime", text(trip, "startTime"));
		t.add("cityName", city().get("areaName"));
		return t;
	}

	// ---- request and reply helpers ----

	private static void orderList(JsonObject out, JsonArray orders) {
		out.addProperty("orderCount", orders.size());
		out.addProperty("pushTime", 0);
		out.add("orderList", orders);
	}

	private static void fail(JsonObject out, String respcode) {
		out.addProperty("respcode", respcode);
	}

	private static JsonArray list(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	private static void copy(JsonObject from, JsonObject to, String... keys) {
		for (String key : keys) {
			JsonElement e = from.get(key);
			if (e != null && !e.isJsonNull()) {
				to.add(key, e);
			}
		}
	}

	/** The first of the keys present, as text; null when none is. */
	private static String str(JsonObject o, String... keys) {
		for (String key : keys) {
			JsonElement e = o.get(key);
			if (e != null && !e.isJsonNull()) {
				return e.isJsonPrimitive() ? e.getAsString() : e.toString();
			}
		}
		return null;
	}

	private static String text(JsonObject o, String key) {
		String s = str(o, key);
		return s == null ? "" : s;
	}

	private static double dbl(JsonObject o, String... keys) {
		try {
			String s = str(o, keys);
			return s == null ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int num(JsonObject o, String... keys) {
		return (int) dbl(o, keys);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** "yyyy-MM-dd HH:mm[:ss]" as epoch milliseconds; now when it does not parse. */
	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
		} catch (ParseException e) {
			return System.currentTimeMillis();
		}
	}

	private static JsonObject readForm(String body) {
		JsonObject form = new JsonObject();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				form.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return form;
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
