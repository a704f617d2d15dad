/*
 * Drives the settings dialog from home, the level list and the play screen, reaching its views
 * through the latest AlertDialog that Robolectric records. It checks that the sound switch,
 * language buttons and rating row store their preferences. It also checks that choosing Vietnamese
 * or English relabels the dialog and the screen behind it, that rating opens the store page or
 * falls back to the web page, and that the help tab, close button and a touch outside behave as
 * expected.
 */
package com.product.tangram.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.product.tangram.v1.activities.ListCategoryActivity;
import com.product.tangram.v1.activities.ListGameActivity;
import com.product.tangram.v1.activities.MainActivity;
import com.product.tangram.v1.components.sounds.SoundEffect;
import com.product.tangram.v1.data.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/** The settings dialog, opened from home, the level list and the play screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshStorage() throws Exception {
        Play.fresh();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Tests pass the opposite of the value they expect as the default, so a key that was never
     * written fails the assertion.
     */
    private static boolean stored(String key, boolean otherwise) {
        return SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).get(key, Boolean.class, otherwise);
    }

    /**
     * Taps the home settings icon and returns the decor view of the latest AlertDialog, so lookups
     * search the dialog's views.
     */
    private static View openFromHome(ListCategoryActivity home) {
        Play.tap(home.findViewById(R.id.imgSettingTop));
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    @Test
    public void soundLanguageAndRatingAreStoredAndTheLanguageRelabelsTheDialogAndHome() {
        ListCategoryActivity home = Play.open(ListCategoryActivity.class, 0, 0);
        View dialog = openFromHome(home);
        SoundEffect sound = new SoundEffect(home);

        // With the switch off, the stored flag is false and neither effect is recorded; turned
        // back on, one stage-clear sound is recorded.
        dialog.findViewById(R.id.sw_volumn).performClick();
        assertFalse(stored("volumnonandoff", true));
        sound.pieceAction();
        sound.clearStage();
        assertEquals(Collections.emptyList(), Play.sounds());
        dialog.findViewById(R.id.sw_volumn).performClick();
        sound.clearStage();
        assertEquals(Arrays.asList(R.raw.stage_cleared_3), Play.sounds());

        // Vietnamese stores language as true and English as false; each choice relabels the dialog
        // and home's total-score line at once.
        dialog.findViewById(R.id.rb_volumn_vietnamese).performClick();
        assertTrue(stored("language", false));
        assertEquals("Cài đặt", text(dialog, R.id.tab_main));
        assertEquals("Âm thanh", text(dialog, R.id.tv_setting_sound));
        assertEquals("Tổng điểm: 0", text(home.getWindow().getDecorView(), R.id.tvTotalScore));
        dialog.findViewById(R.id.rb_volumn_english).performClick();
        assertFalse(stored("language", true));
        assertEquals("Settings", text(dialog, R.id.tab_main));
        assertEquals("Total score: 0", text(home.getWindow().getDecorView(), R.id.tvTotalScore));

        // Rating stores ratedgame and starts the store link for this package.
        dialog.findViewById(R.id.ll_review_game).performClick();
        assertTrue(stored("ratedgame", false));
        assertEquals("market://details?id=com.product.tangram.v1", shadowOf(home).getNextStartedActivity().getDataString());

        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void rateOpensTheWebPageWhereNoStoreAppAnswers() {
        ListCategoryActivity home = Play.open(ListCategoryActivity.class, 0, 0);
        // With checkActivities on, Robolectric starts only intents that some activity resolves.
        // Only the web URL is registered here, so the store link has nothing to answer it and
        // rating must start the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.product.tangram.v1"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);

        openFromHome(home).findViewById(R.id.ll_review_game).performClick();

        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void theHelpTabShowsTheFiveHelpTextsAndATouchOutsideCloses() {
        ListGameActivity list = Play.open(ListGameActivity.class, 1, 0);
        list.findViewById(R.id.ic_setting).performClick();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        View dialog = shown.getWindow().getDecorView();

        dialog.findViewById(R.id.tab_help).performClick();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.content_help).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.content_main).getVisibility());
        // Views 1 to 5 are paired with help strings 2 to 6, so each view shows the string one
        // number higher.
        int[] views = {R.id.tv_help_1_description, R.id.tv_help_2_description, R.id.tv_help_3_description,
                R.id.tv_help_4_description, R.id.tv_help_5_description};
        int[] texts = {R.string.text_help_2, R.string.text_help_3, R.string.text_help_4, R.string.text_help_5, R.string.text_help_6};
        for (int i = 0; i < views.length; i++) {
            assertEquals(list.getString(texts[i]), text(dialog, views[i]));
        }
        dialog.findViewById(R.id.tab_main).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.content_main).getVisibility());

        long now = SystemClock.uptimeMillis();
        // An ACTION_OUTSIDE event at (-10, -10), outside the dialog, dismisses it.
        shown.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        assertFalse(shown.isShowing());
    }

    @Test
    public void onThePlayScreenTheLanguageRelabelsItAndAClearedChoiceMeansEnglish() {
        MainActivity game = Play.open(MainActivity.class, 6, 0);
        game.findViewById(R.id.ic_setting).performClick();
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();

        // Choosing Vietnamese relabels the play screen behind the dialog, not just the dialog.
        dialog.findViewById(R.id.rb_volumn_vietnamese).performClick();
        assertEquals("Thời gian", text(game.getWindow().getDecorView(), R.id.tv_title_time));
        assertEquals("Kiểm tra", text(game.getWindow().getDecorView(), R.id.tv_check));

        ((RadioGroup) dialog.findViewById(R.id.rg_language)).clearCheck();
        // With no language button checked, the stored flag is false and the labels return to
        // English.
        assertFalse(stored("language", true));
        assertEquals("Time", text(game.getWindow().getDecorView(), R.id.tv_title_time));
    }
}
