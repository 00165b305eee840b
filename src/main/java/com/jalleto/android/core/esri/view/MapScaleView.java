/*
 * Compound scale bar view: it inflates a layout with a text label and a bar image.
 * refreshScaleView turns a map scale denominator into a round distance label and a bar width in
 * pixels. calculateScale picks the round distance and the bar length in centimetres and stores
 * them in the ruleName and ruleSize fields, which refreshScaleView then applies.
 */
package com.jalleto.android.core.esri.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalleto.android.core.base.util.SizeUtils;
import com.jalleto.android.core.esri.R;

/**
 * 自定义比例尺控件
 */
public class MapScaleView extends LinearLayout {
    /**
     * Candidate round values used after the scale is reduced by powers of ten. Each one divided by
     * 100 gives the label step (5, 10 or 20).
     */
    private final int[] scaleRules = {500, 1000, 2000};
    /**
     * This number is inches per centimetre, so ruleSize in centimetres times dots per inch gives
     * pixels.
     */
    private static final double INCHES_ADJUST = 0.39370080011160064;
    private DisplayMetrics displayMetrics;

    private TextView tvShow;
    private ImageView imgShow;
    private String ruleName;
    private double ruleSize;

    public MapScaleView(Context context) {
        super(context);
        initViews();
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MapScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MapScaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Kept so refreshScaleView can convert to device pixels using the screen density.
        displayMetrics = SizeUtils.getDisplayMetrics(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching, then added with wrap-content params so the label and bar
        // size themselves.
        View view = inflater.inflate(R.layout.core_esri_map_ruler, this, false);
        tvShow = (TextView) view.findViewById(R.id.tvShow);
        imgShow = (ImageView) view.findViewById(R.id.imgShow);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return tvShow;
    }

    public ImageView getImageView() {
        return imgShow;
    }

    public void refreshScaleView(double scale) {
        calculateScale(scale);
        tvShow.setText(ruleName);
        ViewGroup.LayoutParams params = imgShow.getLayoutParams();
        // The pixel width is the bar length converted from centimetres to inches, times the map's
        // 96 dp per inch at its scale, in pixels of this screen.
        params.width = (int) (ruleSize * INCHES_ADJUST * 96 * displayMetrics.density);
        imgShow.setLayoutParams(params);
    }

    /**
     * 计算比例尺大小
     *
     * @param scale 比例尺
     */
    private void calculateScale(double scale) {
        int exp = 0;
        // Divides by ten until the scale is at most 2000, counting the steps in exp. A scale of
        // 2000 or less leaves exp at 0.
        while (scale > scaleRules[scaleRules.length - 1]) {
            exp++;
            scale = scale / 10.0d;
        }
        int rule = 5;
        // Takes the first rule value not below the reduced scale. Because the loop above
        // guarantees the scale is at most 2000, one value always matches.
        for (int tempRule : scaleRules) {
            rule = tempRule / 100;
            if (scale <= tempRule) {
                break;
            }
        }
        // Reads as (rule != 5 and exp == 2) or exp > 2. Example: 150000 reduces to 1500 with exp 2
        // and matches 2000, so rule is 20, giving the label 2km and ruleSize 2000/1500 ≈ 1.33.
        // 25000 reduces to 250 with rule 5, so it stays 500m with ruleSize 2.
        if (rule != 5 && exp == 2 || exp > 2) {
            ruleName = (int) Math.pow(10, exp) * rule / 1000 + "km";
            // ruleSize is the bar length in centimetres at the reduced scale, computed the same
            // way in both branches.
            ruleSize = (100.0d * rule) / scale;
        } else {
            ruleName = (int) Math.pow(10, exp) * rule + "m";
            ruleSize = (100.0d * rule) / scale;
        }
    }
}
