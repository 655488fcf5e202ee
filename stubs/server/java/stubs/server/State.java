// Part of the stand-in job-portal API server: its in-memory state, seeded from the data files in resources/stubserver/.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the server knows. Seed files give the read-only lists (countries, lookup items,
 * companies, jobs, questionnaires, articles) and the first users; the handlers change the rest.
 * Dates in the seed files are "days ago" and become real times when the state is built.
 */
public class State {

    public static final String SESSION_COOKIE = "portal_session";
    static final long DAY = 24L * 3600 * 1000;

    public static class Item {
        public String id;
        public String text;
    }

    public static class City {
        public String id;
        public String name;
        transient Country country;

        /** The region code of the city: "ae,101,0". */
        public String region() {
            return country.iso + "," + id + ",0";
        }
    }

    public static class Country {
        public String iso;
        public String name;
        public String nationality;
        public String dial;
        public List<City> cities = new ArrayList<City>();
    }

    public static class Company {
        public String id;
        public String name;
        public String industry;
        public String country;
        public String city;
        public String description;
        public String badge;
        public String logo;
        public String url;
    }

    public static class Job {
        public int id;
        public String title;
        public String role;
        public String company;
        public String city;
        public String careerLevel;
        public int daysAgo;
        public int salaryMin;
        public int salaryMax;
        public String degree;
        public int expMin;
        public int expMax;
        public String gender;
        public String employmentType;
        public int vacancies;
        public List<String> skills = new ArrayList<String>();
        public String duties;
        public boolean external;
        public String externalUrl;
        public String questionnaire;
        transient Company co;
        transient City cityObj;
        transient long posted;

        public Country country() {
            return cityObj.country;
        }
    }

    public static class Question {
        public String questionId;
        public String questionText;
        public String answerType;
        public String isRequired;
        public List<Item> answerChoices = new ArrayList<Item>();
    }

    public static class Cv {
        public String id;
        public int modifiedDaysAgo;
        public int timesViewed;
        public int timesSearched;
        /** Flat fields, keyed by the names the edit calls send (see CvApi). */
        public Map<String, String> fields = new LinkedHashMap<String, String>();
        public List<Map<String, String>> experiences = new ArrayList<Map<String, String>>();
        public List<Map<String, String>> educations = new ArrayList<Map<String, String>>();
        public List<Map<String, String>> skills = new ArrayList<Map<String, String>>();
        public List<Map<String, String>> languages = new ArrayList<Map<String, String>>();
        transient long modified;

        public String f(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }
    }

    public static class Alert {
        public int id;
        public String name;
        public String keyword;
        public String location;
        public String role;
        public int emailOption;
        public String keywordRadio;
        public int lastRunDaysAgo;
        transient long lastRun;
    }

    public static class Application {
        public int job;
        public String cv;
        public int daysAgo;
        public boolean viewed;
        public boolean highlighted;
        public String answers;
        transient long time;
    }

    public static class HighlightPoint {
        public String id;
        public int acquired;
        public int used;
        public int acquiredDaysAgo;
        public int expiresInDays;
        transient long time;
    }

    public static class Message {
        public int id;
        public String from;
        public String to;
        public String subject;
        public String body;
        public int daysAgo;
        public boolean read;
        public boolean archived;
        transient long time;
    }

    public static class ProfileView {
        public String viewer;
        public int daysAgo;
        transient String owner;
        transient long time;
    }

    public static class CvSearch {
        public String employer;
        public String keyword;
        public int daysAgo;
        transient String owner;
        transient long time;
    }

    public static class Recommendation {
        public String id;
        public String from;
        public String to;
        public String relation;
        public String text;
        public int daysAgo;
        public boolean published;
        public String subsection;
        transient long time;
    }

    public static class Invitation {
        public String id;
        public String from;
        public String to;
        public String message;
        public int daysAgo;
        transient long time;
    }

