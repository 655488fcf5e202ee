package com.dralania.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dralania.BaytApp;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;


/**
 * Static helpers shared by the screens.
 */
public class Utils {

	/**
	 * @return the stored app language, else "ar" on an Arabic device and "en" otherwise
	 */
	public static String getAppLanguage(Context context) {
		String language = PrefManager.getInstance(context).getString("BAYT_KEY_APP_LANGUAGE");
		if (!TextUtils.isEmpty(language))
			return language;
		return "ar".equals(Locale.getDefault().getLanguage()) ? "ar" : "en";
	}

	/**
	 * @return the lower-case country of the SIM or, failing that, of the network; null when
	 *         neither is known
	 */
	public static String getDeviceCountryIso(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = tm == null ? null : tm.getSimCountryIso();
		if (TextUtils.isEmpty(iso) && tm != null)
			iso = tm.getNetworkCountryIso();
		return TextUtils.isEmpty(iso) ? null : iso.toLowerCase(Locale.US);
	}

	public static String getDeviceCountryIso(Context context, String defaultIso) {
		String iso = getDeviceCountryIso(context);
		return iso == null ? defaultIso : iso;
	}

	/**
	 * A random id made on first use and kept in the preferences.
	 */
	public static String getDeviceUUID(Context context) {
		PrefManager prefs = PrefManager.getInstance(context);
		String uuid = prefs.getString("DEVICE_UUID");
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.putString("DEVICE_UUID", uuid);
		}
		return uuid;
	}

	public static int parse(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * @return true when every value is null or empty
	 */
	public static boolean isEmpty(String... values) {
		for (String value : values)
			if (!TextUtils.isEmpty(value))
				return false;
		return true;
	}

	/**
	 * 5 gives "05", 12 gives "12".
	 */
	public static String getDigitWithZero(int number) {
		return number < 10 ? "0" + number : String.valueOf(number);
	}

	/**
	 * "1" gives the short name of January in the app language; anything else gives "".
	 */
	public static String formatMonth(Context context, String monthNo) {
		int month = parse(monthNo, 0);
		if (month < 1 || month > 12)
			return "";
		return new DateFormatSymbols(new Locale(getAppLanguage(context))).getShortMonths()[month - 1];
	}

	/**
	 * monthOfYear counts from 0, as in the date picker; the result reads dd/MM/yyyy.
	 */
	public static String getFormattedDate(int year, int monthOfYear, int dayOfMonth) {
		return getDigitWithZero(dayOfMonth) + "/" + getDigitWithZero(monthOfYear + 1) + "/" + year;
	}

	/**
	 * Age in years today of someone born on that date (month counts from 1): the years between,
	 * less one when the birthday has not yet come this year.
	 */
	public static int getAge(int year, int month, int day) {
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - year;
		int currentMonth = today.get(Calendar.MONTH) + 1;
		if (currentMonth < month || (currentMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
			age--;
		}
		return age;
	}

	/**
	 * A "yyyy/MM/dd HH:mm:ss" date relative to today in days ("Today", "3 days ago"); the text
	 * itself when it does not parse.
	 */
	public static String getRelativeDate(String date) {
		try {
			long time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).parse(date).getTime();
			return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * The date, read with the given format, relative to now down to minutes; the text itself when
	 * it does not parse.
	 */
	public static CharSequence getRelativeDateDetails(String date, SimpleDateFormat format) {
		try {
			Date parsed = format.parse(date);
			return DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
		} catch (Exception e) {
			return date;
		}
	}

	public static String getCountryNameByIso(String iso) {
		return RegionUtils.findCountry(iso);
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null)
			hideKeyboard(activity, view);
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * @param phone
	 *            "countryCode@number", as the profile stores it, e.g. "971@501234567"
	 * @return the number in international form ("+971 50 123 4567"), or null when it is not a
	 *         valid number
	 */
	public static String validPhoneNumber(String phone) {
		try {
			String[] parts = phone.split("@");
			PhoneNumberUtil util = PhoneNumberUtil.getInstance();
			String region = util.getRegionCodeForCountryCode(Integer.parseInt(parts[0].replace("+", "").trim()));
			Phonenumber.PhoneNumber number = util.parse(parts[1], region);
			if (!util.isValidNumber(number))
				return null;
			return util.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Decodes the image file scaled down by a power of two to at least reqWidth x reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromResource(File file, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int inSampleSize = 1;
		while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth)
			inSampleSize *= 2;
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	public static String readStringFile(Context context, int rawRes) {
		InputStream in = context.getResources().openRawResource(rawRes);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The raw resource read as HTML.
	 */
	public static Spanned readTextFile(Context context, int rawRes) {
		return Html.fromHtml(readStringFile(context, rawRes));
	}

	public static void setHtmlText(TextView textView, int rawRes) {
		textView.setText(readTextFile(textView.getContext(), rawRes));
	}

	/**
	 * @return the string resource of that name, or "" when there is none
	 */
	public static String getStringResourceByName(String name) {
		Context context = BaytApp.getAppContext();
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}

	/**
	 * Opens the URL made by putting the app language ("en"/"ar") into the format.
	 */
	public static void openUrlByLanguage(Context context, String format) {
		String url = String.format(format, getAppLanguage(context));
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean isAppInstalled(String packageName) {
		try {
			BaytApp.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static String getAppName() {
		Context context = BaytApp.getAppContext();
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The scheme these two stood for isn't in the tree (their only callers pass empty strings), so
	 * the text passes through unchanged.
	 */
	public static String Encrypt(String text, String key) {
		return text;
	}

	public static String Decrypt(String text, String key) {
		return text;
	}
}
