// Part of the stand-in job-portal API server: the user's CVs, edited section by section, with score and missing sections derived from them.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Resp.obj;
import static stubs.server.Resp.s;

/**
 * A CV is kept as flat fields plus four lists of entries, all keyed by the parameter names of the
 * edit calls (first_name, res_country "ae,101,0", job_location "ae qa", employment_type "1 2",
 * experiences with company_country, company_city, job_function...). The answers turn ids into
 * texts and give both, as the app reads them: "career_level" is the text, "career_level_org" the id.
 */
public class CvApi {

    static final String DISPLAY_DATE = "dd MMM yyyy";

    /** Fields each edit call may set: the parameter name, then the CV field when it differs. */
    static final String[][] PERSONAL = {{"first_name_la", "first_name"}, {"last_name_la", "last_name"}, {"first_name_ar"}, {"last_name_ar"},
            {"mandatory_name_lang"}, {"birth_day"}, {"birth_month"}, {"birth_year"}, {"gender"}, {"citizen"}, {"multi_nat"},
            {"res_country"}, {"visaStat", "visa_status"}, {"dependents"}, {"driv_count"}, {"marital_status"}, {"res_city_input_text"}};
    static final String[][] CONTACT = {{"address_line1"}, {"address_line2"}, {"day_time_phone_area_code"}, {"day_time_phone_extension"},
            {"day_time_phone_number"}, {"email"}, {"evening_phone_extension"}, {"evening_phone_number"}, {"evening_time_phone_area_code"},
            {"fax_area_code"}, {"fax_extension"}, {"fax_number"}, {"mob_phone"}, {"mob_phone_area_code"}, {"po_box"}, {"postal_code"},
            {"website"}};
    static final String[][] TARGET = {{"career_level"}, {"job_category"}, {"job_location"}, {"last_salary_currency"},
            {"last_salary_value"}, {"notice_period"}, {"objectives"}, {"position_sought"}, {"trgt_job_salary_currency"},
            {"trgt_job_salary_value"}};
    static final String[] EXPERIENCE = {"experience_status", "company_name", "formal_title", "start_month", "start_year", "end_month",
            "end_year", "company_country", "company_city", "job_function", "industry_list", "description"};
    static final String[] EDUCATION = {"institution", "degree", "major", "complete_month", "complete_year", "country", "city_input",
            "city_input_text", "gpa_out_of", "gpa", "description"};
    static final String[] SKILL = {"skill_name", "skill_level", "years_of_experience", "last_used"};

