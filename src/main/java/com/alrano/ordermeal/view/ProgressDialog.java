/*
 * An activity that shows download progress driven by broadcasts. onCreate builds the views, sets
 * progress 0 and registers a ProgressReceiver for its action string, which onDestroy unregisters.
 * Each received intent goes to updateProgress, which reads PROGRESS_STATUS and
 * PROGRESSBAR_PROGRESS (both default 0), updates the label, the bar and a marker image, and
 * finishes the activity on success or failure.
 */
package com.alrano.ordermeal.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.base.ActivityDwb;

public class ProgressDialog extends ActivityDwb {
    /**
     * The marker math divides the bar width by this value, so progress 0–100 spans the bar's
     * width.
     */
    private static final int MAX = 100;

    private ProgressReceiver progressReceiver;
    RelativeLayout layoutMain;
    ProgressBar progressBar;
    View imgView;
    TextView progressView;

    /**
     * 正在下载
     */
    String downloadingText ;
    /**
     * 下载成功
     */
    String downloadSuccessText ;
    /**
     * 下载失败
     */
    String downloadFailureText ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDwb(R.layout.dwd_progressbar_dialog);
        initView();
        initData();
        this.progressReceiver = new ProgressReceiver();
        IntentFilter filter = new IntentFilter(
                "com.dwd.rider.progressbar.progress.action");
        this.registerReceiver(this.progressReceiver, filter);
    }

    @Override
    protected void initView() {
        super.initView();

        layoutMain = (RelativeLayout) findViewById(R.id.layout_main);
        // Alpha 50 out of 255 leaves the backdrop mostly transparent.
        layoutMain.getBackground().setAlpha(50);
        progressBar = (ProgressBar) findViewById(R.id.dwd_progress_bar);
        imgView = findViewById(R.id.dwd_progress_img);
        progressView = (TextView) findViewById(R.id.dwd_progress_text_view);
        // The empty listener consumes taps on the backdrop so they have no effect.
        layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        downloadingText = "正在下载";
        downloadSuccessText = "下载成功";
        downloadFailureText = "下载失败";
        // The views have not been laid out yet, so the bar's width and left read 0 and the marker
        // starts at margin 0.
        setProgressAndImg(0);
    }

    void updateProgress(Intent intent) {
        int status = intent.getIntExtra("PROGRESS_STATUS", 0);
        int progress = intent.getIntExtra("PROGRESSBAR_PROGRESS", 0);

        // Status 0 means in progress: below 100 updates normally, exactly 100 shows success and
        // finishes, above 100 finishes with no text change. Status 1 shows failure and finishes;
        // other statuses are ignored.
        switch (status) {
            case 0:
                if (progress < 100) {
                    progressView.setText(downloadingText);
                    setProgressAndImg(progress);
                } else if (progress == 100) {
                    progressView.setText(downloadSuccessText);
                    setProgressAndImg(progress);
                    close();
                } else {
                    close();
                }
                break;
            case 1:
                progressView.setText(downloadFailureText);
                close();
                break;
        }
    }

    private void setProgressAndImg(int progress) {
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) imgView
                .getLayoutParams();
        // Example: a bar 400 px wide at left 20 with progress 49 gives 400/100*50+20 = 220, so the
        // marker sits one step past the filled part.
        float leftPosition = progressBar.getWidth() / (float) MAX * (progress + 1)
                + progressBar.getLeft();
        arrowParams.leftMargin = (int) Math.ceil(leftPosition);
        imgView.setLayoutParams(arrowParams);
        progressBar.setProgress(progress);
    }

    void close() {
        finish();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver in onCreate; without it the receiver would stay
        // registered after the activity is gone.
        this.unregisterReceiver(this.progressReceiver);
    }

    class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                updateProgress(intent);
            }
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates the fraction; for example, 10 dp
     * at density 2.0 gives 20.
     */
    protected int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources()
                        .getDisplayMetrics());
    }
}
