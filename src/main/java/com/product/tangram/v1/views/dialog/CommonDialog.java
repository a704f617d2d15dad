/*
 * Builds the app's two custom dialogs on top of AlertDialog: a two-tab settings dialog and a
 * message dialog with up to two text buttons. Both inflate a layout into a cancelable dialog with
 * a transparent window and request immersive full-screen system UI before showing. The settings
 * dialog reads its initial switch, radio and text state from SharedPreferencesUtils, writes each
 * change straight back to those preferences and then tells the OnResultSetting listener. The
 * message dialog never dismisses itself on a button tap; it hands the dialog to OnDialogResult,
 * which decides what to do with it.
 */
package com.product.tangram.v1.views.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.product.tangram.v1.BuildConfig;
import com.product.tangram.v1.R;
import com.product.tangram.v1.data.Contract;
import com.product.tangram.v1.data.SharedPreferencesUtils;

import java.util.Objects;

public class CommonDialog {

    /**
     * Receives the message dialog's outcome; onOk and onCancel get the still-open dialog, and
     * onFalseToInit reports that the dialog could not be built.
     */
    public interface OnDialogResult {

        void onOk(Dialog dialog);

        void onCancel(Dialog dialog);

        void onFalseToInit();
    }

    /**
     * Receives settings changes after each has already been saved to preferences; onDismiss fires
     * however the dialog closes.
     */
    public interface OnResultSetting {

        void onReviewGame();

        void onVolumnOnOff(boolean isOn);

        void onLanguageOnOff(boolean isVietnamese);

        void onDismiss();
    }

