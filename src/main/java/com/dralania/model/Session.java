package com.dralania.model;

/**
 * The "session" object of a login reply. The session itself travels in cookies, so no field of it
 * is read.
 */
public class Session {
}
