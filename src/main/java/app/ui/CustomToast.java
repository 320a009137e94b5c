/*
 * Builds and shows a styled toast from values gathered in a builder. Callers set the builder's
 * public fields, then call show. show copies them into a new CustomToast, inflates the toast
 * layout and restyles its background drawable and text view. It adds an optional start icon with
 * padding that depends on layout direction, then hands the container to a platform Toast. Zero or
 * negative values keep what the layout already defines; gravity and duration are always applied.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import com.privovia.gameboosterx.R;

@SuppressLint("ViewConstructor")
public class CustomToast extends LinearLayout {

    public int backgroundColor;
    public int textColor;
    public int gravity;
    public int typefaceRes;
    public int strokeColor;
    public int iconRes;
    public int duration;
    public String text;
    public int strokeWidth;

    public float textSize;
    public boolean fullBackground;
    public int cornerRadius;
    public TextView messageView;
    public LinearLayout container;
    public Toast t;

    /**
     * Only copies the builder's styling values; the views and the Toast are created later in
     * ToastBuilder.show.
     */
    public CustomToast(CustomToast.ToastBuilder build) {
        super(build.context);

        this.backgroundColor = build.backgroundColor;
        this.cornerRadius = build.cornerRadius;
        this.iconRes = build.iconRes;
        this.strokeColor = build.strokeColor;
        this.strokeWidth = build.strokeWidth;
        this.fullBackground = build.fullBackground;

        this.textColor = build.textColor;
        this.textSize = build.textSize;
        this.typefaceRes = build.typefaceRes;
        this.text = build.text;
        this.gravity = build.gravity;
        this.duration = build.duration;

    }

    /**
     * Fields are set directly by the caller; any left at zero, or cornerRadius left at -1, keep
     * the layout's own styling.
     */
    public static class ToastBuilder {
        public final Context context;
        /**
         * Holds the most recent toast built by show, replaced on each call.
         */
        public CustomToast toast;
        public String text;
        public int textColor;
        public float textSize;
        public int typefaceRes;
        public int backgroundColor;
        public int cornerRadius = -1;
        public int iconRes;
        public int strokeColor;
        public int strokeWidth;
        public boolean fullBackground;
        public int gravity = Gravity.BOTTOM;
        public int duration;

        public ToastBuilder(Context context) {
            this.context = context;
        }

        public void show(){
            toast  = new CustomToast(this);
            @SuppressLint("ResourceType") View view = inflate(toast.getContext(), R.layout.styleable_layout,null);

            toast.container =
                    (LinearLayout) view.getRootView();
            toast.messageView = view.findViewById(R.id.textview);

            // mutate gives this toast its own drawable state, so changing alpha, stroke or color
            // does not alter other views sharing the same background resource; the cast requires
            // the layout's background to be a GradientDrawable.
            GradientDrawable background = (GradientDrawable) toast.container.getBackground().mutate();
            // The default alpha is set first so that fullBackground can override it below.
            background.setAlpha((toast.getResources()
                    .getInteger(R.integer.defaultBackgroundAlpha)));

            if (toast.strokeWidth > 0) {
                background.setStroke(toast.strokeWidth, toast.strokeColor);
            }
            if (toast.cornerRadius > -1) {
                background.setCornerRadius(toast.cornerRadius);
            }
            // A color of 0 is treated as unset, so fully transparent black cannot be requested.
            if (toast.backgroundColor != 0) {
                background.setColor(toast.backgroundColor);
            }
            if (toast.fullBackground) {
                background.setAlpha((toast.getResources()
                        .getInteger(R.integer.fullBackgroundAlpha)));
            }
            toast.container.setBackground(background);


            toast.messageView.setText(toast.text);

            if (toast.textColor != 0) {
                toast.messageView.setTextColor(toast.textColor);
            }
            // The size is read as scaled pixels; for example 14f gives 14sp.
            if (toast.textSize > 0.0f)
                toast.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, toast.textSize);

            // When the context is restricted, no font is loaded and null is passed in place of the
            // resource font.
            if (toast.typefaceRes > 0) {
                toast.messageView.setTypeface(
                        toast.getContext().isRestricted()
                                ? null
                                : ResourcesCompat.getFont(
                                toast.getContext(),
                                toast.typefaceRes),
                        Typeface.NORMAL);
            }
            int toast_padding_vertical = (int)(toast.getResources().getDimension(R.dimen.toast_vertical_padding));
            int toast_padding_start = (int)(toast.getResources().getDimension(R.dimen.toast_horizontal_padding_icon_side));
            int toast_padding_start_minimal = (int)(toast.getResources().getDimension(R.dimen.toast_horizontal_padding_empty_side));
            int icon_size = (int)(toast.getResources().getDimension(R.dimen.icon_size));
            // Padding changes only when the icon resolves; a missing drawable leaves the layout's
            // padding as it is.
            if (toast.iconRes != 0){
                Drawable drawable = ContextCompat.getDrawable(toast.getContext(), toast.iconRes);
                if (drawable != null){
                    // The icon is drawn as an icon_size square at the start side of the text.
                    drawable.setBounds( 0, 0,icon_size,icon_size);
                    TextViewCompat.setCompoundDrawablesRelative(toast.messageView, drawable, null, null, null) ;
                    // The wider padding goes on the icon side: left in left-to-right layouts,
                    // right in right-to-left ones.
                    if (LayoutDirectionUtils.isRtl()) {
                        toast.container.setPadding(toast_padding_start_minimal, toast_padding_vertical, toast_padding_start, toast_padding_vertical);
                    }else {
                        toast.container.setPadding(toast_padding_start, toast_padding_vertical, toast_padding_start_minimal, toast_padding_vertical);
                    }
                }


            }
            toast.t = new Toast(toast.getContext());
            // Centered toasts get a vertical offset of 0; every other gravity keeps the Toast's
            // default offset.
            toast.t.setGravity(toast.gravity, 0, toast.gravity == Gravity.CENTER
                    ? 0 : toast.t.getYOffset() );
            // Only LENGTH_LONG gives a long toast; every other value is short.
            toast.t.setDuration(toast.duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.t.setView(toast.container);
            toast.t.show();

        }

    }

}
