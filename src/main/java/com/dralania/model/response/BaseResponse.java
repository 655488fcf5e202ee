/*
 * Empty base class with no members, which CountriesResponse in this package extends.
 */
package com.dralania.model.response;

public class BaseResponse {

}
