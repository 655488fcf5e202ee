package com.dralania.utils;

/**
 * Marker interface implemented by the app's screens and services. The preference and extra keys
 * are written inline where they are used, so it declares no members.
 */
public interface Constants {
}
