/*
 * Publishes, unpublishes or deletes a recommendation by POSTing the action's wire value, the
 * recommendation id and the subsection.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class RecommendationActionRequest extends AbstractRequest<String> {

    public RecommendationActionRequest(Context context, Object tag, Action action, String recommendation_id, String subSection) {
        super(context, String.class, tag);
        String url = "https://api.jobportal.example".concat("/m/social/recommendations/action");
        setUrl(url);
        // action must be non-null, since its value is read here.
        addParameter("action_type", action.getValue());
        addParameter("recommendation_id", recommendation_id);
        addParameter("subsection", subSection);

        // Sets the primary CV clear flag as soon as the request is built, whether or not it is
        // ever executed or succeeds.
        PrimaryCVRequest.clearCache();
    }

    @Override
    public void execute() {
        post();
    }

    /**
     * Each constant holds the string sent as action_type; DELETE_RECOMMENDATION, for example,
     * sends "delete_recommendation".
     */
    public enum Action {
        PUBLISH("publish"),
        UNPUBLISH("unpublish"),
        DELETE_RECOMMENDATION("delete_recommendation");

        Action(String value) {
            this.value = value;
        }

        private String value;

        public String getValue() {
            return value;
        }
    }
}