    public static void register(ApiServer s) {
        State st = s.state();
        s.route("GET", "/m/cv/", req -> {
            State.User u = req.requireUser();
            State.Cv cv = u.cv() == null ? blankCv(u) : u.cv();
            return Resp.json(withHidden(st, u, cv, cvJson(st, u, cv)));
        });
        s.route("GET", "/m/cv/{cvId}", req -> {
            State.User u = req.requireUser();
            return Resp.json(cvJson(st, u, cv(u, req.path("cvId"))));
        });
        s.route("GET", "/m/user/full-public-profile/", req -> {
            State.User me = req.user();
            String id = req.param("public_profile_user_id", me == null ? "" : me.id);
            State.User u = st.users.get(id);
            if (u == null)
                throw me == null && id.isEmpty() ? new Resp.Fail(Resp.error(401, "Please sign in")) : Resp.bad("This profile does not exist");
            if (me != null && me != u && u.password != null) {
                State.ProfileView v = new State.ProfileView();
                v.viewer = me.id;
                v.owner = u.id;
                v.time = System.currentTimeMillis();
                u.profileViews.add(v);
                if (u.cv() != null)
                    u.cv().timesViewed++;
            }
            return Resp.json(cvJson(st, u, publicCv(u)));
        });
        s.route("GET", "/m/mycvs/", req -> {
            State.User u = req.requireUser();
            List<Object> out = new ArrayList<Object>();
            for (State.Cv cv : u.cvs)
                out.add(obj("cvID", Integer.parseInt(cv.id), "title", title(cv), "lastUpdated", State.date(cv.modified, DISPLAY_DATE),
                        "timesViewed", cv.timesViewed, "timesSearched", cv.timesSearched, "isDefault", cv == u.cv()));
            return Resp.json(obj("CVs", out));
        });
        s.route("POST", "/m/cv/create/", req -> {
            State.User u = req.requireUser();
            State.Cv cv = fromBuilder(st, u, req.required("cv_obj"));
            u.cvs.add(cv);
            return Resp.json(obj("cv_id", cv.id));
        });
        s.route("POST", "/m/cv/refresh/{cvId}", req -> {
            State.User u = req.requireUser();
            State.Cv cv = cv(u, req.path("cvId"));
            cv.modified = System.currentTimeMillis();
            return Resp.json(obj("success", 1, "lastUpdated", State.date(cv.modified, DISPLAY_DATE)));
        });
        s.route("POST", "/m/cv/send_cv_pdf/", req -> {
            State.User u = req.requireUser();
            String to = req.required("destination");
            if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw Resp.bad("Please enter a valid email address");
            State.Cv cv = cv(u, req.param("cvid", ""));
            return Resp.json(obj("message", "Your CV \"" + title(cv) + "\" has been sent to " + to));
        });
        s.route("GET", "/m/missing-cv-sections/", req -> {
            State.User u = req.requireUser();
            // a user without a CV posts one rather than completing one; no wizard page asks for
            // the marital status or the target job's location, which the CV score still counts
            Map<String, List<String>> missing = missing(st, u.cv() == null ? blankCv(u) : u.cv());
            for (List<String> fields : missing.values()) {
                if (u.cv() == null)
                    fields.clear();
                fields.removeAll(List.of("marital_status", "job_location"));
            }
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            for (String section : new String[]{"per", "con", "tar", "exp", "edu"})
                out.put(section + "_missing_fields", String.join(",", missing.get(section)));
            return Resp.json(out);
        });
        s.route("GET", "/m/cv/recommended-incomplete-cv-sections/", req -> {
            State.User u = req.requireUser();
            return Resp.json(obj("cvScore", score(st, u, u.cv()), "createCV", u.cv() == null, "cvSectionsInfo", incomplete(st, u)));
        });
        s.route("POST", "/m/user/profile/edit/per/", req -> {
            State.User u = req.requireUser();
            State.Cv cv = section(st, u, req);
            if (req.has("first_name_la") && req.param("first_name_la", "").trim().isEmpty()
                    || req.has("last_name_la") && req.param("last_name_la", "").trim().isEmpty())
                throw Resp.bad("Please enter your first and last name");
            if (req.has("res_country") && st.country(req.param("res_country", "").split(",")[0]) == null)
                throw Resp.bad("Please select your country of residence");
            copy(req, cv.fields, PERSONAL);
            return saved(st, u, cv);
        });
        s.route("POST", "/m/user/contact/update/", req -> {
            State.User u = req.requireUser();
            State.Cv cv = section(st, u, req);
            if (req.has("email") && !req.param("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw Resp.bad("Please enter a valid email address");
            if (req.has("mob_phone") && !req.param("mob_phone", "").matches("[0-9 ]{4,15}"))
                throw Resp.bad("Please enter a valid mobile number");
            String oldPhone = cv.f("mob_phone_area_code") + cv.f("mob_phone");
            copy(req, cv.fields, CONTACT);
            if (!oldPhone.equals(cv.f("mob_phone_area_code") + cv.f("mob_phone")))
                u.mobileVerified = false;
            return saved(st, u, cv);
        });
        s.route("POST", "/m/user/profile/edit/tar/", req -> {
            State.User u = req.requireUser();
            State.Cv cv = section(st, u, req);
            copy(req, cv.fields, TARGET);
            if (req.has("employment_type"))
                cv.fields.put("employment_type", String.join(" ", req.params("employment_type")));
            if (req.has("job_status"))
                cv.fields.put("job_status", String.join(" ", req.params("job_status")));
            return saved(st, u, cv);
        });
        s.route("POST", "/m/user/profile/edit/exp/", req -> {
            State.User u = req.requireUser();
            State.Cv cv = section(st, u, req);
            // status 0 without an entry: the user has no work experience to add
            if ("0".equals(req.param("experience_status", "")) && !req.has("x_id")) {
                cv.fields.put("experience_status", "0");
                return saved(st, u, cv);
            }
            Map<String, String> e = entry(st, req, cv.experiences, EXPERIENCE);
            if (e != null && (e.get("company_name").trim().isEmpty() || e.get("formal_title").trim().isEmpty()))
                throw Resp.bad("Please enter the company name and your position");
            return saved(st, u, cv);
        });
        s.route("POST", "/m/user/profile/edit/edu/", req -> {
            State.User u = req.requireUser();
            State.Cv cv = section(st, u, req);
            Map<String, String> e = entry(st, req, cv.educations, EDUCATION);
            if (e != null && e.get("institution").trim().isEmpty())
                throw Resp.bad("Please enter the name of the institution");
            return saved(st, u, cv);
        });
        s.route("POST", "/m/user/profile/edit/skl/", req -> {
            State.User u = req.requireUser();
            State.Cv cv = section(st, u, req);
            if (req.has("ordered_ids"))
                reorder(cv.skills, req.param("ordered_ids", ""));
            else if (entry(st, req, cv.skills, SKILL) != null && cv.skills.get(cv.skills.size() - 1).get("skill_name").trim().isEmpty())
                throw Resp.bad("Please enter the skill name");
            return saved(st, u, cv);
        });
        s.route("POST", "/m/user/profile/edit/lang/", req -> {
            State.User u = req.requireUser();
            State.Cv cv = section(st, u, req);
            Map<String, String> e = entry(st, req, cv.languages, SKILL);
            if (e != null && e.get("skill_name").trim().isEmpty())
                throw Resp.bad("Please select a language");
            return saved(st, u, cv);
        });
        s.route("POST", "/m/user/profile/edit/photo/", req -> {
            State.User u = req.requireUser();
            State.Cv cv = section(st, u, req);
            Req.Upload image = req.file("image");
            cv.fields.put("photo", image == null ? "" : storePhoto(st, req, u, image));
            return saved(st, u, cv);
        });
        s.route("GET", "/m/user/photo/{name}", req -> {
            Req.Upload p = st.photos.get(req.path("name"));
            if (p == null)
                throw new Resp.Fail(Resp.error(404, "No such photo"));
            return Resp.bytes(p.data, p.contentType == null ? "image/jpeg" : p.contentType);
        });
        s.route("POST", "/m/user/profile/update/", req -> {
            State.User u = req.requireUser();
            if (req.has("fname"))
                u.firstName = req.param("fname", u.firstName);
            if (req.has("lname"))
                u.lastName = req.param("lname", u.lastName);
            if (req.has("email")) {
                String email = req.param("email", "").trim();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                    throw Resp.bad("Please enter a valid email address");
                State.User other = st.userByEmail(email);
                if (other != null && other != u)
                    throw Resp.bad("An account with this email address already exists");
                if (!email.equalsIgnoreCase(u.email))
                    u.emailConfirmed = false;
                u.email = email;
            }
            State.Cv cv = u.cv();
            if (cv == null && req.file("myPicture") != null)
                u.picture = storePhoto(st, req, u, req.file("myPicture"));
            if (cv != null) {
                if (req.has("fname"))
                    cv.fields.put("first_name", u.firstName);
                if (req.has("lname"))
                    cv.fields.put("last_name", u.lastName);
                if (req.has("addressLine1"))
                    cv.fields.put("address_line1", req.param("addressLine1"));
                if (req.has("addressLine2"))
                    cv.fields.put("address_line2", req.param("addressLine2"));
                if (req.file("myPicture") != null)
                    cv.fields.put("photo", storePhoto(st, req, u, req.file("myPicture")));
                cv.modified = System.currentTimeMillis();
            }
            return Resp.ok();
        });
        s.route("GET", "/m/user/profile/", req -> {
            State.User u = req.requireUser();
            State.Cv cv = u.cv() == null ? blankCv(u) : u.cv();
            return Resp.json(obj("profile", List.of(obj(
                    "myPicture", cv.f("photo"),
                    "myJobApplications", u.applications.size(),
                    "mySavedSearches", u.alerts.size(),
                    "myCVs", u.cvs.size(),
                    "lastModifiedOnDate", u.cv() == null ? "" : State.date(cv.modified, DISPLAY_DATE),
                    "lastLoginOnDate", State.date(u.previousLogin == 0 ? u.lastLogin : u.previousLogin, DISPLAY_DATE),
                    "fname", s(u.firstName), "lname", s(u.lastName), "email", s(u.email),
                    "phone1", phone(cv.f("mob_phone_area_code"), cv.f("mob_phone")),
                    "phone2", phone(cv.f("day_time_phone_area_code"), cv.f("day_time_phone_number")),
                    "addressLine1", cv.f("address_line1"), "addressLine2", cv.f("address_line2")))));
        });
        s.route("GET", "/m/user/mini-public-profile", req -> {
            State.User me = req.user();
            String id = req.param("public_profile_user_id", me == null ? "" : me.id);
            State.User u = st.users.get(id);
            if (u == null)
                throw me == null ? new Resp.Fail(Resp.error(401, "Please sign in")) : Resp.bad("This profile does not exist");
            State.Cv cv = publicCv(u);
            Map<String, String> current = current(cv);
            return Resp.json(obj("photo_url", cv.f("photo"), "fullname", u.fullName(),
                    "experience_title", current == null ? "" : s(current.get("formal_title")),
                    "experience_company", current == null ? "" : s(current.get("company_name")),
                    "profile_name", s(u.publicProfileName)));
        });
    }

    // ---- finding and changing CVs

    static State.Cv cv(State.User u, String id) {
        for (State.Cv cv : u.cvs) {
            if (cv.id.equals(id.trim()))
                return cv;
        }
        if (id.trim().isEmpty() && u.cv() != null)
            return u.cv();
        throw Resp.bad("This CV does not exist");
    }

    /** The CV named by section_cv_id, else the default one; a user without a CV gets one. */
    private static State.Cv section(State st, State.User u, Req req) {
        String id = req.param("section_cv_id", "");
        if (!id.isEmpty() || u.cv() != null)
            return cv(u, id);
        State.Cv cv = newCv(st, u);
        u.cvs.add(cv);
        return cv;
    }

    private static State.Cv newCv(State st, State.User u) {
        State.Cv cv = blankCv(u);
        cv.id = st.newId();
        cv.modified = System.currentTimeMillis();
        return cv;
    }

    /** What an account without a CV shows: its name, email and country, and no CV id. */
    static State.Cv blankCv(State.User u) {
        State.Cv cv = new State.Cv();
        cv.id = "";
        cv.fields.put("first_name", s(u.firstName));
        cv.fields.put("last_name", s(u.lastName));
        cv.fields.put("email", s(u.email));
        if (!s(u.country).isEmpty())
            cv.fields.put("res_country", u.country);
        if (!s(u.picture).isEmpty())
            cv.fields.put("photo", u.picture);
        return cv;
    }

    private static Resp saved(State st, State.User u, State.Cv cv) {
        cv.modified = System.currentTimeMillis();
        return Resp.json(obj("success", 1, "cv_id", cv.id, "completeness_score", String.valueOf(score(st, u, cv))));
    }

    private static void copy(Req req, Map<String, String> fields, String[][] names) {
        for (String[] n : names) {
            if (req.has(n[0]))
                fields.put(n.length > 1 ? n[1] : n[0], req.param(n[0], "").trim());
        }
    }

    /**
     * Adds, changes (x_id) or deletes (delete_p=1) one entry of a CV list. Returns the added or
     * changed entry, or null after a delete.
     */
    private static Map<String, String> entry(State st, Req req, List<Map<String, String>> list, String[] names) {
        String xid = req.param("x_id", "");
        Map<String, String> e = null;
        for (Map<String, String> m : list) {
            if (m.get("x_id").equals(xid))
                e = m;
        }
        if (!xid.isEmpty() && e == null)
            throw Resp.bad("This entry does not exist");
        if ("1".equals(req.param("delete_p"))) {
            if (e == null)
                throw Resp.bad("Nothing to delete");
            list.remove(e);
            return null;
        }
        if (e == null) {
            e = new LinkedHashMap<String, String>();
            e.put("x_id", st.newId());
            for (String n : names)
                e.put(n, "");
            list.add(e);
        }
        for (String n : names) {
            if (req.has(n))
                e.put(n, req.param(n, "").trim());
        }
        return e;
    }

    private static void reorder(List<Map<String, String>> list, String ids) {
        List<Map<String, String>> sorted = new ArrayList<Map<String, String>>();
        for (String id : State.splitIds(ids)) {
            for (Iterator<Map<String, String>> it = list.iterator(); it.hasNext(); ) {
                Map<String, String> m = it.next();
                if (m.get("x_id").equals(id)) {
                    sorted.add(m);
                    it.remove();
                }
            }
        }
        sorted.addAll(list);
        list.clear();
        list.addAll(sorted);
    }

    private static String storePhoto(State st, Req req, State.User u, Req.Upload image) {
        String name = u.id + "-" + st.newId() + ".jpg";
        st.photos.put(name, image);
        return "http://" + (req.host == null ? "127.0.0.1" : req.host) + "/m/user/photo/" + name;
    }

    /** A CV made from the CV wizard's cv_obj (sections contact, personal, targetJob, experience, education). */
    private static State.Cv fromBuilder(State st, State.User u, String json) {
        JsonObject root;
        try {
            root = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            throw Resp.bad("The CV could not be read");
        }
        State.Cv cv = newCv(st, u);
        Map<String, String> exp = new LinkedHashMap<String, String>();
        Map<String, String> edu = new LinkedHashMap<String, String>();
        boolean noExperience = false;
        for (JsonElement sectionEl : root.getAsJsonArray("cvSections")) {
            JsonObject section = sectionEl.getAsJsonObject();
            String name = section.get("name").getAsString();
            if (section.has("options")) {
                for (JsonElement o : section.getAsJsonArray("options")) {
                    if ("hasNoExp".equals(str(o.getAsJsonObject(), "name")))
                        noExperience = o.getAsJsonObject().get("value").getAsBoolean();
                }
            }
            if (!section.has("fields"))
                continue;
            for (JsonElement fieldEl : section.getAsJsonArray("fields")) {
                JsonObject field = fieldEl.getAsJsonObject();
                String f = str(field, "name");
                JsonElement v = field.get("value");
                if (name.equals("contact") && f.equals("mobilePhone")) {
                    cv.fields.put("mob_phone_area_code", str(v.getAsJsonObject(), "countryCode").replace("+", ""));
                    cv.fields.put("mob_phone", str(v.getAsJsonObject(), "mobileNumber"));
                } else if (name.equals("personal") && f.equals("visa")) {
                    cv.fields.put("visa_status", v.getAsString());
                } else if (name.equals("targetJob")) {
                    if (f.equals("title"))
                        cv.fields.put("position_sought", v.getAsString());
                    else if (f.equals("careerLevel"))
                        cv.fields.put("career_level", v.getAsString());
                    else if (f.equals("location")) {
                        List<String> isos = new ArrayList<String>();
                        for (JsonElement i : v.getAsJsonArray())
                            isos.add(i.getAsString());
                        cv.fields.put("job_location", String.join(" ", isos));
                    }
                } else if (name.equals("experience")) {
                    if (f.equals("position"))
                        exp.put("formal_title", v.getAsString());
                    else if (f.equals("companyName"))
                        exp.put("company_name", v.getAsString());
                    else if (f.equals("companyIndustry"))
                        exp.put("industry_list", v.getAsString());
                    else if (f.equals("jobRole"))
                        exp.put("job_function", v.getAsString());
                    else if (f.equals("workDescription"))
                        exp.put("description", v.getAsString());
                    else if (f.equals("location")) {
                        exp.put("company_country", str(v.getAsJsonObject(), "country"));
                        exp.put("company_city", str(v.getAsJsonObject(), "city"));
                    } else if (f.equals("startDate")) {
                        exp.put("start_year", str(v.getAsJsonObject(), "year"));
                        exp.put("start_month", str(v.getAsJsonObject(), "month"));
                    } else if (f.equals("endDate")) {
                        boolean present = v.getAsJsonObject().has("present") && v.getAsJsonObject().get("present").getAsBoolean();
                        exp.put("end_year", present ? "9999" : str(v.getAsJsonObject(), "year"));
                        exp.put("end_month", present ? "" : str(v.getAsJsonObject(), "month"));
                    }
                } else if (name.equals("education")) {
                    if (f.equals("major"))
                        edu.put("major", v.getAsString());
                    else if (f.equals("degree"))
                        edu.put("degree", v.getAsString());
                    else if (f.equals("institution"))
                        edu.put("institution", v.getAsString());
                    else if (f.equals("completionDate")) {
                        edu.put("complete_year", str(v.getAsJsonObject(), "year"));
                        edu.put("complete_month", str(v.getAsJsonObject(), "month"));
                    } else if (f.equals("location")) {
                        edu.put("country", str(v.getAsJsonObject(), "country"));
                        edu.put("city_input", str(v.getAsJsonObject(), "city"));
                        edu.put("city_input_text", str(v.getAsJsonObject(), "cityText"));
                    }
                }
            }
        }
        if (cv.f("position_sought").isEmpty())
            throw Resp.bad("Please enter the job title you are looking for");
        if (noExperience)
            cv.fields.put("experience_status", "0");
        if (!noExperience && !exp.isEmpty()) {
            Map<String, String> e = new LinkedHashMap<String, String>();
            e.put("x_id", st.newId());
            for (String n : EXPERIENCE)
                e.put(n, s(exp.get(n)));
            cv.experiences.add(e);
        }
        if (!edu.isEmpty()) {
            Map<String, String> e = new LinkedHashMap<String, String>();
            e.put("x_id", st.newId());
            for (String n : EDUCATION)
                e.put(n, s(edu.get(n)));
            cv.educations.add(e);
        }
        return cv;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The CV shown for a user's public profile: their own, or one made from a seeded person's details. */
    static State.Cv publicCv(State.User u) {
        if (u.cv() != null)
            return u.cv();
        State.Cv cv = new State.Cv();
        cv.id = "";
        cv.modified = u.lastLogin;
        cv.fields.put("first_name", s(u.firstName));
        cv.fields.put("last_name", s(u.lastName));
        cv.fields.put("citizen", s(u.nationality));
        cv.fields.put("career_level", s(u.careerLevel));
        cv.fields.put("position_sought", s(u.title));
        cv.fields.put("photo", s(u.photo).isEmpty() ? "" : "https://images.example/images/" + u.photo);
        if (u.city != null && !u.country.isEmpty())
            cv.fields.put("res_country", u.country + "," + u.city + ",0");
        if (!s(u.company).isEmpty()) {
            Map<String, String> e = new LinkedHashMap<String, String>();
            for (String n : EXPERIENCE)
                e.put(n, "");
            e.put("x_id", u.id + "1");
            e.put("company_name", u.company);
            e.put("formal_title", s(u.title));
            e.put("industry_list", s(u.industry));
            e.put("company_country", s(u.country));
            e.put("company_city", u.city == null ? "" : u.country + "," + u.city + ",0");
            e.put("start_year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Math.max(1, u.experienceYears)));
            e.put("start_month", "01");
            e.put("end_year", "9999");
            cv.experiences.add(e);
        }
        if (!s(u.degree).isEmpty()) {
            Map<String, String> e = new LinkedHashMap<String, String>();
            for (String n : EDUCATION)
                e.put(n, "");
            e.put("x_id", u.id + "2");
            e.put("degree", u.degree);
            e.put("institution", "University");
            cv.educations.add(e);
        }
        return cv;
    }

    // ---- answers

    static String title(State.Cv cv) {
        return cv.f("position_sought").isEmpty() ? "My CV" : cv.f("position_sought");
    }

    private static String phone(String code, String number) {
        return number.isEmpty() ? "" : code.isEmpty() ? number : code + "@" + number;
    }

    /** The latest experience: a current one first, else the one that ended last. */
    static Map<String, String> current(State.Cv cv) {
        Map<String, String> best = null;
        for (Map<String, String> e : cv.experiences) {
            if (best == null || endKey(e) > endKey(best))
                best = e;
        }
        return best;
    }

    private static int endKey(Map<String, String> e) {
        return parse(e.get("end_year"), 0) * 100 + parse(e.get("end_month"), 0);
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** residence_country_rich / country_rich: a region "ae,101,0", "ae" or a bare city id, with an optional typed city. */
    static Map<String, Object> rich(State st, String country, String region, String otherCity) {
        State.City city = null;
        String r = s(region);
        if (r.contains(","))
            city = st.cityOfRegion(r);
        else if (r.matches("[0-9]+"))
            city = st.cities.get(r);
        String iso = city != null ? city.country.iso : r.isEmpty() ? s(country) : r.split(",")[0];
        String cityName = city != null ? city.name : s(otherCity);
        String code = city != null ? city.id : "";
        String location = r.isEmpty() ? iso : r;
        return obj("country", st.countryName(iso), "country_code", iso, "countryCode", iso,
                "city", cityName, "city_code", code, "cityCode", code,
                "other_city", s(otherCity), "otherCity", s(otherCity),
                "location_code", location, "locationCode", location);
    }

    private static List<Object> isoTexts(State st, String isos) {
        List<Object> out = new ArrayList<Object>();
        for (String iso : State.splitIds(isos))
            out.add(obj("iso", iso, "text", st.countryName(iso)));
        return out;
    }

    private static String orText(State st, String list, String value) {
        String t = st.text(list, value);
        return t.isEmpty() ? s(value) : t;
    }

    static Map<String, Object> cvJson(State st, State.User u, State.Cv cv) {
        Map<String, Object> experiences = new LinkedHashMap<String, Object>();
        int months = 0;
        Calendar now = Calendar.getInstance();
        for (Map<String, String> e : cv.experiences) {
            String region = s(e.get("company_city")).isEmpty() ? s(e.get("company_country")) : e.get("company_city");
            Map<String, Object> rich = rich(st, e.get("company_country"), region, "");
            experiences.put(e.get("x_id"), obj("id", e.get("x_id"), "company_name", s(e.get("company_name")),
                    "company_location", (rich.get("city") + ", " + rich.get("country")).replaceAll("^, |, $", ""),
                    "country_rich", rich, "position", s(e.get("formal_title")), "description", s(e.get("description")),
                    "roles_list_org", s(e.get("job_function")), "industry_id_org", s(e.get("industry_list")),
                    "country", rich.get("country"), "city", rich.get("city"), "area", "",
                    "start_month", s(e.get("start_month")), "start_year", s(e.get("start_year")),
                    "end_month", s(e.get("end_month")), "end_year", s(e.get("end_year")),
                    "industry_id", st.text("job_category", e.get("industry_list")), "roles_list", st.text("job_role", e.get("job_function")),
                    "exp_salary_value", "", "exp_salary_currency", "", "gen_field_1", ""));
            int start = parse(e.get("start_year"), 0) * 12 + parse(e.get("start_month"), 1);
            int end = "9999".equals(e.get("end_year")) ? now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
                    : parse(e.get("end_year"), 0) * 12 + parse(e.get("end_month"), 12);
            if (start > 0 && end > start)
                months += end - start;
        }
        Map<String, Object> educations = new LinkedHashMap<String, Object>();
        for (Map<String, String> e : cv.educations) {
            Map<String, Object> rich = rich(st, e.get("country"), s(e.get("city_input")).isEmpty() ? s(e.get("country")) : e.get("city_input"), e.get("city_input_text"));
            educations.put(e.get("x_id"), obj("id", e.get("x_id"), "country_rich", rich,
                    "gpa_rich", obj("gpa", s(e.get("gpa")), "out_of_val", s(e.get("gpa_out_of")), "out_of_txt", st.text("gpa_out_of", e.get("gpa_out_of"))),
                    "degree_org", s(e.get("degree")), "institution", s(e.get("institution")), "address", s(e.get("city_input_text")),
                    "degree", st.text("degree", e.get("degree")), "description", s(e.get("description")), "major", s(e.get("major")),
                    "country", rich.get("country"), "city", rich.get("city"), "area", "", "start_month", "",
                    "end_month", s(e.get("complete_month")), "end_year", s(e.get("complete_year")), "certification", "", "gpa", s(e.get("gpa"))));
        }
        Map<String, Object> skills = new LinkedHashMap<String, Object>();
        int order = 1;
        for (Map<String, String> e : cv.skills) {
            skills.put(e.get("x_id"), obj("id", e.get("x_id"), "skill_name", s(e.get("skill_name")),
                    "skill_level", st.text("skill_level", e.get("skill_level")), "years_of_experience", orText(st, "years_of_experience", e.get("years_of_experience")),
                    "last_used", st.text("last_used", e.get("last_used")), "last_used_org", s(e.get("last_used")),
                    "display_order", String.valueOf(order++), "skill_level_org", s(e.get("skill_level"))));
        }
        Map<String, Object> languages = new LinkedHashMap<String, Object>();
        order = 1;
        for (Map<String, String> e : cv.languages) {
            languages.put(e.get("x_id"), obj("id", e.get("x_id"), "language", orText(st, "skill_name", e.get("skill_name")),
                    "skill_level", st.text("skill_level", e.get("skill_level")), "exp_years", orText(st, "years_of_experience", e.get("years_of_experience")),
                    "last_used", st.text("last_used", e.get("last_used")), "last_used_org", s(e.get("last_used")),
                    "display_order", String.valueOf(order++), "skill_level_org", parse(e.get("skill_level"), 0)));
        }
        List<Object> recommendations = new ArrayList<Object>();
        for (State.Recommendation r : st.recommendations) {
            if (u.id.equals(r.to) && r.published)
                recommendations.add(SocialApi.recommendationJson(st, r, r.from, cv));
        }
        String resCountry = cv.f("res_country");
        Map<String, Object> residence = rich(st, "", resCountry, cv.f("res_city_input_text"));
        State.City resCity = resCountry.contains(",") ? st.cityOfRegion(resCountry) : null;
        String jobStatus = cv.f("job_status");
        String employment = cv.f("employment_type");
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("primary_cv_id", s(cv.id));
        out.put("cv_education", educations);
        out.put("cv_experiences", experiences);
        out.put("cv_skills", skills);
        out.put("cv_lang_skills", languages);
        out.put("video_info", "");
        out.put("trgt_job_salary_currency", st.text("trgt_job_salary_currency", cv.f("trgt_job_salary_currency")));
        out.put("trgt_job_salary_value", cv.f("trgt_job_salary_value"));
        out.put("freetext_p", "");
        out.put("dependents", cv.f("dependents"));
        out.put("completeness_score", String.valueOf(s(cv.id).isEmpty() ? 0 : score(st, u, cv)));
        out.put("visa_status", st.text("visaStat", cv.f("visa_status")));
        out.put("multi_nationality", cv.f("multi_nat"));
        out.put("car_licence_country", cv.f("driv_count"));
        out.put("marital_status", st.text("marital_status", cv.f("marital_status")));
        out.put("gender", st.text("gender", cv.f("gender")));
        out.put("birthdate_year", cv.f("birth_year"));
        out.put("birthdate_month", cv.f("birth_month"));
        out.put("birthdate_day", cv.f("birth_day"));
        out.put("nationality", st.countryName(cv.f("citizen")));
        out.put("residence_pr_id", "");
        out.put("residence_lc_id", resCity == null ? "" : resCity.id);
        out.put("photo_info", cv.f("photo").isEmpty() ? "https://images.example/images/no-photo.png" : cv.f("photo"));
        out.put("url", cv.f("website"));
        out.put("twitter_name", "");
        out.put("first_names", cv.f("first_name"));
        out.put("first_name_ar", cv.f("first_name_ar"));
        out.put("first_name_la", cv.f("first_name"));
        out.put("last_name", cv.f("last_name"));
        out.put("last_name_ar", cv.f("last_name_ar"));
        out.put("last_name_la", cv.f("last_name"));
        out.put("other_email", cv.f("email"));
        out.put("cell_phone", phone(cv.f("mob_phone_area_code"), cv.f("mob_phone")));
        out.put("home_phone", phone(cv.f("day_time_phone_area_code"), cv.f("day_time_phone_number")));
        out.put("work_phone", phone(cv.f("evening_time_phone_area_code"), cv.f("evening_phone_number")));
        out.put("fax_number", phone(cv.f("fax_area_code"), cv.f("fax_number")));
        out.put("residence_country", resCountry.split(",")[0]);
        out.put("residence_city", s(residence.get("city")));
        out.put("address_line1", cv.f("address_line1"));
        out.put("address_line2", cv.f("address_line2"));
        out.put("postal_code", cv.f("postal_code"));
        out.put("po_box", cv.f("po_box"));
        out.put("total_experience_in_months", String.valueOf(months));
        out.put("objectives", cv.f("objectives"));
        out.put("cv_title", cv.f("position_sought"));
        out.put("cv_trgt_jobs", st.text("job_category", cv.f("job_category")));
        out.put("career_level", st.text("career_level", cv.f("career_level")));
        out.put("cv_trgt_locations", countryNames(st, cv.f("job_location")));
        out.put("employment_type", st.texts("employment_type", employment));
        out.put("additional_exp_months", "0");
        out.put("last_salary_currency", st.text("trgt_job_salary_currency", cv.f("last_salary_currency")));
        out.put("last_salary_value", cv.f("last_salary_value"));
        out.put("notice_period", st.text("notice_period", cv.f("notice_period")));
        out.put("job_status", st.texts("job_status", jobStatus));
        out.put("cv_file_name", "");
        out.put("date_modified", cv.modified == 0 ? "" : State.date(cv.modified, DISPLAY_DATE));
        out.put("hidden_sections", "");
        out.put("cv_recommendations", recommendations);
        out.put("cv_specialties", new ArrayList<Object>());
        out.put("exams", new ArrayList<Object>());
        out.put("residence_country_rich", residence);
        out.put("car_licence_country_rich", isoTexts(st, cv.f("driv_count")));
        out.put("multi_nationality_rich", isoTexts(st, cv.f("multi_nat")));
        out.put("cv_trgt_jobs_org", cv.f("job_category"));
        out.put("career_level_org", cv.f("career_level"));
        out.put("cv_trgt_locations_org", cv.f("job_location"));
        out.put("job_status_org", jobStatus.isEmpty() ? "" : "{" + String.join(",", State.splitIds(jobStatus)) + "}");
        out.put("employment_type_org", employment.isEmpty() ? "" : "{" + String.join(",", State.splitIds(employment)) + "}");
        out.put("trgt_job_salary_currency_org", cv.f("trgt_job_salary_currency"));
        out.put("last_salary_currency_org", cv.f("last_salary_currency"));
        out.put("marital_status_org", cv.f("marital_status"));
        out.put("gender_org", cv.f("gender"));
        out.put("visa_status_org", cv.f("visa_status"));
        return out;
    }

    private static String countryNames(State st, String isos) {
        List<String> names = new ArrayList<String>();
        for (String iso : State.splitIds(isos))
            names.add(st.countryName(iso).isEmpty() ? iso : st.countryName(iso));
        return String.join(", ", names);
    }

    // ---- completeness

    /** Missing field names per section (per, con, tar, exp, edu); every list is empty for a complete CV. */
    static Map<String, List<String>> missing(State st, State.Cv cv) {
        Map<String, List<String>> out = new LinkedHashMap<String, List<String>>();
        State.Cv c = cv == null ? new State.Cv() : cv;
        out.put("per", blank(c, "first_name", "last_name", "birth_year", "gender", "citizen", "res_country", "visa_status", "marital_status"));
        out.put("con", blank(c, "email", "mob_phone"));
        out.put("tar", blank(c, "position_sought", "career_level", "job_location"));
        List<String> exp = new ArrayList<String>();
        Map<String, String> current = current(c);
        if (current == null) {
            if (!c.f("experience_status").equals("0"))
                exp.add("experience");
        } else {
            for (String f : new String[]{"company_name", "formal_title", "start_year"})
                if (s(current.get(f)).isEmpty())
                    exp.add(f);
        }
        out.put("exp", exp);
        List<String> edu = new ArrayList<String>();
        if (c.educations.isEmpty())
            edu.add("education");
        else {
            for (String f : new String[]{"institution", "degree", "complete_year"})
                if (s(c.educations.get(0).get(f)).isEmpty())
                    edu.add(f);
        }
        out.put("edu", edu);
        return out;
    }

    private static List<String> blank(State.Cv cv, String... fields) {
        List<String> out = new ArrayList<String>();
        for (String f : fields) {
            if (cv.f(f).isEmpty())
                out.add(f);
        }
        return out;
    }

    /** Points out of 100: personal 15, contact 10, target job 15, experience 15 + 5 for descriptions, education 15, skills 5, languages 5, photo 10, confirmed email 5. */
    static int score(State st, State.User u, State.Cv cv) {
        if (cv == null)
            return 0;
        Map<String, List<String>> m = missing(st, cv);
        double score = 15 * (1 - m.get("per").size() / 8.0) + 10 * (1 - m.get("con").size() / 2.0) + 15 * (1 - m.get("tar").size() / 3.0);
        if (!cv.experiences.isEmpty() || "0".equals(cv.f("experience_status")))
            score += 15 * (1 - m.get("exp").size() / 3.0) + (undescribed(cv) == null ? 5 : 0);
        if (!cv.educations.isEmpty())
            score += 15 * (1 - m.get("edu").size() / 3.0);
        score += (cv.skills.isEmpty() ? 0 : 5) + (cv.languages.isEmpty() ? 0 : 5) + (cv.f("photo").isEmpty() ? 0 : 10) + (u.emailConfirmed ? 5 : 0);
        return (int) Math.round(score);
    }

    private static Map<String, String> undescribed(State.Cv cv) {
        for (Map<String, String> e : cv.experiences) {
            if (s(e.get("description")).trim().isEmpty())
                return e;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> incomplete(State st, State.User u) {
        List<Object> out = new ArrayList<Object>();
        State.Cv c = u.cv() == null ? blankCv(u) : u.cv();
        Map<String, List<String>> m = missing(st, c);
        add(out, "per", m.get("per"), "", Math.round(15 * m.get("per").size() / 8f), "edit", "Complete your personal information");
        add(out, "con", m.get("con"), "", Math.round(10 * m.get("con").size() / 2f), "edit", "Add your contact details");
        add(out, "tar", m.get("tar"), "", Math.round(15 * m.get("tar").size() / 3f), "edit", "Tell employers what job you are looking for");
        if (c.experiences.isEmpty())
            add(out, "exp", m.get("exp"), "", 20, "add", "Add your work experience");
        else if (undescribed(c) != null)
            add(out, "exp", List.of("description"), undescribed(c).get("x_id"), 5, "edit",
                    "Describe your work at " + s(undescribed(c).get("company_name")));
        if (c.educations.isEmpty())
            add(out, "edu", m.get("edu"), "", 15, "add", "Add your education");
        if (c.skills.isEmpty())
            add(out, "skl", List.of("skill_name"), "", 5, "add", "Add your skills");
        if (c.languages.isEmpty())
            add(out, "lang", List.of("language"), "", 5, "add", "Add the languages you speak");
        if (c.f("photo").isEmpty())
            add(out, "photo", List.of("photo"), "", 10, "add", "Add a profile photo");
        if (!u.emailConfirmed)
            add(out, "email_confirm", List.of("email"), "", 5, "confirm", "Confirm your email address");
        int priority = 1;
        for (Object o : out)
            ((Map<String, Object>) o).put("priority", String.valueOf(priority++));
        return out;
    }

    private static void add(List<Object> out, String section, List<String> fields, String xid, int score, String action, String text) {
        if (fields.isEmpty() || score <= 0)
            return;
        out.add(obj("sectionName", section, "missingFieldsList", String.join(",", fields), "xID", xid,
                "sectionScore", String.valueOf(score), "priority", "", "action", action, "text", text));
    }

    /** The owner's own CV also lists the recommendations they have hidden, so they can publish them again. */
    private static Map<String, Object> withHidden(State st, State.User u, State.Cv cv, Map<String, Object> json) {
        List<Object> all = new ArrayList<Object>();
        for (State.Recommendation r : st.recommendations) {
            if (u.id.equals(r.to))
                all.add(SocialApi.recommendationJson(st, r, r.from, cv));
        }
        json.put("cv_recommendations", all);
        return json;
    }
}
