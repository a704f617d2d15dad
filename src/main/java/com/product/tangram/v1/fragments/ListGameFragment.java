/*
 * Shows one page of up to 24 puzzles from a category in a four-column grid and opens the game
 * screen for a tapped puzzle. newInstance stores the page index and the category as arguments.
 * onCreateView reads them, loads the category's full list, cuts out this page and gives it to the
 * adapter with its 1-based starting number. The tap listener is attached half a second later, and
 * taps that come less than two seconds apart are dropped.
 */
package com.product.tangram.v1.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.product.tangram.v1.R;
import com.product.tangram.v1.activities.ListGameActivity;
import com.product.tangram.v1.activities.MainActivity;
import com.product.tangram.v1.adapters.ListGameAdapter;
import com.product.tangram.v1.data.DataHelper;
import com.product.tangram.v1.models.QuestionEntity;
import com.product.tangram.v1.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class ListGameFragment extends Fragment {

    /**
     * Time of the last accepted tap in milliseconds, shared by every tap on this fragment's grid.
     */
    private long clickTime = 0;

    public static ListGameFragment newInstance(int position, int category) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("category", category);
        ListGameFragment listGameFragment = new ListGameFragment();
        listGameFragment.setArguments(bundle);
        return listGameFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_game, container, false);
        // Without arguments the layout is returned with no adapter and no items.
        if (getArguments() == null) return view;

        RecyclerView rcvGame = view.findViewById(R.id.lv_game);
        rcvGame.setLayoutManager(new GridLayoutManager(getActivity(),4));
        final int positionFragment = getArguments().getInt("position", 0);
        final int category = getArguments().getInt("category", 0);

        ArrayList<QuestionEntity> arrDatas = new ArrayList<>();
        ArrayList<QuestionEntity> arrCategoryResult = DataHelper.getAllArrPointResult(getContext(), ScreenUtils.getScreenWidth((Activity) Objects.requireNonNull(getContext())),category);

        // 24 games per page; the last page takes whatever remains
        int start = (positionFragment) * 24;
        // For example, with 60 games pages 0 and 1 cover indices 0 to 23 and 24 to 47. Page 2
        // equals 60 / 24, so its end is 60 and it covers 48 to 59.
        int end = positionFragment == arrCategoryResult.size() / 24 ? arrCategoryResult.size() : (positionFragment + 1) * 24;
        for (int index = start; index < end; index++) {
            arrDatas.add(arrCategoryResult.get(index));
        }
        // start + 1 tells the adapter the number of the page's first puzzle, for example 25 on
        // page 1.
        final ListGameAdapter listGameAdapter = new ListGameAdapter(getActivity(), arrDatas, start + 1);
        rcvGame.setAdapter(listGameAdapter);
        rcvGame.setHasFixedSize(true);
        // Caches as many item views as the whole category holds, which covers every item on the
        // page.
        rcvGame.setItemViewCacheSize(arrCategoryResult.size());
        rcvGame.setDrawingCacheEnabled(true);
        rcvGame.setNestedScrollingEnabled(false);
        rcvGame.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        rcvGame.postDelayed(new Runnable() {
            @Override
            public void run() {
                listGameAdapter.setClickListener(new ListGameAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Taps within 2000 ms of the last accepted one are ignored, so a double
                        // tap opens the game only once.
                        if (Calendar.getInstance().getTimeInMillis() - clickTime > 2000) {
                            clickTime = Calendar.getInstance().getTimeInMillis();
                            final Intent intent = new Intent(getActivity(), MainActivity.class);
                            final Bundle extras = new Bundle();
                            // The adapter position counts from the start of the page, so the page
                            // offset turns it back into an index in the full category list; for
                            // example, position 3 on page 2 is game 51.
                            extras.putInt(ListGameActivity.GAME_CODE, (positionFragment * 24) + position);
                            extras.putInt(ListGameActivity.GAME_CATEGORY, category);
                            intent.putExtras(extras);
                            startActivity(intent);
                            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                });
            }
        }, 500);
        return view;
    }
}