    /** An account of the app, or one of the seeded people (job seekers and employers) around it. */
    public static class User {
        public String id;
        public String type = "js";
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public String country;
        public String language = "en";
        public String premium = "0";
        public String publicProfileName;
        public boolean emailConfirmed;
        public boolean mobileVerified;
        public String facebookToken;
        public String facebookUserId;
        public String googleToken;
        public String googleUserId;
        public int lastLoginDaysAgo;
        // seeded people
        public String title;
        public String company;
        public String companyId;
        public String industry;
        public String city;
        public String nationality;
        public String degree;
        public String careerLevel;
        public int experienceYears;
        public String photo;
        public List<Integer> applied = new ArrayList<Integer>();
        // accounts
        public List<Cv> cvs = new ArrayList<Cv>();
        public List<Integer> favourites = new ArrayList<Integer>();
        public List<Alert> alerts = new ArrayList<Alert>();
        public List<Application> applications = new ArrayList<Application>();
        public List<HighlightPoint> highlightPoints = new ArrayList<HighlightPoint>();
        public List<Message> messages = new ArrayList<Message>();
        public List<ProfileView> profileViews = new ArrayList<ProfileView>();
        public List<CvSearch> cvSearches = new ArrayList<CvSearch>();
        public List<Recommendation> recommendationsReceived = new ArrayList<Recommendation>();
        public List<Recommendation> recommendationsGiven = new ArrayList<Recommendation>();
        public List<Invitation> invitations = new ArrayList<Invitation>();
        public List<String> following = new ArrayList<String>();
        public Map<String, String> friends = new LinkedHashMap<String, String>();
        public Map<String, Boolean> notificationSettings = new LinkedHashMap<String, Boolean>();
        /** Questionnaire answers by job id, kept until the application is sent. */
        public Map<String, String> questionnaireAnswers = new LinkedHashMap<String, String>();
        public String mobileCode;
        public int mobileTries;
        transient long lastLogin;
        transient long previousLogin;
        /** The profile photo sent before the account had a CV; a CV made later starts with it. */
        public String picture;

        public String fullName() {
            return (Resp.s(firstName) + " " + Resp.s(lastName)).trim();
        }

        /** The default (first) CV, or null. */
        public Cv cv() {
            return cvs.isEmpty() ? null : cvs.get(0);
        }
    }

    // read-only seed
    public final Map<String, Country> countries = new LinkedHashMap<String, Country>();
    public final Map<String, City> cities = new HashMap<String, City>();
    public final Map<String, List<Item>> items;
    public final Map<String, Company> companies = new LinkedHashMap<String, Company>();
    public final List<Job> jobs;
    public final Map<Integer, Job> jobsById = new HashMap<Integer, Job>();
    public final Map<String, List<Question>> questionnaires;
    public final Map<String, Object> about;
    public final List<Map<String, String>> articles;

    // changing state
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, String> sessions = new HashMap<String, String>();
    public final List<Message> messages = new ArrayList<Message>();
    public final List<Recommendation> recommendations = new ArrayList<Recommendation>();
    public final List<Invitation> invitations = new ArrayList<Invitation>();
    /** In-app purchase transactions by id: user, product, status (pending, cancelled, completed). */
    public final Map<String, Map<String, String>> transactions = new LinkedHashMap<String, Map<String, String>>();
    /** Uploaded photos by file name, served back under /m/user/photo/{name}. */
    public final Map<String, Req.Upload> photos = new HashMap<String, Req.Upload>();
    private int nextId = 20000;

