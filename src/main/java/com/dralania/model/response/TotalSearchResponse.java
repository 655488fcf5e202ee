/*
 * Declares an empty response class with no fields or methods.
 */
package com.dralania.model.response;

public class TotalSearchResponse {

}
