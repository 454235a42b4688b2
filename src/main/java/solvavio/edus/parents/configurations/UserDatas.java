/*
 * Keeps the signed-in parent's profile, the chosen child, a token, the language and a presentation
 * flag in one SharedPreferences file behind static methods that share one static reference. init
 * must run before any other method, since each of them reads mSharedPref and throws
 * NullPointerException while it is null. Writers put their values and call commit, which writes
 * synchronously and whose boolean result is ignored; readers return a fixed default when a key is
 * absent.
 */
package solvavio.edus.parents.configurations;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDatas {
    private static SharedPreferences mSharedPref;

    private static final String ID = "parent_id";
    private static final String NAME = "parent_name";
    private static final String SURNAME = "parent_surname";
    private static final String LASTNAME = "parent_lastname";
    private static final String METKA = "parent_metka";
    private static final String BIRTHDAY = "parent_birthday";
    private static final String IIN = "parent_iin";
    private static final String EMAIL = "parent_email";
    private static final String CHILD_ID = "child_id";
    private static final String CHILD_NAME = "child_name";
    private static final String CHILD_SURNAME = "child_surname";
    private static final String CHILD_LASTNAME = "child_lastname";
    private static final String TOKEN = "parent_token";
    private static final String LANGUAGE = "parent_language";
    private static final String PRESENTATION = "presentation";
    private static final String CHILD_AVATAR = "child_avatar";
    private static final String AVATAR = "avatar";

    /**
     * Only the first call stores a reference; later calls, even with another Context, keep the
     * file opened first, named after the package and opened with MODE_PRIVATE.
     */
    public static void init(Context context) {
        if (mSharedPref == null)
            mSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean isPresentated(){
        return mSharedPref.getBoolean(PRESENTATION, false);
    }

    /**
     * A stored id of "" counts as not logged in, just like a missing one, while getID returns "0"
     * when the key is absent.
     */
    public static boolean isLogged() {
        return mSharedPref.getString(ID, "").length() != 0;
    }

    public static void setStart() {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean(PRESENTATION, true);
        editor.commit();
    }

    public static void setToken(String token){
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(TOKEN, token);
        editor.commit();
    }

    /**
     * Any non-empty stored language counts as chosen; while none is stored, getLanguage still
     * answers "ru".
     */
    public static boolean isLanguageChoosed() {
        return !mSharedPref.getString(LANGUAGE, "").equals("");
    }

    /**
     * All eight values go through one editor and one commit, so they are written together.
     */
    public static void setUser(String id, String name, String surname, String lastname, String metka, String birthday, String iin, String email) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(ID, id);
        editor.putString(SURNAME, surname);
        editor.putString(NAME, name);
        editor.putString(LASTNAME, lastname);
        editor.putString(METKA, metka);
        editor.putString(BIRTHDAY, birthday);
        editor.putString(IIN, iin);
        editor.putString(EMAIL, email);
        editor.commit();
    }

    public static void setAvatar(String avatar){
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(AVATAR, avatar);
        editor.commit();
    }

    /**
     * An exact, case-sensitive match on "ATA"; when nothing is stored, the default "0" makes this
     * false, and getMETKA's own default "ata" would not match either.
     */
    public static boolean isAta() {
        return mSharedPref.getString(METKA, "0").equals("ATA");
    }

    public static void setLanguage(String language) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(LANGUAGE, language);
        editor.commit();
    }

    public static String getID() {
        return mSharedPref.getString(ID, "0");
    }
    public static String getMETKA() {
        return mSharedPref.getString(METKA, "ata");
    }
    public static String getNAME() {
        return mSharedPref.getString(NAME, "");
    }
    public static String getSURNAME() {
        return mSharedPref.getString(SURNAME, "");
    }
    public static String getLASTNAME() {
        return mSharedPref.getString(LASTNAME, "");
    }

    public static String getChildId() {
        return mSharedPref.getString(CHILD_ID, "0");
    }
    public static void setChild(String id, String name, String surname, String lastname, String avatar) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(CHILD_ID, id);
        editor.putString(CHILD_NAME, name);
        editor.putString(CHILD_SURNAME, surname);
        editor.putString(CHILD_LASTNAME, lastname);
        editor.putString(CHILD_AVATAR, avatar);
        editor.commit();
    }

    /**
     * The three child getters and getLanguage all fall back to "ru" when their key is absent,
     * while getChildId falls back to "0".
     */
    public static String getChildAvatar(){
        return mSharedPref.getString(CHILD_AVATAR, "ru");
    }
    public static String getChildName(){
        return mSharedPref.getString(CHILD_NAME, "ru");
    }
    public static String getChildSurname(){
        return mSharedPref.getString(CHILD_SURNAME, "ru");
    }

    public static String getLanguage() {
        return mSharedPref.getString(LANGUAGE, "ru");
    }

    public static String getToken(){
        return mSharedPref.getString(TOKEN, "");
    }

    /**
     * Removes the parent and child keys in one commit, which makes isLogged false because ID is
     * gone; TOKEN, LANGUAGE and PRESENTATION are not in the list, so those values stay stored.
     */
    public static void logout() {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.remove(ID);
        editor.remove(NAME);
        editor.remove(SURNAME);
        editor.remove(LASTNAME);
        editor.remove(METKA);
        editor.remove(BIRTHDAY);
        editor.remove(IIN);
        editor.remove(EMAIL);
        editor.remove(CHILD_ID);
        editor.remove(AVATAR);
        editor.remove(CHILD_AVATAR);
        editor.remove(CHILD_NAME);
        editor.remove(CHILD_SURNAME);
        editor.remove(CHILD_LASTNAME);
        editor.commit();
    }
}
