/*
 * Exposes a total search count, held as a string, inside a public nested cvSearchs object.
 */
package com.dralania.model.response;

public class CvSearchesResponse {

    public CvSearchs cvSearchs;

    public class CvSearchs {
        public String totalSearch;
    }
}
