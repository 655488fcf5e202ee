/*
 * Declares a type with no fields or methods, so Gson reading a reply into it keeps none of the
 * JSON values.
 */
package com.dralania.model.response;

public class NotificationsSettingsResponse {
}
