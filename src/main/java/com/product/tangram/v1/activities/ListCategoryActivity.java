/*
 * Shows the seven puzzle categories as image boxes and opens the level list for whichever box is
 * tapped. Each box is bound to a fixed category id (Bonus 0, Easy 1, Medium 2, Hard 3, Hardest 4,
 * Bonus2 5, Basic 6), and that id is used both to read progress from DataHelper and to launch
 * ListGameActivity. Progress and the total score are re-read in onResume as well as onCreate, so
 * results earned on the game screens show up on return. Touch handling swaps pressed and normal
 * artwork by hand, so the per-box completion flags must be set before a tap ends.
 */
package com.product.tangram.v1.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.product.tangram.v1.R;
import com.product.tangram.v1.data.Contract;
import com.product.tangram.v1.data.DataHelper;
import com.product.tangram.v1.data.SharedPreferencesUtils;
import com.product.tangram.v1.models.BoxStatusEntity;
import com.product.tangram.v1.views.dialog.CommonDialog;

import java.util.Calendar;

public class ListCategoryActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Time of the last accepted category launch, in epoch milliseconds; starting at 0 means the
     * first tap is always far enough from it to pass the debounce.
     */
    private long clickTime = 0;
    private ImageView imgBoxBasic ;
    private ImageView imgBoxEasy;
    private ImageView imgBoxMedium;
    private ImageView imgBoxHard ;
    private ImageView imgBoxHardest;
    private ImageView imgBoxBonus ;
    private ImageView imgBoxBonus2;
    private TextView tvTotalScore;
    private ImageView imgSettingTop ;

    /**
     * Completion flags filled by initData and read on ACTION_UP to choose between the plain and
     * green artwork; initData only ever sets them to true, so once set they stay true for this
     * activity instance.
     */
    private boolean isCompletedBoxEasy = false;
    private boolean isCompletedBoxMedium = false;
    private boolean isCompletedBoxHard = false;
    private boolean isCompletedBoxHardest = false;
    private boolean isCompletedBoxBonus = false;
    private boolean isCompletedBoxBonus2 = false;
    private boolean isCompletedBoxBasic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreencall();
        setContentView(R.layout.activity_list_category);

        // Views must be looked up before initData and resetTexts, which write to them.
        initView();
        initData();
        resetTexts();
    }

    private void initView() {
        tvTotalScore = findViewById(R.id.tvTotalScore);
        imgBoxBasic = findViewById(R.id.imgBoxBasic);
        imgBoxBasic.setOnTouchListener(this);
        imgBoxEasy = findViewById(R.id.imgBoxEasy);
        imgBoxEasy.setOnTouchListener(this);
        imgBoxMedium = findViewById(R.id.imgBoxMedium);
        imgBoxMedium.setOnTouchListener(this);
        imgBoxHard = findViewById(R.id.imgBoxHard);
        imgBoxHard.setOnTouchListener(this);
        imgBoxHardest = findViewById(R.id.imgBoxHardest);
        imgBoxHardest.setOnTouchListener(this);
        imgBoxBonus = findViewById(R.id.imgBoxBonus);
        imgBoxBonus.setOnTouchListener(this);
        imgBoxBonus2 = findViewById(R.id.imgBoxBonus2);
        imgBoxBonus2.setOnTouchListener(this);
        imgSettingTop = findViewById(R.id.imgSettingTop);
        imgSettingTop.setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads progress and score so a box finished on a game screen turns green when the user
        // comes back; on first launch this repeats the work just done in onCreate.
        initData();
        resetTexts();
    }

    /**
     * A category counts as complete when its completed map count equals its total map count, e.g.
     * 12 of 12; a category reporting 0 of 0 also counts as complete. Incomplete boxes keep
     * whatever image they already show.
     */
    private void initData(){
        BoxStatusEntity boxStatusEasy = DataHelper.getBoxStatus(this, 1);
        BoxStatusEntity boxStatusMedium = DataHelper.getBoxStatus(this, 2);
        BoxStatusEntity boxStatusHard = DataHelper.getBoxStatus(this, 3);
        BoxStatusEntity boxStatusHardest = DataHelper.getBoxStatus(this, 4);
        BoxStatusEntity boxStatusBonus = DataHelper.getBoxStatus(this, 0);
        BoxStatusEntity boxStatusBonus2 = DataHelper.getBoxStatus(this, 5);
        BoxStatusEntity boxStatusBasic = DataHelper.getBoxStatus(this, 6);
        if(boxStatusEasy.getTotalMap() == boxStatusEasy.getCompletedMap()){
            isCompletedBoxEasy = true;
            imgBoxEasy.setImageResource(R.drawable.box_t2_green);
        }
        if(boxStatusMedium.getTotalMap() == boxStatusMedium.getCompletedMap()){
            isCompletedBoxMedium = true;
            imgBoxMedium.setImageResource(R.drawable.box_t3_green);
        }
        if(boxStatusHard.getTotalMap() == boxStatusHard.getCompletedMap()){
            isCompletedBoxHard = true;
            imgBoxHard.setImageResource(R.drawable.box_t4_green);
        }
        if(boxStatusHardest.getTotalMap() == boxStatusHardest.getCompletedMap()){
            isCompletedBoxHardest = true;
            imgBoxHardest.setImageResource(R.drawable.box_t5_green);
        }
        if(boxStatusBonus.getTotalMap() == boxStatusBonus.getCompletedMap()){
            isCompletedBoxBonus = true;
            imgBoxBonus.setImageResource(R.drawable.box_t1_green);
        }
        if(boxStatusBonus2.getTotalMap() == boxStatusBonus2.getCompletedMap()){
            isCompletedBoxBonus2 = true;
            imgBoxBonus2.setImageResource(R.drawable.box_t6_green);
        }
        if(boxStatusBasic.getTotalMap() == boxStatusBasic.getCompletedMap()){
            isCompletedBoxBasic = true;
            imgBoxBasic.setImageResource(R.drawable.box_t2x_green);
        }
    }

    /**
     * Debounces launches to at most one per 2000 ms: a tap 1500 ms after the last accepted one is
     * dropped, one 2500 ms after opens the screen. The category id travels to ListGameActivity
     * under its GAME_CATEGORY key.
     */
    public void onItemClick(int id) {
        // Elapsed time since the last accepted launch; clickTime is only updated when a launch
        // goes ahead, so rejected taps do not extend the wait.
        long duration = Calendar.getInstance().getTimeInMillis() - clickTime;
        if (duration > 2000) {
            clickTime = Calendar.getInstance().getTimeInMillis();
            Intent intent = new Intent(this, ListGameActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(ListGameActivity.GAME_CATEGORY, id);
            intent.putExtras(bundle);
            startActivity(intent);
            // Replaces the default activity animation with a fade, applied to the transition just
            // started.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Acts as a manual pressed state: ACTION_DOWN shows the press artwork and ACTION_UP restores
     * the plain or green artwork and then acts. Returning true for every event consumes the
     * gesture, which is what lets the view keep receiving the ACTION_UP that follows the
     * ACTION_DOWN.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()){
                    case R.id.imgBoxBasic:
                        imgBoxBasic.setImageResource(R.drawable.box_t2x_press);
                        break;
                    case R.id.imgBoxEasy:
                        imgBoxEasy.setImageResource(R.drawable.box_t2_press);
                        break;
                    case R.id.imgBoxMedium:
                        imgBoxMedium.setImageResource(R.drawable.box_t3_press);
                        break;
                    case R.id.imgBoxHard:
                        imgBoxHard.setImageResource(R.drawable.box_t4_press);
                        break;
                    case R.id.imgBoxHardest:
                        imgBoxHardest.setImageResource(R.drawable.box_t5_press);
                        break;
                    case R.id.imgBoxBonus:
                        imgBoxBonus.setImageResource(R.drawable.box_t1_press);
                        break;
                    case R.id.imgBoxBonus2:
                        imgBoxBonus2.setImageResource(R.drawable.box_t6_press);
                        break;
                    case R.id.imgSettingTop:
                        imgSettingTop.setImageResource(R.drawable.ic_setting_press);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (view.getId()){
                    // Each box restores the artwork matching its completion flag before launching,
                    // so a completed box goes back to green rather than plain.
                    case R.id.imgBoxBasic:
                        if(!isCompletedBoxBasic){
                            imgBoxBasic.setImageResource(R.drawable.box_t2x);
                        }else{
                            imgBoxBasic.setImageResource(R.drawable.box_t2x_green);
                        }
                        onItemClick(6);
                        break;
                    case R.id.imgBoxEasy:
                        if(!isCompletedBoxEasy){
                            imgBoxEasy.setImageResource(R.drawable.box_t2);
                        }else{
                            imgBoxEasy.setImageResource(R.drawable.box_t2_green);
                        }
                        onItemClick(1);
                        break;
                    case R.id.imgBoxMedium:
                        if(!isCompletedBoxMedium){
                            imgBoxMedium.setImageResource(R.drawable.box_t3);
                        }else{
                            imgBoxMedium.setImageResource(R.drawable.box_t3_green);
                        }
                        onItemClick(2);
                        break;
                    case R.id.imgBoxHard:
                        if(!isCompletedBoxHard){
                            imgBoxHard.setImageResource(R.drawable.box_t4);
                        }else{
                            imgBoxHard.setImageResource(R.drawable.box_t4_green);
                        }
                        onItemClick(3);
                        break;
                    case R.id.imgBoxHardest:
                        if(!isCompletedBoxHardest){
                            imgBoxHardest.setImageResource(R.drawable.box_t5);
                        }else{
                            imgBoxHardest.setImageResource(R.drawable.box_t5_green);
                        }
                        onItemClick(4);
                        break;
                    case R.id.imgBoxBonus:
                        if(!isCompletedBoxBonus){
                            imgBoxBonus.setImageResource(R.drawable.box_t1);
                        }else{
                            imgBoxBonus.setImageResource(R.drawable.box_t1_green);
                        }
                        onItemClick(0);
                        break;
                    case R.id.imgBoxBonus2:
                        if(!isCompletedBoxBonus2){
                            imgBoxBonus2.setImageResource(R.drawable.box_t6);
                        }else{
                            imgBoxBonus2.setImageResource(R.drawable.box_t6_green);
                        }
                        onItemClick(5);
                        break;
                    case R.id.imgSettingTop:
                        imgSettingTop.setImageResource(R.drawable.ic_setting);
                        // Of the dialog callbacks only the language toggle does anything here,
                        // because the score label is the only text this screen changes itself.
                        CommonDialog.showDialogSetting(this, new CommonDialog.OnResultSetting() {
                            @Override
                            public void onVolumnOnOff(boolean isOn) {

                            }

                            @Override
                            public void onReviewGame() {

                            }

                            @Override
                            public void onLanguageOnOff(boolean isOn) {
                                resetTexts();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        break;
                }
                break;
        }
        return true;
    }

    /**
     * Picks the score label template by the stored language flag: false (also the default when
     * unset) uses text_total_score, true uses text_total_score_vi. The stored score, default 0, is
     * turned into a String by concatenation before it is formatted into the template.
     */
    private void resetTexts(){
        if(!SharedPreferencesUtils.getInstance(this).get(Contract.PREF_LANGUAGE, Boolean.class, false)){
            tvTotalScore.setText(String.format(getResources().getString(R.string.text_total_score), "" + SharedPreferencesUtils.getInstance(this).get(Contract.PREF_SCORE, Integer.class, 0)));
        }else{
            tvTotalScore.setText(String.format(getResources().getString(R.string.text_total_score_vi), "" + SharedPreferencesUtils.getInstance(this).get(Contract.PREF_SCORE, Integer.class, 0)));
        }
    }

    /**
     * Immersive mode is applied again whenever the window regains focus, such as after the
     * settings dialog closes, so the system bars are hidden once more.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            FullScreencall();
        }
    }

    /**
     * Hides the status and navigation bars and lays the content out beneath them; with the sticky
     * immersive flag a swipe shows the bars only temporarily.
     */
    public void FullScreencall() {
        View v = this.getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
