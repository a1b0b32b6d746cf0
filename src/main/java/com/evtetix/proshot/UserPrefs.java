package com.evtetix.proshot;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;

/**
 * Lazily created singleton. setContext must be called before any get or put, since every method
 * dereferences context.
 */
public class UserPrefs{
    public static UserPrefs instance;
    private Context context = null;

    private UserPrefs(){
    }

    public static UserPrefs getInstance(){
        if(instance == null){
            instance = new UserPrefs();
        }
        return instance;
    }

    public void setContext(Context context){
        this.context = context;
    }

    /* Sets a float user pref */
    public void putFloat(String key, float val){
        // Every value type shares the private "UserPrefsFile" file, so keys form one namespace.
        // commit blocks until the write is stored.
        SharedPreferences sharedPref = context.getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putFloat(key, val);
        editor.commit();
    }

    /* Sets an int user pref */
    public void putInt(String key, int val){
        SharedPreferences sharedPref = context.getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    /* Stores an IntQuad of camera settings as JSON */
    public void putSettingsList(String key, IntQuad cs){
        SharedPreferences sharedPref = context.getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        Gson gson = new Gson();
        String json = gson.toJson(cs);
        // Stored as a plain string under the same key that getObject reads back.
        editor.putString(key, json);
        editor.commit();
    }


    /* Sets a boolean user pref */
    public void putBoolean(String key, boolean val){
        SharedPreferences sharedPref = context.getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    /* Gets a boolean from user prefs file... */
    public boolean getBoolean(String key){
        SharedPreferences sharedPref = context.getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, false);
    }

    /* Gets an integer from user prefs file... */
    public int getInt(String key){
        SharedPreferences sharedPref = context.getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);
        return sharedPref.getInt(key, 0);
    }

    /* Gets a float from user prefs file */
    public float getFloat(String key){
        SharedPreferences sharedPref = context.getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);
        return sharedPref.getFloat(key, 0f);
    }

    /* Gets an object from user prefs file, or null if none is stored */
    public IntQuad getSettingsList(String key){
        SharedPreferences sharedPref = context.getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);
        String strJson = sharedPref.getString(key, "");

        // A missing key and a stored empty string both return null.
        if(strJson.equals("")){
            return null;
        }else{
            Gson gson = new Gson();
            return gson.fromJson(strJson, IntQuad.class);
        }

    }


}
