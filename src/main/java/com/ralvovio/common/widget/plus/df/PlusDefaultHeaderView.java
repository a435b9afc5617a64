/*
 * Package-private refresh header that PlusDefaultFrameLayout creates by default. It uses the same
 * layout as ClassicRefreshView and the same pull, refreshing, complete and reset behaviour, with
 * arrowFlipped recording the last rotation started. Unlike that class it has no setters: the
 * constructor reads all four status texts from string resources, replacing the field defaults
 * before any callback can run.
 */
package com.ralvovio.common.widget.plus.df;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvovio.common.widget.plus.PullRefreshHeader;
import com.ralvovio.demo.R;

class PlusDefaultHeaderView extends FrameLayout implements PullRefreshHeader {
    private Animation rotateUpAnim;
    private Animation rotateDownAnim;

    private boolean arrowFlipped = false;

    private TextView statusText;
    private ImageView arrowImage;
    private ProgressBar progressBar;

    /**
     * Placeholders only: the constructor overwrites all four with string resources.
     */
    private CharSequence completeStr = "COMPLETE", refreshingStr = "REFRESHING", pullStr = "PULL TO REFRESH", releaseStr = "RELEASE TO REFRESH";

    public PlusDefaultHeaderView(Context context) {
        this(context, null);
    }

    public PlusDefaultHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusDefaultHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.plus_rotate_up);
        rotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.plus_rotate_down);

        // With a null root, the layout root's own layout attributes are dropped; the lookups below
        // depend on this view being added first.
        View classicRefreshView = LayoutInflater.from(getContext()).inflate(R.layout.plus_layout_classic_refresh, null);
        addView(classicRefreshView);

        statusText = findViewById(R.id.tvRefresh);
        arrowImage = findViewById(R.id.ivArrow);
        progressBar = findViewById(R.id.progressbar);
        // Read from resources, so the texts follow the current configuration, such as the device
        // language.
        refreshingStr = getResources().getString(R.string.cube_ptr_refreshing);
        releaseStr = getResources().getString(R.string.cube_ptr_release_to_refresh);
        completeStr = getResources().getString(R.string.cube_ptr_refresh_complete);
        pullStr = getResources().getString(R.string.cube_ptr_pull_down);
    }

    @Override
    public void onComplete() {
        arrowFlipped = false;
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        statusText.setText(completeStr);
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onPull(float percentage) {
        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // The threshold is 1: 0.7 shows pullStr and, if the arrow was flipped, rotates it back;
        // 1.0 or 1.3 shows releaseStr and rotates the arrow up only on the first crossing.
        if (percentage < 1) {
            if (arrowFlipped) {
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateDownAnim);
                arrowFlipped = false;
            }
            statusText.setText(pullStr);
        } else {
            statusText.setText(releaseStr);
            if (!arrowFlipped) {
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUpAnim);
                arrowFlipped = true;
            }
        }
    }

    @Override
    public void onRefreshing() {
        // Resetting the flag makes the next pull past 1 run rotateUpAnim again.
        arrowFlipped = false;
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(refreshingStr);
    }

    @Override
    public void onReset() {
        arrowFlipped = false;
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setIsHeaderOrFooter(boolean isHeader) {
        // A footer gets a fixed 180-degree turn; true does not undo an earlier rotation.
        if (!isHeader) {
            arrowImage.setRotation(180);
        }
    }
}
