/*
 * Stand-in for the JiGuang server, for local runs and tests: answers the app's calls (see shared API.md)
 * from its own data, seeded from stubs/server/seed.json and changed by the calls.
 *
 * Rules this server keeps:
 * - Lottery: a draw costs 10 points and is refused when the user has fewer. It gives an open prize
 *   (opentime not in the future); the open prizes, in trophyid order, are given in turn: the
 *   (number of draws made so far, seeded ones included, modulo the number of open prizes)-th one.
 * - SMS: the codes and passwords it "sends" are printed to stdout; smsCode(phone) gives the last code.
 */
package jiguang.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServer {
	private static final String STRINGS = "src/main/res/values/strings.xml", SEED = "stubs/server/seed.json";
	private static final int DRAW_COST = 10;
	private static StubServer instance;

	private final int port;
	private final Random random = new Random();
	private JSONObject db;
	private Map<String, String> smsCodes;
	private Map<String, byte[]> uploads;
	private Map<String, Set<String>> pushed;
	private List<JSONObject> feedback;

	/**
	 * Starts the server once per JVM, on 127.0.0.1 and the port of web_server_port in strings.xml. Each Robolectric
	 * sandbox (one per graphics mode) loads this class anew, with its own data: the sandbox that starts it last is served.
	 */
	public static synchronized StubServer start() throws IOException {
		if (instance == null) {
			Matcher m = Pattern.compile("<string name=\"web_server_port\">\\s*(\\d+)\\s*</string>")
					.matcher(Files.readString(Path.of(STRINGS)));
			if (!m.find()) throw new IllegalStateException("web_server_port missing in " + STRINGS);
			instance = new StubServer(Integer.parseInt(m.group(1)));
		}
		HttpServer http = (HttpServer) System.getProperties().get(StubServer.class.getName());
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", instance.port), 0);
			http.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
			http.start();
			System.getProperties().put(StubServer.class.getName(), http);
			System.out.println("[StubServer] listening on http://127.0.0.1:" + instance.port);
		} else {
			http.removeContext("/");
		}
		http.createContext("/", instance::handle);
		return instance;
	}

	public static void main(String[] args) throws IOException {
		start();
	}

	private StubServer(int port) throws IOException {
		this.port = port;
		reset();
	}

	/** Throws away every change and reloads the seed. */
	public synchronized void reset() throws IOException {
		db = JSON.parseObject(Files.readString(Path.of(SEED)));
		smsCodes = new HashMap<>();
		uploads = new HashMap<>();
		pushed = new HashMap<>();
		feedback = new ArrayList<>();
	}

	/** The live data, for tests that change what the server holds (a new push, the version). */
	public synchronized JSONObject data() {
		return db;
	}

	/** The last verification code sent to phone (motion.ashx type reg), or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			Map<String, String> p = new HashMap<>();
			Object[] file = new Object[2];
			parseForm(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/form-data")) parseMultipart(body, ct, p, file);
			else parseForm(new String(body, StandardCharsets.UTF_8), p);
			Object r;
			synchronized (this) {
				r = route(ex.getRequestURI().getPath(), p, (String) file[0], (byte[]) file[1]);
			}
			if (r == null) {
				code = 404;
				out = "not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else if (r instanceof byte[]) {
				out = (byte[]) r;
				type = out.length > 1 && out[1] == 'P' ? "image/png" : "image/jpeg";
			} else if (r instanceof String) {
				out = ((String) r).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				out = JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Text parts go to p (UTF-8); the file part's name and bytes go to file[0], file[1]. */
	private static void parseMultipart(byte[] body, String ct, Map<String, String> p, Object[] file) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (!b.find()) return;
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : s.split(Pattern.quote("--" + b.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h);
			byte[] content = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!n.find()) continue;
			if (f.find()) {
				file[0] = f.group(1);
				file[1] = content;
			} else p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
		}
	}

	private Object route(String path, Map<String, String> p, String fileName, byte[] fileBytes) {
		if (path.startsWith("/UploadFile/")) {
			String name = imageName(path);
			return uploads.containsKey(name) ? uploads.get(name) : png(name);
		}
		switch (path) {
			case "/Service/Public/strlist.ashx": return strlist(p);
			case "/Service/Public/detail.ashx": return detail(p);
			case "/Service/Public/operation.ashx": return operation(p, fileName, fileBytes);
			case "/Service/Public/motion.ashx": return motion(p);
			case "/Service/OnlyNew.aspx": {
				String html = db.getJSONObject("pages").getString(s(p, "newid"));
				return html == null ? null : html(s(p, "newid").equals("20") ? "关于我们" : "积分规则", html);
			}
			case "/Service/PropelList.aspx": return pushList(s(p, "userid"));
			case "/System/Propel/PropeShow.aspx": {
				JSONObject push = find("pushes", "propelid", s(p, "id"));
				return push == null ? null : html(push.getString("ptitle"), "<h3>" + push.getString("ptitle") + "</h3><p>" + push.getString("content") + "</p>");
			}
			case "/Default2.aspx": {
				JSONObject r = new JSONObject(), cities = db.getJSONObject("cities");
				for (char c = 'a'; c <= 'z'; c++)
					if ("iouv".indexOf(c) < 0) r.put(String.valueOf(c), cities.containsKey(String.valueOf(c)) ? cities.get(String.valueOf(c)) : new JSONArray());
				return r;
			}
			case "/Service/HDsoft/hdinfo.aspx": {
				JSONObject v = db.getJSONObject("version").clone();
				v.put("url", "http://127.0.0.1:" + port + v.getString("url"));
				return v;
			}
			default: return null;
		}
	}

	// ---- strlist.ashx ----

	private Object strlist(Map<String, String> p) {
		String user = s(p, "user");
		List<JSONObject> rows = new ArrayList<>();
		switch (s(p, "type")) {
			case "home":
				for (JSONObject ad : t("ads"))
					if (sameCity(ad.getString("city"), s(p, "city"))) {
						JSONObject c = find("coupons", "couponsid", ad.getString("couponsid"));
						rows.add(obj("img", ad.get("img"), "couponsid", ad.get("couponsid"), "title", ad.get("title"),
								"prcie", c.get("prcie"), "retailersid", c.get("retailersid")));
					}
				return page(rows, p);
			case "retailers": return page(shops(p), p);
			case "circle":
				for (JSONObject c : t("circles")) if (sameCity(c.getString("city"), s(p, "city"))) rows.add(c);
				return page(rows, p);
			case "coupons":
				for (JSONObject c : t("coupons"))
					if (c.getString("retailersid").equals(s(p, "rid")))
						rows.add(obj("couponsid", c.get("couponsid"), "img", couponImg(c), "title", c.get("title"), "prcie", c.get("prcie"),
								"man", c.getString("sharecount"), "retailersid", c.get("retailersid")));
				return page(rows, p);
			case "hd":
				for (JSONObject a : t("activities")) {
					JSONObject shop = find("shops", "retailersid", a.getString("retailersid"));
					rows.add(obj("actionsid", a.get("actionsid"), "retailersid", a.get("retailersid"), "retailersimg", shopImg(shop),
							"name", shop.get("name"), "actionsinfo", a.get("actionsinfo"), "createdate", a.get("createdate")));
				}
				rows.sort((x, y) -> y.getString("createdate").compareTo(x.getString("createdate")));
				return page(rows, p);
			case "bbs":
				for (JSONObject c : t("comments"))
					if (c.getString("aid").equals(s(p, "aid")))
						rows.add(0, obj("name", displayName(find("users", "id", c.getString("userid"))), "info", c.get("info"),
								"state", c.getString("admininfo").isEmpty() ? "0" : "1", "adminname", c.get("adminname"), "admininfo", c.get("admininfo")));
				return page(rows, p);
			case "yhgc":
				for (JSONObject v : t("privileges")) {
					JSONObject shop = find("shops", "retailersid", find("coupons", "couponsid", v.getString("couponsid")).getString("retailersid"));
					if (!v.getBooleanValue("over") && sameCity(shop.getString("city"), s(p, "city"))) rows.add(yuehui(v, user));
				}
				return page(rows, p);
			case "mytq":
				for (JSONObject v : t("privileges"))
					if (!v.getBooleanValue("over") && (v.getString("userid").equals(user) || v.getJSONArray("joiners").contains(user))) rows.add(yuehui(v, user));
				return page(rows, p);
			case "trophy": {
				for (JSONObject z : t("prizes")) rows.add(prize(z));
				JSONObject r = page(rows, p), u = find("users", "id", user);
				r.put("myjf", u == null ? 0 : u.getIntValue("state"));
				r.put("myjp", won(user).size());
				return r;
			}
			case "myjp": {
				List<JSONObject> draws = user.isEmpty() ? t("draws") : won(user);
				for (JSONObject d : draws) {
					JSONObject r = prize(find("prizes", "trophyid", d.getString("trophyid"))), u = find("users", "id", d.getString("userid"));
					r.put("name", displayName(u));
					r.put("headphoto", u.get("headphoto"));
					r.put("exchangetime", d.get("exchangetime"));
					rows.add(0, r);
				}
				return page(rows, p);
			}
			default: return null;
		}
	}

	private List<JSONObject> shops(Map<String, String> p) {
		String item = s(p, "item"), circle = s(p, "circle"), name = s(p, "name");
		Double x = num(p.get("mapx")), y = num(p.get("mapy")), km = num(p.get("km"));
		boolean near = x != null && y != null && km != null;
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject s : t("shops")) {
			String it = s.getString("item");
			if (!item.isEmpty() && !it.equals(item) && !it.startsWith(item + "_")) continue;
			if (!circle.isEmpty() && !circle.equals(s.getString("circle"))) continue;
			if (!sameCity(s.getString("city"), s(p, "city")) || !s.getString("name").contains(name)) continue;
			double d = near ? km(x, y, s.getDoubleValue("mapx"), s.getDoubleValue("mapy")) : 0;
			if (d > (near ? km : 0)) continue;
			List<JSONObject> cs = couponsOf(s.getString("retailersid"));
			int man = 0;
			for (JSONObject c : cs) man += c.getIntValue("sharecount");
			JSONObject r = obj("retailersid", s.get("retailersid"), "retailersimg", shopImg(s), "name", s.get("name"),
					"percapita", s.get("percapita"), "man", man, "num", cs.size(), "distance", d);
			if (cs.size() == 1) {
				r.put("title", cs.get(0).get("title"));
				r.put("couponsid", cs.get(0).get("couponsid"));
			}
			rows.add(r);
		}
		rows.sort(Comparator.comparingDouble(r -> r.getDoubleValue("distance")));
		rows.forEach(r -> r.remove("distance"));
		return rows;
	}

	private JSONObject yuehui(JSONObject v, String user) {
		JSONObject owner = find("users", "id", v.getString("userid"));
		JSONArray joiners = v.getJSONArray("joiners");
		return obj("couponsid", v.get("couponsid"), "privilegeid", v.get("privilegeid"), "userid", v.get("userid"),
				"headphoto", owner.get("headphoto"), "name", displayName(owner), "phone", owner.get("phone"),
				"sex", owner.getBooleanValue("sex") ? "True" : "False", "title", v.get("title"), "info", v.get("info"),
				"img", couponImg(find("coupons", "couponsid", v.getString("couponsid"))), "cycount", String.valueOf(joiners.size()),
				"join", v.getString("userid").equals(user) ? 2 : joiners.contains(user) ? 1 : 0);
	}

	private JSONObject prize(JSONObject z) {
		String id = z.getString("trophyid");
		int n = 0;
		for (JSONObject d : t("draws")) if (d.getString("trophyid").equals(id)) n++;
		return obj("trophyid", id, "trophyname", z.get("trophyname"), "trophyinfo", z.get("trophyinfo"), "opentime", z.get("opentime"),
				"trophyimg", "/prize/" + id + ".png", "trophyimg2", "/prize/" + id + "_big.png", "trophyvalue", String.valueOf(n));
	}

	private List<JSONObject> won(String user) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject d : t("draws")) if (d.getString("userid").equals(user)) r.add(d);
		return r;
	}

	// ---- detail.ashx ----

	private Object detail(Map<String, String> p) {
		String id = s(p, "keyid");
		switch (s(p, "type")) {
			case "shop": {
				JSONObject s = find("shops", "retailersid", id);
				if (s == null) return null;
				return obj("retailersimg", shopImg(s), "info", s.get("info"), "name", s.get("name"), "address", s.get("address"),
						"phone", s.get("phone"), "mapx", s.get("mapx"), "mapy", s.get("mapy"),
						"images", "shop/" + id + "_1.png,shop/" + id + "_2.png,shop/" + id + "_3.png");
			}
			case "coupons": {
				JSONObject c = find("coupons", "couponsid", id);
				if (c == null) return null;
				JSONObject s = find("shops", "retailersid", c.getString("retailersid")), share = share(id, s(p, "user"));
				return obj("images", "coupon/" + id + ".png,coupon/" + id + "_2.png", "prcie", c.get("prcie"), "endtime", c.get("endtime"),
						"sharecount", c.getString("sharecount"), "info", c.get("info"), "name", s.get("name"), "address", s.get("address"),
						"phone", s.get("phone"), "warn", c.get("warn"), "mapx", s.get("mapx"), "mapy", s.get("mapy"),
						"qrcode", qrcode(id, s(p, "user")), "yuehui", find("privileges", "couponsid", id) != null,
						"isfx", share == null ? 0 : share.getIntValue("isfx"));
			}
			case "jp": {
				JSONObject z = find("prizes", "trophyid", id);
				return z == null ? null : prize(z);
			}
			default: return null;
		}
	}

	// ---- operation.ashx ----

	private Object operation(Map<String, String> p, String fileName, byte[] fileBytes) {
		String type = s(p, "type");
		if (type.equals("login")) {
			for (JSONObject u : t("users"))
				if ((u.getString("phone").equals(s(p, "acc")) || u.getString("username").equals(s(p, "acc"))) && u.getString("pwd").equals(s(p, "pwd"))) {
					u.put("mobilecode", s(p, "mobilecode"));
					JSONObject view = u.clone();
					view.remove("pwd");
					return obj("success", true, "msg", view);
				}
			return obj("success", false); // LoginEntity.msg is a UserEntity: a failure carries none
		}
		if (type.equals("reg")) {
			String phone = s(p, "phone");
			if (phone.isEmpty() || find("users", "phone", phone) != null) return info(false, "该手机号已注册");
			if (!s(p, "code").equals(smsCodes.get(phone))) return info(false, "验证码错误");
			smsCodes.remove(phone);
			int id = 1000;
			for (JSONObject u : t("users")) id = Math.max(id, u.getIntValue("id"));
			db.getJSONArray("users").add(obj("id", String.valueOf(id + 1), "phone", phone, "pwd", s(p, "pwd"), "name", "", "username", phone,
					"headphoto", "", "sex", true, "state", 0, "crc32", "", "email", "", "duty", "", "companyname", "", "mobilecode", s(p, "acccode")));
			return info(true, "注册成功");
		}
		JSONObject u = find("users", "id", type.equals("upuser") || type.equals("feedback") ? s(p, "userid") : s(p, "user"));
		if (u == null) return info(false, "请先登录");
		switch (type) {
			case "upuser":
				if (p.containsKey("name")) u.put("name", s(p, "name"));
				if (p.containsKey("sex")) u.put("sex", "True".equalsIgnoreCase(s(p, "sex")));
				if (p.containsKey("items")) u.put("crc32", s(p, "items"));
				if (!s(p, "headphoto").isEmpty()) u.put("headphoto", s(p, "headphoto"));
				if (fileBytes != null && fileBytes.length > 0) {
					String name = "head_" + u.getString("id") + "_" + System.currentTimeMillis() + (fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
					uploads.put(name, fileBytes);
					u.put("headphoto", name);
				}
				return info(true, "修改成功");
			case "feedback":
				feedback.add(obj("userid", u.get("id"), "info", s(p, "info"), "linkuser", s(p, "linkuser"), "linkphone", s(p, "linkphone"), "time", now()));
				return info(true, "提交成功，感谢您的反馈");
			case "bbs": {
				if (find("activities", "actionsid", s(p, "aid")) == null) return info(false, "活动不存在");
				db.getJSONArray("comments").add(obj("aid", s(p, "aid"), "userid", u.get("id"), "info", s(p, "info"), "img", s(p, "img"), "adminname", "", "admininfo", ""));
				return info(true, "评论成功");
			}
			case "fx": {
				JSONObject c = find("coupons", "couponsid", s(p, "coupons"));
				if (c == null) return info(false, "优惠不存在");
				c.put("sharecount", c.getIntValue("sharecount") + 1);
				if (share(c.getString("couponsid"), u.getString("id")) == null) {
					db.getJSONArray("shares").add(obj("couponsid", c.get("couponsid"), "userid", u.get("id"), "isfx", 1));
				}
				return info(true, qrcode(c.getString("couponsid"), u.getString("id")));
			}
			case "yh": {
				JSONObject share = share(s(p, "coupons"), u.getString("id"));
				if (share == null) return info(false, "请先分享该优惠");
				if (share.getIntValue("isfx") == 2) return info(false, "您已领取过该优惠");
				share.put("isfx", 2);
				return info(true, "领取成功");
			}
			case "cyyh": {
				JSONObject v = find("privileges", "privilegeid", s(p, "privilegeid"));
				if (v == null || v.getBooleanValue("over")) return info(false, "该特权已结束");
				if (v.getString("userid").equals(u.getString("id"))) return info(false, "不能参与自己发起的特权");
				if (v.getJSONArray("joiners").contains(u.getString("id"))) return info(false, "您已参与该特权");
				v.getJSONArray("joiners").add(u.getString("id"));
				return info(true, "参与成功");
			}
			case "yhover": {
				JSONObject v = find("privileges", "privilegeid", s(p, "privilegeid"));
				if (v == null || !v.getString("userid").equals(u.getString("id"))) return info(false, "只能结束自己发起的特权");
				v.put("over", true);
				return info(true, "特权已结束");
			}
			case "lottery": {
				if (u.getIntValue("state") < DRAW_COST) return info(false, "积分不足，每次抽奖需要" + DRAW_COST + "积分");
				List<JSONObject> open = new ArrayList<>();
				for (JSONObject z : t("prizes")) if (z.getString("opentime").compareTo(now()) <= 0) open.add(z);
				if (open.isEmpty()) return info(false, "暂无可抽的奖品");
				open.sort(Comparator.comparing(z -> z.getString("trophyid")));
				JSONObject z = open.get(t("draws").size() % open.size());
				u.put("state", u.getIntValue("state") - DRAW_COST);
				db.getJSONArray("draws").add(obj("trophyid", z.get("trophyid"), "userid", u.get("id"), "exchangetime", now()));
				return info(true, "恭喜您抽中了" + z.getString("trophyname"));
			}
			default: return null;
		}
	}

	// ---- motion.ashx ----

	private Object motion(Map<String, String> p) {
		String phone = s(p, "phone");
		switch (s(p, "type")) {
			case "reg": {
				String code = String.format("%06d", random.nextInt(1000000));
				smsCodes.put(phone, code);
				System.out.println("[StubServer] SMS to " + phone + ": 您的极光注册验证码是 " + code);
				return info(true, "验证码已发送");
			}
			case "pwd": {
				JSONObject u = find("users", "phone", phone);
				if (u == null) return info(false, "该手机号未注册");
				System.out.println("[StubServer] SMS to " + phone + ": 您的极光密码是 " + u.getString("pwd"));
				return info(true, "密码已发送到您的手机");
			}
			default: return null;
		}
	}

	private JSONObject pushList(String user) {
		Set<String> sent = pushed.computeIfAbsent(user, k -> new HashSet<>());
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject push : t("pushes"))
			if (sent.add(push.getString("propelid")))
				rows.add(obj("propelid", push.get("propelid"), "typeid", push.get("typeid"), "correlativeID", push.get("correlativeID"), "ptitle", push.get("ptitle")));
		return obj("rows", rows);
	}

	// ---- helpers ----

	@SuppressWarnings({"unchecked", "rawtypes"})
	private List<JSONObject> t(String table) {
		return (List) db.getJSONArray(table);
	}

	private JSONObject find(String table, String key, String value) {
		for (JSONObject o : t(table)) if (o.getString(key).equals(value)) return o;
		return null;
	}

	private List<JSONObject> couponsOf(String shop) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject c : t("coupons")) if (c.getString("retailersid").equals(shop)) r.add(c);
		return r;
	}

	private JSONObject share(String coupon, String user) {
		for (JSONObject s : t("shares")) if (s.getString("couponsid").equals(coupon) && s.getString("userid").equals(user)) return s;
		return null;
	}

	private static String qrcode(String coupon, String user) {
		return "JIGUANG-C" + coupon + "-U" + user;
	}

	private static String shopImg(JSONObject shop) {
		return "/shop/" + shop.getString("retailersid") + ".png";
	}

	private static String couponImg(JSONObject c) {
		return "/coupon/" + c.getString("couponsid") + ".png";
	}

	private static String displayName(JSONObject u) {
		return u.getString("name").isEmpty() ? u.getString("phone") : u.getString("name");
	}

	/** "" matches every city; "长春" matches "长春市". */
	private static boolean sameCity(String city, String wanted) {
		return wanted.isEmpty() || city.replaceFirst("市$", "").equals(wanted.replaceFirst("市$", ""));
	}

	private static double km(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(h));
	}

	private static JSONObject page(List<JSONObject> rows, Map<String, String> p) {
		int cpage = Math.max(1, num(p.get("cpage")) == null ? 1 : num(p.get("cpage")).intValue());
		int size = Math.max(1, num(p.get("pagesize")) == null ? 10 : num(p.get("pagesize")).intValue());
		int from = Math.min(rows.size(), (cpage - 1) * size);
		return obj("results", rows.size(), "rows", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
	}

	private static JSONObject info(boolean success, String msg) {
		return obj("success", success, "msg", msg);
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static String s(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key).trim();
	}

	private static Double num(String s) {
		try {
			return s == null ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body>" + body + "</body></html>";
	}

	private static String imageName(String path) {
		return path.replaceFirst("^/UploadFile/(Wap/)?ImgUpload/*", "");
	}

	/** A 96x64 PNG of one colour, chosen from the name. */
	private static byte[] png(String name) {
		int w = 96, h = 64, rgb = (name.hashCode() * 0x9E3779B1) >>> 8 | 0x404040;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = Arrays.copyOf(buf, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(int4(data.length));
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}
}
