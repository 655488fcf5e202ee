// Part of the stand-in job-portal API server: applying to jobs, the applications list, promotion with highlight points, applicant insight, questionnaires.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Resp.obj;
import static stubs.server.Resp.s;

/**
 * Applicants, ranks, views, match scores and insight counts are worked out afresh from the shared
 * State on each request; applying only records the application on the user, and nothing reaches an
 * employer.
 */
public class ApplicationsApi {

    /** Someone who applied to a job: an account with its CV, or a seeded person. */
    static class Applicant {
        State.User user;
        State.Cv cv;
        boolean viewed;
        int score;
    }

    public static void register(ApiServer s) {
        State st = s.state();
        s.route("POST", "/m/job/apply/", plain(req -> {
            State.User u = req.requireUser();
            State.Job j = JobsApi.job(st, req.required("jobid"));
            State.Cv cv = CvApi.cv(u, req.param("cvid", ""));
            if (st.appliedJobs(u).contains(j.id))
                throw Resp.bad("You have already applied to this job");
            if (!u.emailConfirmed)
                throw Resp.bad("Please confirm your email address before applying.");
            if (j.external)
                throw Resp.bad("This employer takes applications on its own website");
            if (!s(j.questionnaire).isEmpty() && !u.questionnaireAnswers.containsKey(String.valueOf(j.id)))
                throw Resp.bad("Please answer the employer's questions before applying");
            if (req.intParam("check_cv_job_filter", 0) == 1) {
                String mismatch = mismatch(st, j, cv);
                if (mismatch != null)
                    return Resp.json(obj("cvMatchStatus", obj("matchMessage", mismatch, "match", false)));
            }
            State.Application a = new State.Application();
            a.job = j.id;
            a.cv = cv.id;
            a.time = System.currentTimeMillis();
            a.answers = s(u.questionnaireAnswers.get(String.valueOf(j.id)));
            u.applications.add(0, a);
            List<Applicant> all = applicants(st, j);
            return Resp.json(obj("cvMatchStatus", obj("matchMessage", "", "match", true),
                    "applyStatus", obj("otherApplicationsCount", String.valueOf(all.size()),
                            "highlightStatus", highlightStatus(a), "myCvRank", String.valueOf(rank(all, u)))));
        }));
        s.route("GET", "/m/jobs/applications/", plain(req -> {
            State.User u = req.requireUser();
            List<Object> out = new ArrayList<Object>();
            for (State.Application a : u.applications)
                out.add(appliedJson(st, u, a));
            return Resp.json(obj("jobsApplied", out));
        }));
        s.route("GET", "/m/job/unapply/", plain(req -> {
            State.User u = req.requireUser();
            State.Application a = application(u, req.required("jobid"));
            u.applications.remove(a);
            return Resp.json(obj("success", 1));
        }));
        s.route("POST", "/m/job/promote-application", req -> {
            State.User u = req.requireUser();
            State.Application a;
            try {
                a = application(u, req.required("jb_id"));
            } catch (Resp.Fail f) {
                return Resp.json(400, obj("action", "not_applied", "message", "You can only promote jobs you have applied to"));
            }
            if (a.highlighted)
                return Resp.json(400, obj("action", "already_promoted", "message", "This application is already promoted"));
            State.HighlightPoint p = usablePoint(u);
            if (p == null)
                return Resp.json(400, obj("action", "buy_package", "message", "You have no promotion credits left"));
            // A credit is used without any payment step, "buy_package" is only a message, and this
            // file adds no credits.
            p.used++;
            a.highlighted = true;
            return Resp.json(obj("success", 1, "pointsRemaining", remaining(u)));
        });
        s.route("GET", "/m/job/user-job-highlight-points/", req -> {
            State.User u = req.requireUser();
            List<Object> out = new ArrayList<Object>();
            for (State.HighlightPoint p : u.highlightPoints) {
                long expires = p.time + (p.acquiredDaysAgo + p.expiresInDays) * State.DAY;
                if (expires > System.currentTimeMillis())
                    out.add(obj("Id", p.id, "pointsAquiered", p.acquired, "pointsRemaining", p.acquired - p.used,
                            "aquisitionDate", State.date(p.time, CvApi.DISPLAY_DATE), "expirationDate", State.date(expires, CvApi.DISPLAY_DATE)));
            }
            return Resp.json(obj("jobHighlightPoints", out));
        });
        s.route("GET", "/m/get-mobile-applications-insight/", plain(req -> {
            State.User me = req.requireUser();
            State.Job j = JobsApi.job(st, req.required("jb_id"));
            Map<String, Integer> nationality = new LinkedHashMap<String, Integer>();
            Map<String, Integer> years = new LinkedHashMap<String, Integer>();
            Map<String, Integer> degree = new LinkedHashMap<String, Integer>();
            Map<String, Integer> level = new LinkedHashMap<String, Integer>();
            Map<String, Integer> title = new LinkedHashMap<String, Integer>();
            Map<String, Integer> specialities = new LinkedHashMap<String, Integer>();
            for (Applicant a : applicants(st, j)) {
                count(nationality, st.countryName(a.cv.f("citizen")));
                count(years, yearsBand(experienceYears(a.cv)));
                count(degree, a.cv.educations.isEmpty() ? "" : st.text("degree", a.cv.educations.get(0).get("degree")));
                count(level, st.text("career_level", a.cv.f("career_level")));
                Map<String, String> current = CvApi.current(a.cv);
                count(title, current == null ? "" : s(current.get("formal_title")));
                if (current != null)
                    count(specialities, st.text("job_role", current.get("job_function")).isEmpty()
                            ? st.text("job_category", current.get("industry_list")) : st.text("job_role", current.get("job_function")));
            }
            return Resp.json(obj("nationality", counts(nationality), "years_of_exp", counts(years), "edu_degree", counts(degree),
                    "career_level", counts(level), "jb_title", "1".equals(me.premium) ? counts(title) : new ArrayList<Object>(),
                    "specialities", counts(specialities)));
        }));
        s.route("GET", "/m/questionnaire/view/{jobId}", req -> {
            State.Job j = JobsApi.job(st, req.path("jobId"));
            List<State.Question> questions = st.questionnaires.get(s(j.questionnaire));
            return Resp.json(obj("questionnaireQuestions", questions == null ? new ArrayList<Object>() : questions));
        });
        s.route("POST", "/m/questionnaire/submit/{jobId}", req -> {
            State.User u = req.requireUser();
            State.Job j = JobsApi.job(st, req.path("jobId"));
            List<State.Question> questions = st.questionnaires.get(s(j.questionnaire));
            if (questions == null)
                throw Resp.bad("This job has no questions");
            Map<String, JsonElement> answers = new LinkedHashMap<String, JsonElement>();
            try {
                JsonReader reader = new JsonReader(new StringReader(req.required("answersObj")));
                reader.setLenient(true);
                for (JsonElement e : JsonParser.parseReader(reader).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    answers.put(o.get("questionId").getAsString(), o.get("answer"));
                }
            } catch (Resp.Fail f) {
                throw f;
            } catch (Exception e) {
                throw Resp.bad("Your answers could not be read");
            }
            for (State.Question q : questions) {
                JsonElement a = answers.get(q.questionId);
                boolean empty = a == null || a.isJsonNull() || (a.isJsonArray() ? a.getAsJsonArray().size() == 0 : a.getAsString().trim().isEmpty());
                boolean info = q.answerType.equals("13") || q.answerType.equals("15");
                if (!info && q.isRequired.equals("1") && empty)
                    throw Resp.bad("Please answer: " + q.questionText);
                if (!empty && !q.answerChoices.isEmpty()) {
                    for (JsonElement choice : a.isJsonArray() ? a.getAsJsonArray() : List.of(a)) {
                        boolean known = false;
                        for (State.Item c : q.answerChoices)
                            known |= c.id.equals(choice.getAsString());
                        if (!known)
                            throw Resp.bad("Please choose one of the given answers to: " + q.questionText);
                    }
                }
            }
            u.questionnaireAnswers.put(String.valueOf(j.id), Resp.GSON.toJson(answers));
            return Resp.json(obj("success", 1));
        });
    }

