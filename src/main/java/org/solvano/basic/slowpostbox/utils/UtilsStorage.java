/*
 * Stores small app settings as strings in one private SharedPreferences file: a play index, a
 * login email, a nation code and a list of recent search texts. Each getter returns the word
 * 'empty' when its key was never saved. The search list is kept as one string joined with '-' and
 * split back into a list by getSearchNow; the single-text saveSearchNow appends only texts not
 * already present. Every save uses commit, which writes synchronously and ignores its result.
 */
package org.solvano.basic.slowpostbox.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class UtilsStorage {

    public static String STORAGE_NAME = "phonestorage";
    public static String STORAGE_KEY_LOGINEMAIL = "email";
    /**
     * Same key as STORAGE_KEY_LOGINEMAIL, so both name one stored value.
     */
    public static String STORAGE_KEY_REGISTEREMAIL = "email";
    public static String STORAGE_KEY_NATION = "nation";
    public static String STORAGE_KEY_SEARCH_NOW = "search_now";
    /**
     * getSearchNow splits on this, so a text that itself contains '-' reads back as several
     * entries: 'a-b' becomes 'a' and 'b'.
     */
    public static String STORAGE_DELIMETER = "-";
    public static String STORAGE_PLAYIDX = "playidx";

    /**
     * Getters return this when a key is absent, and saveSearchNow writes it for an empty list, so
     * a stored 'empty' reads as no searches.
     */
    public static String STORAGE_VALUE_DEFAULT = "empty";

    public static void savePLAYIDX(Context context, String playIdx) {
        SharedPreferences prefs = context.getSharedPreferences(UtilsStorage.STORAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(UtilsStorage.STORAGE_PLAYIDX, playIdx);
        editor.commit();
    }

    public static String getPlayIdx(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(UtilsStorage.STORAGE_NAME, Context.MODE_PRIVATE);
        return prefs.getString(UtilsStorage.STORAGE_PLAYIDX, UtilsStorage.STORAGE_VALUE_DEFAULT);
    }


    public static void saveloginEmail(Context context, String email) {
        SharedPreferences prefs = context.getSharedPreferences(UtilsStorage.STORAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(UtilsStorage.STORAGE_KEY_LOGINEMAIL, email);
        editor.commit();
    }

    public static String getloginEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(UtilsStorage.STORAGE_NAME, Context.MODE_PRIVATE);
        return prefs.getString(UtilsStorage.STORAGE_KEY_LOGINEMAIL, UtilsStorage.STORAGE_VALUE_DEFAULT);
    }


    public static void saveNation(Context context, String nationCd) {
        SharedPreferences prefs = context.getSharedPreferences(UtilsStorage.STORAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(UtilsStorage.STORAGE_KEY_NATION, nationCd);
        editor.commit();
    }

    public static String getNation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(UtilsStorage.STORAGE_NAME, Context.MODE_PRIVATE);
        return prefs.getString(UtilsStorage.STORAGE_KEY_NATION, UtilsStorage.STORAGE_VALUE_DEFAULT);
    }


    /**
     * Exact, case-sensitive match against each stored entry; no stored searches gives false.
     */
    public static boolean checkSearchNow(Context context, String searchText) {

        ArrayList<String> now = getSearchNow(context);
        int nowLength = now.size();

        if (nowLength == 0)
            return false;

        for (int i = 0; i < nowLength; i++) {
            if (now.get(i).equals(searchText)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the whole stored list: ['a','b','c'] writes 'a-b-c', one entry is written as is,
     * and an empty list writes 'empty'.
     */
    public static void saveSearchNow(Context context, ArrayList<String> searchText) {
        int length = searchText.size();
        String text = "";

        if(length == 0) {
            text = STORAGE_VALUE_DEFAULT;
        }
        else if(length == 1) {
            text = searchText.get(0);
        }
        else{
            for (int i = 0; i < length; i++) {
                if (i == 0)
                    text = text + searchText.get(i);
                else
                    text = text + UtilsStorage.STORAGE_DELIMETER + searchText.get(i);
            }
        }

        SharedPreferences prefs = context.getSharedPreferences(UtilsStorage.STORAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(UtilsStorage.STORAGE_KEY_SEARCH_NOW, text);
        editor.commit();
    }

    /**
     * Appends one text unless an equal entry exists: with 'a-b' stored, adding 'c' writes 'a-b-c',
     * while adding 'b' writes nothing.
     */
    public static void saveSearchNow(Context context, String text) {
        if (checkSearchNow(context, text) == true)
            return;

        ArrayList<String> now = getSearchNow(context);
        int nowLength = now.size();

        // With nothing stored the text is saved alone; otherwise existing entries are rejoined and
        // the text follows one more delimiter.
        if (nowLength != 0) {
            String nowStr = "";
            for (int i = 0; i < nowLength; i++) {
                if (i == 0)
                    nowStr = nowStr + now.get(i);
                else
                    nowStr = nowStr + STORAGE_DELIMETER + now.get(i);
            }

            nowStr = nowStr + STORAGE_DELIMETER + text;
            text = nowStr;
        }

        SharedPreferences prefs = context.getSharedPreferences(UtilsStorage.STORAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(UtilsStorage.STORAGE_KEY_SEARCH_NOW, text);
        editor.commit();
    }


    /**
     * Returns a new list each call, with entries in stored order.
     */
    public static ArrayList<String> getSearchNow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(UtilsStorage.STORAGE_NAME, Context.MODE_PRIVATE);
        String nowStr = prefs.getString(UtilsStorage.STORAGE_KEY_SEARCH_NOW, UtilsStorage.STORAGE_VALUE_DEFAULT);

        if (nowStr.equals(STORAGE_VALUE_DEFAULT)) {
            return new ArrayList<String>();
        }

        // String.split drops trailing empty pieces, so 'a-b-' yields two entries.
        String split[] = nowStr.split(STORAGE_DELIMETER);
        ArrayList<String> now = new ArrayList<>();

        int length = split.length;
        for (int i = 0; i < length; i++) {
            now.add(split[i]);
        }

        return now;
    }

}
