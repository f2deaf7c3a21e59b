/*
 * Places a pulsing, tappable marker over each barcode in a camera preview and passes the tapped
 * barcode's raw value to a callback. setCameraInfo builds preview-to-view scale factors from the
 * view's current size, so it must run after layout and before addScanView. addScanView replaces
 * the old markers. Each marker's repeating pulse is posted to one shared handler, which
 * removeAllViews and detachment clear.
 */
package com.dorrobex.hwscanner.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrobex.hwscanner.R;
import com.dorrobex.hwscanner.interfaces.ClickCallback;
import com.dorrobex.hwscanner.interfaces.CustomTouchListener;
import com.huawei.hms.ml.scan.HmsScan;
import com.uzmap.pkg.uzcore.UZCoreUtil;

public class ScanResultDetectorView
    extends FrameLayout {
  private static String TAG = ScanResultDetectorView.class.getSimpleName();

  /**
   * Marker side length in pixels (36 dp). Only the two-argument constructor sets it, along with
   * halfWidth, which is used to centre markers.
   */
  private int imageViewLableWidth = 0;
  private int halfWidth = 0;
  private Context mContext;

  private Handler handler = new Handler();
  private GestureDetector mGestureDetector;
  private CustomTouchListener mCustomTouchListener;
  private float currentDistance = 0;
  private float lastDistance = 0;

  protected float previewWidth;
  protected float previewHeight;

  protected float widthScaleFactor = 1.0f;
  protected float heightScaleFactor = 1.0f;

  public ScanResultDetectorView(Context context) {
    super(context);

    mContext = context;
  }

  public ScanResultDetectorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;

    imageViewLableWidth = UZCoreUtil.dipToPix(36);
    halfWidth = imageViewLableWidth / 2;
  }

  public void setCameraInfo(int previewWidth, int previewHeight) {
    this.previewWidth = previewWidth;
    this.previewHeight = previewHeight;

    if (previewWidth == 0 || previewHeight == 0) {
      // do nothing
    } else {
      // The float casts avoid integer division: a 1080-pixel-wide view over a 720-wide preview
      // gives 1.5 rather than 1. A zero preview dimension skips this and keeps the earlier
      // factors.
      widthScaleFactor = (float)getWidth() / (float)previewWidth;
      heightScaleFactor = (float)getHeight() / (float)previewHeight;
    }
  }

  private float scaleX(float horizontal) {
    return horizontal * widthScaleFactor;
  }

  private float scaleY(float vertical) {
    return vertical * heightScaleFactor;
  }

  /**
   * add red point
   */
  public void addScanView(final HmsScan[] barcodes, ClickCallback clickCallback) {
    removeAllViews();

    if (barcodes.length > 0) {
      for (int i = 0; i < barcodes.length; i++) {
        final ImageView view = new ImageView(mContext);
        // Adding the view first gives it default FrameLayout.LayoutParams, so getLayoutParams
        // returns an object that can be cast and edited.
        addView(view);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.width = imageViewLableWidth;
        lp.height = imageViewLableWidth;

        // the preview is rotated, so the result rect's axes are swapped
        RectF scanResultRect = new RectF(barcodes[i].getBorderRect());
        // Preview x comes from the rect's vertical edges, mirrored across the view width: with
        // width 1080, factor 1.5, top 100 and bottom 300, this gives 930 and 630.
        float leftDisplayResult = getWidth() - scaleX(scanResultRect.top);
        float topDisplayResult = scaleY(scanResultRect.left);
        float rightDisplayResult = getWidth() - scaleX(scanResultRect.bottom) ;
        float bottomDisplayResult = scaleY(scanResultRect.right);
        // The left margin is the midpoint 780 minus halfWidth. The top margin scales centerX, the
        // midpoint of left and right, so the marker centres on the code.
        lp.setMargins((int)(leftDisplayResult + rightDisplayResult) / 2 - halfWidth, (int)scaleY(scanResultRect.centerX()) - halfWidth, 0, 0);
        view.setLayoutParams(lp);

        view.setImageResource(R.drawable.hwscanner_icon_redpoint);
        // Copies the index because the click listener can only capture an effectively final
        // variable.
        final int finalI = i;
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            clickCallback.onClick(barcodes[finalI].originalValue);
          }
        });

        startPulseAnimator(view);

        // The marker pulses again every 3000 ms, until the markers are removed; each pulse lasts 1000 ms.
        final Runnable r = new Runnable() {
          @Override
          public void run() {
            startPulseAnimator(view);
            handler.postDelayed(this, 3000);
          }
        };

        if (view.getVisibility() == View.VISIBLE) {
          // Every marker's runnable shares one handler, so a single
          // removeCallbacksAndMessages(null) stops all of them.
          handler.postDelayed(r, 3000);
        } else {
          handler.removeCallbacks(r);
        }
      }
    }
  }

  /**
   * Taking the markers away also ends their pulses.
   */
  @Override
  public void removeAllViews() {
    super.removeAllViews();
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops the self-reposting runnables once the view leaves the window; otherwise they would
    // keep running.
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Grows the view to 130% and back over 1000 ms, which leaves 2000 ms of rest within each 3000 ms
   * repost cycle.
   */
  private void startPulseAnimator(View v) {
    // Each pulse gets its own set, so one marker's pulse neither cancels nor replays another's.
    AnimatorSet animationSet = new AnimatorSet();
    ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.3f, 1.0f);
    ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.3f, 1.0f);
    animationSet.playTogether(animatorX, animatorY);
    animationSet.setDuration(1000);
    animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animationSet.start();
  }
}
