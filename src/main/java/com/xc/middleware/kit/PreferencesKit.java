/*
 * Stores and reads typed values in one private SharedPreferences file, opened through the Unity
 * player activity. Each reader and writer calls Init first, which opens the file once and keeps it
 * in a static field. Until that activity exists, writes are silently dropped and reads return the
 * type's default: an empty string, false, 0 or 0f. A key that was never written returns the same
 * defaults, so a missing value can't be told apart from a stored default.
 */
package com.xc.middleware.kit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quaretra.wondernight.UnityPlayerActivity;

public class PreferencesKit {
    private static  SharedPreferences mSpf;
    private static String mPreName = "US_Preferences";

    public static String GetPackageName(Context context){
        return context.getPackageName();
    }
    public static void Init() {
        // Depends on the Unity activity's static reference. While it is null nothing is opened,
        // and each later call retries.
        Activity mCurrActivity= UnityPlayerActivity.SUPActivity;
        if (mCurrActivity == null)
            return;
        if (mSpf == null) {
            mSpf = mCurrActivity.getSharedPreferences(mPreName,
                    Activity.MODE_PRIVATE);
        }
    }
    public static void WriteString(String key, String value){
        Init();
        if(mSpf == null)
            return;
        SharedPreferences.Editor edit = mSpf.edit();
        edit.putString(key,value);
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns; its success result is ignored.
        edit.commit();
    }

    public static String ReadString(String key){
        Init();
        if(mSpf == null)
            return "";
       return mSpf.getString(key,"");
    }
    public static void WriteBool(String key, boolean value){
        Init();
        if(mSpf == null)
            return;
        SharedPreferences.Editor edit = mSpf.edit();
        edit.putBoolean(key,value);
        edit.commit();
    }
    public static boolean ReadBool(String key){
        Init();
        if(mSpf == null)
            return false;
        return mSpf.getBoolean(key, false);
    }

    public static void WriteInt(String key, int value){
        Init();
        if(mSpf == null)
            return;
        SharedPreferences.Editor edit = mSpf.edit();
        edit.putInt(key,value);
        edit.commit();
    }
    public static int ReadInt(String key){
        Init();
        if(mSpf == null)
            return 0;
        return mSpf.getInt(key, 0);
    }
    public static void WriteFloat(String key, float value){
        Init();
        if(mSpf == null)
            return;
        SharedPreferences.Editor edit = mSpf.edit();
        edit.putFloat(key,value);
        edit.commit();
    }
    public static float ReadFloat(String key){
        Init();
        if(mSpf == null)
            return 0f;
        return mSpf.getFloat(key, 0f);
    }
}
