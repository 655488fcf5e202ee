// Part of the stand-in job-portal API server: job search, job details, browse, favourites, alerts, recommended jobs.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubs.server.Resp.obj;
import static stubs.server.Resp.s;

public class JobsApi {

    static final String POSTED_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /** What a search filters on; every field is optional. */
    static class Criteria {
        String keyword = "";
        /** "1" all words, "2" exact phrase, "3" any word. */
        String keywordMode = "1";
        List<String> regions = new ArrayList<String>();
        String company = "";
        Set<String> roles = new LinkedHashSet<String>();
        String careerLevel = "";
        Set<String> industries = new LinkedHashSet<String>();
        String gender = "";
        int minSalary;
        int freshDays;
        /** Recommended jobs: a job needs only one of role or keyword, and the career level only ranks. */
        boolean loose;
        long postedAfter;
    }

    public static void register(ApiServer s) {
        State st = s.state();
        s.route("GET,POST", "/m/jobs/search", req -> search(st, req));
        s.route("GET", "/m/job/view/{id}", req -> details(st, req));
        s.route("GET", "/m/jobs/browse-jobs-in-country/", req -> browse(st, req));
        s.route("GET", "/m/myjobs/", req -> {
            State.User u = req.requireUser();
            State.Job j = job(st, req.required("jobid"));
            String action = req.required("action");
            if (action.equals("save")) {
                if (!u.favourites.contains(j.id))
                    u.favourites.add(0, j.id);
            } else if (action.equals("delete")) {
                u.favourites.remove(Integer.valueOf(j.id));
            } else {
                throw Resp.bad("Unknown action " + action);
            }
            return Resp.json(obj("success", 1, "action", action, "jobid", j.id, "savedJobs", u.favourites.size()));
        });
        s.route("GET", "/m/jobs/alerts/", req -> {
            State.User u = req.requireUser();
            List<Object> out = new ArrayList<Object>();
            for (State.Alert a : u.alerts)
                out.add(alertJson(st, u, a));
            return Resp.json(obj("jobAlerts", out));
        });
        s.route("POST", "/m/jobs/alerts/add/", req -> {
            State.User u = req.requireUser();
            State.Alert a = new State.Alert();
            a.id = Integer.parseInt(st.newId());
            a.lastRun = System.currentTimeMillis();
            fillAlert(st, req, a);
            u.alerts.add(a);
            return Resp.json(obj("success", 1, "alertID", a.id));
        });
        s.route("POST", "/m/jobs/alerts/update/", req -> {
            State.User u = req.requireUser();
            State.Alert a = alert(u, req.required("alert_id"));
            fillAlert(st, req, a);
            return Resp.json(obj("success", 1, "alertID", a.id));
        });
        s.route("POST", "/m/jobs/alerts/delete/", req -> {
            State.User u = req.requireUser();
            u.alerts.remove(alert(u, req.required("alert_id")));
            return Resp.json(obj("success", 1));
        });
        s.route("GET", "/m/jobs/recommended/", req -> {
            State.User u = req.requireUser();
            List<State.Job> found = recommended(st, u);
            List<Object> out = new ArrayList<Object>();
            for (State.Job j : page(found, req.intParam("page", 1), req.intParam("per_page", 0)))
                out.add(obj("jobID", j.id, "jobTitle", j.title, "companyName", j.co.name,
                        "postedOn", State.date(j.posted, POSTED_FORMAT), "region", st.jobRegion(j)));
            return Resp.json(obj("jobPosts", out));
        });
    }

    // ---- search