    public State() {
        long now = System.currentTimeMillis();
        List<Country> countryList = load("countries.json", new TypeToken<List<Country>>() {}.getType());
        for (Country c : countryList) {
            countries.put(c.iso, c);
            for (City city : c.cities) {
                city.country = c;
                cities.put(city.id, city);
            }
        }
        items = load("items.json", new TypeToken<LinkedHashMap<String, List<Item>>>() {}.getType());
        List<Company> companyList = load("companies.json", new TypeToken<List<Company>>() {}.getType());
        for (Company c : companyList)
            companies.put(c.id, c);
        jobs = load("jobs.json", new TypeToken<List<Job>>() {}.getType());
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 0);
        morning.set(Calendar.MINUTE, 0);
        morning.set(Calendar.SECOND, 0);
        morning.set(Calendar.MILLISECOND, 0);
        for (Job j : jobs) {
            j.co = companies.get(j.company);
            j.cityObj = cities.get(j.city);
            // posted in the first minutes of the day, so "today" jobs are never in the future
            j.posted = morning.getTimeInMillis() - j.daysAgo * DAY + (j.id % 60) * 60000L;
            jobsById.put(j.id, j);
        }
        questionnaires = load("questionnaires.json", new TypeToken<Map<String, List<Question>>>() {}.getType());
        about = load("about.json", new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        articles = load("articles.json", new TypeToken<List<Map<String, String>>>() {}.getType());

        List<User> people = load("people.json", new TypeToken<List<User>>() {}.getType());
        for (User p : people) {
            p.publicProfileName = (p.firstName + "-" + p.lastName).toLowerCase(Locale.US).replace(' ', '-');
            City c = cities.get(p.city);
            p.country = c == null ? "" : c.country.iso;
            users.put(p.id, p);
        }
        List<User> accounts = load("users.json", new TypeToken<List<User>>() {}.getType());
        for (User u : accounts) {
            u.lastLogin = now - u.lastLoginDaysAgo * DAY;
            for (Cv cv : u.cvs)
                cv.modified = now - cv.modifiedDaysAgo * DAY;
            for (Alert a : u.alerts)
                a.lastRun = now - a.lastRunDaysAgo * DAY;
            for (Application a : u.applications)
                a.time = now - a.daysAgo * DAY - 3 * 3600 * 1000L;
            for (HighlightPoint h : u.highlightPoints)
                h.time = now - h.acquiredDaysAgo * DAY;
            for (Message m : u.messages) {
                m.time = now - m.daysAgo * DAY - (m.id % 50) * 60000L;
                messages.add(m);
            }
            u.messages = null;
            for (ProfileView v : u.profileViews) {
                v.owner = u.id;
                v.time = now - v.daysAgo * DAY - 2 * 3600 * 1000L;
            }
            for (CvSearch s : u.cvSearches) {
                s.owner = u.id;
                s.time = now - s.daysAgo * DAY;
            }
            for (Recommendation r : u.recommendationsReceived) {
                r.to = u.id;
                r.time = now - r.daysAgo * DAY;
                recommendations.add(r);
            }
            for (Recommendation r : u.recommendationsGiven) {
                r.from = u.id;
                r.published = true;
                r.time = now - r.daysAgo * DAY;
                recommendations.add(r);
            }
            u.recommendationsReceived = null;
            u.recommendationsGiven = null;
            for (Invitation i : u.invitations) {
                i.to = u.id;
                i.time = now - i.daysAgo * DAY;
                invitations.add(i);
            }
            u.invitations = null;
            for (Map.Entry<String, String> f : u.friends.entrySet()) {
                User other = users.get(f.getKey());
                if (other != null)
                    other.friends.put(u.id, f.getValue().equals("received") ? "sent" : f.getValue().equals("sent") ? "received" : f.getValue());
            }
            users.put(u.id, u);
        }
    }

    private static <T> T load(String name, Type type) {
        try (Reader r = new InputStreamReader(State.class.getClassLoader().getResourceAsStream("stubserver/" + name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, type);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read seed file stubserver/" + name, e);
        }
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    // ---- sessions and users

    public String openSession(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        u.previousLogin = u.lastLogin;
        u.lastLogin = System.currentTimeMillis();
        return token;
    }

    public User userBySession(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    public User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email.trim()))
                return u;
        }
        return null;
    }

    // ---- look-ups

    public List<Item> items(String list) {
        List<Item> l = items.get(list);
        return l == null ? new ArrayList<Item>() : l;
    }

    /** The text of a look-up item, or "" for an unknown or empty id. */
    public String text(String list, String id) {
        if (id == null)
            return "";
        for (Item i : items(list)) {
            if (i.id.equalsIgnoreCase(id.trim()))
                return i.text;
        }
        return "";
    }

    /** Texts of several ids separated by spaces or commas, joined with ", ". */
    public String texts(String list, String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : splitIds(ids)) {
            String t = text(list, id);
            if (!t.isEmpty())
                sb.append(sb.length() > 0 ? ", " : "").append(t);
        }
        return sb.toString();
    }

    public static List<String> splitIds(String ids) {
        List<String> out = new ArrayList<String>();
        if (ids == null)
            return out;
        for (String s : ids.replace("{", "").replace("}", "").split("[\\s,]+")) {
            if (!s.isEmpty())
                out.add(s);
        }
        return out;
    }

    public Country country(String iso) {
        return iso == null ? null : countries.get(iso.trim().toLowerCase(Locale.US));
    }

    public String countryName(String iso) {
        Country c = country(iso);
        return c == null ? "" : c.name;
    }

    /** The city of a region code "ae,101,0", or of a bare city id. */
    public City cityOfRegion(String region) {
        if (region == null)
            return null;
        String[] p = region.split(",");
        return cities.get(p.length > 1 ? p[1] : p[0]);
    }

    public String jobRegion(Job j) {
        return j.cityObj.name + ", " + j.country().name;
    }

    public Set<Integer> appliedJobs(User u) {
        Set<Integer> s = new LinkedHashSet<Integer>();
        for (Application a : u.applications)
            s.add(a.job);
        return s;
    }

    // ---- dates

    public static String date(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
