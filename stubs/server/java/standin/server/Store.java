// Stand-in for the app's backend data store: users, sessions, articles and money records, kept in
// memory and seeded from standin/seed.json on the classpath. Money is held in cents.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Store {
	// The picker labels of the app's profile screen (SelectSex); profile fields store the 1-based index.
	static final String[] SEX = { "男", "女", "保密" };
	static final String[] INDUSTRY = { "IT通信|电子|互联网", "金融业", "房地产|建筑业", "贸易|批发零售|租赁业",
			"文体教育|工艺美术", "生产|加工|制造", "交通|运输|物流|仓储", "文化|传媒|娱乐|体育", "能源|矿产|环保",
			"政府|非盈利机构", "农|林牧渔", "学生", "其他" };
	static final String[] AGE = { "18岁以下", "18岁-22岁", "23岁-26岁", "27岁-30岁", "31岁-35岁", "36岁-40岁", "40岁以上" };
	static final String[] INCOME = { "3000以下", "3000-5000", "5001-8000", "8001-10000", "10000以上" };

	static final int SHARE = 1, INVITE = 2, SIGN = 3;
	static final String KIND_REGISTER = "register", KIND_FIRST_CASH = "first_cash", KIND_COMMISSION = "commission";

	static final class User {
		int id, masterId;
		String username = "", password = "", nickname = "", openid = "", unionid = "", myselfNumber = "",
				userImg = "", sex = "", sessionid = "", truename = "", mobile = "", appAddress = "",
				moreAddress = "", industry = "", year = "", monthMoney = "";
		long amount, shareMoney, inviteMoney, signMoney, regTime, firstCashTime;
	}

	static final class Article {
		int id, catid;
		String title, description, thumb;
		long views, shares, reward, inputtime;
	}

	/** One credit to a user: a share reward, an invite income (from an apprentice) or a sign-in. */
	static final class Income {
		int userid, type, articleId, fromUser;
		long cents, time;
		String title = "", kind = "", platform = "";
	}

	static final class Cash {
		int userid, amount;
		String type, status = "0", account;
		long time;
	}

	static final class Note {
		int userid;
		String content;
		long time;
	}

	final String base;
	final JsonObject seed;
	final long registerReward, firstCashReward, signReward;
	final int commissionPercent;
	final List<Integer> cashAmounts = new ArrayList<>();
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, Integer> sessions = new HashMap<>();
	final List<Article> articles = new ArrayList<>();
	final List<Income> incomes = new ArrayList<>();
	final List<Cash> cashes = new ArrayList<>();
	final List<Note> messages = new ArrayList<>();
	final List<Note> feedback = new ArrayList<>();
	final Map<Integer, List<Integer>> collects = new HashMap<>(); // userid -> article ids in the order added
	final Map<String, List<Long>> codeTimes = new HashMap<>();
	final Map<String, String> codes = new HashMap<>(); // mobile -> last code sent
	final Set<String> usedCodes = new HashSet<>(); // mobiles whose last code has been used
	final Map<String, byte[]> uploads = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 1;

	Store(String base) {
		this.base = base;
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/standin/seed.json"),
				StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read standin/seed.json from the classpath", e);
		}
		JsonObject r = seed.getAsJsonObject("rewards");
		registerReward = cents(r.get("register").getAsString());
		firstCashReward = cents(r.get("first_cash").getAsString());
		signReward = cents(r.get("sign").getAsString());
		commissionPercent = r.get("commission_percent").getAsInt();
		for (JsonElement e : seed.getAsJsonArray("cash_amounts"))
			cashAmounts.add(e.getAsInt());
		long now = now();
		for (JsonElement e : seed.getAsJsonArray("articles")) {
			JsonObject o = e.getAsJsonObject();
			Article a = new Article();
			a.id = o.get("id").getAsInt();
			a.catid = o.get("catid").getAsInt();
			a.title = o.get("title").getAsString();
			a.description = o.get("description").getAsString();
			a.thumb = fill(o.get("thumb").getAsString(), "");
			a.views = o.get("views").getAsLong();
			a.shares = o.get("share_number").getAsLong();
			a.reward = cents(o.get("reward").getAsString());
			a.inputtime = now - o.get("hoursAgo").getAsLong() * 3600;
			articles.add(a);
		}
		// Seeded users are replayed through the same rules as live calls, so their money and records agree.
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User master = o.has("inviter") ? byMobile(o.get("inviter").getAsString()) : null;
			User u = register(o.get("mobile").getAsString(), o.get("password").getAsString(), master,
					now - o.get("daysAgo").getAsLong() * 86400);
			u.nickname = o.get("nickname").getAsString();
			u.userImg = fill(o.get("user_img").getAsString(), "");
			for (JsonElement d : o.getAsJsonArray("signs"))
				sign(u, now - d.getAsLong() * 86400);
			for (JsonElement s : o.getAsJsonArray("shares")) {
				JsonObject so = s.getAsJsonObject();
				share(u, article(so.get("article").getAsInt()), "wechat", now - so.get("daysAgo").getAsLong() * 86400);
			}
		}
	}

	// ---- helpers ----

	/**
	 * Wall-clock seconds. Instant.now() rather than System.currentTimeMillis(): under Robolectric the
	 * latter is rewritten to the paused fake clock, which starts at the epoch.
	 */
	static long now() {
		return Instant.now().getEpochSecond();
	}

	static LocalDate day(long seconds) {
		return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static long dayStart(LocalDate d) {
		return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	static long cents(String yuan) {
		return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
	}

	static String yuan(long cents) {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}

	/** A seed string with {base} and {code} filled in. */
	String fill(String pattern, String code) {
		return pattern.replace("{base}", base).replace("{code}", code);
	}

	String link(String key, String code) {
		return fill(seed.getAsJsonObject("links").get(key).getAsString(), code);
	}

	String seedString(String key) {
		return fill(seed.get(key).getAsString(), "");
	}

	JsonArray seedArray(String key) {
		return seed.getAsJsonArray(key);
	}

	User byMobile(String mobile) {
		return find(mobile, u -> u.mobile);
	}

	User byNumber(String number) {
		return find(number, u -> u.myselfNumber);
	}

	User byUnionid(String unionid) {
		return find(unionid, u -> u.unionid);
	}

	/** The user whose field equals the (non-empty) value, or null. */
	private User find(String value, Function<User, String> field) {
		for (User u : users.values())
			if (!value.isEmpty() && field.apply(u).equals(value))
				return u;
		return null;
	}

	Article article(int id) {
		for (Article a : articles)
			if (a.id == id)
				return a;
		return null;
	}

	/** The user of a live session whose id is userid, or null. */
	User session(String userid, String sessionid) {
		Integer id = sessions.get(sessionid);
		return id != null && String.valueOf(id).equals(userid) ? users.get(id) : null;
	}

	String openSession(User u) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++)
			sb.append(Integer.toHexString(random.nextInt(16)));
		u.sessionid = sb.toString();
		sessions.put(u.sessionid, u.id);
		return u.sessionid;
	}

	String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	List<User> apprentices(User u) {
		List<User> list = new ArrayList<>();
		for (User a : users.values())
			if (a.masterId == u.id)
				list.add(a);
		list.sort(Comparator.comparingLong((User a) -> a.regTime).reversed());
		return list;
	}

	List<Income> incomes(User u, int... types) {
		List<Income> list = new ArrayList<>();
		for (Income i : incomes)
			if (i.userid == u.id)
				for (int t : types)
					if (i.type == t)
						list.add(i);
		list.sort(Comparator.comparingLong((Income i) -> i.time).reversed());
		return list;
	}

	long sum(List<Income> list) {
		long s = 0;
		for (Income i : list)
			s += i.cents;
		return s;
	}

	long dayTotal(User u, LocalDate d) {
		long s = 0;
		for (Income i : incomes)
			if (i.userid == u.id && day(i.time).equals(d))
				s += i.cents;
		return s;
	}

	// ---- rules ----

	User register(String mobile, String password, User master, long time) {
		User u = new User();
		u.id = nextUserId++;
		u.myselfNumber = String.valueOf(100000 + u.id);
		u.username = mobile.isEmpty() ? "wx" + u.myselfNumber : mobile;
		u.mobile = mobile;
		u.password = password;
		u.nickname = mobile.isEmpty() ? "用户" + u.myselfNumber : mobile.substring(0, 3) + "****" + mobile.substring(7);
		u.regTime = time;
		users.put(u.id, u);
		if (master != null) {
			u.masterId = master.id;
			credit(master, INVITE, registerReward, time, u, KIND_REGISTER, null);
		}
		return u;
	}

	Income credit(User u, int type, long cents, long time, User from, String kind, Article a) {
		Income i = new Income();
		i.userid = u.id;
		i.type = type;
		i.cents = cents;
		i.time = time;
		i.fromUser = from == null ? 0 : from.id;
		i.kind = kind == null ? "" : kind;
		if (a != null) {
			i.articleId = a.id;
			i.title = a.title;
		}
		incomes.add(i);
		u.amount += cents;
		if (type == SHARE)
			u.shareMoney += cents;
		else if (type == INVITE)
			u.inviteMoney += cents;
		else
			u.signMoney += cents;
		return i;
	}

	/** Credits the article's reward to the user, counts the forward and pays the master's commission. */
	void share(User u, Article a, String platform, long time) {
		credit(u, SHARE, a.reward, time, null, null, a).platform = platform;
		a.shares++;
		User master = users.get(u.masterId);
		long commission = a.reward * commissionPercent / 100;
		if (master != null && commission > 0)
			credit(master, INVITE, commission, time, u, KIND_COMMISSION, null);
	}

	/** False when the user has already signed on that day. */
	boolean sign(User u, long time) {
		for (Income i : incomes(u, SIGN))
			if (day(i.time).equals(day(time)))
				return false;
		credit(u, SIGN, signReward, time, null, null, null);
		return true;
	}

	void cash(User u, int amount, String type, String account, long time) {
		Cash c = new Cash();
		c.userid = u.id;
		c.amount = amount;
		c.type = type;
		c.account = account;
		c.time = time;
		cashes.add(c);
		u.amount -= amount * 100L;
		note(messages, u, "您申请的" + amount + "元提现（" + ("1".equals(type) ? "话费充值" : "支付宝") + "，账号" + account
				+ "）已提交，正在审核中，审核通过后将尽快打款。", time);
		if (u.firstCashTime == 0) {
			u.firstCashTime = time;
			User master = users.get(u.masterId);
			if (master != null)
				credit(master, INVITE, firstCashReward, time, u, KIND_FIRST_CASH, null);
		}
	}

	static void note(List<Note> list, User u, String content, long time) {
		Note n = new Note();
		n.userid = u.id;
		n.content = content;
		n.time = time;
		list.add(n);
	}

	// ---- JSON shapes ----

	/**
	 * The whole UserInfo, every field a string; sessionid is the one the caller uses. share_money is the
	 * total of the share detail list (shares and sign-ins), the tg_total that ShareProfit stores in it.
	 */
	Map<String, Object> userJson(User u, String sessionid) {
		LocalDate today = day(now());
		String n = u.myselfNumber;
		return Api.map("userid", String.valueOf(u.id), "username", u.username, "password", "", "nickname", u.nickname,
				"openid", u.openid, "unionid", u.unionid, "myself_number", n, "user_img", u.userImg, "sex", u.sex,
				"sessionid", sessionid, "amount", yuan(u.amount), "share_money", yuan(u.shareMoney + u.signMoney),
				"inviation_money", yuan(u.inviteMoney), "sign_money", yuan(u.signMoney), "truename", u.truename,
				"mobile", u.mobile, "app_address", u.appAddress, "more_address", u.moreAddress, "industry", u.industry,
				"year", u.year, "month_money", u.monthMoney, "qrcode_url", link("qrcode_url", n),
				"apprentice_url", link("apprentice_url", n), "inviation_url", link("inviation_url", n),
				"inviation_url_two", link("inviation_url_two", n), "today_total_money", yuan(dayTotal(u, today)),
				"yesterday_total_money", yuan(dayTotal(u, today.minusDays(1))));
	}

	Map<String, Object> articleJson(Article a) {
		return Api.map("id", String.valueOf(a.id), "catid", String.valueOf(a.catid), "title", a.title, "description",
				a.description, "thumb", a.thumb, "url", base + "article/" + a.id, "views", String.valueOf(a.views),
				"share_number", String.valueOf(a.shares), "reward", yuan(a.reward), "inputtime", String.valueOf(a.inputtime));
	}
}