    private static Resp search(State st, Req req) {
        State.User u = req.user();
        List<State.Job> found;
        if ("1".equals(req.param("saved_jobs"))) {
            u = req.requireUser();
            found = new ArrayList<State.Job>();
            for (Integer id : u.favourites)
                found.add(st.jobsById.get(id));
        } else {
            Criteria c = new Criteria();
            c.keyword = req.param("key", "").trim();
            c.regions = req.regions("region");
            c.company = req.param("company_name", "").trim();
            c.roles.addAll(State.splitIds(req.param("role_id", "")));
            c.careerLevel = req.param("careerlevel", "");
            c.industries.addAll(State.splitIds(req.param("jb_cat_list", "")));
            c.gender = req.param("gender", "").toLowerCase(Locale.US);
            int level = req.intParam("salary_level", 0);
            if (level > 0)
                c.minSalary = Integer.parseInt(st.text("salary_level", String.valueOf(level)).isEmpty() ? "0" : st.text("salary_level", String.valueOf(level)));
            c.freshDays = req.intParam("job_freshness_days", 0);
            int alertId = req.intParam("alert_id", -1);
            if (alertId > -1) {
                if (u == null)
                    u = req.requireUser();
                State.Alert a = alert(u, String.valueOf(alertId));
                applyAlert(a, c);
                a.lastRun = System.currentTimeMillis();
            }
            found = find(st, c);
            if (!"1".equals(req.param("post_date_sort")) && (!c.keyword.isEmpty() || c.loose))
                found.sort(Comparator.comparingInt((State.Job j) -> -score(st, j, c)).thenComparingLong(j -> -j.posted));
        }
        int total = found.size();
        List<String> suggested = suggestions(st, found, req.param("key", ""));
        Map<String, Object> result = searchResult(st, page(found, req.intParam("page", 1), req.intParam("per_page", 0)), total, suggested);
        if (req.has("groups"))
            result.put("groups", facets(st, found));
        return Resp.json(result);
    }

