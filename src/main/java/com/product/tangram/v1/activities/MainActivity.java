/*
 * Runs one tangram puzzle screen. It reads the category and puzzle ids from the launching intent,
 * scales layout numbers from DataHelper's JSON config to the screen width, and hands the pieces
 * and answer outline to GamePad, while Question draws the same outline. GamePad calls back into
 * complete when a puzzle is solved; complete scores it, saves progress and, three seconds later,
 * loads the next puzzle or shows the category-finished dialog. A Chronometer tracks play time, and
 * its offset is saved on pause so a resumed or reopened puzzle keeps counting. Check presses are
 * counted per puzzle through DataHelper, and easy-mode uses are counted per category through
 * LevelConfigEntity.
 */
package com.product.tangram.v1.activities;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.product.tangram.v1.BuildConfig;
import com.product.tangram.v1.R;
import com.product.tangram.v1.components.GamePad;
import com.product.tangram.v1.components.question.Question;
import com.product.tangram.v1.data.Contract;
import com.product.tangram.v1.data.DataHelper;
import com.product.tangram.v1.data.SharedPreferencesUtils;
import com.product.tangram.v1.models.LevelConfigEntity;
import com.product.tangram.v1.utils.JSONUtils;
import com.product.tangram.v1.utils.PointUtils;
import com.product.tangram.v1.utils.ScreenUtils;
import com.product.tangram.v1.views.dialog.CommonDialog;

import java.util.ArrayList;

import org.json.JSONObject;

// Màn game
public class MainActivity extends AppCompatActivity implements View.OnClickListener, GamePad.GameResult {
    /**
     * Board that holds the pieces. startNewGame feeds it each puzzle's data, and it reports a
     * solved puzzle back through complete.
     */
    private GamePad gamePad;
    /**
     * Container of the answer outline. It is hidden while help mode is on and shown again when
     * help mode is turned off.
     */
    private RelativeLayout bgQuestion;
    private Question question;

    // View title
    private TextView tvTitleTime;
    private TextView tvTitleScore;
    private TextView tvTitleDifficultLevel;
    private TextView tvTitle;
    private TextView tvScore;
    private TextView tvFlipH;
    private TextView tvFlipV;
    private TextView tvEasyMode;
    private TextView tvCheck;
    private TextView tvDifficultLevel;
    private TextView tvCheckTimes;
    private TextView tvEasyModeNumber;

    /**
     * Help-mode switch. Its listener ignores the checked flag and flips whatever help state
     * GamePad holds.
     */
    private Switch swHelp;
    /**
     * Play-time clock. The elapsed time shown is now minus its base, so a base set earlier than
     * now shows time already played.
     */
    private Chronometer tvTimer;
    private ImageView btnCheck;

    private int startGameId = 0;                // id màn chơi hiện tại
    private int startCategoryId = 0;            // id loại màn
    /**
     * Counts check presses for the current puzzle, starting from the stored count. startNewGame
     * sets it to one past the limit to mark a puzzle whose checks are used up. That value fails
     * every "< limit + 1" guard, so showMap and hideMap are no longer called.
     */
    private int allowOpenCheck = 0;             // số lần đã bật kiểm tra
    private int screenWidth;
    /**
     * Copy of the solved puzzle's id for the delayed runnable in complete, because that runnable
     * overwrites startGameId.
     */
    private int finalGameId = 0;                // id game vừa hoàn thành
    /**
     * Rotation handle size and snap distance. They are read from the category config in inputData,
     * scaled from the config's total width to the screen width, computed once, and reused for
     * every later puzzle started on this screen.
     */
    private float rotatorWidth;                 // tọa độ nút xoay chiều rộng nút
    private float rotatorHeight;                // tọa độ nút xoay chiều cao nút
    private float moveToPointBetweenTwoPoints;  // vùng xô theo trục x, y

    /**
     * Cleared by startNewGame for each puzzle. The first switch into help mode during that puzzle
     * sets it and spends one of the category's easy-mode uses; later toggles in the same puzzle
     * spend none.
     */
    private boolean isTurnOnEasyMode = true;    // đã bật chế độ mở = true

