// Base of the native template views: lays out title, body and call to action in code and applies the colours set.
package com.online.sdk.balinter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.online.sdk.api.PANativeAd;

/**
 * Each subclass builds its layout through buildLayout, and the colour setters restyle that
 * layout's text views.
 */
public abstract class NativeTemplate implements NativeColorSetter {

    /**
     * The view that createView built; null before createView and after release.
     */
    public View view;

    /**
     * Subclasses use this context to create their own views: the AdMob wrapper and the self-served
     * ad's icon.
     */
    final Context context;
    /**
     * Null until buildLayout runs. applyColors takes it as the sign that the text views exist.
     */
    private LinearLayout layout;
    private TextView titleView;
    private TextView bodyView;
    private TextView callToActionView;

    /**
     * ARGB ints. The 0xFF alpha makes the text and button colours opaque, while bgColor's zero
     * alpha makes the background fully transparent until a colour is set.
     */
    private int titleColor = 0xFF222222;
    private int bodyColor = 0xFF666666;
    private int callToActionTextColor = 0xFFFFFFFF;
    private int callToActionBgColor = 0xFF3B7DDD;
    private int bgColor = 0x00000000;

    NativeTemplate(Context context) {
        this.context = context;
    }

    public abstract void release();

    /**
     * Builds the layout of one PANativeAd TEMPLATE_TYPE_* value; any other value (PANativePageAd's
     * -1) takes TEMPLATE_TYPE_0. icon may be null. The call to action is a TextView, so its clicks
     * reach the layout's click listener.
     */
    final LinearLayout buildLayout(String title, String body, String callToAction, ImageView icon, int templateType) {
        // One pad value sets every spacing: the full pad on the layout's sides and the call to
        // action's sides, and half (integer division) on the call to action's top and bottom.
        int pad = AdUtils.dipToPx(context, 8);
        // Every call makes new text views and overwrites the fields. Colours set later restyle
        // only the most recently built layout.
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(16);
        bodyView = new TextView(context);
        bodyView.setText(body);
        bodyView.setTextSize(14);
        callToActionView = new TextView(context);
        callToActionView.setText(callToAction);
        callToActionView.setGravity(Gravity.CENTER);
        callToActionView.setPadding(pad, pad / 2, pad, pad / 2);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(titleView);
        texts.addView(bodyView);

        layout = new LinearLayout(context);
        layout.setPadding(pad, pad, pad, pad);
        // Only the arrangement and text sizes differ by template. All three use the same text
        // views and the same colour pass.
        switch (templateType) {
            case PANativeAd.TEMPLATE_TYPE_1:
                // One row: icon, texts, call to action at the end.
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                bodyView.setMaxLines(2);
                bodyView.setEllipsize(TextUtils.TruncateAt.END);
                addIcon(layout, icon, 48, pad);
                // A width of 0 with weight 1 makes the texts take all the row space that the icon
                // and the call to action leave.
                layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                layout.addView(callToActionView);
                break;
            case PANativeAd.TEMPLATE_TYPE_2:
                // Centred column: icon above a larger title.
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                texts.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.setTextSize(20);
                addIcon(layout, icon, 64, pad);
                layout.addView(texts);
                layout.addView(callToActionView);
                break;
            default:
                // TEMPLATE_TYPE_0, and TEMPLATE_TYPE_0_FB with smaller text: icon beside the texts,
                // call to action across the bottom.
                if (templateType == PANativeAd.TEMPLATE_TYPE_0_FB) {
                    titleView.setTextSize(14);
                    bodyView.setTextSize(12);
                }
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout header = new LinearLayout(context);
                header.setOrientation(LinearLayout.HORIZONTAL);
                addIcon(header, icon, 40, pad);
                header.addView(texts);
                layout.addView(header);
                layout.addView(callToActionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
        }
        // Runs last so that colours set before createView are applied to the new views.
        applyColors();
        return layout;
    }

    private void addIcon(LinearLayout parent, ImageView icon, int sizeDp, int margin) {
        // The Facebook and AdMob views pass null, so their layouts get no icon and no margin.
        if (icon == null) {
            return;
        }
        int size = AdUtils.dipToPx(context, sizeDp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // The margin goes on the right and bottom only, which separates the icon from the texts
        // beside it or below it.
        params.setMargins(0, 0, margin, margin);
        parent.addView(icon, params);
    }

    private void applyColors() {
        // Before buildLayout, a setter only stores its colour, and the stored colour is applied
        // later by buildLayout.
        if (layout == null) {
            return;
        }
        layout.setBackgroundColor(bgColor);
        titleView.setTextColor(titleColor);
        bodyView.setTextColor(bodyColor);
        callToActionView.setTextColor(callToActionTextColor);
        callToActionView.setBackgroundColor(callToActionBgColor);
    }

    /**
     * Each setter stores its colour and repaints all five colours at once on the current layout.
     */
    @Override
    public void setTitleColor(int color) {
        titleColor = color;
        applyColors();
    }

    @Override
    public void setBodyColor(int color) {
        bodyColor = color;
        applyColors();
    }

    @Override
    public void setCallToActionTextColor(int color) {
        callToActionTextColor = color;
        applyColors();
    }

    @Override
    public void setCallToActionBgColor(int color) {
        callToActionBgColor = color;
        applyColors();
    }

    @Override
    public void setBgColor(int color) {
        bgColor = color;
        applyColors();
    }
}
