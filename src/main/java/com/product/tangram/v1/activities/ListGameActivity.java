/*
 * Lists the levels of one category across swipeable pages, 24 levels per page, with a dot
 * indicator linked to the pager. The category id comes from the launching intent and is read in
 * onResume, so the question list and the adapter are rebuilt each time the screen returns to the
 * foreground. Each page is a ListGameFragment given only its page index and the category; the
 * loaded question list here is only used to count pages. The title follows the category id and is
 * refreshed when the language is toggled in the settings dialog.
 */
package com.product.tangram.v1.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.product.tangram.v1.R;
import com.product.tangram.v1.data.DataHelper;
import com.product.tangram.v1.fragments.ListGameFragment;
import com.product.tangram.v1.models.QuestionEntity;
import com.product.tangram.v1.utils.ScreenUtils;
import com.product.tangram.v1.views.dialog.CommonDialog;
import com.product.tangram.v1.views.viewpager.ViewControllerPager;

import java.util.ArrayList;

public class ListGameActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String GAME_CATEGORY = "categoryId";
    public static final String GAME_CODE = "gameId";

    private ViewControllerPager vpGame;
    private TextView tvTitle;
    /**
     * Category id from the intent; stays 0 when the activity has no extras, and updateTexts reads
     * it to choose the title.
     */
    private int category = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreencall();
        setContentView(R.layout.activity_list_game);

        initView();
    }

    private void initView() {
        vpGame = findViewById(R.id.vp_game);
        tvTitle = findViewById(R.id.tv_title);
        ImageView ivBack = findViewById(R.id.ic_back);
        ivBack.setOnClickListener(this);
        ImageView ivSetting = findViewById(R.id.ic_setting);
        ivSetting.setOnClickListener(this);
        TabLayout tabLayout = findViewById(R.id.tabDots);
        // Linking the tabs here means they follow whichever adapter inputData later sets on the
        // pager.
        tabLayout.setupWithViewPager(vpGame, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inputData();
    }

    /**
     * Does nothing when the intent has no extras, leaving the pager empty and the title unset.
     * When the key is missing the category falls back to 0, and the pager is only filled when
     * DataHelper has a config for that category.
     */
    private void inputData(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getInt(GAME_CATEGORY, 0);

            if(DataHelper.getConfigObject(category) != null ){
                // The screen width is passed with the category when the questions are loaded.
                ArrayList<QuestionEntity> arrQuestions = DataHelper.getAllArrPointResult(this, ScreenUtils.getScreenWidth(this), category);
                FragmentManager fragmentManager = getSupportFragmentManager();

                PagerAdapter pagerAdapter = new PagerAdapter(fragmentManager, arrQuestions, category);
                vpGame.setAdapter(pagerAdapter);

                // 24 games per page
                int pageSize = arrQuestions.size() / 24 + (arrQuestions.size() % 24 > 0 ? 1 : 0);

                // Using the page count as the offscreen limit keeps every page alive at once
                // instead of recreating pages while swiping.
                vpGame.setOffscreenPageLimit(pageSize);
                vpGame.isAllowScrolling(true);
            }
            updateTexts();
        }
    }

    /**
     * Page count uses the same ceiling of size / 24 as inputData; the list itself is not passed to
     * the fragments.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<QuestionEntity> arrQuestions;
        private int category;

        PagerAdapter(FragmentManager fragmentManager, ArrayList<QuestionEntity> arrQuestions, int category) {
            super(fragmentManager);
            this.arrQuestions = arrQuestions;
            this.category = category;
        }

        @Override
        public Fragment getItem(int i) {
            return ListGameFragment.newInstance(i, category);
        }

        @Override
        public int getCount() {
            return arrQuestions.size() / 24 + (arrQuestions.size() % 24 > 0 ? 1 : 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.ic_setting:
                CommonDialog.showDialogSetting(this, new CommonDialog.OnResultSetting() {
                    @Override
                    public void onVolumnOnOff(boolean isOn) {

                    }

                    @Override
                    public void onReviewGame() {

                    }

                    @Override
                    public void onLanguageOnOff(boolean isOn) {
                        updateTexts();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
        }
    }

    /**
     * Ids outside 0 to 6 match no case and leave the previous title in place.
     */
    private void updateTexts(){
        switch (category) {
            case 1:
                tvTitle.setText(getResources().getString(R.string.text_level_easy));
                break;
            case 2:
                tvTitle.setText(getResources().getString(R.string.text_level_medium));
                break;
            case 3:
                tvTitle.setText(getResources().getString(R.string.text_level_hard));
                break;
            case 4:
                tvTitle.setText(getResources().getString(R.string.text_level_hardest));
                break;
            case 0:
                tvTitle.setText(getResources().getString(R.string.text_level_bonus));
                break;
            case 5:
                tvTitle.setText(getResources().getString(R.string.text_level_bonus_2));
                break;
            case 6:
                tvTitle.setText(getResources().getString(R.string.text_level_basic));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            FullScreencall();
        }
    }

    public void FullScreencall() {
        View v = this.getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