    /**
     * Holds the remaining easy-mode uses per category. It is read in inputData and written back
     * through storeNewConfig when a use is spent.
     */
    private LevelConfigEntity levelConfigEntity;
    // Biến lưu thời gian tạm dừng chơi
    private long timeStop = 0;

    /**
     * Set once the player confirms leaving. pauseTimer then skips both saving and stopping, so the
     * time saved when the exit dialog opened is not overwritten by the pauseTimer call in onPause.
     */
    private boolean endGame = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreencall();
        setContentView(R.layout.activity_main);
        initView();
        inputData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        restartTimer();
        updateTexts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTimer();
    }

    private void initView() {
        gamePad = findViewById(R.id.game_pad);

        bgQuestion = findViewById(R.id.bg_question);
        question = findViewById(R.id.img_question);

        tvTitleTime = findViewById(R.id.tv_title_time);
        tvTitleScore = findViewById(R.id.tv_title_score);
        tvTitleDifficultLevel = findViewById(R.id.tv_title_difficult_level);
        tvFlipH = findViewById(R.id.tv_flip_h);
        tvFlipV = findViewById(R.id.tv_flip_v);
        tvEasyMode = findViewById(R.id.tv_easy_mode);

        tvTitle = findViewById(R.id.tv_title);
        tvScore = findViewById(R.id.tv_score);
        tvEasyModeNumber = findViewById(R.id.tv_notify);

        tvDifficultLevel = findViewById(R.id.tv_difficult_level);
        tvCheckTimes = findViewById(R.id.tv_check_times);


        swHelp = findViewById(R.id.sw_mode);
        swHelp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Releasing any held check first, the same way ACTION_UP would, keeps the map
                // hidden and the board running before help mode changes.
                resetButtonCheck();
                setSwitchMode(!gamePad.isHelpMode());
            }
        });

        findViewById(R.id.ic_back).setOnClickListener(this);
        findViewById(R.id.ic_setting).setOnClickListener(this);
        findViewById(R.id.img_symmetry_vertical).setOnClickListener(this);
        findViewById(R.id.img_symmetry_horizontal).setOnClickListener(this);

        tvTimer = findViewById(R.id.tvTimer);
        tvCheck = findViewById(R.id.tv_check);
        btnCheck = findViewById(R.id.img_check);
        // Check is press-and-hold: ACTION_DOWN spends a check and shows the answer map with the
        // board paused, and ACTION_UP hides the map and resumes the board. With the limit of 3 and
        // no earlier presses, presses one to three leave 2, then 1, then hide the counter, and the
        // third release disables the button.
        btnCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnCheck.setImageResource(R.drawable.ic_check_result_press);
                        gamePad.setIsRunning(false);
                        allowOpenCheck++;
                        // allowOpenCheck has already been incremented, so this branch runs for the
                        // first to third press only.
                        if (allowOpenCheck < getCountCheckByLevel(startCategoryId) + 1) {
                            // SharedPreferences lưu trữ số lần đã bật kiểm tra trong game hiện tại
                            DataHelper.setCheckTimes(MainActivity.this, startCategoryId, startGameId, allowOpenCheck);
                            // Hiển thị số lần kiểm tra còn lại
                            if ((getCountCheckByLevel(startCategoryId) - allowOpenCheck) > 0) {
                                tvCheckTimes.setText("" + (getCountCheckByLevel(startCategoryId) - allowOpenCheck));
                            } else {
                                tvCheckTimes.setVisibility(View.GONE);
                            }
                            gamePad.showMap();

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        btnCheck.setImageResource(R.drawable.ic_check_result);
                        gamePad.setIsRunning(true);
                        if (allowOpenCheck < getCountCheckByLevel(startCategoryId) + 1) {
                            gamePad.hideMap();
                        }

                        // The button is disabled after the last allowed release. startNewGame
                        // re-enables it only for a puzzle whose stored count is under the limit.
                        if (allowOpenCheck >= getCountCheckByLevel(startCategoryId)) {
                            btnCheck.setEnabled(false);
                            btnCheck.setAlpha(0.4f);
                            tvCheck.setAlpha(0.4f);
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Stores elapsed time as a negative offset, base minus now. After 30 s of play the base is now
     * minus 30000 ms, so timeStop is -30000. The offset is saved to DataHelper only for puzzles
     * not yet completed, so replaying a finished puzzle leaves its record alone.
     */
    private void pauseTimer() {
        if (tvTimer != null) {
            if (!endGame) {
                timeStop = tvTimer.getBase() - SystemClock.elapsedRealtime();
                if (!DataHelper.isCompletedMap(this, startCategoryId, startGameId)) {
                    DataHelper.onUpdateTimePlayingGame(this, startCategoryId, startGameId, timeStop);
                }
                tvTimer.stop();
            }
        }
    }

    /**
     * Rebuilds the base from the saved offset so the clock continues. With timeStop at -30000 the
     * new base is 30 s before now, and the display reads 0:30 again.
     */
    private void restartTimer() {
        if (tvTimer != null) {
            tvTimer.setBase(SystemClock.elapsedRealtime() + timeStop);
            tvTimer.start();
        }
    }

    /**
     * Missing extras leave both ids at 0. The category id and puzzle id select everything read
     * below.
     */
    private void inputData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            startCategoryId = bundle.getInt(ListGameActivity.GAME_CATEGORY, 0);
            startGameId = bundle.getInt(ListGameActivity.GAME_CODE, 0);
        }
        gamePad.setGameResult(this);
        // The score is a single total stored across all puzzles; complete adds to it.
        Integer currentScore = SharedPreferencesUtils.getInstance(this).get(Contract.PREF_SCORE, Integer.class, 0);
        tvScore.setText("" + currentScore);

        // đọc file config
        levelConfigEntity = new LevelConfigEntity();
        levelConfigEntity.readData(this);

        // Remaining easy-mode uses for this category. Zero or less disables the switch, greys it
        // out and hides the counter.
        int levelConfig = levelConfigEntity.getConfigByLevel(startCategoryId);
        if (levelConfig <= 0) {
            swHelp.setEnabled(false);
            swHelp.setAlpha(0.4f);
            tvEasyModeNumber.setVisibility(View.GONE);
        } else {
            swHelp.setAlpha(1f);
            tvEasyModeNumber.setText(levelConfig + "");
        }

        // Posting defers the first puzzle until the main thread's queue reaches it, which is after
        // this method returns. That way screenWidth and the rotator and snap values set below are
        // ready when startNewGame uses them.
        question.post(new Runnable() {
            @Override
            public void run() {
                startNewGame();
            }
        });

        screenWidth = ScreenUtils.getScreenWidth(this);

        // Without a category config, the three scaled values stay 0.
        JSONObject objectConfig = DataHelper.getConfigObject(startCategoryId);
        if (objectConfig != null) {
            float totalWidth = DataHelper.getConfigTotalWidth(startCategoryId, startGameId);

            // toạ độ nút xoay màn hình
            rotatorWidth = PointUtils.getScalePoint(screenWidth,
                    totalWidth,
                    JSONUtils.getIntFromKey(objectConfig, "rotatorWidth", 0));

            rotatorHeight = PointUtils.getScalePoint(screenWidth,
                    totalWidth,
                    JSONUtils.getIntFromKey(objectConfig, "rotatorHeight", 0));

            // cấu hình xô toạ độ
            moveToPointBetweenTwoPoints = PointUtils.getScalePoint(screenWidth,
                    totalWidth,
                    JSONUtils.getIntFromKey(objectConfig, "moveToPointBetweenTwoPoints", 0));
        }
    }

    /**
     * Counts the score label up from the old total to the new one over 1.5 s while the label zooms
     * in. When the zoom-in ends, its listener starts the zoom-out.
     */
    private void runAnimationUpScore(int currentScore, int newScore) {
        ValueAnimator animator = ValueAnimator.ofInt(currentScore, newScore);
        animator.setDuration(1500L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tvScore.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();

        final Animation animationZoomIn = AnimationUtils.loadAnimation(this, R.anim.view_zoom_in);
        tvScore.startAnimation(animationZoomIn);
        animationZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animationZoomOut = AnimationUtils.loadAnimation(MainActivity.this, R.anim.view_zoom_out);
                tvScore.startAnimation(animationZoomOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Settings pauses the clock while its dialog is open and restarts it on dismiss. A
        // language change in that dialog refreshes the labels at once.
        switch (v.getId()) {
            case R.id.ic_back:
                resetButtonCheck();
                onBackPressed();
                break;

            case R.id.ic_setting:
                resetButtonCheck();
                pauseTimer();
                CommonDialog.showDialogSetting(this, new CommonDialog.OnResultSetting() {
                    @Override
                    public void onLanguageOnOff(boolean isCheckedData) {
                        updateTexts();
                    }

                    @Override
                    public void onVolumnOnOff(boolean isCheckedData) {
                    }

                    @Override
                    public void onReviewGame() {
                    }

                    @Override
                    public void onDismiss() {
                        restartTimer();
                    }
                });
                break;

            case R.id.img_symmetry_vertical:
                // isRunning is false while the check button is held, so pieces cannot be flipped
                // while the answer map is shown.
                if (gamePad.isRunning()) {
                    gamePad.symmetryVerticalPiece();
                }
                break;

            case R.id.img_symmetry_horizontal:
                if (gamePad.isRunning()) {
                    gamePad.symmetryHorizontalPiece();
                }
                break;
        }
    }

    /**
     * The title is the category name, a dash and the puzzle id plus one, so puzzle id 0 shows as
     * number 1. A PREF_LANGUAGE of false selects the default strings; true selects the ones ending
     * in _vi.
     */
    private void updateTexts() {
        if (startCategoryId != 0 && startCategoryId != 5) {
            tvTitle.setText(getTitleCategory() + "-" + (startGameId + 1));
        } else {
            tvTitle.setText(getTitleCategory() + "-" + (startGameId + 1));
        }
        boolean currentLanguage = SharedPreferencesUtils.getInstance(this).get(Contract.PREF_LANGUAGE, Boolean.class, false);
        if (!currentLanguage) {
            tvTitleTime.setText(getResources().getString(R.string.text_view_time));
            tvTitleScore.setText(getResources().getString(R.string.text_view_score));
            tvTitleDifficultLevel.setText(getResources().getString(R.string.text_view_difficult_level));
            tvCheck.setText(getResources().getString(R.string.text_view_check));
            tvFlipH.setText(getResources().getString(R.string.text_view_symmetry_vertical));
            tvFlipV.setText(getResources().getString(R.string.text_view_symmetry_horizontal));
            tvEasyMode.setText(getResources().getString(R.string.text_view_easy_mode));
        } else {
            tvTitleTime.setText(getResources().getString(R.string.text_view_time_vi));
            tvTitleScore.setText(getResources().getString(R.string.text_view_score_vi));
            tvTitleDifficultLevel.setText(getResources().getString(R.string.text_view_difficult_level_vi));
            tvCheck.setText(getResources().getString(R.string.text_view_check_vi));
            tvFlipH.setText(getResources().getString(R.string.text_view_symmetry_vertical_vi));
            tvFlipV.setText(getResources().getString(R.string.text_view_symmetry_horizontal_vi));
            tvEasyMode.setText(getResources().getString(R.string.text_view_easy_mode_vi));
        }
    }

    /**
     * Maps category ids 0 to 6 to their names. Any other id yields an empty string, leaving the
     * title as just a dash and number.
     */
    private String getTitleCategory() {
        String nameLevel = "";
        switch (startCategoryId) {
            case 6:
                nameLevel = getResources().getString(R.string.text_level_basic);
                break;
            case 1:
                nameLevel = getResources().getString(R.string.text_level_easy);
                break;
            case 2:
                nameLevel = getResources().getString(R.string.text_level_medium);
                break;
            case 3:
                nameLevel = getResources().getString(R.string.text_level_hard);
                break;
            case 4:
                nameLevel = getResources().getString(R.string.text_level_hardest);
                break;
            case 0:
                nameLevel = getResources().getString(R.string.text_level_bonus);
                break;
            case 5:
                nameLevel = getResources().getString(R.string.text_level_bonus_2);
                break;
        }
        return nameLevel;
    }

    /**
     * Check limit. It is the same 3 for every category, whatever id is passed.
     */
    private int getCountCheckByLevel(int categoryId) {
        return 3;
    }

    /**
     * Resets the check button, switch, clock and title for startGameId, then loads that puzzle's
     * question JSON; if there is none, the screen finishes. It runs for the first puzzle and again
     * from complete for each next one.
     */
    private void startNewGame() {
        // đọc file local lưu trữ số lần đã kiểm tra (đạt max bật)
        int currentGameCheckTimes = DataHelper.getCheckTimes(this, startCategoryId, startGameId);
        // A puzzle whose stored checks reached the limit is greyed out, and allowOpenCheck is set
        // one past the limit (4 with the current limit) so later guards treat its checks as used
        // up.
        if (currentGameCheckTimes >= getCountCheckByLevel(startCategoryId)) {
            tvCheckTimes.setVisibility(View.GONE);
            btnCheck.setEnabled(false);
            btnCheck.setAlpha(0.4f);
            tvCheck.setAlpha(0.4f);
            allowOpenCheck = getCountCheckByLevel(startCategoryId) + 1;
        } else {
            allowOpenCheck = currentGameCheckTimes;
            btnCheck.setEnabled(true);
            btnCheck.setAlpha(1f);
            tvCheck.setAlpha(1f);
            tvCheckTimes.setVisibility(View.VISIBLE);
            // Shows the checks left: for example, 3 minus 1 stored gives 2.
            tvCheckTimes.setText("" + (getCountCheckByLevel(startCategoryId) - currentGameCheckTimes));
        }

        isTurnOnEasyMode = false;
        // đọc file local lưu số lần bật isTurnOnEasyMode theo từng thể loại
        int currentTimesByLevel = levelConfigEntity.getConfigByLevel(startCategoryId);
        // Only the zero case disables the switch here; a positive count restores full opacity.
        if (currentTimesByLevel == 0) {
            swHelp.setEnabled(false);
            swHelp.setAlpha(0.4f);
        } else {
            swHelp.setAlpha(1f);
        }

        viewTimer();
        if (startCategoryId != 0 && startCategoryId != 5) {
            tvTitle.setText(getTitleCategory() + "-" + (startGameId + 1));
        } else {
            tvTitle.setText(getTitleCategory() + "-" + (startGameId + 1));
        }

        // reset các quân xếp hình để chơi game mới
        gamePad.resetGame();

        // Per-puzzle values. difference is scaled to the screen like the other distances, while
        // allowRotate, score and the difficulty levels are used as read.
        JSONObject object = DataHelper.getObjectQuestion(startCategoryId, startGameId);
        if (object != null) {
            float totalWidth = DataHelper.getConfigTotalWidth(startCategoryId, startGameId);

            // sai sô khi kiểm tra
            float difference = PointUtils.getScalePoint(screenWidth, totalWidth, JSONUtils.getIntFromKey(object, "difference", 0));
            // góc quay cho phép của quân
            float allowRotate = JSONUtils.getFloatFromKey(object, "allowRotate", 0);
            // điểm số
            int score = JSONUtils.getIntFromKey(object, "score", 0);
            float difficultyLevel = JSONUtils.getFloatFromKey(object, "difficultyLevel", 0);
            float difficultyLevelEasyMode = JSONUtils.getFloatFromKey(object, "difficultyLevelEasyMode", 0);
            // đáp án chiều xô đặt biệt
            boolean isSpecial = JSONUtils.getBooleanFromKey(object, "isSpecial", false);
            ArrayList<Integer> removeLine = JSONUtils.getArrIntFromKey(object, "removeLine");

            // câu hỏi - đáp án
            ArrayList<PointF> arrPointResult = DataHelper.getArrPointResult(screenWidth, totalWidth, object);

            // The same answer points go to GamePad for checking and to Question for drawing, so
            // both use one scaled outline.
            gamePad.startGame(startGameId,
                    DataHelper.getArrPieces(this, screenWidth, totalWidth, startCategoryId),
                    arrPointResult,
                    rotatorWidth, rotatorHeight,
                    moveToPointBetweenTwoPoints,
                    difference, allowRotate,
                    isSpecial, removeLine);
            gamePad.setDifficultyLevel(difficultyLevel, difficultyLevelEasyMode, tvDifficultLevel);
            question.setArrPoints(arrPointResult);
            question.postInvalidate();
            // Turning the switch off starts the new puzzle outside help mode. It only fires the
            // listener, and so a toggle, when the switch was on.
            swHelp.setChecked(false);
        } else {
            finish();
        }
    }


    /**
     * Resumes an unfinished puzzle from its stored play time, which is added to now just as
     * pauseTimer's offset is. Completed puzzles, and puzzles with no stored time, start from zero.
     */
    private void viewTimer() {
        if (tvTimer != null) {
            if (!DataHelper.isCompletedMap(this, startCategoryId, startGameId)) {
                if (DataHelper.getTimePlaying(this, startCategoryId, startGameId) != 0) {
                    tvTimer.setBase(SystemClock.elapsedRealtime() + DataHelper.getTimePlaying(this, startCategoryId, startGameId));
                } else {
                    tvTimer.setBase(SystemClock.elapsedRealtime());
                }
            } else {
                tvTimer.setBase(SystemClock.elapsedRealtime());
            }
            tvTimer.start();
        }
    }

    /**
     * Applies help mode after 200 ms. Turning it on hides the outline and greys the check button;
     * turning it off restores both. The check button is touched only while checks remain, so a
     * used-up button stays disabled. The first use per puzzle lowers the category count and stores
     * it: with 3 left it stores and shows 2, and at 0 the counter is hidden.
     */
    private void setSwitchMode(final boolean helpMode) {
        gamePad.postDelayed(new Runnable() {
            @Override
            public void run() {
                gamePad.setHelpMode(helpMode);
                gamePad.setTangramMode(helpMode);

                if (!helpMode) {
                    if (allowOpenCheck < getCountCheckByLevel(startCategoryId)) {
                        btnCheck.setEnabled(true);
                        tvCheck.setAlpha(1f);
                        btnCheck.setAlpha(1f);
                        tvCheckTimes.setVisibility(View.VISIBLE);
                    }
                    bgQuestion.setVisibility(View.VISIBLE);
                } else {
                    if (allowOpenCheck < getCountCheckByLevel(startCategoryId)) {
                        btnCheck.setEnabled(false);
                        tvCheck.setAlpha(0.4f);
                        btnCheck.setAlpha(0.4f);
                        tvCheckTimes.setVisibility(View.GONE);
                    }
                    bgQuestion.setVisibility(View.GONE);
                    // chế độ bật đúng qui định của màn, xử lý logic, trả về GamePad
                    int times = levelConfigEntity.getConfigByLevel(startCategoryId);
                    if (!isTurnOnEasyMode) {
                        isTurnOnEasyMode = true;
                        times = times - 1;
                        levelConfigEntity.storeNewConfig(MainActivity.this, times, startCategoryId);
                    }
                    if (times == 0) {
                        tvEasyModeNumber.setVisibility(View.GONE);
                    } else {
                        tvEasyModeNumber.setText(times + "");
                    }
                }
            }
        }, 200);
    }

    /**
     * Undoes a held check the same way ACTION_UP would, for when another action interrupts the
     * press. It resumes the board, restores the icon, hides the map, and disables the button once
     * the limit is reached.
     */
    private void resetButtonCheck() {
        gamePad.setIsRunning(true);
        btnCheck.setImageResource(R.drawable.ic_check_result);
        if (allowOpenCheck < getCountCheckByLevel(startCategoryId) + 1) {
            gamePad.hideMap();
        }
        if (allowOpenCheck >= getCountCheckByLevel(startCategoryId)) {
            btnCheck.setEnabled(false);
            btnCheck.setAlpha(0.4f);
            tvCheck.setAlpha(0.4f);
        }
    }

    @Override
    public void onBackPressed() {
        resetButtonCheck();
        pauseTimer();
        String endGameMessage;
        boolean currentLanguage = SharedPreferencesUtils.getInstance(this).get(Contract.PREF_LANGUAGE, Boolean.class, false);
        if (!currentLanguage) {
            endGameMessage = getResources().getString(R.string.dialog_text_end_game_message);
        } else {
            endGameMessage = getResources().getString(R.string.dialog_text_end_game_message_vi);
        }
        CommonDialog.showDialogMessage(this, new CommonDialog.OnDialogResult() {
            @Override
            public void onOk(Dialog dialog) {
                dialog.dismiss();
                endGame = true;
                onFinishGame();
            }

            @Override
            public void onFalseToInit() {
                onFinishGame();
            }

            @Override
            public void onCancel(Dialog dialog) {
                restartTimer();
                dialog.dismiss();
            }
        }, endGameMessage);
    }

    /**
     * Calls the superclass back handling directly, so leaving does not show the confirmation
     * dialog again.
     */
    private void onFinishGame() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void complete(int gameId, float difficultyLevel, int minusScore) {
        // Milliseconds since the base, divided with long division, so 95600 ms of play gives 95.
        long time = (SystemClock.elapsedRealtime() - tvTimer.getBase()) / 1000; // giây
        tvTimer.stop();
        finalGameId = gameId;

        if (!DataHelper.isCompletedMap(this, startCategoryId, finalGameId)) {
            int currentScore = SharedPreferencesUtils.getInstance(this).get(Contract.PREF_SCORE, Integer.class, 0);

            // time is in whole seconds. For example, difficultyLevel 2 and time 40 give
            // round(20 + 400 / 40) = 30 points. A faster finish adds more through the second term.
            int scoreGame = Math.round(
                    difficultyLevel * 10.0f + difficultyLevel * 200.0f / time
            );
            SharedPreferencesUtils.getInstance(this).put(Contract.PREF_SCORE, currentScore + scoreGame);
            DataHelper.onCompleteGame(this, currentScore + scoreGame, startCategoryId, finalGameId, time);
            runAnimationUpScore(currentScore, currentScore + scoreGame);
        } else {
            DataHelper.onUpdateTimeCompletedGame(this, startCategoryId, finalGameId, time);
        }

        // The 3 s delay leaves the solved board on screen before hideResult runs and the next
        // puzzle loads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Leaving through the exit dialog meanwhile ends the game here.
                if (isFinishing()) return;
                gamePad.hideResult();
                // From here startGameId points at the next puzzle, so startNewGame and the title
                // use it.
                startGameId = DataHelper.getNextGame(MainActivity.this, startCategoryId, finalGameId);
                if (startGameId == -1) {
                    String message;
                    boolean currentLanguage = SharedPreferencesUtils.getInstance(MainActivity.this).get(Contract.PREF_LANGUAGE, Boolean.class, false);
                    if (!currentLanguage) {
                        message = getResources().getString(R.string.dialog_text_complete_level, getTitleCategory().toLowerCase());
                    } else {
                        message = getResources().getString(R.string.dialog_text_complete_level_vi, getTitleCategory().toLowerCase());
                    }

                    // Bolds as many final characters as the category name has, which lands on the
                    // name when the message ends with it.
                    SpannableString spannableString = new SpannableString(message);
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(boldSpan,
                            message.length() - getTitleCategory().length(),
                            message.length(),
                            0);

                    int text_review_game;
                    int text_ok;
                    if (!currentLanguage) {
                        text_review_game = R.string.dialog_text_review_game;
                        text_ok = R.string.dialog_text_ok;
                    } else {
                        text_review_game = R.string.dialog_text_review_game_vi;
                        text_ok = R.string.dialog_text_ok_vi;
                    }
                    CommonDialog.showDialogMessage(MainActivity.this, new CommonDialog.OnDialogResult() {
                        @Override
                        public void onOk(Dialog dialog) {
                            // Marks the game as rated, then opens its store page through the
                            // market URI. If no app handles that scheme, it falls back to the web
                            // page.
                            SharedPreferencesUtils.getInstance(MainActivity.this).put(Contract.PREF_RATED_GAME, true);
                            Uri uri = Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)));
                            }
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                            // Returns to the category list. CLEAR_TOP drops activities above an
                            // existing instance of that list, and finish removes this screen.
                            Intent intent = new Intent(MainActivity.this, ListCategoryActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFalseToInit() {
                            // Same navigation as onCancel, without a dialog to dismiss.
                            Intent intent = new Intent(MainActivity.this, ListCategoryActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }, spannableString, text_review_game, text_ok, SharedPreferencesUtils.getInstance(MainActivity.this)
                            .get(Contract.PREF_RATED_GAME, Boolean.class, false));
                } else {
                    startNewGame();
                }
            }
        }, 3000L);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the full-screen flags each time the window regains focus, such as after a
        // dialog closes.
        if (hasFocus) {
            FullScreencall();
        }
    }


    /**
     * Hides the status and navigation bars and lays content out behind them. IMMERSIVE_STICKY lets
     * a swipe reveal the bars only briefly, without clearing these flags.
     */
    public void FullScreencall() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
