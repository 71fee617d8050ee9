/*
 * Drives MainActivity under Robolectric against the stub server's lecture data and compares the
 * rows with what a user would read. Host supplies the bound player service and runs the main
 * looper until answers arrive, and shown waits for a header followed by rows. The tests cover the
 * home list, opening a category, a search and the language switch. In Urdu, rows are right-aligned
 * in the Urdu typeface with the number after the title; in English the number comes first.
 */
package com.meldelio.ashabulhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The lectures screen against the stub server's data (stubs/lectures.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own service, handed to the bind
     * before any activity starts.
     */
    private final Host host = new Host();

    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.list);
    }

    @Test
    public void homeShowsTopCategoriesThenRecentLecturesNumberedAfterThem() {
        // Three categories, then the header, then seven lectures numbered 1 to 7. The numbering
        // counts lectures only, not the category rows above them.
        assertEquals(Arrays.asList("Aqeedah", "Seerah", "Fiqh", "[Recent Lectures]",
                "اللہ کے نام 1", "روزے کے احکام 2", "نماز کا طریقہ 3", "ہجرت 4",
                "مکی زندگی 5", "ایمان کے ارکان 6", "توحید کا مطلب 7"),
                host.shown(list(start(null))));
    }

    @Test
    public void aTappedCategoryOpensItsSubCategoriesAndLectures() {
        MainActivity main = start(null);
        ListView list = list(main);
        host.shown(list);
        // Row 0 is the first category, Aqeedah, whose id 1 must arrive as the string extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("1", opened.getStringExtra(MainActivity.EXTRA_CATEG));
        // The captured intent starts a second activity; its lecture numbering restarts at 1 after
        // one sub-category.
        assertEquals(Arrays.asList("Tawheed", "[Lectures]", "ایمان کے ارکان 1"), host.shown(list(start(opened))));
    }

    @Test
    public void searchShowsAHeaderAndTheLecturesFound() {
        MainActivity main = start(null);
        host.shown(list(main));
        EditText search = main.findViewById(R.id.search);
        search.setText("FIQH");
        // Fires the editor listener as the keyboard's search key would. The result has no category
        // rows, only the header and two lectures.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("[Search Results]", "نماز کا طریقہ 1", "روزے کے احکام 2"), host.shown(list(main)));
    }

    @Test
    public void languageButtonFlipsThePreferenceAndRedrawsWithFreshRows() {
        MainActivity main = start(null);
        ListView list = list(main);
        host.shown(list);
        // Child 4 is the first lecture, after three categories and the header.
        TextView urdu = (TextView) list.getChildAt(4).findViewById(R.id.list_new_title);
        assertEquals(Gravity.RIGHT, urdu.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertSame(((Ashabulhadith) main.getApplication()).getUrduTypeFace(), urdu.getTypeface());

        main.findViewById(R.id.lang).performClick();
        // The redraw is awaited because the click only swaps the adapter, and the rows are rebuilt
        // when the looper runs.
        host.await(() -> Host.rows(list).get(4).equals("1 Names of Allah"));
        assertEquals(0, ((Ashabulhadith) main.getApplication()).getLang());
        assertEquals(Arrays.asList("Aqeedah", "Seerah", "Fiqh", "[Recent Lectures]", "1 Names of Allah",
                "2 Rules of Fasting", "3 How to Pray", "4 The Hijrah", "5 The Life in Makkah",
                "6 Pillars of Faith", "7 The Meaning of Tawheed"), Host.rows(list));
        TextView english = (TextView) list.getChildAt(4).findViewById(R.id.list_new_title);
        assertNotEquals(Gravity.RIGHT, english.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        main.findViewById(R.id.lang).performClick();
        host.await(() -> Host.rows(list).get(4).equals("اللہ کے نام 1"));
        assertEquals(1, ((Ashabulhadith) main.getApplication()).getLang());
    }
}