    static State.Application application(State.User u, String jobId) {
        for (State.Application a : u.applications) {
            if (String.valueOf(a.job).equals(jobId.trim()))
                return a;
        }
        throw Resp.bad("You have not applied to this job");
    }

    /** Why a CV does not suit a job, or null when it does. */
    private static String mismatch(State st, State.Job j, State.Cv cv) {
        if (!j.gender.isEmpty() && !cv.f("gender").isEmpty() && !j.gender.equals(cv.f("gender")))
            return "This job is open to " + st.text("gender", j.gender).toLowerCase() + " candidates only. Do you still want to apply?";
        int years = experienceYears(cv);
        if (years < j.expMin - 1)
            return "This job asks for at least " + j.expMin + " years of experience and your CV shows " + years + ". Do you still want to apply?";
        return null;
    }

    static int experienceYears(State.Cv cv) {
        int total = 0;
        Calendar now = Calendar.getInstance();
        for (Map<String, String> e : cv.experiences) {
            int start = CvApi.parse(e.get("start_year"), 0) * 12 + CvApi.parse(e.get("start_month"), 1);
            int end = "9999".equals(e.get("end_year")) ? now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
                    : CvApi.parse(e.get("end_year"), 0) * 12 + CvApi.parse(e.get("end_month"), 12);
            if (start > 0 && end > start)
                total += end - start;
        }
        return total / 12;
    }

    private static String yearsBand(int years) {
        return years < 2 ? "Less than 2 years" : years < 5 ? "2 - 5 years" : years < 10 ? "5 - 10 years" : "More than 10 years";
    }

