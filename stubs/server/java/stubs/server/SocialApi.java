// Part of the stand-in job-portal API server: mailbox, recommendations, following and friends, profile views and visibility charts.
package stubs.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Resp.obj;
import static stubs.server.Resp.s;

public class SocialApi {

    static final String MESSAGE_DATE = "dd-MM-yyyy HH:mm";
    static final String RECOMMENDATION_DATE = "yyyy-MM-dd HH:mm:ss";

    public static void register(ApiServer s) {
        State st = s.state();
        // ---- mailbox
        s.route("GET", "/m/mailbox/list/", req -> {
            State.User u = req.requireUser();
            boolean sent = "sent".equalsIgnoreCase(req.param("folder", ""));
            List<State.Message> list = new ArrayList<State.Message>();
            for (State.Message m : st.messages) {
                if (!m.archived && (sent ? u.id.equals(m.from) : u.id.equals(m.to)))
                    list.add(m);
            }
            list.sort(Comparator.comparingLong((State.Message m) -> -m.time));
            List<Object> out = new ArrayList<Object>();
            for (State.Message m : list) {
                State.User other = st.users.get(sent ? m.to : m.from);
                out.add(obj("messageId", String.valueOf(m.id), sent ? "reciever" : "sender", other.fullName(),
                        "read", m.read ? "t" : "f", "isArchived", m.archived ? "t" : "f",
                        "messageDate", State.date(m.time, MESSAGE_DATE), "messageSubject", s(m.subject),
                        sent ? "recieverObject" : "senderObject", person(st, other)));
            }
            return Resp.json(obj("Mssgs", out));
        });
        s.route("GET", "/m/mailbox/message", req -> {
            State.User u = req.requireUser();
            State.Message m = message(st, u, req.required("message_id"));
            if (u.id.equals(m.to))
                m.read = true;
            List<Object> body = List.of(obj("messageBody", s(m.body), "messageSubject", s(m.subject)));
            return Resp.json(obj("Message", body, "message", body));
        });
        s.route("POST", "/m/mailbox/reply/", req -> {
            State.User u = req.requireUser();
            State.Message original = message(st, u, req.required("message_id"));
            String text = req.param("reply_body", "").trim();
            if (text.isEmpty())
                return Resp.json(obj("MessageReply", List.of(obj("status", "0", "message", "Please write your reply first"))));
            State.Message m = new State.Message();
            m.id = Integer.parseInt(st.newId());
            m.from = u.id;
            m.to = u.id.equals(original.from) ? original.to : original.from;
            m.subject = s(original.subject).startsWith("Re: ") ? original.subject : "Re: " + s(original.subject);
            m.body = text;
            m.read = true;
            m.time = System.currentTimeMillis();
            st.messages.add(m);
            return Resp.json(obj("MessageReply", List.of(obj("status", "1", "message", "Your reply has been sent", "messageId", String.valueOf(m.id)))));
        });

        // ---- recommendations
        s.route("GET", "/m/social/recommendations/received/", req -> {
            State.User u = req.requireUser();
            List<Object> out = new ArrayList<Object>();
            for (State.Recommendation r : sorted(st.recommendations)) {
                if (u.id.equals(r.to))
                    out.add(recommendationJson(st, r, r.from, u.cv()));
            }
            return Resp.json(obj("receivedRecommendations", out));
        });
        s.route("GET", "/m/social/recommendations/given/", req -> {
            State.User u = req.requireUser();
            List<Object> out = new ArrayList<Object>();
            for (State.Recommendation r : sorted(st.recommendations)) {
                if (u.id.equals(r.from))
                    out.add(recommendationJson(st, r, r.to, st.users.get(r.to).cv()));
            }
            return Resp.json(obj("givenRecommendations", out));
        });
        s.route("GET", "/m/social/recommendations/invitations/", req -> {
            State.User u = req.requireUser();
            List<Object> out = new ArrayList<Object>();
            for (State.Invitation i : st.invitations) {
                if (u.id.equals(i.to)) {
                    State.User from = st.users.get(i.from);
                    out.add(obj("invitationId", i.id, "fullName", from.fullName(), "profileName", s(from.publicProfileName),
                            "date", State.date(i.time, RECOMMENDATION_DATE), "message", s(i.message)));
                }
            }
            return Resp.json(obj("invitations", out));
        });
        s.route("POST", "/m/social/recommendations/action", req -> {
            State.User u = req.requireUser();
            String id = req.required("recommendation_id");
            State.Recommendation r = null;
            for (State.Recommendation x : st.recommendations) {
                if (x.id.equals(id) && (u.id.equals(x.to) || u.id.equals(x.from)))
                    r = x;
            }
            if (r == null)
                throw Resp.bad("This recommendation does not exist");
            String action = req.required("action_type");
            if (action.equals("publish") || action.equals("unpublish")) {
                if (!u.id.equals(r.to))
                    throw Resp.bad("Only the person recommended can publish a recommendation");
                r.published = action.equals("publish");
                if (req.has("subsection"))
                    r.subsection = req.param("subsection", "");
            } else if (action.equals("delete_recommendation")) {
                st.recommendations.remove(r);
            } else {
                throw Resp.bad("Unknown action " + action);
            }
            return Resp.json(obj("success", 1));
        });
        s.route("POST", "/m/social/recommendations/submit/", req -> {
            State.User u = req.requireUser();
            String id = req.required("invitation_id");
            State.Invitation inv = null;
            for (State.Invitation i : st.invitations) {
                if (i.id.equals(id) && u.id.equals(i.to))
                    inv = i;
            }
            if (inv == null)
                throw Resp.bad("This invitation does not exist");
            String text = req.required("recommendation_text");
            State.Recommendation r = new State.Recommendation();
            r.id = st.newId();
            r.from = u.id;
            r.to = inv.from;
            r.relation = req.param("relation", "");
            r.text = text;
            r.subsection = "";
            r.time = System.currentTimeMillis();
            st.recommendations.add(r);
            st.invitations.remove(inv);
            return Resp.json(obj("success", 1, "recommendationId", r.id));
        });
        s.route("POST", "/m/social/recommendations/ask_for_recommendations", req -> {
            State.User u = req.requireUser();
            String email = req.required("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw Resp.bad("Please enter a valid email address");
            State.User to = st.userByEmail(email);
            if (to == u)
                throw Resp.bad("You cannot ask yourself for a recommendation");
            if (to != null) {
                State.Invitation i = new State.Invitation();
                i.id = st.newId();
                i.from = u.id;
                i.to = to.id;
                i.message = req.param("message", "");
                i.time = System.currentTimeMillis();
                st.invitations.add(i);
            }
            return Resp.json(obj("success", 1, "message", "Your request has been sent to " + email));
        });

        // ---- people
        s.route("GET", "/m/people/follow-user/", req -> {
            State.User u = req.requireUser();
            State.User other = other(st, u, req.required("profile_user_id"));
            if (!u.following.contains(other.id))
                u.following.add(other.id);
            return Resp.json(obj("success", 1, "following", 1));
        });
        s.route("GET", "/m/people/unfollow-user/", req -> {
            State.User u = req.requireUser();
            State.User other = other(st, u, req.required("profile_user_id"));
            u.following.remove(other.id);
            return Resp.json(obj("success", 1, "following", 0));
        });
        s.route("GET", "/m/people/is-following-user/", req -> {
            State.User u = req.requireUser();
            return Resp.text(u.following.contains(req.required("followed_user")) ? "1" : "0");
        });
        s.route("GET,POST", "/m/people-you-follow/", req -> {
            State.User u = req.requireUser();
            List<Object> out = new ArrayList<Object>();
            for (String id : u.following)
                out.add(person(st, st.users.get(id)));
            return Resp.json(obj("following", out));
        });
        s.route("GET", "/m/people/friend-user/", req -> {
            State.User u = req.requireUser();
            State.User other = other(st, u, req.required("friend_user_id"));
            String action = req.required("action");
            String mine = u.friends.get(other.id);
            if (action.equals("connect")) {
                if ("received".equals(mine)) {
                    u.friends.put(other.id, "accepted");
                    other.friends.put(u.id, "accepted");
                } else if (mine == null) {
                    u.friends.put(other.id, "sent");
                    other.friends.put(u.id, "received");
                }
            } else if (action.equals("remove")) {
                u.friends.remove(other.id);
                other.friends.remove(u.id);
            } else if (!action.equals("status")) {
                throw Resp.bad("Unknown action " + action);
            }
            return Resp.json(obj("status", s(u.friends.get(other.id))));
        });

        // ---- visibility
        s.route("GET", "/m/cv/visibilty-search/", req -> {
            State.User u = req.requireUser();
            long now = System.currentTimeMillis();
            int lastMonth = 0, monthBefore = 0;
            Map<String, Integer> keywords = new LinkedHashMap<String, Integer>();
            for (State.CvSearch x : u.cvSearches) {
                if (now - x.time <= 30 * State.DAY)
                    lastMonth++;
                else if (now - x.time <= 60 * State.DAY)
                    monthBefore++;
                keywords.merge(x.keyword, 1, Integer::sum);
            }
            List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(keywords.entrySet());
            entries.sort((a, b) -> b.getValue() - a.getValue());
            List<Object> words = new ArrayList<Object>();
            for (Map.Entry<String, Integer> e : entries)
                words.add(obj("keyword", e.getKey(), "count", String.valueOf(e.getValue())));
            return Resp.json(obj("cvSearchs", obj("lastMonth", String.valueOf(lastMonth), "searchPercent", percent(lastMonth, monthBefore),
                    "totalSearch", String.valueOf(u.cvSearches.size()), "keywords", words)));
        });
        s.route("GET", "/m/user-charts/", req -> {
            State.User u = req.requireUser();
            String type = req.required("type");
            long since = System.currentTimeMillis() - req.intParam("month", 1) * 30L * State.DAY;
            Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
            Map<String, String> descs = new LinkedHashMap<String, String>();
            if (type.equals("js_emp_location_stats")) {
                for (State.CvSearch x : u.cvSearches) {
                    if (x.time >= since) {
                        State.User emp = st.users.get(x.employer);
                        counts.merge(st.countryName(emp.country), 1, Integer::sum);
                        descs.put(st.countryName(emp.country), emp.country);
                    }
                }
                return Resp.json(obj("empLocation", shares(counts, descs)));
            }
            for (State.ProfileView v : u.profileViews) {
                if (v.time < since)
                    continue;
                State.User viewer = st.users.get(v.viewer);
                String key = type.equals("views_industry_stats") ? st.text("job_category", viewer.industry) : st.countryName(viewer.country);
                counts.merge(key, 1, Integer::sum);
                descs.put(key, type.equals("views_industry_stats") ? s(viewer.industry) : viewer.country);
            }
            if (type.equals("views_industry_stats"))
                return Resp.json(obj("viewsIndustry", shares(counts, descs)));
            if (type.equals("views_location_stats"))
                return Resp.json(obj("viewsLocation", shares(counts, descs)));
            throw Resp.bad("Unknown chart " + type);
        });
        s.route("GET", "/m/cv/views-statistics/", req -> {
            State.User u = req.requireUser();
            Map<String, String> employers = new LinkedHashMap<String, String>();
            Map<String, String> pub = new LinkedHashMap<String, String>();
            Calendar month = Calendar.getInstance();
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.set(Calendar.HOUR_OF_DAY, 0);
            month.set(Calendar.MINUTE, 0);
            month.set(Calendar.SECOND, 0);
            month.set(Calendar.MILLISECOND, 0);
            month.add(Calendar.MONTH, -5);
            for (int i = 0; i < 6; i++) {
                long from = month.getTimeInMillis();
                String key = State.date(from, "yyyy-MM-dd");
                month.add(Calendar.MONTH, 1);
                long to = month.getTimeInMillis();
                int emp = 0, js = 0;
                for (State.ProfileView v : u.profileViews) {
                    if (v.time >= from && v.time < to) {
                        if ("emp".equals(st.users.get(v.viewer).type))
                            emp++;
                        else
                            js++;
                    }
                }
                employers.put(key, String.valueOf(emp));
                pub.put(key, String.valueOf(js));
            }
            return Resp.json(obj("employersViews", employers, "PublicViews", pub));
        });
        s.route("GET", "/m/people/visibilty-search/", req -> {
            State.User u = req.requireUser();
            String type = req.param("type", "");
            long now = System.currentTimeMillis();
            int total = 0, current = 0, before = 0;
            for (State.ProfileView v : u.profileViews) {
                if (!type.isEmpty() && !type.equals(st.users.get(v.viewer).type))
                    continue;
                total++;
                if (now - v.time <= 30 * State.DAY)
                    current++;
                else if (now - v.time <= 60 * State.DAY)
                    before++;
            }
            return Resp.json(obj("ppViews", obj("totalViews", String.valueOf(total), "currentMonth", String.valueOf(current),
                    "percentage", percent(current, before))));
        });
        s.route("GET", "/m/who_viewed_my_profile/", req -> {
            State.User u = req.requireUser();
            String type = req.param("type", "");
            List<State.ProfileView> views = new ArrayList<State.ProfileView>(u.profileViews);
            views.sort(Comparator.comparingLong((State.ProfileView v) -> -v.time));
            List<Object> js = new ArrayList<Object>();
            List<Object> emp = new ArrayList<Object>();
            boolean premium = !"0".equals(u.premium);
            for (State.ProfileView v : views) {
                State.User viewer = st.users.get(v.viewer);
                String viewed = State.date(v.time, CvApi.DISPLAY_DATE);
                if ("emp".equals(viewer.type)) {
                    State.Company c = st.companies.get(viewer.companyId);
                    emp.add(obj("company_name", viewer.company, "company_url", c == null ? "" : s(c.url), "image_url", c == null ? "" : s(c.logo),
                            "hidden_info_p", !premium, "company_industry", st.text("job_category", viewer.industry),
                            "location_iso", s(viewer.country), "location_name", st.countryName(viewer.country), "viewed_on", viewed));
                } else {
                    js.add(obj("user_id", viewer.id, "profile_url", "http://people.example/" + s(viewer.publicProfileName),
                            "user_first_name", s(viewer.firstName), "user_last_name", s(viewer.lastName),
                            "image_url", s(CvApi.publicCv(viewer).f("photo")), "exp_title", s(viewer.title), "exp_company", s(viewer.company),
                            "hidden_info_p", false, "viewer_industry", st.text("job_category", viewer.industry),
                            "location_iso", s(viewer.country), "location_name", st.countryName(viewer.country), "viewed_on", viewed));
                }
            }
            return Resp.json(obj("job_seeker_viewers", type.equals("emp") ? new ArrayList<Object>() : js,
                    "employer_viewers", type.equals("js") ? new ArrayList<Object>() : emp,
                    "total_results_jobseekers", js.size(), "total_results_employers", emp.size()));
        });
    }

    private static State.Message message(State st, State.User u, String id) {
        for (State.Message m : st.messages) {
            if (String.valueOf(m.id).equals(id.trim()) && (u.id.equals(m.to) || u.id.equals(m.from)))
                return m;
        }
        throw Resp.bad("This message does not exist");
    }

    private static State.User other(State st, State.User u, String id) {
        State.User other = st.users.get(id.trim());
        if (other == null || other == u)
            throw Resp.bad("This profile does not exist");
        return other;
    }

    private static List<State.Recommendation> sorted(List<State.Recommendation> list) {
        List<State.Recommendation> out = new ArrayList<State.Recommendation>(list);
        out.sort(Comparator.comparingLong((State.Recommendation r) -> -r.time));
        return out;
    }

    /** The person block of a mailbox entry (senderObject / recieverObject). */
    static Map<String, Object> person(State st, State.User p) {
        State.Cv cv = CvApi.publicCv(p);
        Map<String, String> current = CvApi.current(cv);
        String photo = s(p.photo);
        State.City city = st.cities.get(s(p.city));
        return obj("hasPP", photo.isEmpty() ? "0" : "1", "profileName", s(p.publicProfileName), "imagUrl", photo,
                "userFullName", p.fullName(), "location", city != null ? city.name + ", " + city.country.name : st.countryName(p.country),
                "expTitle", current == null ? "" : s(current.get("formal_title")),
                "expCompany", current == null ? "" : s(current.get("company_name")),
                "isEducator", false, "isModerator", false, "isPremium", s(p.premium), "questionUserOrCompany", "emp".equals(p.type) ? "company" : "user",
                "isExpert", false, "userId", p.id);
    }

    /** One recommendation as the app reads it; "other" is the person shown (the author, or the one recommended). */
    static Map<String, Object> recommendationJson(State st, State.Recommendation r, String otherId, State.Cv cv) {
        State.User other = st.users.get(otherId);
        Map<String, String> current = CvApi.current(CvApi.publicCv(other));
        return obj("recommendationId", r.id, "fullName", other.fullName(), "profileName", s(other.publicProfileName),
                "relationToRecommended", s(r.relation), "position", current == null ? "" : s(current.get("formal_title")),
                "company", current == null ? "" : s(current.get("company_name")), "date", State.date(r.time, RECOMMENDATION_DATE),
                "message", s(r.text), "isPublished", r.published, "subsection", s(r.subsection),
                "recIcon", s(CvApi.publicCv(other).f("photo")), "cvName", cv == null ? "" : CvApi.title(cv),
                "recSection", obj("cvId", cv == null ? "" : s(cv.id)));
    }

    /** Change from the month before, in percent, as text ("25", "-10"). */
    private static String percent(int now, int before) {
        if (before == 0)
            return now == 0 ? "0" : "100";
        return String.valueOf(Math.round((now - before) * 100f / before));
    }

    /** [{name, desc, count, perc}] from counts, largest first: name is the code, desc the text the app shows. */
    private static List<Object> shares(Map<String, Integer> counts, Map<String, String> descs) {
        int total = 0;
        for (int c : counts.values())
            total += c;
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, Integer> e : entries)
            out.add(obj("name", s(descs.get(e.getKey())), "desc", e.getKey(), "count", String.valueOf(e.getValue()),
                    "perc", String.valueOf(Math.round(e.getValue() * 100f / total))));
        return out;
    }
}
