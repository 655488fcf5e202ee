// Part of the stand-in job-portal API server: notifications and their settings, about us, career articles, in-app purchase receipts.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Resp.obj;
import static stubs.server.Resp.s;

public class MiscApi {

    /** The push-notification types the settings screen offers. */
    static final String[] NOTIFICATION_TYPES = {"2", "3", "4", "5", "9", "10", "11"};

    public static void register(ApiServer s) {
        State st = s.state();
        s.route("GET", "/m/notifications/", req -> {
            State.User u = req.requireUser();
            List<Map<String, Object>> all = notifications(st, u);
            List<Map<String, Object>> page = JobsApi.page(all, req.intParam("page", 1), req.intParam("per_page", 30));
            for (Map<String, Object> n : page)
                n.remove("time");
            return Resp.json(obj("notifications", page));
        });
        s.route("GET", "/m/push-notifications/settings/", req -> {
            State.User u = req.requireUser();
            List<Object> out = new ArrayList<Object>();
            for (String type : NOTIFICATION_TYPES)
                out.add(obj("notification_type", type, "status", u.notificationSettings.getOrDefault(type, true)));
            return Resp.json(out);
        });
        s.route("POST", "/m/push-notifications/settings/", req -> {
            State.User u = req.requireUser();
            String type = req.required("notification_type");
            if (!List.of(NOTIFICATION_TYPES).contains(type))
                throw Resp.bad("Unknown notification type " + type);
            String status = req.required("status");
            if (!status.equals("true") && !status.equals("false"))
                throw Resp.bad("Status must be true or false");
            u.notificationSettings.put(type, Boolean.parseBoolean(status));
            return Resp.json(obj("notification_type", type, "status", u.notificationSettings.get(type)));
        });
        s.route("GET", "/m/about-us/", req -> Resp.json(obj("aboutBayt", st.about)));
        s.route("GET", "/m/career-articles/latest/", req -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, String> a : st.articles)
                out.add(obj("articleId", a.get("articleId"), "articleTitle", a.get("title"), "articleBody", a.get("body"), "articleImage", a.get("image")));
            return Resp.json(obj("careerArticles", out));
        });
        s.route("GET", "/m/career-articles/view/", req -> {
            String id = req.required("article_id");
            for (Map<String, String> a : st.articles) {
                if (a.get("articleId").equals(id)) {
                    Map<String, Object> d = obj("articleId", id, "articleImage", a.get("image"));
                    // the articles are written in English only, so every language shows the English text
                    for (String lang : new String[]{"En", "Ar", "Fr"}) {
                        d.put("articleTitle" + lang, a.get("title"));
                        d.put("articleSubtitle" + lang, a.get("subtitle"));
                        d.put("articleBody" + lang, a.get("body"));
                    }
                    return Resp.json(obj("articleDetails", d));
                }
            }
            throw Resp.bad("This article does not exist");
        });
        s.route("POST", "/m/inapp-purchase/parse-receipt", ApplicationsApi.plain(req -> {
            State.User u = req.requireUser();
            String receipt = req.param("receipt_data");
            if (receipt != null)
                return validate(st, u, receipt);
            int step = req.intParam("get_transaction", 0);
            if (step == 1) {
                String product = req.required("product_id");
                String id = "T" + st.newId();
                Map<String, String> t = new LinkedHashMap<String, String>();
                t.put("user", u.id);
                t.put("product", product);
                t.put("status", "pending");
                st.transactions.put(id, t);
                return Resp.json(obj("params", List.of(obj("name", "transaction_id", "value", id), obj("name", "product_id", "value", product))));
            }
            if (step == 2) {
                String id = req.required("trans_id");
                Map<String, String> t = st.transactions.get(id);
                if (t == null || !u.id.equals(t.get("user")))
                    throw Resp.bad("Unknown transaction " + id);
                if (t.get("status").equals("pending"))
                    t.put("status", "cancelled");
                return Resp.json(obj("params", List.of(obj("name", "transaction_id", "value", id), obj("name", "status", "value", t.get("status")))));
            }
            throw Resp.bad("Missing get_transaction or receipt_data");
        }));
    }

    /** A receipt is good when it names a pending transaction of this user; it then gives premium or promotion credits. */
    private static Resp validate(State st, State.User u, String receipt) {
        for (Map.Entry<String, Map<String, String>> e : st.transactions.entrySet()) {
            Map<String, String> t = e.getValue();
            if (receipt.contains(e.getKey()) && u.id.equals(t.get("user")) && t.get("status").equals("pending")) {
                t.put("status", "completed");
                if (t.get("product").toLowerCase().contains("premium") || t.get("product").toLowerCase().contains("month")) {
                    u.premium = "1";
                } else {
                    State.HighlightPoint p = new State.HighlightPoint();
                    p.id = st.newId();
                    p.acquired = 5;
                    p.expiresInDays = 90;
                    p.time = System.currentTimeMillis();
                    u.highlightPoints.add(p);
                }
                return Resp.json(obj("success", 1, "premiumStatus", u.premium, "pointsRemaining", ApplicationsApi.remaining(u)));
            }
        }
        return Resp.text("This purchase could not be verified").withCode(400);
    }

    /** The user's notifications, newest first, made from what happened to them: views, messages, applications, friend requests, new jobs. */
    static List<Map<String, Object>> notifications(State st, State.User u) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < u.profileViews.size(); i++) {
            State.ProfileView v = u.profileViews.get(i);
            State.User viewer = st.users.get(v.viewer);
            boolean employer = "emp".equals(viewer.type);
            out.add(notification(st, 14000000 + i, employer ? "32" : "14", viewer, u, "", v.time,
                    employer ? "An employer in " + st.text("job_category", viewer.industry) + " viewed your profile" : viewer.fullName() + " viewed your profile"));
        }
        for (State.Message m : st.messages) {
            if (u.id.equals(m.to))
                out.add(notification(st, 15000000 + m.id, "15", st.users.get(m.from), u, String.valueOf(m.id), m.time,
                        st.users.get(m.from).fullName() + " sent you a message: " + s(m.subject)));
        }
        for (State.Application a : u.applications) {
            State.Job j = st.jobsById.get(a.job);
            if (a.viewed)
                out.add(notification(st, 37000000 + a.job, "37", null, u, String.valueOf(a.job), a.time + State.DAY,
                        "Your application for " + j.title + " at " + j.co.name + " was viewed"));
        }
        for (Map.Entry<String, String> f : u.friends.entrySet()) {
            if (f.getValue().equals("received"))
                out.add(notification(st, 62000000 + CvApi.parse(f.getKey(), 0), "62", st.users.get(f.getKey()), u, f.getKey(),
                        u.lastLogin, st.users.get(f.getKey()).fullName() + " wants to connect with you"));
        }
        for (State.Job j : JobsApi.recommended(st, u)) {
            if (System.currentTimeMillis() - j.posted <= 3 * State.DAY)
                out.add(notification(st, 67000000 + j.id, "67", null, u, String.valueOf(j.id), j.posted,
                        "New job for you: " + j.title + " at " + j.co.name));
        }
        out.sort(Comparator.comparingLong((Map<String, Object> n) -> -(Long) n.get("time")));
        return out;
    }

    private static Map<String, Object> notification(State st, int id, String type, State.User from, State.User to, String node, long time, String text) {
        return obj("notificationId", String.valueOf(id), "fromUserId", from == null ? "" : from.id, "toUserId", to.id,
                "nodeType", type, "nodeId", node, "date", State.date(time, "dd MMM yyyy HH:mm"), "status", "0",
                "userProfileName", from == null ? "" : s(from.publicProfileName), "userFullName", from == null ? "" : from.fullName(),
                "userImgUrl", from == null ? "" : s(CvApi.publicCv(from).f("photo")), "questionId", "", "questionTitle", "",
                "clearQuestionTitle", "", "answerId", "", "notificationText", text, "time", time);
    }
}