    /** Everyone who applied to a job, best match first. */
    static List<Applicant> applicants(State st, State.Job j) {
        List<Applicant> out = new ArrayList<Applicant>();
        for (State.User u : st.users.values()) {
            Applicant a = null;
            if (u.applied.contains(j.id)) {
                a = new Applicant();
                a.cv = CvApi.publicCv(u);
                // a seeded person's made-up CV works in the role of the jobs they applied to
                if (u.cv() == null)
                    a.cv.experiences.forEach(e -> e.put("job_function", j.role));
                // A seeded person's application counts as viewed once the job is two days old; no
                // employer view is recorded.
                a.viewed = j.daysAgo >= 2;
            } else {
                for (State.Application app : u.applications) {
                    if (app.job == j.id) {
                        a = new Applicant();
                        a.cv = cvOf(u, app.cv);
                        a.viewed = app.viewed;
                    }
                }
            }
            if (a != null) {
                a.user = u;
                a.score = match(j, a.cv);
                out.add(a);
            }
        }
        out.sort(Comparator.comparingInt((Applicant a) -> -a.score).thenComparing(a -> a.user.id));
        return out;
    }

    private static State.Cv cvOf(State.User u, String cvId) {
        for (State.Cv cv : u.cvs) {
            if (cv.id.equals(cvId))
                return cv;
        }
        return CvApi.publicCv(u);
    }

    /** 0 to 10: role, career level, degree, place and years of experience against the job. */
    static int match(State.Job j, State.Cv cv) {
        int score = 0;
        for (Map<String, String> e : cv.experiences) {
            if (j.role.equals(e.get("job_function"))) {
                score += 3;
                break;
            }
        }
        if (j.careerLevel.equals(cv.f("career_level")))
            score += 2;
        for (Map<String, String> e : cv.educations) {
            if (CvApi.parse(e.get("degree"), 0) >= CvApi.parse(j.degree, 0)) {
                score += 1;
                break;
            }
        }
        if (cv.f("res_country").startsWith(j.country().iso) || State.splitIds(cv.f("job_location")).contains(j.country().iso))
            score += 2;
        int years = experienceYears(cv);
        if (years >= j.expMin && (j.expMax == 0 || years <= j.expMax + 2))
            score += 2;
        return score;
    }

    private static int rank(List<Applicant> all, State.User u) {
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).user == u)
                return i + 1;
        }
        return all.size();
    }

    static State.HighlightPoint usablePoint(State.User u) {
        for (State.HighlightPoint p : u.highlightPoints) {
            long expires = p.time + (p.acquiredDaysAgo + p.expiresInDays) * State.DAY;
            if (p.used < p.acquired && expires > System.currentTimeMillis())
                return p;
        }
        return null;
    }

    static int remaining(State.User u) {
        int n = 0;
        for (State.HighlightPoint p : u.highlightPoints) {
            long expires = p.time + (p.acquiredDaysAgo + p.expiresInDays) * State.DAY;
            if (expires > System.currentTimeMillis())
                n += p.acquired - p.used;
        }
        return n;
    }

    /** "1" offers Promote also without a credit: promoting then asks to buy a package. */
    private static String highlightStatus(State.Application a) {
        return a.highlighted ? "2" : "1";
    }

    private static Map<String, Object> appliedJson(State st, State.User u, State.Application a) {
        State.Job j = st.jobsById.get(a.job);
        List<Applicant> all = applicants(st, j);
        int viewed = 0;
        for (Applicant x : all)
            viewed += x.viewed ? 1 : 0;
        State.Cv cv = cvOf(u, a.cv);
        // Active or Closed comes only from the posting age of 60 days, not from any employer
        // setting.
        boolean open = System.currentTimeMillis() - j.posted < 60 * State.DAY;
        return obj("jobID", j.id, "companyName", j.co.name, "jobTitle", j.title, "jobDescription", j.duties,
                "appliedOnDate", State.date(a.time, CvApi.DISPLAY_DATE), "jobStatus", open ? "Active" : "Closed",
                "region", st.jobRegion(j), "otherApplicationsCount", String.valueOf(all.size()),
                "viewedApplications", String.valueOf(viewed), "isMyApplicationViewed", a.viewed,
                "myCvRank", String.valueOf(rank(all, u)), "cvRelevance", String.valueOf(match(j, cv) / 2),
                "questionnaireStatus", s(j.questionnaire).isEmpty() || !s(a.answers).isEmpty() ? "0" : "1",
                "highlightStatus", highlightStatus(a));
    }

    private static void count(Map<String, Integer> m, String key) {
        if (key != null && !key.isEmpty())
            m.merge(key, 1, Integer::sum);
    }

    private static List<Object> counts(Map<String, Integer> m) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(m.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, Integer> e : entries)
            out.add(obj("item", e.getKey(), "count", e.getValue()));
        return out;
    }

    /** The same handler with its errors sent as plain text, for callers that show the error body as it comes. */
    static ApiServer.Handler plain(ApiServer.Handler h) {
        return req -> {
            try {
                return h.handle(req);
            } catch (Resp.Fail f) {
                String body = new String(f.resp.body(), java.nio.charset.StandardCharsets.UTF_8);
                return Resp.text(JsonParser.parseString(body).getAsJsonObject().get("error").getAsString()).withCode(f.resp.code());
            }
        };
    }
}
