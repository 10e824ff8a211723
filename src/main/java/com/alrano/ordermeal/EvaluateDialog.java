/*
 * Shows a modal rating dialog for one finished order, filled from an EvaluateOrderInfoResult, and
 * hands all user decisions to an OnEvaluateListener instead of acting on them itself. The
 * constructor prepares the image loader and shop data, and onCreate binds the views and installs a
 * text watcher that rejects pasted or typed runs containing characters outside the accepted set.
 * Submit, close and detail clicks are routed through onClick to the listener; only the detail
 * button can dismiss the dialog directly, and the back key is swallowed.
 */
package com.alrano.ordermeal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrano.ordermeal.model.result.EvaluateOrderInfoResult;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.SingleToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class EvaluateDialog extends Dialog implements View.OnClickListener {

    TextView nameView;
    TextView orderTimeView;
    TextView amountView;
    ImageView imageView;
    TextView timeCountView;
    EditText contentView;
    RatingBar ratingBar;
    Button submitView;
    Context context;
    OnEvaluateListener submitListener;
    /**
     * Set just before the watcher rewrites the text itself, so the nested before/on-text-changed
     * callbacks caused by that rewrite are skipped once.
     */
    private boolean resetText;
    private int cursorPos;
    /**
     * Snapshot of the whole text taken before each user edit; restored when the edit is rejected.
     */
    private String inputAfterText;
    String orderId;
    EvaluateOrderInfoResult evaluateOrderInfoResult;
    boolean showDetail;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    int shopId;
    String shopName;

    /**
     * Callbacks receiving every outcome; the dialog never dismisses itself on submit or close, so
     * implementations decide when to close it.
     */
    public interface OnEvaluateListener {
        void onSubmit(String orderId, String evaluateContent, int point);

        void onClose(String orderId, String evaluateContent, int point);

        void onDetailClick(String orderId, int shopId, String shopName);

    }

    private EvaluateDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private EvaluateDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The only public constructor; evaluateOrderInfoResult must be non-null because its shop id
     * and name are read immediately.
     */
    public EvaluateDialog(Context context, int theme, OnEvaluateListener submitListener, String orderId,
                          EvaluateOrderInfoResult evaluateOrderInfoResult, boolean showDetail) {
        super(context, theme);
        this.context = context;
        this.submitListener = submitListener;
        this.orderId = orderId;
        this.evaluateOrderInfoResult = evaluateOrderInfoResult;
        this.showDetail = showDetail;
        shopId = evaluateOrderInfoResult.supid;
        shopName = evaluateOrderInfoResult.name;
        // The shared ImageLoader singleton is initialised with default settings on every
        // construction.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // The default shop image is used while loading, for an empty URI and on failure; results
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_shop_image)
                .showImageForEmptyUri(R.drawable.default_shop_image).showImageOnFail(R.drawable.default_shop_image)
                .cacheInMemory(true).cacheOnDisc(true).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate);

        Button closeView = (Button) findViewById(R.id.close_view);
        closeView.setOnClickListener(this);

        contentView = (EditText) findViewById(R.id.content_view);
        ratingBar = (RatingBar) findViewById(R.id.evaluate_bar_view);
        submitView = (Button) findViewById(R.id.evaluate_view);
        TextView detailView = (TextView) findViewById(R.id.order_detail_view);

        imageView = (ImageView) findViewById(R.id.shop_image_view);
        nameView = (TextView) findViewById(R.id.name_view);
        orderTimeView = (TextView) findViewById(R.id.order_time_view);
        amountView = (TextView) findViewById(R.id.amount_view);
        timeCountView = ((TextView) findViewById(R.id.order_time_count_view));

        submitView.setOnClickListener(this);
        detailView.setOnClickListener(this);

        imageLoader.displayImage(evaluateOrderInfoResult.image, imageView, options);
        nameView.setText(evaluateOrderInfoResult.name);
        orderTimeView.setText(evaluateOrderInfoResult.finishTm);
        amountView.setText(StringUtil.priceToString(evaluateOrderInfoResult.price));

        // A single emoji is stored as a surrogate pair, so it arrives as an insertion of count 2;
        // runs of two or more characters are checked and, if any fails, the text reverts to the
        // pre-edit snapshot with the cursor at the end.
        contentView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (resetText) {
                    return;
                }
                cursorPos = contentView.getSelectionEnd();
                inputAfterText = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Consumes the flag raised below: setText re-enters this method once, and this
                // branch lets that nested call pass untouched.
                if (resetText) {
                    resetText = false;
                    return;
                }
                if (count >= 2) {
                    CharSequence input = s.subSequence(start, start + count);
                    if (containsEmoji(input.toString())) {
                        resetText = true;
                        contentView.setText(inputAfterText);

                        CharSequence text = contentView.getText();

                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Only orderId, shopId and shopName change here; the stored result object and the views
     * already filled in onCreate stay as they were.
     */
    public void setData(String orderId, EvaluateOrderInfoResult evaluateOrderInfoResult) {
        this.orderId = orderId;
        if (evaluateOrderInfoResult != null) {
            shopId = evaluateOrderInfoResult.supid;
            shopName = evaluateOrderInfoResult.name;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.evaluate_view:
                submit();
                break;
            case R.id.close_view:
                // Closing reports empty content and a fixed point value of 5.
                submitListener.onClose(orderId, "", 5);
                break;
            case R.id.order_detail_view:
                // With showDetail false the detail button simply dismisses the dialog.
                if (showDetail) {
                    submitListener.onDetailClick(orderId, shopId, shopName);
                } else {
                    dismiss();
                }
                break;
        }
    }

    private void submit() {
        // The rating is truncated to an int, so for example 3.5 stars submits 3; zero means no
        // star chosen and only a toast is shown.
        int button = (int) ratingBar.getRating();
        if (button == 0) {
            SingleToast.ShowToast(context, "\u60a8\u8fd8\u6ca1\u6709\u8bc4\u5206\u54e6\uff01");
        } else {
            String content = contentView.getText().toString();
            if (content == null) {
                content = "";
            }
            submitListener.onSubmit(orderId, content, button);
        }

    }

    /**
     * Returning true for BACK stops the default handling, so the dialog cannot be dismissed with
     * the back key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Returns true as soon as any single char fails isEmojiCharacter; for example a surrogate
        // half in 0xD800–0xDFFF fails every listed range.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是非Emoji的普通字符
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // True for NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD; everything else,
        // including the surrogate range, counts as a hit in containsEmoji.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
