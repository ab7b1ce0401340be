/*
 * Wraps the app's default SharedPreferences in static typed getters and setters, plus JSON storage
 * for the logged-in user, a speech object and a resumption code. Each setter opens an editor,
 * writes or removes one key and commits synchronously. Each getter returns a fixed default (empty
 * string, false, zero or null) when its key is absent. Object values are serialized with Gson
 * using upper-camel-case field names and parsed back with the same policy. clearCachedData drops
 * the per-feature entries while keeping the stored user and the server settings that ApiEndpoints
 * reads from this same preferences file.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import com.google.gson.reflect.TypeToken;

import com.tornero.peopledeputies.MyApplication;
import com.tornero.peopledeputies.bean.ResumptionCode;
import com.tornero.peopledeputies.bean.Speech;
import com.tornero.peopledeputies.module.receive.LoginUser;

public class AppPrefs {

	public static final String PREFS_NAME = "prefs";

	/**
	 * Holds the logged-in user as JSON; clearCachedData leaves it in place.
	 */
	public static final String USER_KEY = "prefs_user";

	public static final String SPEECH_KEY = "prefs_speech";

	public static final String CODE_KEY = "prefs_code";

	public static final String CONCLUSION_KEY = "prefs_conclusion";

	public static final String ESTIMATE_MD5_KEY = "prefs_estimate_md5";

	public static final String ESTIMATE_DOC_NAME_KEY = "prefs_estimate_doc_name";


	/**
	 * Uses the application instance rather than a Context parameter, so it can run without one; it
	 * still targets the same default preferences file as every other method here.
	 */
	public static void clearCachedData() {
		// Clear shared preferences except those related to application settings
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(MyApplication
						.getInstance()).edit();

		editor.remove(SPEECH_KEY);
		editor.remove(CODE_KEY);
		editor.remove(CONCLUSION_KEY);
		editor.remove(ESTIMATE_MD5_KEY);
		editor.remove(ESTIMATE_DOC_NAME_KEY);
		// All five removals are applied together in this one commit, which finishes writing before
		// the method returns.
		editor.commit();
	}

	public static String getString(Context context, String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// An absent key gives "", so callers such as ApiEndpoints.getHostName never receive null
		// from this method.
		return settings.getString(key, "");
	}

	public static void putString(Context context, String key, String val) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, val);
		editor.commit();
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// An absent key reads as false, which ApiEndpoints.getBaseUrl turns into plain http.
		return settings.getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean val) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}

	public static float getFloat(Context context, String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A stored 0.0f and a missing key return the same value, so callers cannot tell them
		// apart; getInt behaves the same way with 0.
		return settings.getFloat(key, 0.0f);
	}

	public static void putFloat(Context context, String key, float val) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(key, val);
		editor.commit();
	}

	public static int getInt(Context context, String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getInt(key, 0);
	}

	public static void putInt(Context context, String key, int val) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, val);
		editor.commit();
	}

	/**
	 * Writes the same CONCLUSION_KEY that clearCachedData removes, so a saved conclusion does not
	 * survive that call.
	 */
	public static void setConclusion(Context context, String conclusion) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(CONCLUSION_KEY, conclusion);
		editor.commit();
	}

	public static String getConclusion(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString(CONCLUSION_KEY, "");
	}

	public static void setUser(Context context, LoginUser user) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		// A null user removes the entry instead of storing "null", after which getUser returns
		// null.
		if (user != null) {
			// getUser parses with the same setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create() chain. Change both
			// together, or stored users will no longer read back.
			String str = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
					.create().toJson(user, LoginUser.class);
			editor.putString(USER_KEY, str);
		} else {
			editor.remove(USER_KEY);
		}
		editor.commit();
	}

	public static LoginUser getUser(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		LoginUser user = null;
		String str = settings.getString(USER_KEY, "");
		// An absent or empty entry returns null without calling Gson; otherwise UPPER_CAMEL_CASE
		// maps a field named name to the JSON key Name.
		if (!TextUtils.isEmpty(str)) {
			user = new GsonBuilder()
					.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
					.fromJson(str, new TypeToken<LoginUser>() {
					}.getType());
		}
		return user;
	}

	public static void setSpeech(Context context, Speech speech) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		// Same store-or-remove pattern as setUser, under SPEECH_KEY, which clearCachedData also
		// clears.
		if (speech != null) {
			String str = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
					.create().toJson(speech, Speech.class);
			editor.putString(SPEECH_KEY, str);
		} else {
			editor.remove(SPEECH_KEY);
		}
		editor.commit();
	}

	public static Speech getSpeech(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Speech speech = null;
		String str = settings.getString(SPEECH_KEY, "");
		if (!TextUtils.isEmpty(str)) {
			speech = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
					.create().fromJson(str, new TypeToken<Speech>() {
					}.getType());
		}
		return speech;
	}

	public static void setCode(Context context, ResumptionCode code) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		// Same store-or-remove pattern as setUser, under CODE_KEY; getCode returns null once the
		// entry is removed.
		if (code != null) {
			String str = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
					.create().toJson(code, ResumptionCode.class);
			editor.putString(CODE_KEY, str);
		} else {
			editor.remove(CODE_KEY);
		}
		editor.commit();
	}

	public static ResumptionCode getCode(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		ResumptionCode code = null;
		String str = settings.getString(CODE_KEY, "");
		if (!TextUtils.isEmpty(str)) {
			code = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
					.create().fromJson(str, new TypeToken<ResumptionCode>() {
					}.getType());
		}
		return code;
	}

	/**
	 * Stored as given; getEstimateMd5 returns "" until a value is set, and again after
	 * clearCachedData removes it.
	 */
	public static void setEstimateMd5(Context context, String md5) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ESTIMATE_MD5_KEY, md5);
		editor.commit();
	}

	public static String getEstimateMd5(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString(ESTIMATE_MD5_KEY, "");
	}

	/**
	 * Stored as given; getEstimateDocName returns "" when unset or after clearCachedData.
	 */
	public static void setEstimateDocName(Context context, String docName) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ESTIMATE_DOC_NAME_KEY, docName);
		editor.commit();
	}

	public static String getEstimateDocName(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString(ESTIMATE_DOC_NAME_KEY, "");
	}


}
