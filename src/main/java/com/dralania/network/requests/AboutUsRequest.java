/*
 * Builds a parameterless GET for the about-us endpoint, parsed into AboutUsResponse; the null
 * third constructor argument means no loading object is passed.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.AboutUsResponse;
import com.dralania.network.AbstractRequest;

public class AboutUsRequest extends AbstractRequest<AboutUsResponse>{
    public AboutUsRequest(Context context) {
        super(context, AboutUsResponse.class, null);
        setUrl("https://api.jobboard.example".concat("/m/about-us/"));
    }

    @Override
    public void execute() {
        get();
    }
}
