/*
 * Feeds a RecyclerView with one row per QuestionEntity, each row showing the question's shape in a
 * QuestionNoScale view, a number label and, for completed questions, a completion time. Binding is
 * deferred by 200 ms with postDelayed on the question view. The delayed step then sets the
 * background, time text, shape points and touch handling, all from the same entity. The touch
 * handler swaps backgrounds for press feedback and reports a tap to the ItemClickListener on
 * ACTION_UP. Taps only change visuals until a listener is given through setClickListener.
 */
package com.product.tangram.v1.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.product.tangram.v1.R;
import com.product.tangram.v1.components.question.QuestionNoScale;
import com.product.tangram.v1.models.QuestionEntity;

import java.util.ArrayList;

public class ListGameAdapter extends RecyclerView.Adapter<ListGameAdapter.ViewHolder> {

    private ArrayList<QuestionEntity> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Added to the adapter position to form the row label, e.g. startPos 10 and position 3 shows
     * "10"+3 = "13".
     */
    private int startPos;

    // data is passed into the constructor
    public ListGameAdapter(Context context, ArrayList<QuestionEntity> data, int startPos) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.startPos = startPos;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_game, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row after a short delay
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The runnable reads mData at the captured position when it runs, so the list must still
        // hold that index 200 ms after binding.
        holder.question.postDelayed(new Runnable() {
            @Override
            public void run() {
                final QuestionEntity questionEntity = mData.get(position);
                if (questionEntity.isComplete()) {
                    holder.bgQuestion.setBackgroundResource(R.drawable.bg_game_item_played);
                    holder.tvMapTime.setVisibility(View.VISIBLE);
                    // The value is split as seconds, e.g. 125 gives "02:05" and 3600 gives
                    // "60:00". Zero or anything above an hour shows "--:--".
                    if (questionEntity.getTimeCompleted() <= 3600L
                            && questionEntity.getTimeCompleted() != 0) {
                        Long minutes = questionEntity.getTimeCompleted() / 60;
                        Long seconds = questionEntity.getTimeCompleted() % 60;
                        holder.tvMapTime.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                    } else {
                        holder.tvMapTime.setText("--:--");
                    }
                } else {
                    holder.bgQuestion.setBackgroundResource(R.drawable.bg_game_item);
                    holder.tvMapTime.setVisibility(View.GONE);
                }

                // The shape view gets the completion flag and points before postInvalidate, so the
                // redraw uses the new entity.
                holder.question.setComplete(questionEntity.isComplete());
                holder.question.setArrPoints(questionEntity.getArrPoints());
                holder.question.postInvalidate();
                holder.tvMapName.setText(startPos + position + "");

                // Setting a new listener replaces the one from an earlier bind of this recycled
                // row. Returning true consumes the gesture, so this view keeps receiving the MOVE
                // and UP events after DOWN.
                holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_UP:
                            // A move restores the unpressed look right away, so pressed feedback
                            // lasts only until the finger moves. A later UP still reports the
                            // click.
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_CANCEL:
                                if (!questionEntity.isComplete()) {
                                    holder.question.onUnPress(questionEntity.isComplete());
                                    holder.bgQuestion.setBackgroundResource(R.drawable.bg_game_item);
                                } else {
                                    holder.question.onUnPress(questionEntity.isComplete());
                                    holder.bgQuestion.setBackgroundResource(R.drawable.bg_game_item_played);
                                }

                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                    if (mClickListener != null) {
                                        // Reports the position captured when this row was bound.
                                        mClickListener.onItemClick(view, position);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_DOWN:
                                holder.question.onPress();
                                holder.bgQuestion.setBackgroundResource(R.drawable.bg_game_item_press);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
            }
        }, 200);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        QuestionNoScale question;
        TextView tvMapName, tvMapTime;
        ConstraintLayout bgQuestion;

        ViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.imgQuestion);
            tvMapName = itemView.findViewById(R.id.tvMapName);
            tvMapTime = itemView.findViewById(R.id.tvMapTime);
            bgQuestion = itemView.findViewById(R.id.bgQuestion);
        }

        @Override
        public void onClick(View view) {
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Callback for a completed tap on a row, given the row view and its position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
