/*
 * A pull-to-refresh indicator whose constructor inflates a layout holding a status text, an arrow
 * image and a progress bar, which the PullRefreshHeader callbacks then switch between. onPull
 * shows the arrow and picks the pull or release text by whether the pull fraction has reached 1.
 * onRefreshing swaps the arrow for the progress bar, and onComplete and onReset hide both. The
 * four status texts have built-in defaults that the setters can replace before the next callback
 * uses them.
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

public class ClassicRefreshView extends FrameLayout implements PullRefreshHeader {
    private Animation rotateUpAnim;
    private Animation rotateDownAnim;

    /**
     * True while rotateUpAnim is the last rotation started, so onPull starts an animation only
     * when the pull crosses the threshold and not on every pull event.
     */
    private boolean arrowFlipped = false;

    private TextView statusText;
    private ImageView arrowImage;
    private ProgressBar progressBar;

    private CharSequence completeStr = "加载完成", refreshingStr = "加载中...", pullStr = "上拉加载更多", releaseStr = "松开加载更多";

    public ClassicRefreshView(Context context) {
        this(context, null);
    }

    public ClassicRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.plus_rotate_up);
        rotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.plus_rotate_down);

        // Inflated with a null root, so the layout root's own layout attributes are not applied;
        // the findViewById calls below only find the children because addView ran first.
        View classicRefreshView = LayoutInflater.from(getContext()).inflate(R.layout.plus_layout_classic_refresh, null);
        addView(classicRefreshView);

        statusText = findViewById(R.id.tvRefresh);
        arrowImage = findViewById(R.id.ivArrow);
        progressBar = findViewById(R.id.progressbar);
    }

    public CharSequence getCompleteStr() {
        return completeStr;
    }

    public CharSequence getPullStr() {
        return pullStr;
    }

    public CharSequence getRefreshingStr() {
        return refreshingStr;
    }

    public CharSequence getReleaseStr() {
        return releaseStr;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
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

        // A value of exactly 1 counts as ready to release. Example: 0.6 after an earlier 1.1
        // rotates the arrow back down once and shows pullStr.
        if (percentage < 1) {
            if (arrowFlipped) {
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateDownAnim);
                arrowFlipped = false;
            }
            statusText.setText(pullStr);
        } else {
            statusText.setText(releaseStr);
            // Example: going from 0.9 to 1.2 starts rotateUpAnim once; later pulls at 1.5 or 2.0
            // keep the text but start no new animation.
            if (!arrowFlipped) {
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUpAnim);
                arrowFlipped = true;
            }
        }
    }

    @Override
    public void onRefreshing() {
        // Clearing the flag means the next pull past 1 runs rotateUpAnim again.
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

    public void setCompleteStr(CharSequence completeStr) {
        this.completeStr = completeStr;
    }

    @Override
    public void setIsHeaderOrFooter(boolean isHeader) {
        if (!isHeader) {
            // Only a footer gets a fixed 180-degree turn, under the rotate animations; passing
            // true leaves any earlier rotation in place.
            arrowImage.setRotation(180);
        }
    }

    public void setPullStr(CharSequence pullStr) {
        this.pullStr = pullStr;
    }

    public void setRefreshingStr(CharSequence refreshingStr) {
        this.refreshingStr = refreshingStr;
    }

    public void setReleaseStr(CharSequence releaseStr) {
        this.releaseStr = releaseStr;
    }
}
