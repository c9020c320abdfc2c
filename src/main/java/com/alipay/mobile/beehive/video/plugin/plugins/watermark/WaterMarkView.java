/*
 * Sets the visibility, text and place of five child views found by id after inflation. One mark
 * slot shows either the default text, an image from a URL or a text, and each call to
 * showDefaultWaterMark or showWaterMark hides the other two. The number and licence texts are set
 * by their own methods, which those calls leave alone. Positions arrive as pixel offsets and
 * become left and top margins.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.watermark;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.video.plugin.plugins.watermark.base.UrlImageView;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.upsplayer.module.Show;
import com.youku.upsplayer.module.Watermark;

/**
 * Shows the marks of a video over the player: the default mark (top right), an image or text mark
 * at a position, and the video number and licence number texts (top left).
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class WaterMarkView extends RelativeLayout {
    private TextView defaultMark;
    private UrlImageView imageMark;
    private TextView textMark;
    private TextView numText;
    private TextView licenseText;

    public WaterMarkView(Context context) {
        super(context);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields are bound only here, so the view must be inflated from a layout that holds
        // these ids; built with a constructor alone, every method below meets null fields.
        defaultMark = (TextView) findViewById(R.id.tv_default_watermark);
        imageMark = (UrlImageView) findViewById(R.id.iv_watermark);
        textMark = (TextView) findViewById(R.id.tv_watermark);
        numText = (TextView) findViewById(R.id.tv_watermark_num);
        licenseText = (TextView) findViewById(R.id.tv_watermark_license);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        // Reflects only this view's own visibility, not that of its parents.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the default, image and text marks; the number texts stay as they are.
     */
    public void hideWaterMark() {
        defaultMark.setVisibility(View.GONE);
        imageMark.setVisibility(View.GONE);
        textMark.setVisibility(View.GONE);
    }

    public void showDefaultWaterMark(boolean exclusive, boolean small) {
        imageMark.setVisibility(View.GONE);
        textMark.setVisibility(View.GONE);
        defaultMark.setText(exclusive ? R.string.str_watermark_exclusive : R.string.str_watermark_default);
        defaultMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, small ? 10 : 14);
        defaultMark.setVisibility(View.VISIBLE);
    }

    /**
     * Places the mark at (x, y) with the size (width, height), in pixels of this view: the image at
     * url, or the mark's text when there is no url.
     */
    public void showWaterMark(Watermark watermark, String url, float x, float y, int width, int height, boolean fullScreen) {
        defaultMark.setVisibility(View.GONE);
        View mark;
        // A non-empty url wins and watermark is not read, so it may then be null; with no url,
        // watermark must be non-null.
        if (!TextUtils.isEmpty(url)) {
            textMark.setVisibility(View.GONE);
            imageMark.setImageUrl(url);
            mark = imageMark;
        } else {
            imageMark.setVisibility(View.GONE);
            textMark.setText(watermark.text);
            mark = textMark;
        }
        // A width or height of 0 or less means wrap content. The new params carry no layout rules,
        // so the mark sits at the top left shifted by the margins; for example, x 12.7 gives a
        // left margin of 12.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width > 0 ? width : LayoutParams.WRAP_CONTENT,
            height > 0 ? height : LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        mark.setLayoutParams(params);
        mark.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the video's own number and licence (its show's encoded id and copyright).
     */
    public void showDefaultYoukuNumAndLicenseNum(SdkVideoInfo videoInfo) {
        // With no video info or no show, nothing changes and earlier texts stay as they were.
        Show show = videoInfo.getVideoInfo() == null ? null : videoInfo.getVideoInfo().getShow();
        if (show == null) {
            return;
        }
        // Offsets of 0 keep the positions given by the layout.
        showText(numText, show.encodeid, 0, 0);
        showText(licenseText, show.copyright, 0, 0);
    }

    public void hideDefaultYoukuNumAndLicenseNum() {
        hideYoukuNum();
        hideLicenseNum();
    }

    public void showYoukuNum(Watermark watermark, float x, float y) {
        showText(numText, watermark.text, x, y);
    }

    public void hideYoukuNum() {
        numText.setVisibility(View.GONE);
    }

    public void showLicenseNum(Watermark watermark, float x, float y) {
        showText(licenseText, watermark.text, x, y);
    }

    public void hideLicenseNum() {
        licenseText.setVisibility(View.GONE);
    }

    private void showText(TextView view, String text, float x, float y) {
        // Empty or null text leaves the view untouched, neither set nor shown, so an earlier text
        // stays visible.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        view.setText(text);
        // Either offset above 0 sets both margins, so x 0 with y 20 also resets the left margin to
        // 0.
        if (x > 0 || y > 0) {
            // Reuses the view's current params, so its layout rules stay and only the margins
            // change.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = (int) x;
            params.topMargin = (int) y;
            view.setLayoutParams(params);
        }
        view.setVisibility(View.VISIBLE);
    }
}
