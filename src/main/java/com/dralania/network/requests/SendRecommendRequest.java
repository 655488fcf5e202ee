/*
 * Submits a written recommendation for an invitation through post(), sending the invitation id,
 * the relation, the text and a fixed type; the reply is kept as a raw String.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class SendRecommendRequest extends AbstractRequest<String> {

    public SendRecommendRequest(Context context, Object object, String invitation_id,
                                String relation, String recommendation) {
        super(context, String.class, object);
        setUrl(BASE_URL + "/m/social/recommendations/submit/");
        // Every call sends the type "rec", and callers have no way to choose another.
        String recommendation_type = "rec";
        addParameter("invitation_id", invitation_id);
        addParameter("relation", relation);
        addParameter("recommendation_text", recommendation);
        addParameter("recommendation_type", recommendation_type);
    }

    @Override
    public void execute() {
        post();
    }
}
