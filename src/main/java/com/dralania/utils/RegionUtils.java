package com.dralania.utils;

import com.dralania.BaytApp;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Country names and codes from the platform's ISO country list and libphonenumber's calling codes.
 */
public class RegionUtils {

	/**
	 * @param iso
	 *            a country ISO code, optionally followed by ",..." (e.g. "ae" or "ae,0,0")
	 * @return the country name in the app language, or null for an unknown code
	 */
	public static String findCountry(String iso) {
		if (iso == null)
			return null;
		String code = iso.split(",")[0].trim();
		for (String country : Locale.getISOCountries()) {
			if (country.equalsIgnoreCase(code))
				return new Locale("", country).getDisplayCountry(appLocale());
		}
		return null;
	}

	/**
	 * @param name
	 *            a country name in English or the app language, an ISO code, or a region text
	 *            ending in the country ("Dubai, United Arab Emirates")
	 * @return the lower-case ISO code, or null when no country matches
	 */
	public static String findIso(String name) {
		if (name == null)
			return null;
		String[] parts = name.split(",");
		String last = parts[parts.length - 1].trim();
		for (String country : Locale.getISOCountries()) {
			Locale locale = new Locale("", country);
			for (String candidate : new String[] { name.trim(), last }) {
				if (candidate.equalsIgnoreCase(country) || candidate.equalsIgnoreCase(locale.getDisplayCountry(Locale.ENGLISH))
						|| candidate.equalsIgnoreCase(locale.getDisplayCountry(appLocale())))
					return country.toLowerCase(Locale.US);
			}
		}
		return null;
	}

	/**
	 * @param code
	 *            a calling code such as "971" or "+971"
	 * @return true when it is a known international calling code
	 */
	public static boolean isValidCountryCode(String code) {
		try {
			int countryCode = Integer.parseInt(code.replace("+", "").trim());
			return PhoneNumberUtil.getInstance().getSupportedCallingCodes().contains(countryCode);
		} catch (Exception e) {
			return false;
		}
	}

	private static Locale appLocale() {
		return new Locale(Utils.getAppLanguage(BaytApp.getAppContext()));
	}
}
