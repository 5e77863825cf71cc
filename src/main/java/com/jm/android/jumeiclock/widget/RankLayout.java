/*
 * Shows a rank from 1 to 99 as a row of digit images and hides itself for any other value.
 * Single-digit ranks 1 to 3 use dedicated rank images.
 */
package com.jm.android.jumeiclock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jumeicliocks.R;

import java.util.ArrayList;

public class RankLayout extends LinearLayout{
	/**
	 * Indexed by rank minus one, so index 0 is rank 1.
	 */
	int[] rankImages = new int[]{R.drawable.rank1,R.drawable.rank2,R.drawable.rank3};
	int[] digitImages = new int[]{R.drawable.digit0,R.drawable.digit1,R.drawable.digit2,R.drawable.digit3,R.drawable.digit4,
								R.drawable.digit5,R.drawable.digit6,R.drawable.digit7,R.drawable.digit8,R.drawable.digit9};
    public RankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setRank(int rank) {
        removeAllViews();
        if(rank >0 && rank <= 99) {
            setVisibility(VISIBLE);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            ArrayList<Integer> digits = new ArrayList<Integer>();
            int temp = rank;
            // Digits are collected least significant first, so 47 gives [7, 4], and the loop below
            // walks them backwards to show 4 then 7.
            while (temp > 0) {
                Integer digit = temp % 10;
                digits.add(digit);
                temp = temp / 10;
            }
            for (int i = digits.size() -1; i >=0; i--) {
				Integer digit = digits.get(i);
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER);
                if(digits.size() == 1) {
                    // Only a lone digit can take this branch, and since rank > 0 that digit is at
                    // least 1, so digit - 1 stays in range. Two-digit ranks such as 12 use plain
                    // digit images.
                    if(digit <= 3) {
                        view.setImageResource(rankImages[digit-1]);
                    } else {
                        view.setImageResource(digitImages[digit]);
                    }
                } else {
                    view.setImageResource(digitImages[digit]);
                }
                addView(view,layoutParams);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
