/*
 * Application subclass created once per process before any activity or service, holding a loaded
 * font and the default shared preferences for other components.
 */
package com.meldelio.ashabulhadith;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

public class Ashabulhadith extends Application {

    Typeface urduTypeFace, arabicTypeFace;
    SharedPreferences prefs;
    int lang;
    @Override
    public void onCreate() {
        super.onCreate();


            urduTypeFace = Typeface.createFromAsset(getAssets(), "Jamil.ttf");
            prefs = PreferenceManager.getDefaultSharedPreferences(this);

        }


    public Typeface getUrduTypeFace()
    {
        return urduTypeFace;
    }
    public Typeface getArabicTypeFace()
    {
        return arabicTypeFace;
    }
    public int getLang()
    {
        // The language code is read afresh on each call, and is 1 when no ah_language value has
        // been stored.
        return prefs.getInt("ah_language",1);
    }


}
