// Stand-in for the app's backend API: one method per POST /api/<name> endpoint, each computing its
// answer from the request parameters and the Store. Callers hold the Store's lock.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import standin.server.Store.Article;
import standin.server.Store.Cash;
import standin.server.Store.Income;
import standin.server.Store.Note;
import standin.server.Store.User;

final class Api {
	static final int ERROR = 1, NOT_LOGGED_IN = 1000, NOT_REGISTERED = 1032, MOBILE_BOUND = 1039, TOO_MANY_CODES = 1029,
			SIGNED_TODAY = 1105;
	static final int PAGE_SIZE = 20;
	static final Set<String> LOGGED_IN = Set.of("refresh_money", "profit", "message", "feedback", "editmyinfo", "my_collect",
			"add_collect", "share_article", "request_cash", "cash_detail", "share_profit_list", "invite_profit_list",
			"sign_history", "sign", "loginout");

	/** Parameters of one request: form fields (or multipart text parts) and multipart files. */
	static final class Req {
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, String> fileNames = new LinkedHashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}
	}

	private final Store s;

	Api(Store store) {
		this.s = store;
	}

	/** Null when no endpoint has that name. Calls that need a live session are refused without one. */
	Map<String, Object> call(String name, Req r) {
		User u = s.session(r.p("userid"), r.p("sessionid"));
		if (u == null && LOGGED_IN.contains(name))
			return notLoggedIn();
		switch (name) {
		case "index": return index();
		case "article_list": return articleList(r);
		case "refresh_money": return ok("", s.userJson(u, r.p("sessionid")));
		case "auto_login": return autoLogin(r);
		case "apprentice_info": return apprenticeInfo(r, u);
		case "profit": return profit(r, u);
		case "message": return message(r, u);
		case "feedback": return feedback(r, u);
		case "editmyinfo": return editMyInfo(r, u);
		case "my_collect": return myCollect(r, u);
		case "add_collect": return addCollect(r, u);
		case "share_article": return shareArticle(r, u);
		case "request_cash": return requestCash(r, u);
		case "cash_detail": return cashDetail(r, u);
		case "share_profit_list": return shareProfitList(r, u);
		case "invite_profit_list": return inviteProfitList(r, u);
		case "rank": return rank(r);
		case "sign_history": return signHistory(r, u);
		case "sign": return sign(r, u);
		case "extend_url": return extendUrl(r, u);
		case "getofficialurl": return ok("", map("url", s.seedString("site_url")));
		case "login": return login(r);
		case "regist": return regist(r);
		case "find_password": return findPassword(r);
		case "send_code": return sendCode(r);
		case "loginout": return loginOut(r, u);
		case "updateapp": return updateApp(r);
		default: return null;
		}
	}

	// ---- envelope helpers ----

	static Map<String, Object> ok(String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("ret", 0);
		m.put("msg", msg);
		m.put("data", data);
		return m;
	}

	static Map<String, Object> err(int ret, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("ret", ret);
		m.put("msg", msg);
		return m;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> notLoggedIn() {
		return err(NOT_LOGGED_IN, "登录已失效，请重新登录");
	}

	/** The requested page (20 a page, page from 1); null when the page is empty. */
	static <T> List<T> page(List<T> all, Req r) {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(r.p("page").trim()));
		} catch (NumberFormatException e) {
			page = 1;
		}
		int from = (page - 1) * PAGE_SIZE;
		if (from >= all.size())
			return null;
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	static boolean isMobile(String m) {
		return m.matches("1\\d{10}");
	}

	private List<Object> articles(List<Article> list) {
		List<Object> out = new ArrayList<>();
		for (Article a : list)
			out.add(s.articleJson(a));
		return out;
	}

	// ---- content ----

	private Map<String, Object> index() {
		List<Object> banners = new ArrayList<>();
		for (JsonElement e : s.seedArray("banners")) {
			JsonObject o = e.getAsJsonObject();
			banners.add(map("logo", s.fill(o.get("logo").getAsString(), ""), "url", s.fill(o.get("url").getAsString(), "")));
		}
		return ok("", banners);
	}

	private Map<String, Object> articleList(Req r) {
		int catid;
		try {
			catid = r.p("catid").isEmpty() ? 0 : Integer.parseInt(r.p("catid").trim());
		} catch (NumberFormatException e) {
			return err(ERROR, "栏目参数错误");
		}
		List<Article> list = new ArrayList<>();
		for (Article a : s.articles)
			if (catid == 0 || a.catid == catid)
				list.add(a);
		list.sort(Comparator.comparingLong((Article a) -> a.inputtime).thenComparingInt(a -> a.id).reversed());
		List<Article> page = page(list, r);
		return ok("", page == null ? null : articles(page));
	}

	private Map<String, Object> shareArticle(Req r, User u) {
		Article a = articleParam(r);
		if (a == null)
			return err(ERROR, "文章不存在");
		s.share(u, a, r.p("platform"), Store.now());
		return ok("分享成功", s.userJson(u, r.p("sessionid")));
	}

	private Article articleParam(Req r) {
		try {
			return s.article(Integer.parseInt(r.p("id").trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private Map<String, Object> addCollect(Req r, User u) {
		Article a = articleParam(r);
		if (a == null)
			return err(ERROR, "文章不存在");
		List<Integer> list = s.collects.computeIfAbsent(u.id, k -> new ArrayList<>());
		if (list.contains(a.id))
			return err(ERROR, "您已经收藏过这篇文章了");
		list.add(a.id);
		return ok("收藏成功", null);
	}

	private Map<String, Object> myCollect(Req r, User u) {
		List<Article> list = new ArrayList<>();
		for (int id : s.collects.getOrDefault(u.id, List.of()))
			list.add(0, s.article(id));
		List<Article> page = page(list, r);
		return ok("", page == null ? null : articles(page));
	}

	private Map<String, Object> rank(Req r) {
		String type = r.p("type");
		if (type.equals("3")) {
			List<Article> list = new ArrayList<>(s.articles);
			list.sort(Comparator.comparingLong((Article a) -> -a.views).thenComparingInt(a -> a.id));
			List<Article> page = page(list, r);
			return ok("", page == null ? null : articles(page));
		}
		if (!type.equals("1") && !type.equals("2"))
			return err(ERROR, "榜单类型错误");
		// type 1: yesterday's forwards and share income; type 2: yesterday's new apprentices and invite income.
		LocalDate yesterday = Store.day(Store.now()).minusDays(1);
		List<long[]> rows = new ArrayList<>(); // userid, num, money
		for (User u : s.users.values()) {
			List<Income> incomes = new ArrayList<>();
			for (Income i : s.incomes(u, type.equals("1") ? Store.SHARE : Store.INVITE))
				if (Store.day(i.time).equals(yesterday))
					incomes.add(i);
			long num = 0;
			if (type.equals("1"))
				num = incomes.size();
			else
				for (User a : s.apprentices(u))
					if (Store.day(a.regTime).equals(yesterday))
						num++;
			if (num > 0)
				rows.add(new long[] { u.id, num, s.sum(incomes) });
		}
		rows.sort(Comparator.comparingLong((long[] a) -> -a[1]).thenComparingLong(a -> -a[2]).thenComparingLong(a -> a[0]));
		List<long[]> page = page(rows, r);
		if (page == null)
			return ok("", null);
		List<Object> out = new ArrayList<>();
		for (long[] row : page) {
			User u = s.users.get((int) row[0]);
			out.add(map("userid", String.valueOf(u.id), "user_img", u.userImg, "nickname", u.nickname,
					"num", String.valueOf(row[1]), "money", Store.yuan(row[2])));
		}
		return ok("", out);
	}

	// ---- accounts ----

	private Map<String, Object> sendCode(Req r) {
		String mobile = r.p("mobile").trim();
		if (!isMobile(mobile))
			return err(ERROR, "请输入正确的手机号");
		boolean known = s.byMobile(mobile) != null;
		if (r.p("ischeck").equals("1")) {
			if (!known)
				return err(ERROR, "该手机号尚未注册");
		} else if (known)
			return err(MOBILE_BOUND, "该手机号已经被绑定");
		long now = Store.now();
		List<Long> times = s.codeTimes.computeIfAbsent(mobile, k -> new ArrayList<>());
		times.removeIf(t -> t <= now - 3600);
		if (times.size() >= 5)
			return err(TOO_MANY_CODES, "验证码发送次数过多，请一小时后重试");
		times.add(now);
		String code = s.newCode();
		s.codes.put(mobile, code);
		s.usedCodes.remove(mobile);
		// A live backend texts the code to the phone; this one sends no SMS and only prints the
		// code to standard output, which is where it must be read from to finish registration or a
		// password reset.
		System.out.println("[standin] SMS to " + mobile + ": 验证码 " + code);
		return ok("发送成功", null);
	}

	/** Checks (and on success uses up) the last code sent to the mobile. */
	private boolean useCode(String mobile, String code) {
		return !code.isEmpty() && code.equals(s.codes.get(mobile)) && s.usedCodes.add(mobile);
	}

	private Map<String, Object> regist(Req r) {
		if (r.params.containsKey("mobile") || r.params.containsKey("encrypt"))
			return registByMobile(r);
		String unionid = r.p("unionid").trim();
		if (unionid.isEmpty())
			return err(ERROR, "注册信息不完整");
		User u = s.byUnionid(unionid);
		if (u == null) {
			u = s.register("", "", null, Store.now());
			u.unionid = unionid;
			u.openid = r.p("openid");
			String nickname = r.p("nickname").trim();
			if (!nickname.isEmpty())
				u.nickname = nickname;
			u.userImg = r.p("headimgurl").trim();
		}
		return ok("登录成功", s.userJson(u, s.openSession(u)));
	}

	private Map<String, Object> registByMobile(Req r) {
		String mobile = r.p("mobile").trim(), password = r.p("password");
		if (!isMobile(mobile))
			return err(ERROR, "请输入正确的手机号");
		if (password.length() < 6)
			return err(ERROR, "密码至少6位");
		if (s.byMobile(mobile) != null)
			return err(ERROR, "该手机号已经注册");
		String number = r.p("myself_number").trim();
		User master = s.byNumber(number);
		if (!number.isEmpty() && master == null)
			return err(ERROR, "邀请ID不存在");
		if (!useCode(mobile, r.p("encrypt").trim()))
			return err(ERROR, "验证码错误");
		s.register(mobile, password, master, Store.now());
		return ok("注册成功", null);
	}

	private Map<String, Object> findPassword(Req r) {
		String mobile = r.p("mobile").trim(), password = r.p("password");
		User u = s.byMobile(mobile);
		if (u == null)
			return err(ERROR, "该手机号尚未注册");
		if (password.length() < 6)
			return err(ERROR, "密码至少6位");
		if (!useCode(mobile, r.p("encrypt").trim()))
			return err(ERROR, "验证码错误");
		u.password = password;
		return ok("密码已重置", null);
	}

	private Map<String, Object> login(Req r) {
		String unionid = r.p("unionid").trim();
		User u;
		if (!unionid.isEmpty()) {
			u = s.byUnionid(unionid);
			if (u == null)
				return err(NOT_REGISTERED, "用户不存在");
		} else {
			String mobile = r.p("mobile").trim(), password = r.p("password");
			if (mobile.isEmpty() || password.isEmpty())
				return err(ERROR, "请输入手机号和密码");
			u = s.byMobile(mobile);
			if (u == null)
				return err(ERROR, "该手机号尚未注册");
			if (!u.password.equals(password))
				return err(ERROR, "密码错误");
		}
		return ok("登录成功", s.userJson(u, s.openSession(u)));
	}

	private Map<String, Object> autoLogin(Req r) {
		Integer id = s.sessions.get(r.p("sessionid"));
		return id == null ? notLoggedIn() : ok("", s.userJson(s.users.get(id), r.p("sessionid")));
	}

	private Map<String, Object> loginOut(Req r, User u) {
		s.sessions.remove(r.p("sessionid"));
		if (u.sessionid.equals(r.p("sessionid")))
			u.sessionid = "";
		return ok("已退出登录", null);
	}

	// ---- profile ----

	private Map<String, Object> editMyInfo(Req r, User u) {
		String sid = r.p("sessionid");
		if (r.files.containsKey("avatar")) {
			byte[] img = r.files.get("avatar");
			if (img.length == 0)
				return err(ERROR, "头像文件为空");
			String fn = r.fileNames.get("avatar").toLowerCase();
			String name = "avatar_" + u.id + "_" + (s.uploads.size() + 1) + (fn.endsWith(".png") ? ".png" : ".jpg");
			s.uploads.put(name, img);
			u.userImg = s.base + "img/" + name;
			return ok("头像上传成功", s.userJson(u, sid));
		}
		if (r.params.containsKey("nickname")) {
			if (r.p("nickname").trim().isEmpty())
				return err(ERROR, "昵称不能为空");
			u.nickname = r.p("nickname").trim();
		} else if (r.params.containsKey("truename"))
			u.truename = r.p("truename").trim();
		else if (r.params.containsKey("mobile")) {
			String m = r.p("mobile").trim();
			if (!isMobile(m))
				return err(ERROR, "请输入正确的手机号");
			User other = s.byMobile(m);
			if (other != null && other != u)
				return err(ERROR, "该手机号已被其他账号使用");
			u.mobile = m;
		} else if (r.params.containsKey("more_address"))
			u.moreAddress = r.p("more_address").trim();
		else if (r.params.containsKey("app_address"))
			u.appAddress = r.p("app_address").trim();
		else {
			String[][] lists = { Store.SEX, Store.INDUSTRY, Store.AGE, Store.INCOME };
			String[] keys = { "sex", "industry", "year", "month_money" };
			int k = 0;
			while (k < keys.length && !r.params.containsKey(keys[k]))
				k++;
			if (k == keys.length)
				return err(ERROR, "没有要修改的资料");
			String v = r.p(keys[k]).trim();
			int index = Arrays.asList(lists[k]).indexOf(v) + 1;
			if (index == 0)
				return err(ERROR, "选项不正确");
			String value = String.valueOf(index);
			if (k == 0) u.sex = value;
			else if (k == 1) u.industry = value;
			else if (k == 2) u.year = value;
			else u.monthMoney = value;
		}
		return ok("修改成功", s.userJson(u, sid));
	}

	private Map<String, Object> feedback(Req r, User u) {
		String content = r.p("content").trim();
		if (content.isEmpty())
			return err(ERROR, "请填写反馈内容");
		Store.note(s.feedback, u, content, Store.now());
		return ok("反馈成功", null);
	}

	private Map<String, Object> extendUrl(Req r, User u) {
		if (u == null)
			return r.p("userid").isEmpty() ? err(NOT_LOGGED_IN, "请先登录") : notLoggedIn();
		return ok("", map("funny", s.link("funny", u.myselfNumber), "entertainment", s.link("entertainment", u.myselfNumber)));
	}

	private Map<String, Object> updateApp(Req r) {
		JsonObject app = s.seed.getAsJsonObject("app");
		String latest = app.get("version").getAsString();
		if (compareVersions(r.p("version"), latest) >= 0)
			return ok("已是最新版本", null);
		return ok("发现新版本", map("appversion", latest, "url", s.base + "apk/" + app.get("apk").getAsString()));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\D+"), y = b.trim().split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q)
				return Long.compare(p, q);
		}
		return 0;
	}

	// ---- money ----

	private Map<String, Object> sign(Req r, User u) {
		if (!s.sign(u, Store.now()))
			return err(SIGNED_TODAY, "您今天已经签到过了");
		Map<String, Object> m = ok("签到成功", map("amount", Store.yuan(u.amount), "sign_money", Store.yuan(s.signReward)));
		m.put("today_total_money", Store.yuan(s.dayTotal(u, Store.day(Store.now()))));
		return m;
	}

	private Map<String, Object> signHistory(Req r, User u) {
		List<Object> days = new ArrayList<>();
		for (Income i : s.incomes(u, Store.SIGN))
			days.add(map("signdate", String.valueOf(i.time)));
		Map<String, Object> m = ok("", days.isEmpty() ? null : days);
		m.put("amount", Store.yuan(u.amount));
		return m;
	}

	private Map<String, Object> requestCash(Req r, User u) {
		int amount;
		try {
			amount = Integer.parseInt(r.p("amount").trim());
		} catch (NumberFormatException e) {
			amount = -1;
		}
		if (!s.cashAmounts.contains(amount))
			return err(ERROR, "提现金额不正确");
		String type = r.p("type"), account;
		if (type.equals("1")) {
			account = r.p("mobile").trim();
			if (!isMobile(account))
				return err(ERROR, "请填写正确的充值手机号");
		} else if (type.equals("2")) {
			account = r.p("user_name").trim();
			if (account.isEmpty() || r.p("name").trim().isEmpty())
				return err(ERROR, "请填写支付宝账号和真实姓名");
		} else
			return err(ERROR, "请选择提现方式");
		if (u.amount < amount * 100L)
			return err(ERROR, "余额不足");
		s.cash(u, amount, type, account, Store.now());
		return ok("提现申请已提交", s.userJson(u, r.p("sessionid")));
	}

	private Map<String, Object> cashDetail(Req r, User u) {
		List<Object> list = new ArrayList<>();
		for (Cash c : s.cashes)
			if (c.userid == u.id)
				list.add(0, map("time", String.valueOf(c.time), "amount", String.valueOf(c.amount), "type", c.type,
						"status", c.status));
		return ok("", page(list, r));
	}

	private Map<String, Object> message(Req r, User u) {
		List<Object> list = new ArrayList<>();
		for (Note n : s.messages)
			if (n.userid == u.id)
				list.add(0, map("time", String.valueOf(n.time), "content", n.content));
		return ok("", page(list, r));
	}

	private static Map<String, Object> shareBean(String type, long time, String title, String shareMoney, String signMoney,
			String beNickname, String friendsMoney, String inviteMoney) {
		return map("type", type, "time", String.valueOf(time), "title", title, "share_money", shareMoney, "sign_money",
				signMoney, "be_nickname", beNickname, "friends_money", friendsMoney, "inviation_money", inviteMoney);
	}

	private Map<String, Object> shareProfitList(Req r, User u) {
		List<Income> records = s.incomes(u, Store.SHARE, Store.SIGN);
		List<Object> list = new ArrayList<>();
		for (Income i : records)
			list.add(i.type == Store.SHARE ? shareBean("1", i.time, i.title, Store.yuan(i.cents), "", "", "", "")
					: shareBean("3", i.time, "", "", Store.yuan(i.cents), "", "", ""));
		Map<String, Object> m = ok("", page(list, r));
		m.put("tg_total", Store.yuan(s.sum(records)));
		return m;
	}

	private Map<String, Object> inviteProfitList(Req r, User u) {
		List<Income> invites = s.incomes(u, Store.INVITE);
		List<Object> list = new ArrayList<>();
		for (User a : s.apprentices(u)) {
			long fromA = 0;
			for (Income i : invites)
				if (i.fromUser == a.id)
					fromA += i.cents;
			list.add(shareBean("2", a.regTime, "", "", "", a.nickname, Store.yuan(a.shareMoney), Store.yuan(fromA)));
		}
		Map<String, Object> m = ok("", page(list, r));
		m.put("inviation_money", Store.yuan(u.inviteMoney));
		return m;
	}

	/** Adds value to the column of the time's day (days of a newest-first map). */
	private static Map<LocalDate, long[]> byDay(Map<LocalDate, long[]> days, long time, int column, long value) {
		days.computeIfAbsent(Store.day(time), d -> new long[3])[column] += value;
		return days;
	}

	private Map<String, Object> profit(Req r, User u) {
		String type = r.p("type");
		Map<LocalDate, long[]> days = new TreeMap<>(Comparator.reverseOrder());
		Map<String, Object> m;
		List<Object> rows = new ArrayList<>();
		if (type.equals("1")) {
			List<Income> shares = s.incomes(u, Store.SHARE);
			for (Income i : shares) {
				byDay(days, i.time, 0, i.cents);
				byDay(days, i.time, 1, 1);
			}
			days.forEach((d, v) -> rows.add(map("time", String.valueOf(Store.dayStart(d)), "share_money", Store.yuan(v[0]),
					"num", String.valueOf(v[1]))));
			m = ok("", page(rows, r));
			m.put("total", Store.yuan(s.sum(shares)));
			m.put("total_number", String.valueOf(shares.size()));
		} else if (type.equals("2")) {
			List<User> apprentices = s.apprentices(u);
			int firsts = 0;
			for (User a : apprentices) {
				byDay(days, a.regTime, 0, 1);
				if (a.firstCashTime > 0) {
					byDay(days, a.firstCashTime, 1, 1);
					firsts++;
				}
			}
			for (Income i : s.incomes(u, Store.INVITE))
				byDay(days, i.time, 2, i.cents);
			days.forEach((d, v) -> rows.add(map("time", String.valueOf(Store.dayStart(d)), "num", String.valueOf(v[0]),
					"first_tixian", String.valueOf(v[1]), "inviation_money", Store.yuan(v[2]))));
			m = ok("", page(rows, r));
			m.put("total_number", String.valueOf(apprentices.size()));
			m.put("total_first_tixian", String.valueOf(firsts));
			m.put("total_tc_money", Store.yuan(u.inviteMoney));
		} else if (type.equals("3")) {
			List<Income> signs = s.incomes(u, Store.SIGN);
			for (Income i : signs)
				byDay(days, i.time, 0, i.cents);
			days.forEach((d, v) -> rows.add(map("time", String.valueOf(Store.dayStart(d)), "sign_money", Store.yuan(v[0]))));
			m = ok("", page(rows, r));
			m.put("total", Store.yuan(s.sum(signs)));
		} else
			return err(ERROR, "收入类型错误");
		return m;
	}

	private Map<String, Object> apprenticeInfo(Req r, User u) {
		LocalDate today = Store.day(Store.now());
		long yesterdayInvites = 0, todayFirsts = 0;
		for (User a : s.users.values())
			if (a.masterId != 0) {
				if (Store.day(a.regTime).equals(today.minusDays(1)))
					yesterdayInvites++;
				if (a.firstCashTime > 0 && Store.day(a.firstCashTime).equals(today))
					todayFirsts++;
			}
		long num = 0, firsts = 0, rewards = 0;
		if (!r.p("userid").isEmpty() || !r.p("sessionid").isEmpty()) {
			if (u == null)
				return notLoggedIn();
			for (User a : s.apprentices(u)) {
				num++;
				if (a.firstCashTime > 0)
					firsts++;
			}
			for (Income i : s.incomes(u, Store.INVITE))
				if (!i.kind.equals(Store.KIND_COMMISSION))
					rewards += i.cents;
		}
		return ok("", map("num", String.valueOf(num), "first_tixian", String.valueOf(firsts), "jiangli", Store.yuan(rewards),
				"yesterday_inviation_total_number", String.valueOf(yesterdayInvites),
				"today_firsttixian_total_number", String.valueOf(todayFirsts),
				"register_money", Store.yuan(s.registerReward), "total_first_tixian_money", Store.yuan(s.firstCashReward)));
	}
}
