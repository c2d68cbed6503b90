// Replacement for the app's backend (the real server cannot be had), for local runs and tests: a small HTTP server
// on 127.0.0.1 that does the work of exactly the calls the app makes (/work/shared/API.md), seeded from seed.json.
// Third-party payment (billing) cannot be had: such payments are recorded as unpaid charges and change nothing.
package bidserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BidServer implements HttpHandler {
	/** Raises the first number of the served version ("A" of A.B.C) above the seeded one, for the update prompt. */
	public static int versionCode = Integer.getInteger("bid.versionCode", 0);
	static final String OUT = "\uFF0D";
	static final long DAY = 86400000L;

	public static class User {
		public String id, account, password, userName, payAgency = "0", isVip = "0", payPassword = "";
		public String accountHolder = "", cardNo = "", bankCity = "", branch = "", bank = "";
		public long cash, bid, agency, vipEnd;
	}

	public static class Bid {
		public String id, userId, title, detail = "", period = "7", bigCategory = "", midCategory = "", city = "",
				area = "", areaName = "", phone = "", longitude = "", latitude = "", isAgency = "0",
				agencyAmount = "0", enabled = "1", createTime, endDate, assess = "0";
		public long minBudget, maxBudget;
		public int bidCount;
	}

	public static class Bidder {
		public String userId, bidId, bidTime, assess = "";
	}

	public static class Favorite {
		public String userId, bidId, createTime;
	}

	public static class Detail {
		public String userId, currenyCode, payType, remarks, createTime;
		public long amount;
	}

	public static class Feedback {
		public String userId, content, remarks, createTime;
	}

	public static class Charge {
		public String id, userId, channel, subject, createTime;
		public long amount;
		public boolean paid;
	}

	static class Fail extends RuntimeException {
		Fail(String m) {
			super(m);
		}
	}

	/** Users keyed by mobile (account). */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final List<Bid> bids = new ArrayList<Bid>();
	public final List<Favorite> favorites = new ArrayList<Favorite>();
	public final List<Bidder> bidders = new ArrayList<Bidder>();
	public final List<Detail> details = new ArrayList<Detail>();
	public final List<Feedback> feedbacks = new ArrayList<Feedback>();
	public final List<Charge> charges = new ArrayList<Charge>();
	final Map<String, String[]> codes = new HashMap<String, String[]>();
	final Random random = new Random();
	public JSONObject seed;
	HttpServer server;
	String base;
	int seq;

	public static void main(String[] args) {
		BidServer s = start(Integer.getInteger("bid.serverPort", 8080));
		System.out.println("BidServer on " + s.base + "app");
	}

	public static BidServer start(int port) {
		BidServer s = new BidServer();
		try {
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.base = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/bid/";
		s.reset();
		s.server.createContext("/", s);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void reset() {
		seed = JSON.parseObject(new String(res("seed.json"), StandardCharsets.UTF_8));
		users.clear();
		bids.clear();
		favorites.clear();
		bidders.clear();
		details.clear();
		feedbacks.clear();
		charges.clear();
		codes.clear();
		seq = 100;
		for (Object o : seed.getJSONArray("users")) {
			User u = ((JSONObject) o).toJavaObject(User.class);
			users.put(u.account, u);
		}
		long now = System.currentTimeMillis();
		for (Object o : seed.getJSONArray("bids")) {
			Bid b = ((JSONObject) o).toJavaObject(Bid.class);
			long c = now - ((JSONObject) o).getLongValue("hoursAgo") * 3600000L;
			b.createTime = date(c);
			b.endDate = date(c + Long.parseLong(b.period) * DAY);
			bids.add(b);
		}
	}

	/** The last verification code made for this mobile, or null. */
	public synchronized String code(String mobile) {
		String[] c = codes.get(mobile);
		return c == null ? null : c[0];
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		String type = "application/json;charset=UTF-8";
		if (path.startsWith("/bid/app/")) {
			Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			JSONObject r = new JSONObject();
			try {
				Object res = call(path.substring(8), p);
				r.put("code", 1000);
				r.put("message", "操作成功");
				r.put("result", res);
				out = res == null ? null : r.toJSONString().getBytes(StandardCharsets.UTF_8);
			} catch (Fail f) {
				r.put("code", 1100);
				r.put("message", f.getMessage());
				r.put("result", new JSONObject());
				out = r.toJSONString().getBytes(StandardCharsets.UTF_8);
			}
		} else {
			String n = path.startsWith("/bid/") ? path.substring(5) : "";
			out = n.matches("img/\\w+\\.png|app\\.apk") ? res(n) : null;
			type = n.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	Object call(String m, Map<String, String> p) {
		switch (m) {
		case "/baseinfo/getNewVersion": {
			JSONObject v = seed.getJSONObject("version"), o = new JSONObject();
			String[] a = v.getString("versionInfo").split("\\.");
			o.put("versionInfo", Math.max(Integer.parseInt(a[0]), versionCode) + "." + a[1] + "." + a[2]);
			o.put("downLoad", base + v.getString("downLoad"));
			o.put("remarks", v.getString("remarks"));
			o.put("createTime", v.getString("createTime"));
			return o;
		}
		case "/baseinfo/getAreaList":
			return seed.getJSONArray("areas");
		case "/baseinfo/getCategoryList": {
			JSONArray a = new JSONArray();
			for (Object o : seed.getJSONArray("categories")) {
				JSONObject c = new JSONObject(new LinkedHashMap<>((JSONObject) o));
				String i = c.getString("image");
				c.put("image", i == null || i.isEmpty() ? "" : base + "img/" + i);
				a.add(c);
			}
			return a;
		}
		case "/topImage/getTopImageList": {
			JSONArray a = new JSONArray();
			for (Object o : seed.getJSONArray("topImages")) {
				a.add(obj("imageUrl", base + "img/" + o));
			}
			return a;
		}
		case "/login/getVerificationCode": {
			String mobile = s(p, "mobile"), model = "1".equals(s(p, "model")) ? "1" : "0";
			if (mobile.isEmpty())
				throw new Fail("请输入手机号");
			if (model.equals("0") && users.containsKey(mobile))
				throw new Fail("该手机号已注册");
			if (model.equals("1") && !users.containsKey(mobile))
				throw new Fail("该手机号未注册");
			String code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(mobile, new String[] { code, model, String.valueOf(System.currentTimeMillis() + 600000) });
			System.out.println("SMS " + mobile + " code " + code);
			return new JSONObject();
		}
		case "/user/setUserPassword": {
			String mobile = s(p, "mobile"), pw = s(p, "password");
			String[] c = codes.get(mobile);
			if (mobile.isEmpty())
				throw new Fail("手机号不能为空");
			if (c == null || !c[0].equals(s(p, "verification_code")) || Long.parseLong(c[2]) < System.currentTimeMillis())
				throw new Fail("验证码错误或已过期");
			if (pw.isEmpty())
				throw new Fail("密码不能为空");
			User u = users.get(mobile);
			if (c[1].equals("0")) {
				if (u != null)
					throw new Fail("该手机号已注册");
				u = new User();
				u.id = String.valueOf(++seq);
				u.account = mobile;
				u.userName = mobile;
				users.put(mobile, u);
			} else if (u == null) {
				throw new Fail("该手机号未注册");
			}
			u.password = pw;
			codes.remove(mobile);
			return new JSONObject();
		}
		case "/login/loginUser": {
			User u = users.get(s(p, "account"));
			if (u == null || !u.password.equalsIgnoreCase(s(p, "password")))
				throw new Fail("账号或密码错误");
			return user(u);
		}
		case "/user/getUserInfo":
			return user(user(p, "userid"));
		case "/user/resetPassword": {
			User u = user(p, "userId");
			if (!u.password.equalsIgnoreCase(s(p, "oldPassword")))
				throw new Fail("原密码错误");
			if (s(p, "password").isEmpty())
				throw new Fail("新密码不能为空");
			u.password = s(p, "password");
			return new JSONObject();
		}
		case "/user/setPayPassword": {
			User u = users.get(s(p, "mobile"));
			if (u == null || !u.password.equalsIgnoreCase(s(p, "password")))
				throw new Fail("手机号或登录密码错误");
			if (s(p, "payPassword").isEmpty())
				throw new Fail("支付密码不能为空");
			u.payPassword = s(p, "payPassword");
			return new JSONObject();
		}
		case "/bidInfo/getBidInfoList":
			return bidList(p);
		case "/bidInfo/getBidInfo": {
			Bid b = bid(s(p, "id"));
			String v = s(p, "loginUserId");
			boolean isBid = bidder(v, b.id) != null;
			JSONObject o = item(b, p);
			o.put("userId", b.userId);
			o.put("detail", b.detail);
			o.put("area", b.area);
			o.put("isFavorite", favorite(v, b.id) != null ? "1" : "0");
			o.put("isBid", isBid ? "1" : "0");
			o.put("phone", isBid || v.equals(b.userId) ? b.phone : "");
			return o;
		}
		case "/bidInfo/addBidInfo":
			return addBid(p);
		case "/bidInfo/endBidInfo": {
			Bid b = bid(s(p, "id"));
			if (!b.userId.equals(s(p, "userId")))
				throw new Fail("无权操作");
			if (!open(b))
				throw new Fail("项目已结束");
			b.enabled = "0";
			return new JSONObject();
		}
		case "/bidFavorite/addBidFavorite": {
			User u = user(p, "userId");
			Bid b = bid(s(p, "bidId"));
			if (favorite(u.id, b.id) != null)
				throw new Fail("已收藏");
			Favorite f = new Favorite();
			f.userId = u.id;
			f.bidId = b.id;
			f.createTime = date(System.currentTimeMillis());
			favorites.add(f);
			return new JSONObject();
		}
		case "/bidFavorite/canceBidFavorite": {
			Favorite f = favorite(s(p, "userId"), s(p, "bidId"));
			if (f == null)
				throw new Fail("未收藏该项目");
			favorites.remove(f);
			return new JSONObject();
		}
		case "/bidFavorite/getBidFavoriteList": {
			List<Bid> l = new ArrayList<Bid>();
			for (int i = favorites.size() - 1; i >= 0; i--) {
				Favorite f = favorites.get(i);
				if (f.userId.equals(s(p, "userId")))
					l.add(find(f.bidId));
			}
			return items(page(l, p), p);
		}
		case "/biddingUser/addBiddingUser":
			return addBidder(p);
		case "/biddingUser/getBiddingUserList": {
			List<Bidder> l = new ArrayList<Bidder>();
			for (int i = bidders.size() - 1; i >= 0; i--) {
				if (bidders.get(i).userId.equals(s(p, "userId")))
					l.add(bidders.get(i));
			}
			JSONArray a = new JSONArray();
			for (Bidder d : page(l, p)) {
				JSONObject o = item(find(d.bidId), p);
				o.put("isAssess", d.assess.isEmpty() ? "0" : "1");
				o.put("assess", d.assess.isEmpty() ? "0" : d.assess);
				a.add(o);
			}
			return a;
		}
		case "/biddingUser/getBiddingAllUserList": {
			List<Bidder> l = new ArrayList<Bidder>();
			for (int i = bidders.size() - 1; i >= 0; i--) {
				if (bidders.get(i).bidId.equals(s(p, "bidId")))
					l.add(bidders.get(i));
			}
			JSONArray a = new JSONArray();
			for (Bidder d : page(l, p)) {
				JSONObject o = obj("account", byId(d.userId).account);
				o.put("bidTime", d.bidTime);
				a.add(o);
			}
			return a;
		}
		case "/userAssess/addUserAssess": {
			Bidder d = bidder(s(p, "userId"), s(p, "bidId"));
			long v = num(s(p, "assess"));
			if (d == null)
				throw new Fail("您未参与该项目的竞标，不能评分");
			if (!d.assess.isEmpty())
				throw new Fail("您已评价过该项目");
			if (v < 0 || v > 5 || !s(p, "assess").matches("\\d+"))
				throw new Fail("评分无效");
			d.assess = String.valueOf(v);
			double sum = 0;
			int n = 0;
			for (Bidder e : bidders) {
				if (e.bidId.equals(d.bidId) && !e.assess.isEmpty()) {
					sum += Long.parseLong(e.assess);
					n++;
				}
			}
			double avg = Math.round(sum / n * 10) / 10.0;
			find(d.bidId).assess = avg == Math.floor(avg) ? String.valueOf((long) avg) : String.valueOf(avg);
			return new JSONObject();
		}
		case "/feedback/addFeedback": {
			if (s(p, "content").trim().isEmpty())
				throw new Fail("请填写反馈内容");
			Feedback f = new Feedback();
			f.userId = s(p, "userId");
			f.content = s(p, "content");
			f.remarks = s(p, "remarks");
			f.createTime = date(System.currentTimeMillis());
			feedbacks.add(f);
			return new JSONObject();
		}
		case "/cardSwitch/getCardSwitchList":
			return seed.getJSONArray("cardSwitches");
		case "/cardSwitch/buyCardSwitch": {
			User u = user(p, "userId");
			JSONObject c = row("cardSwitches", s(p, "cardSwitchId"), "充值卡不存在");
			long price = c.getLongValue("cash"), coins = c.getLongValue("bidCurry");
			if (!mode(p).equals("account"))
				return charge(u, mode(p), price, "购买竞标币");
			spend(u, price, "购买竞标币");
			u.bid += coins;
			detail(u, "01", "+", coins, "购买竞标币");
			return new JSONObject();
		}
		case "/vipPrepaid/getVipPrepaidList":
			return seed.getJSONArray("vipPrepaids");
		case "/vipPrepaid/buyVipPrepaid": {
			User u = user(p, "userId");
			JSONObject c = row("vipPrepaids", s(p, "vipPrepaidId"), "会员卡不存在");
			long price = c.getLongValue("payMoney");
			if (!mode(p).equals("account"))
				return charge(u, mode(p), price, "购买VIP会员");
			spend(u, price, "购买VIP会员");
			u.vipEnd = Math.max(System.currentTimeMillis(), u.vipEnd) + c.getLongValue("cardDate") * DAY;
			u.isVip = "1";
			return new JSONObject();
		}
		case "/userAccount/payAgency": {
			User u = user(p, "userId");
			long amount = num(s(p, "amount"));
			if ("1".equals(u.payAgency))
				throw new Fail("您已缴纳保证金");
			if (amount <= 0)
				throw new Fail("金额无效");
			if (!mode(p).equals("account"))
				return charge(u, mode(p), amount, "缴纳保证金");
			spend(u, amount, "缴纳保证金");
			u.agency += amount;
			u.payAgency = "1";
			return new JSONObject();
		}
		case "/userAccount/cancleAgency": {
			User u = user(p, "userId");
			if (!"1".equals(u.payAgency))
				throw new Fail("您尚未缴纳保证金");
			u.cash += u.agency;
			detail(u, "02", "+", u.agency, "退还保证金");
			u.agency = 0;
			u.payAgency = "0";
			return new JSONObject();
		}
		case "/userAccount/withdrawCash": {
			User u = user(p, "userId");
			if (u.payPassword.isEmpty())
				throw new Fail("请先设置支付密码");
			if (!u.payPassword.equalsIgnoreCase(s(p, "payPassword")))
				throw new Fail("支付密码错误");
			long amount = num(s(p, "amount"));
			if (amount <= 0)
				throw new Fail("请输入正确的提现金额");
			if (u.cardNo.isEmpty())
				throw new Fail("请先绑定银行卡");
			if (amount > u.cash)
				throw new Fail("现金余额不足");
			u.cash -= amount;
			detail(u, "02", OUT, amount, "提现");
			return obj("accountAmount", u.cash);
		}
		case "/userAccount/payCash": {
			User u = user(p, "userId");
			long amount = num(s(p, "amount"));
			if (amount <= 0)
				throw new Fail("请输入正确的充值金额");
			return charge(u, s(p, "payMode").isEmpty() ? "alipay" : s(p, "payMode"), amount, "现金充值");
		}
		case "/userAccountDetail/getUserAccountDetailList": {
			String t = s(p, "payType");
			List<Detail> l = new ArrayList<Detail>();
			for (int i = details.size() - 1; i >= 0; i--) {
				Detail d = details.get(i);
				if (d.userId.equals(s(p, "userId")) && d.currenyCode.equals(s(p, "currenyCode"))
						&& (t.isEmpty() || d.payType.equals(t.equals("-") ? OUT : t)))
					l.add(d);
			}
			JSONArray a = new JSONArray();
			for (Detail d : page(l, p)) {
				JSONObject o = obj("remarks", d.remarks);
				o.put("createTime", d.createTime);
				o.put("amount", String.valueOf(d.amount));
				o.put("payType", d.payType);
				o.put("currenyCode", d.currenyCode);
				a.add(o);
			}
			return a;
		}
		case "/userBank/getUserBankByUserId": {
			User u = byId(s(p, "userId"));
			JSONObject o = obj("accountHolder", u == null ? "" : u.accountHolder);
			o.put("cardNo", u == null ? "" : u.cardNo);
			o.put("city", u == null ? "" : u.bankCity);
			o.put("branch", u == null ? "" : u.branch);
			o.put("bank", u == null ? "" : u.bank);
			return o;
		}
		case "/userBank/addUserBank":
		case "/userBank/updateUserBank": {
			User u = user(p, "userId");
			if (!s(p, "cardNo").matches("\\d{4,}"))
				throw new Fail("银行卡号无效");
			if (s(p, "accountHolder").trim().isEmpty() || s(p, "bank").trim().isEmpty())
				throw new Fail("请填写开户人和开户银行");
			u.cardNo = s(p, "cardNo");
			u.accountHolder = s(p, "accountHolder");
			u.bank = s(p, "bank");
			u.bankCity = s(p, "city");
			u.branch = s(p, "branch");
			return new JSONObject();
		}
		default:
			return null;
		}
	}

	JSONArray bidList(Map<String, String> p) {
		String uid = s(p, "userId"), en = s(p, "enabled"), area = s(p, "area");
		long min = num(s(p, "minBudget")), max = num(s(p, "maxBudget")), days = num(s(p, "dateInt"));
		long now = System.currentTimeMillis();
		List<Bid> l = new ArrayList<Bid>();
		for (Bid b : bids) {
			if (!uid.isEmpty()) {
				if (!uid.equals(b.userId) || !en.isEmpty() && !en.equals(open(b) ? "1" : "0"))
					continue;
			} else if (!open(b) || !b.title.contains(s(p, "title"))
					|| !s(p, "city").isEmpty() && !s(p, "city").equals(b.city)
					|| !area.isEmpty() && !b.area.startsWith(area) && !area.equals(b.city)
					|| !s(p, "bigCategory").isEmpty() && !s(p, "bigCategory").equals(b.bigCategory)
					|| !s(p, "midCategory").isEmpty() && !s(p, "midCategory").equals(b.midCategory)
					|| min > 0 && b.maxBudget < min || max > 0 && b.minBudget > max
					|| days > 0 && time(b.createTime) < now - days * DAY) {
				continue;
			}
			l.add(b);
		}
		sort(l, "createTime");
		if (uid.isEmpty())
			sort(l, "1".equals(s(p, "hot")) ? "bidCount" : s(p, "order"));
		return items(page(l, p), p);
	}

	JSONObject addBid(Map<String, String> p) {
		User u = user(p, "userId");
		if (s(p, "title").trim().isEmpty())
			throw new Fail("请填写项目标题");
		boolean agency = "1".equals(s(p, "isAgency"));
		if (agency && !"1".equals(u.payAgency))
			throw new Fail("缴纳保证金后才能设置中介费");
		Bid b = new Bid();
		b.id = String.valueOf(++seq);
		b.userId = u.id;
		b.title = s(p, "title");
		b.detail = s(p, "detail");
		b.period = s(p, "period").matches("\\d{1,4}") ? s(p, "period") : "7";
		b.bigCategory = s(p, "bigCategory");
		b.midCategory = s(p, "midCategory");
		b.city = s(p, "city");
		b.area = s(p, "area");
		b.areaName = s(p, "areaName");
		if (b.areaName.isEmpty()) {
			for (Object o : seed.getJSONArray("areas")) {
				JSONObject a = (JSONObject) o;
				if (a.getString("areaCode").equals(b.area.isEmpty() ? b.city : b.area))
					b.areaName = a.getString("areaName");
			}
		}
		b.minBudget = num(s(p, "minBudget"));
		b.maxBudget = num(s(p, "maxBudget"));
		b.phone = s(p, "phone");
		b.longitude = s(p, "longitude");
		b.latitude = s(p, "latitude");
		b.isAgency = agency ? "1" : "0";
		b.agencyAmount = agency ? String.valueOf(num(s(p, "agencyAmount"))) : "0";
		long now = System.currentTimeMillis();
		b.createTime = date(now);
		b.endDate = date(now + Long.parseLong(b.period) * DAY);
		bids.add(b);
		return new JSONObject();
	}

	Object addBidder(Map<String, String> p) {
		User u = user(p, "userId");
		Bid b = bid(s(p, "bidId"));
		if (!open(b))
			throw new Fail("该项目竞标已结束");
		if (b.userId.equals(u.id))
			throw new Fail("不能竞标自己发布的项目");
		if (bidder(u.id, b.id) != null)
			throw new Fail("您已参与竞标");
		boolean vip = vip(u);
		if (!vip && u.bid < 1)
			throw new Fail("竞标币不足");
		if ("1".equals(b.isAgency)) {
			long fee = num(b.agencyAmount);
			if (!mode(p).equals("account"))
				return charge(u, mode(p), fee, "支付中介费");
			spend(u, fee, "支付中介费");
		}
		if (!vip) {
			u.bid -= 1;
			detail(u, "01", OUT, 1, "参与竞标");
		}
		Bidder d = new Bidder();
		d.userId = u.id;
		d.bidId = b.id;
		d.bidTime = date(System.currentTimeMillis());
		bidders.add(d);
		b.bidCount++;
		return new JSONObject();
	}

	JSONObject user(User u) {
		boolean v = vip(u);
		JSONObject o = obj("account", u.account);
		o.put("userName", u.userName);
		o.put("bidToken", "bt" + u.id + "x" + Integer.toHexString(u.account.hashCode()));
		o.put("id", u.id);
		o.put("isVip", v ? "1" : "0");
		o.put("vipVaildDate", v ? u.vipEnd : 0L);
		o.put("vipEndDate", v && u.vipEnd > 0 ? date(u.vipEnd).substring(0, 10) : "");
		o.put("cash", u.cash);
		o.put("bid", u.bid);
		o.put("agency", u.agency);
		o.put("payAgency", "1".equals(u.payAgency) ? "1" : "0");
		return o;
	}

	JSONArray items(List<Bid> l, Map<String, String> p) {
		JSONArray a = new JSONArray();
		for (Bid b : l) {
			a.add(item(b, p));
		}
		return a;
	}

	JSONObject item(Bid b, Map<String, String> p) {
		JSONObject o = obj("id", b.id);
		o.put("title", b.title);
		o.put("minBudget", String.valueOf(b.minBudget));
		o.put("maxBudget", String.valueOf(b.maxBudget));
		o.put("endDate", b.endDate);
		o.put("bidCount", String.valueOf(b.bidCount));
		o.put("distance", distance(s(p, "longitude"), s(p, "latitude"), b.longitude, b.latitude));
		o.put("areaName", b.areaName);
		o.put("isAgency", b.isAgency);
		o.put("agencyAmount", b.agencyAmount);
		o.put("createTime", b.createTime);
		o.put("assess", b.assess);
		o.put("enabled", open(b) ? "1" : "0");
		o.put("period", b.period);
		return o;
	}

	JSONObject charge(User u, String mode, long yuan, String subject) {
		Charge c = new Charge();
		c.id = "ch_" + (++seq);
		c.userId = u.id;
		c.channel = mode;
		c.subject = subject;
		c.amount = yuan;
		c.createTime = date(System.currentTimeMillis());
		charges.add(c);
		JSONObject o = obj("id", c.id);
		o.put("object", "charge");
		o.put("order_no", "NO" + seq);
		o.put("amount", yuan * 100);
		o.put("channel", mode);
		o.put("currency", "cny");
		o.put("subject", subject);
		o.put("paid", false);
		return o;
	}

	void spend(User u, long amount, String remarks) {
		if (u.cash < amount)
			throw new Fail("现金余额不足，请先充值");
		u.cash -= amount;
		detail(u, "02", OUT, amount, remarks);
	}

	void detail(User u, String currency, String type, long amount, String remarks) {
		Detail d = new Detail();
		d.userId = u.id;
		d.currenyCode = currency;
		d.payType = type;
		d.amount = amount;
		d.remarks = remarks;
		d.createTime = date(System.currentTimeMillis());
		details.add(d);
	}

	JSONObject row(String list, String id, String missing) {
		for (Object o : seed.getJSONArray(list)) {
			if (((JSONObject) o).getString("id").equals(id))
				return (JSONObject) o;
		}
		throw new Fail(missing);
	}

	User byId(String id) {
		for (User u : users.values()) {
			if (u.id.equals(id))
				return u;
		}
		return null;
	}

	User user(Map<String, String> p, String key) {
		User u = byId(s(p, key));
		if (u == null)
			throw new Fail("用户不存在，请重新登录");
		return u;
	}

	Bid find(String id) {
		for (Bid b : bids) {
			if (b.id.equals(id))
				return b;
		}
		return null;
	}

	Bid bid(String id) {
		Bid b = find(id);
		if (b == null)
			throw new Fail("项目不存在");
		return b;
	}

	Bidder bidder(String userId, String bidId) {
		for (Bidder d : bidders) {
			if (d.userId.equals(userId) && d.bidId.equals(bidId))
				return d;
		}
		return null;
	}

	Favorite favorite(String userId, String bidId) {
		for (Favorite f : favorites) {
			if (f.userId.equals(userId) && f.bidId.equals(bidId))
				return f;
		}
		return null;
	}

	static boolean vip(User u) {
		return "1".equals(u.isVip) && (u.vipEnd == 0 || u.vipEnd > System.currentTimeMillis());
	}

	static boolean open(Bid b) {
		return "1".equals(b.enabled) && time(b.endDate) > System.currentTimeMillis();
	}

	static String mode(Map<String, String> p) {
		return s(p, "payMode").isEmpty() ? "account" : s(p, "payMode");
	}

	static void sort(List<Bid> l, final String key) {
		Collections.sort(l, new Comparator<Bid>() {
			public int compare(Bid a, Bid b) {
				return Double.compare(key(b, key), key(a, key));
			}
		});
	}

	static double key(Bid b, String key) {
		switch (key) {
		case "maxBudget":
			return b.maxBudget;
		case "bidCount":
			return b.bidCount;
		case "endDate":
			return time(b.endDate);
		case "assess":
			try {
				return Double.parseDouble(b.assess);
			} catch (NumberFormatException e) {
				return 0;
			}
		default:
			return time(b.createTime);
		}
	}

	static <T> List<T> page(List<T> l, Map<String, String> p) {
		int no = (int) Math.max(1, num(s(p, "pageNo"))), size = (int) num(s(p, "pageSize"));
		if (size <= 0)
			size = 10;
		int from = (int) Math.min(l.size(), (long) (no - 1) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	static String distance(String lng1, String lat1, String lng2, String lat2) {
		try {
			double a = Math.toRadians(Double.parseDouble(lat1)), b = Math.toRadians(Double.parseDouble(lng1));
			double c = Math.toRadians(Double.parseDouble(lat2)), d = Math.toRadians(Double.parseDouble(lng2));
			if (a == 0 && b == 0 || c == 0 && d == 0)
				return "";
			double x = Math.sin((c - a) / 2), y = Math.sin((d - b) / 2);
			double h = x * x + Math.cos(a) * Math.cos(c) * y * y;
			return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	static JSONObject obj(String k, Object v) {
		JSONObject o = new JSONObject();
		o.put(k, v);
		return o;
	}

	static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static long time(String d) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(d).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			if (!k.isEmpty())
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	static byte[] res(String name) {
		try (InputStream in = BidServer.class.getResourceAsStream("/bidserver/" + name)) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