    /**
     * Requires an Activity context because the layout inflater is taken from it by a cast;
     * listener may be null, in which case changes are only saved.
     */
    public static void showDialogSetting(Context context, OnResultSetting onResultSetting) {
        // Any exception while building, such as a non-Activity context or a missing view id, ends
        // silently with no dialog and no callback.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.view_dialog_setting, null);
            alertDialogBuilder.setView(dialogView);
            alertDialogBuilder.setCancelable(true);

            final AlertDialog alertDialog = alertDialogBuilder.create();
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            // The window is marked not focusable while the immersive system UI flags are applied
            // and then made focusable again, all before show().
            alertDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alertDialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // Runs for the close icon as well as for back presses and outside touches, since the
            // dialog is cancelable.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (onResultSetting != null)
                        onResultSetting.onDismiss();
                }
            });

            View view_line_tab_main = dialogView.findViewById(R.id.view_line_tab_main);
            View view_line_tab_help = dialogView.findViewById(R.id.view_line_tab_help);
            ConstraintLayout content_help = dialogView.findViewById(R.id.content_help);
            LinearLayout content_main = dialogView.findViewById(R.id.content_main);
            TextView tab_main = dialogView.findViewById(R.id.tab_main);
            TextView tab_help = dialogView.findViewById(R.id.tab_help);

            // Tabs swap the two content panes with GONE but only hide underlines with INVISIBLE,
            // so the tab row keeps its layout.
            tab_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view_line_tab_main.setVisibility(View.VISIBLE);
                    view_line_tab_help.setVisibility(View.INVISIBLE);
                    content_main.setVisibility(View.VISIBLE);
                    content_help.setVisibility(View.GONE);
                }
            });

            tab_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view_line_tab_main.setVisibility(View.INVISIBLE);
                    view_line_tab_help.setVisibility(View.VISIBLE);
                    content_main.setVisibility(View.GONE);
                    content_help.setVisibility(View.VISIBLE);
                }
            });

            TextView tv_setting_sound = dialogView.findViewById(R.id.tv_setting_sound);
            TextView tv_review_game = dialogView.findViewById(R.id.tv_review_game);


            TextView tv_help_1_description = dialogView.findViewById(R.id.tv_help_1_description);
            TextView tv_help_2_description = dialogView.findViewById(R.id.tv_help_2_description);
            TextView tv_help_3_description = dialogView.findViewById(R.id.tv_help_3_description);
            TextView tv_help_4_description = dialogView.findViewById(R.id.tv_help_4_description);
            TextView tv_help_5_description = dialogView.findViewById(R.id.tv_help_5_description);

            ImageView img_close = dialogView.findViewById(R.id.img_close);

            LinearLayout ll_review_game = dialogView.findViewById(R.id.ll_review_game);
            ll_review_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The rated flag is saved before any store page opens, so it stays set even if
                    // the launch throws.
                    SharedPreferencesUtils.getInstance(context).put(Contract.PREF_RATED_GAME, true);
                    // Tries the market: scheme first and falls back to the web store URL when no
                    // app handles it.
                    Uri uri = Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        context.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID));
                        context.startActivity(intent);
                    }

                    // Runs after the launch attempt; the dialog itself stays open.
                    if (onResultSetting != null)
                        onResultSetting.onReviewGame();
                }
            });

            Switch sw_volumn = dialogView.findViewById(R.id.sw_volumn);
            // Sound defaults to on when never saved; the state is set before the listener is
            // attached, so this initial setChecked writes nothing and fires no callback.
            sw_volumn.setChecked(SharedPreferencesUtils.getInstance(context).get(Contract.PREF_VOLUMN, Boolean.class, true));
            sw_volumn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                    SharedPreferencesUtils.getInstance(context).put(Contract.PREF_VOLUMN, isOn);

                    if (onResultSetting != null)
                        onResultSetting.onVolumnOnOff(isOn);
                }
            });

            RadioGroup group = dialogView.findViewById(R.id.rg_language);
            RadioButton rb_volumn_vi = dialogView.findViewById(R.id.rb_volumn_vietnamese);
            RadioButton rb_volumn_en = dialogView.findViewById(R.id.rb_volumn_english);

            // Language preference is true for Vietnamese and defaults to false (English); both
            // buttons are set before the group listener exists, so no change is reported on
            // opening.
            rb_volumn_vi.setChecked(SharedPreferencesUtils.getInstance(context).get(Contract.PREF_LANGUAGE, Boolean.class, false));
            rb_volumn_en.setChecked(!SharedPreferencesUtils.getInstance(context).get(Contract.PREF_LANGUAGE, Boolean.class, false));

            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Any checked id other than the Vietnamese button is stored as English.
                    boolean isVietnamese = checkedId == R.id.rb_volumn_vietnamese;
                    SharedPreferencesUtils.getInstance(context).put(Contract.PREF_LANGUAGE, isVietnamese);
                    if (onResultSetting != null)
                        onResultSetting.onLanguageOnOff(isVietnamese);

                    // Re-reads the value just saved and relabels every text in place, so the open
                    // dialog switches language without being rebuilt.
                    if (!SharedPreferencesUtils.getInstance(context).get(Contract.PREF_LANGUAGE, Boolean.class, false)) {
                        tv_setting_sound.setText(R.string.dialog_text_volumn_on);
                        tv_review_game.setText(R.string.dialog_text_review_game);
                        tab_help.setText(R.string.text_help);
                        tab_main.setText(R.string.text_main);
                        // Help descriptions 1 to 5 take strings text_help_2 to text_help_6 in both
                        // languages.
                        tv_help_1_description.setText(R.string.text_help_2);
                        tv_help_2_description.setText(R.string.text_help_3);
                        tv_help_3_description.setText(R.string.text_help_4);
                        tv_help_4_description.setText(R.string.text_help_5);
                        tv_help_5_description.setText(R.string.text_help_6);
                    } else {
                        tv_setting_sound.setText(R.string.dialog_text_volumn_on_vi);
                        tv_review_game.setText(R.string.dialog_text_review_game_vi);
                        tab_help.setText(R.string.text_help_vi);
                        tab_main.setText(R.string.text_main_vi);
                        tv_help_1_description.setText(R.string.text_help_2_vi);
                        tv_help_2_description.setText(R.string.text_help_3_vi);
                        tv_help_3_description.setText(R.string.text_help_4_vi);
                        tv_help_4_description.setText(R.string.text_help_5_vi);
                        tv_help_5_description.setText(R.string.text_help_6_vi);
                    }
                }
            });


            // Same labelling as the change listener, applied once for the stored language; the two
            // blocks must be kept in step when adding a translated view.
            if (!SharedPreferencesUtils.getInstance(context).get(Contract.PREF_LANGUAGE, Boolean.class, false)) {
                tv_setting_sound.setText(R.string.dialog_text_volumn_on);
                tv_review_game.setText(R.string.dialog_text_review_game);
                tab_help.setText(R.string.text_help);
                tab_main.setText(R.string.text_main);
                tv_help_1_description.setText(R.string.text_help_2);
                tv_help_2_description.setText(R.string.text_help_3);
                tv_help_3_description.setText(R.string.text_help_4);
                tv_help_4_description.setText(R.string.text_help_5);
                tv_help_5_description.setText(R.string.text_help_6);
            } else {
                tv_setting_sound.setText(R.string.dialog_text_volumn_on_vi);
                tv_review_game.setText(R.string.dialog_text_review_game_vi);
                tab_help.setText(R.string.text_help_vi);
                tab_main.setText(R.string.text_main_vi);
                tv_help_1_description.setText(R.string.text_help_2_vi);
                tv_help_2_description.setText(R.string.text_help_3_vi);
                tv_help_3_description.setText(R.string.text_help_4_vi);
                tv_help_4_description.setText(R.string.text_help_5_vi);
                tv_help_5_description.setText(R.string.text_help_6_vi);
            }

            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Plain-text message with the layout's own button labels and both buttons visible.
     */
    public static void showDialogMessage(
            Context context,
            OnDialogResult onDialogResult,
            String message) {

        showDialogMessage(context, onDialogResult, new SpannableString(message), 0, 0, false);
    }

    /**
     * Label ids of 0 keep the layout's default text for that button.
     */
    public static void showDialogMessage(
            Context context,
            OnDialogResult onDialogResult,
            String message,
            int posBtnId,
            int negBtnId) {

        showDialogMessage(context, onDialogResult, new SpannableString(message), posBtnId, negBtnId, false);
    }

    /**
     * Falls back to onFalseToInit when the dialog cannot be built, for example when context is not
     * an Activity.
     */
    public static void showDialogMessage(
            Context context,
            OnDialogResult onDialogResult,
            Spanned message,
            int posBtnId,
            int negBtnId,
            boolean isSingleBtn) {

        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.view_dialog_message, null);
            alertDialogBuilder.setView(dialogView);
            alertDialogBuilder.setCancelable(true);

            final AlertDialog alertDialog = alertDialogBuilder.create();
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            alertDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alertDialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            View view_center_line = dialogView.findViewById(R.id.view_center_line);
            TextView tv_message = dialogView.findViewById(R.id.tv_message);
            tv_message.setText(message);

            final TextView tv_yes = dialogView.findViewById(R.id.tv_yes);
            // A label id of 0 means no override; any other value must be a valid string resource
            // or getString throws and the dialog is not shown.
            if (posBtnId != 0)
                tv_yes.setText(context.getResources().getString(posBtnId));
            final TextView tv_no = dialogView.findViewById(R.id.tv_no);
            if (negBtnId != 0)
                tv_no.setText(context.getResources().getString(negBtnId));

            // Single-button mode hides the yes button and its divider, leaving only the no button,
            // which reports through onCancel.
            if (isSingleBtn) {
                tv_yes.setVisibility(View.GONE);
                view_center_line.setVisibility(View.GONE);
            }

            // Neither button dismisses the dialog; the listener must call dismiss on the dialog it
            // receives, and with a null listener a tap does nothing.
            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDialogResult != null) {
                        onDialogResult.onCancel(alertDialog);
                    }
                }
            });

            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDialogResult != null) {
                        onDialogResult.onOk(alertDialog);
                    }
                }
            });

            // Both buttons are wired before showing; once shown, any exception raised in a click
            // handler is outside this try block.
            alertDialog.show();
        } catch (Exception e) {
            if (onDialogResult != null) {
                onDialogResult.onFalseToInit();
            }
        }

    }
}