    /** Counts of the matching jobs by role, industry, country, gender, salary band, career level and company. */
    private static Map<String, Object> facets(State st, List<State.Job> found) {
        Map<String, Map<String, Integer>> groups = new LinkedHashMap<String, Map<String, Integer>>();
        for (String g : new String[]{"JB_ROLE_ORIGINAL", "JB_INDUSTRY_ID_ORIGINAL", "JB_LOCATION_COUNTRY_ISO", "JB_GENDER_INT",
                "JB_SALARY_RANGE", "JB_CAREER_LEVEL_ID_ORIGINAL", "EMPLOYER_COMPANY_NAME"})
            groups.put(g, new LinkedHashMap<String, Integer>());
        for (State.Job j : found) {
            groups.get("JB_ROLE_ORIGINAL").merge(j.role, 1, Integer::sum);
            if (!industry(j).isEmpty())
                groups.get("JB_INDUSTRY_ID_ORIGINAL").merge(industry(j), 1, Integer::sum);
            groups.get("JB_LOCATION_COUNTRY_ISO").merge(j.country().iso, 1, Integer::sum);
            groups.get("JB_GENDER_INT").merge(j.gender.equals("m") ? "1" : j.gender.equals("f") ? "2" : "0", 1, Integer::sum);
            String band = "0";
            for (State.Item level : st.items("salary_level")) {
                if (j.salaryMax >= Integer.parseInt(level.text))
                    band = level.id;
            }
            groups.get("JB_SALARY_RANGE").merge(band, 1, Integer::sum);
            groups.get("JB_CAREER_LEVEL_ID_ORIGINAL").merge(j.careerLevel, 1, Integer::sum);
            groups.get("EMPLOYER_COMPANY_NAME").merge(j.co.name, 1, Integer::sum);
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Map<String, Integer>> g : groups.entrySet()) {
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<String, Integer> e : g.getValue().entrySet())
                list.add(obj("key", e.getKey(), "count", e.getValue()));
            out.put(g.getKey(), list);
        }
        return out;
    }

    static Map<String, Object> searchResult(State st, List<State.Job> jobs, int total, List<String> suggested) {
        List<Object> posts = new ArrayList<Object>();
        for (State.Job j : jobs)
            posts.add(jobJson(st, j));
        return obj("searchCount", total, "jobPosts", posts, "suggestedKeywords", suggested);
    }

    static Map<String, Object> jobJson(State st, State.Job j) {
        return obj("jobID", j.id, "jobTitle", j.title, "companyName", j.co.name, "companyLogo", s(j.co.logo),
                "region", st.jobRegion(j), "postedOn", State.date(j.posted, POSTED_FORMAT), "isExternal", j.external ? "1" : "0");
    }

    static <T> List<T> page(List<T> all, int page, int perPage) {
        if (perPage <= 0)
            return all;
        int from = Math.max(0, (Math.max(page, 1) - 1) * perPage);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + perPage)));
    }

    /** Matching jobs, newest first. */
    static List<State.Job> find(State st, Criteria c) {
        List<State.Job> out = new ArrayList<State.Job>();
        long now = System.currentTimeMillis();
        for (State.Job j : st.jobs) {
            boolean keywordOk = keywordMatches(st, j, c);
            if (c.loose) {
                if (!(c.roles.contains(j.role) || titleMatches(j, c.keyword)) && !(c.roles.isEmpty() && c.keyword.isEmpty()))
                    continue;
            } else {
                if (!keywordOk)
                    continue;
                if (!c.roles.isEmpty() && !c.roles.contains(j.role))
                    continue;
                if (!c.careerLevel.isEmpty() && !c.careerLevel.equals(j.careerLevel))
                    continue;
            }
            if (!c.regions.isEmpty() && !inRegions(j, c.regions))
                continue;
            if (!c.company.isEmpty() && !j.co.name.toLowerCase(Locale.US).contains(c.company.toLowerCase(Locale.US)))
                continue;
            if (!c.industries.isEmpty() && !c.industries.contains(industry(j)))
                continue;
            if ((c.gender.equals("m") || c.gender.equals("f")) && !j.gender.isEmpty() && !j.gender.equals(c.gender))
                continue;
            if (c.minSalary > 0 && j.salaryMax < c.minSalary)
                continue;
            if (c.freshDays > 0 && now - j.posted > c.freshDays * State.DAY)
                continue;
            if (c.postedAfter > 0 && j.posted <= c.postedAfter)
                continue;
            out.add(j);
        }
        out.sort(Comparator.comparingLong((State.Job j) -> -j.posted));
        return out;
    }

    /** The industry of a job's company; "" for the confidential company. */
    static String industry(State.Job j) {
        return s(j.co.industry).isEmpty() ? "" : j.co.industry;
    }

    static boolean inRegions(State.Job j, List<String> regions) {
        boolean any = false;
        for (String r : regions) {
            String[] p = r.split(",");
            String iso = p[0].trim().toLowerCase(Locale.US);
            if (iso.equals("all") || iso.equals("#") || iso.isEmpty())
                continue;
            any = true;
            if (!iso.equals(j.country().iso))
                continue;
            if (p.length < 2 || p[1].equals("0") || p[1].equals(j.city))
                return true;
        }
        return !any;
    }

    private static String haystack(State st, State.Job j) {
        return (j.title + " " + j.co.name + " " + String.join(" ", j.skills) + " " + st.text("job_role", j.role) + " "
                + st.text("job_category", industry(j)) + " " + st.jobRegion(j) + " " + j.duties).toLowerCase(Locale.US);
    }

    private static boolean keywordMatches(State st, State.Job j, Criteria c) {
        String k = c.keyword.toLowerCase(Locale.US).trim();
        if (k.isEmpty())
            return true;
        String hay = haystack(st, j);
        if (c.keywordMode.equals("2"))
            return hay.contains(k);
        if (c.keywordMode.equals("3"))
            return anyWord(st, j, k);
        for (String w : k.split("\\s+")) {
            if (!hay.contains(w))
                return false;
        }
        return true;
    }

    private static boolean anyWord(State st, State.Job j, String keyword) {
        String hay = haystack(st, j);
        for (String w : keyword.toLowerCase(Locale.US).split("[\\s,|;/]+")) {
            if (w.length() > 2 && hay.contains(w))
                return true;
        }
        return false;
    }

    /** At least half of the words of a CV title (three letters or more) are in the job title. */
    private static boolean titleMatches(State.Job j, String keyword) {
        int words = 0, found = 0;
        String title = j.title.toLowerCase(Locale.US);
        for (String w : keyword.toLowerCase(Locale.US).split("[\\s,|;/]+")) {
            if (w.length() > 2) {
                words++;
                found += title.contains(w) ? 1 : 0;
            }
        }
        return words > 0 && found * 2 >= words;
    }

    private static int score(State st, State.Job j, Criteria c) {
        int score = 0;
        String title = j.title.toLowerCase(Locale.US);
        String skills = String.join(" ", j.skills).toLowerCase(Locale.US);
        for (String w : c.keyword.toLowerCase(Locale.US).split("[\\s,|;/]+")) {
            if (w.length() < 2)
                continue;
            if (title.contains(w))
                score += 3;
            if (skills.contains(w))
                score += 2;
            if (haystack(st, j).contains(w))
                score += 1;
        }
        if (c.roles.contains(j.role))
            score += 4;
        if (!c.careerLevel.isEmpty() && c.careerLevel.equals(j.careerLevel))
            score += 2;
        return score;
    }

    /** Other job titles in the roles of the results, for "did you mean" chips. */
    private static List<String> suggestions(State st, List<State.Job> found, String keyword) {
        List<String> out = new ArrayList<String>();
        if (keyword == null || keyword.trim().isEmpty())
            return out;
        Set<String> roles = new LinkedHashSet<String>();
        for (State.Job j : found)
            roles.add(j.role);
        for (State.Job j : st.jobs) {
            if (roles.contains(j.role) && !j.title.equalsIgnoreCase(keyword.trim()) && !out.contains(j.title) && out.size() < 6)
                out.add(j.title);
        }
        return out;
    }

    // ---- details

    static State.Job job(State st, String id) {
        State.Job j = null;
        try {
            j = st.jobsById.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (j == null)
            throw Resp.bad("This job is no longer available");
        return j;
    }

    private static Resp details(State st, Req req) {
        State.Job j = job(st, req.path("id"));
        State.User u = req.user();
        boolean applied = u != null && st.appliedJobs(u).contains(j.id);
        List<State.Job> similar = new ArrayList<State.Job>();
        if ("1".equals(req.param("with_similar_jobs", "1"))) {
            for (State.Job o : st.jobs) {
                if (o != j && o.role.equals(j.role))
                    similar.add(o);
            }
            similar.sort(Comparator.comparingInt((State.Job o) -> o.country() == j.country() ? 0 : 1).thenComparingLong(o -> -o.posted));
        }
        boolean confidential = s(j.co.url).isEmpty();
        String degree = st.text("degree", j.degree);
        // shown through Html.fromHtml, hence the <br> between paragraphs
        String description = j.co.name + " is looking for a " + j.title + " to join its team in " + j.cityObj.name + ".<br><br>"
                + j.duties + "<br><br>The ideal candidate has " + experience(j) + " of experience and a " + degree + ".";
        Map<String, Object> d = obj(
                "jobID", String.valueOf(j.id),
                "jobTitle", j.title,
                "jobDescription", description,
                "shareUrl", "https://www.jobsite.example/en/job/" + j.id + "/",
                "webApplyOnly", "0",
                "postedOn", State.date(j.posted, POSTED_FORMAT),
                "isExternal", j.external ? "1" : "0",
                "ExternalUrl", s(j.externalUrl),
                "questionnaireStatus", s(j.questionnaire).isEmpty() || (u != null && u.questionnaireAnswers.containsKey(String.valueOf(j.id))) ? "0" : "1",
                "hasTranslation", false,
                "companyBadge", s(j.co.badge),
                "companyDescription", s(j.co.description),
                "jobSkills", String.join(", ", j.skills),
                "jobSpecialties", nameValues(st.text("job_role", j.role), ""),
                "education", degree,
                "jobDetails", nameValues(
                        "Job Location", st.jobRegion(j),
                        "Company Industry", confidential ? "" : st.text("job_category", j.co.industry),
                        "Job Role", st.text("job_role", j.role),
                        "Employment Type", st.text("employment_type", j.employmentType),
                        "Monthly Salary Range", "$" + j.salaryMin + " - $" + j.salaryMax,
                        "Number of Vacancies", String.valueOf(j.vacancies)),
                "preferredCandidate", nameValues(
                        "Career Level", st.text("career_level", j.careerLevel),
                        "Years of Experience", experience(j),
                        "Degree", degree,
                        "Gender", j.gender.isEmpty() ? "Any" : st.text("gender", j.gender)),
                "companyLogo", s(j.co.logo),
                "alreadyApplied", applied,
                "companyName", j.co.name,
                "region", st.jobRegion(j),
                "similarJobs", searchResult(st, similar.subList(0, Math.min(5, similar.size())), similar.size(), new ArrayList<String>()));
        List<Object> inner = new ArrayList<Object>();
        inner.add(d);
        List<Object> outer = new ArrayList<Object>();
        outer.add(inner);
        return Resp.json(obj("jobs", outer));
    }

    private static String experience(State.Job j) {
        return j.expMax <= 0 ? "no previous experience" : j.expMin + " - " + j.expMax + " years";
    }

    /** [{name, value}] from name, value pairs, leaving out empty values unless there is only one pair. */
    private static List<Object> nameValues(String... nv) {
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i + 1 < nv.length; i += 2) {
            if (nv.length == 2 || !nv[i + 1].isEmpty())
                out.add(obj("name", nv[i], "value", nv[i + 1]));
        }
        return out;
    }

    // ---- browse

    private static Resp browse(State st, Req req) {
        State.User u = req.user();
        String iso = req.param("iso", "");
        if (st.country(iso) == null && u != null && u.cv() != null)
            iso = u.cv().f("res_country").split(",")[0];
        if (st.country(iso) == null && u != null)
            iso = s(u.country);
        if (st.country(iso) == null)
            iso = "ae";
        State.Country country = st.country(iso);
        Map<String, Integer> roles = new LinkedHashMap<String, Integer>();
        Map<String, Integer> countries = new LinkedHashMap<String, Integer>();
        Map<String, Integer> cities = new LinkedHashMap<String, Integer>();
        for (State.City c : country.cities)
            cities.put(c.id, 0);
        for (State.Job j : st.jobs) {
            countries.merge(j.country().iso, 1, Integer::sum);
            if (j.country() == country) {
                roles.merge(j.role, 1, Integer::sum);
                cities.merge(j.city, 1, Integer::sum);
            }
        }
        List<Object> roleList = new ArrayList<Object>();
        for (State.Item role : st.items("job_role")) {
            if (roles.containsKey(role.id))
                roleList.add(obj("id", role.id, "name", role.text, "count", String.valueOf(roles.get(role.id))));
        }
        List<Object> countryList = new ArrayList<Object>();
        for (Map.Entry<String, Integer> e : countries.entrySet())
            countryList.add(obj("id", e.getKey(), "name", st.countryName(e.getKey()), "count", String.valueOf(e.getValue())));
        List<Map.Entry<String, Integer>> cityEntries = new ArrayList<Map.Entry<String, Integer>>(cities.entrySet());
        cityEntries.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> cityList = new ArrayList<Object>();
        for (Map.Entry<String, Integer> e : cityEntries)
            cityList.add(obj("id", st.cities.get(e.getKey()).region(), "name", st.cities.get(e.getKey()).name, "count", String.valueOf(e.getValue())));
        return Resp.json(obj("cities", cityList, "roles", roleList, "countries", countryList));
    }

    // ---- alerts

    static State.Alert alert(State.User u, String id) {
        for (State.Alert a : u.alerts) {
            if (String.valueOf(a.id).equals(id.trim()))
                return a;
        }
        throw Resp.bad("This job alert does not exist");
    }

    private static void fillAlert(State st, Req req, State.Alert a) {
        String name = req.required("alert_name");
        String keyword = req.param("keyword", "").trim();
        String location = req.param("job_location", "").trim();
        String role = req.param("job_role", "").trim();
        if (keyword.isEmpty() && location.isEmpty() && role.isEmpty())
            throw Resp.bad("Please enter a keyword, a location or a job role for the alert");
        int email = req.intParam("email_options", 1);
        a.name = name;
        a.keyword = keyword;
        a.location = location;
        a.role = role;
        a.emailOption = email == 2 ? 7 : email == 3 ? 30 : 1;
        a.keywordRadio = req.param("keyword_radio", "3");
    }

    static void applyAlert(State.Alert a, Criteria c) {
        if (c.keyword.isEmpty()) {
            c.keyword = s(a.keyword);
            c.keywordMode = s(a.keywordRadio).isEmpty() ? "1" : a.keywordRadio;
        }
        if (c.regions.isEmpty() && !s(a.location).isEmpty())
            c.regions.add(a.location);
        if (c.roles.isEmpty() && !s(a.role).isEmpty())
            c.roles.add(a.role);
    }

    private static Map<String, Object> alertJson(State st, State.User u, State.Alert a) {
        Criteria c = new Criteria();
        applyAlert(a, c);
        int total = find(st, c).size();
        c.postedAfter = a.lastRun;
        int fresh = find(st, c).size();
        List<Object> location = new ArrayList<Object>();
        if (!s(a.location).isEmpty())
            location.add(obj("id", a.location, "text", regionName(st, a.location)));
        List<Object> role = new ArrayList<Object>();
        if (!s(a.role).isEmpty())
            role.add(obj("id", a.role, "text", st.text("job_role", a.role)));
        List<Object> radio = new ArrayList<Object>();
        radio.add(obj("id", s(a.keywordRadio), "text", a.keywordRadio.equals("1") ? "All of these words" : a.keywordRadio.equals("2") ? "This exact phrase" : "Any of these words"));
        Map<String, Object> email = obj("id", String.valueOf(a.emailOption), "text", st.text("email_options", String.valueOf(a.emailOption)));
        return obj("alertID", a.id, "alertName", s(a.name), "searchKey", s(a.keyword),
                "region", location.isEmpty() ? "" : regionName(st, a.location),
                "lastRunOnDate", State.date(a.lastRun, "yyyy-MM-dd HH:mm:ss"),
                "newResults", String.valueOf(fresh), "totalCount", total, "totalResults", total,
                "jobLocation", location, "job_location", location, "jobRole", role, "job_role", role,
                "keywordRadio", radio, "keyword_radio", radio, "emailOptions", email, "email_options", email);
    }

    /** "Dubai, United Arab Emirates" for "ae,101,0", the country name for "ae" or "ae,0,0". */
    static String regionName(State st, String region) {
        String[] p = region.split(",");
        State.City city = p.length > 1 ? st.cities.get(p[1]) : null;
        return city != null ? city.name + ", " + city.country.name : st.countryName(p[0]);
    }

    // ---- recommended

    /** Open jobs in the roles and places of the user's CV that they have not applied to. */
    static List<State.Job> recommended(State st, State.User u) {
        Criteria c = new Criteria();
        c.loose = true;
        State.Cv cv = u.cv();
        if (cv != null) {
            for (Map<String, String> e : cv.experiences)
                if (!s(e.get("job_function")).isEmpty())
                    c.roles.add(e.get("job_function"));
            c.regions.addAll(State.splitIds(cv.f("job_location")));
            c.keyword = cv.f("position_sought");
            c.careerLevel = cv.f("career_level");
        }
        Set<Integer> applied = st.appliedJobs(u);
        List<State.Job> out = new ArrayList<State.Job>();
        for (State.Job j : find(st, c)) {
            if (!applied.contains(j.id))
                out.add(j);
        }
        out.sort(Comparator.comparingInt((State.Job j) -> -score(st, j, c)).thenComparingLong(j -> -j.posted));
        return out;
    }
}
