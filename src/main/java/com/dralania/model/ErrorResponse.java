/*
 * Reads a JSON body's "error" string into an ErrorResponse.
 */
package com.dralania.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("error")
    private String error ;

    public String getError() {
        return error;
    }

    public static ErrorResponse createErrorResponse(String error)
    {
        Gson gson = new Gson();
        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // JSON.
        ErrorResponse errorResponse = gson.fromJson(error,ErrorResponse.class);
        return errorResponse;
    }


}
