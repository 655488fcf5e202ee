package com.dralania.model.response;

/**
 * Declares an empty response class with no fields or methods.
 */
public class WhoSearchCVEmpNewResponse {

}
