// Part of the stand-in job-portal API server: look-up lists (countries, regions, cities, nationalities, profile and CV items).
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Resp.obj;

public class ListsApi {

    /** The lists of /m/user/profile/get-items/, under their JSON names. */
    static final String[] PROFILE_ITEMS = {"career_level", "job_location", "job_category", "employment_type", "job_status",
            "trgt_job_salary_currency", "notice_period", "degree", "gpa_out_of", "skill_level", "years_of_experience",
            "last_used", "job_role", "skill_name", "visaStat", "marital_status"};

    public static void register(ApiServer s) {
        State st = s.state();
        s.route("GET", "/m/regions/countries/", req -> {
            List<Object> out = new ArrayList<Object>();
            for (State.Country c : st.countries.values())
                out.add(obj("iso", c.iso, "name", c.name));
            return Resp.json(obj("countries", out));
        });
        s.route("GET", "/m/regions/list/", req -> {
            List<Object> out = new ArrayList<Object>();
            for (State.Country c : st.countries.values())
                out.add(obj("iso", c.iso + ",0,0", "name", c.name));
            return Resp.json(obj("regions", out));
        });
        s.route("GET", "/m/regions/cities/", req -> {
            List<Object> out = new ArrayList<Object>();
            State.Country c = st.country(req.param("country_iso", ""));
            if (c != null) {
                for (State.City city : c.cities)
                    out.add(obj("iso", city.region(), "name", city.name));
            }
            return Resp.json(obj("cities", out));
        });
        s.route("GET", "/m/list/nationalities/", req -> {
            List<Object> out = new ArrayList<Object>();
            for (State.Country c : st.countries.values())
                out.add(obj("iso", c.iso, "name", c.nationality));
            return Resp.json(obj("countries", out));
        });
        s.route("GET", "/m/user/profile/get-items/", req -> Resp.json(obj("profileItems", profileItems(st))));
        s.route("GET", "/m/cv/items/", req -> Resp.json(obj("cvItemsList", obj(
                "visaList", nodes(st.items("visaStat")),
                "industryList", nodes(st.items("job_category")),
                "jobRoleList", nodes(st.items("job_role")),
                "targetlocList", nodes(countryItems(st)),
                "careerLevel", nodes(st.items("career_level")),
                "degreesList", nodes(st.items("degree"))))));
    }

    static List<State.Item> countryItems(State st) {
        List<State.Item> out = new ArrayList<State.Item>();
        for (State.Country c : st.countries.values()) {
            State.Item i = new State.Item();
            i.id = c.iso;
            i.text = c.name;
            out.add(i);
        }
        return out;
    }

    /**
     * Each list as [{id, text, count}]; the count is the number of open jobs with that value for
     * career level, role, industry and location, and 0 for the other lists.
     */
    private static Map<String, Object> profileItems(State st) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (String list : PROFILE_ITEMS) {
            List<State.Item> items = list.equals("job_location") ? countryItems(st) : st.items(list);
            List<Object> nodes = new ArrayList<Object>();
            for (State.Item i : items) {
                int count = 0;
                for (State.Job j : st.jobs) {
                    if ((list.equals("career_level") && i.id.equals(j.careerLevel)) || (list.equals("job_role") && i.id.equals(j.role))
                            || (list.equals("job_category") && i.id.equals(JobsApi.industry(j)))
                            || (list.equals("job_location") && i.id.equals(j.country().iso)))
                        count++;
                }
                nodes.add(obj("id", i.id, "text", i.text, "count", count));
            }
            out.put(list, nodes);
        }
        return out;
    }

    private static List<Object> nodes(List<State.Item> items) {
        List<Object> out = new ArrayList<Object>();
        for (State.Item i : items)
            out.add(obj("displayName", i.text, "value", i.id));
        return out;
    }
}
