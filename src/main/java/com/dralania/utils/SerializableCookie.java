package com.dralania.utils;

import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * This class for manage Cookies Class
 * 
 */
public class SerializableCookie implements Serializable {
	/**
	 * Keep this value fixed while the fields stay compatible. Changing it makes previously
	 * serialized cookies fail to load with InvalidClassException.
	 */
	private static final long	serialVersionUID	= 6374381828722046732L;

	/**
	 * Name of Cookie
	 */
	private String				name;

	/**
	 * Value of Cookie
	 */
	private String				Value;

	/**
	 * Comment of Cookie
	 */
	private String				Comment;

	/**
	 * Domain of Cookie
	 */
	private String				Domain;

	/**
	 * Expire Date of Cookie
	 */
	private Date				ExpiryDate;

	/**
	 * Path of Cookie
	 */
	private String				Path;

	/**
	 * Version of Cookie
	 */
	private int					Version;

	/**
	 * Cookie is Secure or not
	 */
	private boolean				isSecure;

	/**
	 * Constructor
	 * 
	 * @param cookie
	 *            Cookie Object to copy
	 */
	public SerializableCookie(Cookie cookie) {
		// Copies each field of the Cookie into this object, because the Cookie interface itself is
		// not Serializable. Null values, such as a missing comment or domain, are stored as null.
		this.setName(cookie.getName());
		this.setValue(cookie.getValue());
		this.setComment(cookie.getComment());
		this.setDomain(cookie.getDomain());
		// Null for a cookie without an expiry date.
		this.setExpiryDate(cookie.getExpiryDate());
		this.setPath(cookie.getPath());
		this.setVersion(cookie.getVersion());
		this.setSecure(cookie.isSecure());
	}

	/**
	 * Get Cookie Name
	 * 
	 * @return Name of Cookie
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set Cookie Name
	 * 
	 * @param name
	 *            Name of Cookie
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get Cookie Value
	 * 
	 * @return Value of Cookie
	 */
	public String getValue() {
		return Value;
	}

	/**
	 * Set Cookie Value
	 * 
	 * @param value
	 *            Value of Cookie
	 */
	public void setValue(String value) {
		Value = value;
	}

	/**
	 * Get Cookie Comment
	 * 
	 * @return Comment of Cookie
	 */
	public String getComment() {
		return Comment;
	}

	/**
	 * Set Cookie Comment
	 * 
	 * @param comment
	 *            Comment of Cookie
	 */
	public void setComment(String comment) {
		Comment = comment;
	}

	/**
	 * Get Cookie Domain
	 * 
	 * @return Domain of Cookie
	 */
	public String getDomain() {
		return Domain;
	}

	/**
	 * Set Cookie Domain
	 * 
	 * @param domain
	 *            Domain of Cookie
	 */
	public void setDomain(String domain) {
		Domain = domain;
	}

	/**
	 * Get Cookie Expire Date
	 * 
	 * @return Expire Date of Cookie
	 */
	public Date getExpiryDate() {
		return ExpiryDate;
	}

	/**
	 * Set Cookie Expire Date
	 * 
	 * @param expiryDate
	 *            Expire Date of Cookie
	 */
	public void setExpiryDate(Date expiryDate) {
		ExpiryDate = expiryDate;
	}

	/**
	 * Get Cookie Path
	 * 
	 * @return Path of Cookie
	 */
	public String getPath() {
		return Path;
	}

	/**
	 * Set Cookie Path
	 * 
	 * @param path
	 *            Path of Cookie
	 */
	public void setPath(String path) {
		Path = path;
	}

	/**
	 * Get Cookie Version
	 * 
	 * @return Version of Cookie
	 */
	public int getVersion() {
		return Version;
	}

	/**
	 * Set Cookie Version
	 * 
	 * @param version
	 *            Version of Cookie
	 */
	public void setVersion(int version) {
		Version = version;
	}

	/**
	 * Check if Cookie is Secure
	 * 
	 * @return true if the cookie is Secure
	 */
	public boolean isSecure() {
		return isSecure;
	}

	/**
	 * Set Cookie Secure Status
	 * 
	 * @param isSecure
	 *            true if the cookie is Secure
	 */
	public void setSecure(boolean isSecure) {
		this.isSecure = isSecure;
	}
}
