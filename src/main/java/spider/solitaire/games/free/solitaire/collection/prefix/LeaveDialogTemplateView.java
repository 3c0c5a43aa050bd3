/*
 * A FrameLayout that inflates a native-ad layout named by its gnt_template_type attribute, looks
 * up the child views in onFinishInflate, and binds a NativeAd to them in setNativeAd. setStyles
 * optionally restyles the headline and call-to-action views. The view has to come from an XML
 * layout, since that path inflates the layout in the constructor and then calls onFinishInflate.
 * destroyNativeAd hands back to BigNativeAdLoader, destroying the bound ad and asking the loader
 * for a fresh one.
 */
package spider.solitaire.games.free.solitaire.collection.prefix;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import spider.solitaire.games.free.solitaire.collection.R;

/**
 * Class that represents the layout for a Google ad template.
 */
public class LeaveDialogTemplateView extends FrameLayout {

    private static final String MEDIUM_TEMPLATE = "medium_template";
    private static final String SMALL_TEMPLATE = "small_template";
    /**
     * Layout resource ID read from gnt_template_type in initView.
     */
    private int templateType;
    private NativeAdView nativeAdView;
    private TextView primaryView;
    private TextView tertiaryView;
    private TextView callToActionView;
    private ImageView iconView;
    private MediaView mediaView;
    private NativeAd nativeAd;
    /**
     * Set by setStyles and read only by applyStyles.
     */
    private NativeTemplateStyle styles;


    /**
     * Skips initView, so no layout is inflated and the child view fields stay null; only the
     * attribute-taking constructors give a usable view.
     */
    public LeaveDialogTemplateView(Context context) {
        super(context);
    }

    public LeaveDialogTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public LeaveDialogTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public LeaveDialogTemplateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Needs the child views found first and a non-null styles, since applyStyles dereferences it
     * without a check.
     */
    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
        this.applyStyles();
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    /**
     * Each style value overrides only when set: non-null drawables and typefaces, non-zero colors,
     * and sizes above 0. So a color of 0, which is fully transparent black, cannot be applied, and
     * a size of 0 keeps the layout's size.
     */
    private void applyStyles() {
        ColorDrawable background = this.styles.getMainBackgroundColor();
        ColorDrawable primaryTextBackgroundColor = this.styles.getPrimaryTextBackgroundColor();
        if (background != null) {
            if (this.primaryView != null) {
                this.primaryView.setBackground(background);
            }
        }
        Typeface primary = this.styles.getPrimaryTextTypeface();
        if (primary != null) {
            if (this.primaryView != null) {
                this.primaryView.setTypeface(primary);
            }
        }
        Typeface cta = this.styles.getCallToActionTextTypeface();
        if (cta != null) {
            if (this.callToActionView != null) {
                this.callToActionView.setTypeface(cta);
            }
        }
        int primaryTextTypeFaceColor = this.styles.getPrimaryTextTypefaceColor();
        if (primaryTextTypeFaceColor != 0) {
            if (this.primaryView != null) {
                this.primaryView.setTextColor(primaryTextTypeFaceColor);
            }
        }
        int ctaTextTypefaceColor = this.styles.getCallToActionTypefaceColor();
        if (ctaTextTypefaceColor != 0) {
            if (this.callToActionView != null) {
                this.callToActionView.setTextColor(ctaTextTypefaceColor);
            }
        }
        float ctaTextSize = this.styles.getCallToActionTextSize();
        if (ctaTextSize > 0) {
            if (this.callToActionView != null) {
                this.callToActionView.setTextSize(ctaTextSize);
            }
        }
        float primaryTextSize = this.styles.getPrimaryTextSize();
        if (primaryTextSize > 0) {
            if (this.primaryView != null) {
                this.primaryView.setTextSize(primaryTextSize);
            }
        }
        ColorDrawable ctaBackgroundColor = this.styles.getCallToActionBackgroundColor();
        if (ctaBackgroundColor != null) {
            if (this.callToActionView != null) {
                this.callToActionView.setBackground(ctaBackgroundColor);
            }
        }
        // Runs after the main background was put on primaryView, so when both are set the primary
        // text background wins.
        if (primaryTextBackgroundColor != null) {
            if (this.primaryView != null) {
                this.primaryView.setBackground(primaryTextBackgroundColor);
            }
        }


        // Redraw and re-measure, since text size and typeface changes can change the views' sizes.
        this.invalidate();
        this.requestLayout();
    }

    /**
     * A non-empty store with a null or empty advertiser gives true; an empty store gives false
     * whatever the advertiser is.
     */
    private boolean adHasOnlyStore(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * Assets are registered on nativeAdView before nativeAdView.setNativeAd, which has to come
     * last so the SDK tracks clicks and impressions on the registered views.
     */
    public void setNativeAd(NativeAd nativeAd) {


        this.nativeAd = nativeAd;


        NativeAd.Image icon = nativeAd.getIcon();

        Bundle extras = nativeAd.getExtras();
        if (extras != null) {
            // Logs each extra's key, value and runtime class; nothing here uses the extras
            // otherwise.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                Log.d("msg", String.format("%s %s (%s)", key,
                        value.toString(), value.getClass().getName()));
            }
        }
        Log.w("msg", "extras ");
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        Log.w("msg", "body " + body);
        Log.w("msg", "headline " + headline);
        String cta = nativeAd.getCallToAction();
        Double starRating = nativeAd.getStarRating();


        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setHeadlineView(primaryView);
        nativeAdView.setMediaView(mediaView);
        primaryView.setText(headline);
        callToActionView.setText(cta);


        // Shown only when the ad has an icon; with none, the view keeps the visibility set by the
        // layout.
        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        }

        // The body view is optional per layout, so it is filled and registered only when the
        // layout has one.
        if (tertiaryView != null) {
            tertiaryView.setText(body);
            nativeAdView.setBodyView(tertiaryView);
        }


        nativeAdView.setNativeAd(nativeAd);

    }


    /**
     * Does nothing when no ad was bound; otherwise it destroys the ad and has BigNativeAdLoader
     * drop its cached ad and request another. The field is not cleared, so another call repeats
     * both steps.
     */
    public void destroyNativeAd(Context context) {
        if (nativeAd != null) {
            nativeAd.destroy();
            BigNativeAdLoader.reloadAds(context);
        }
    }

    private void initView(final Context context, AttributeSet attrs) {
        // R.styleable.TemplateView supplies the attribute set; the TypedArray is recycled in the
        // finally block even if reading fails.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TemplateView, 0, 0);

        try {

            // Reads the gnt_template_type attribute. Falls back to the leave-dialog layout when
            // the attribute is absent.
            templateType = attributes.getResourceId(R.styleable.TemplateView_gnt_template_type, R.layout.admob_leave_dialog_view);
        } finally {
            attributes.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children of this view.
        inflater.inflate(templateType, this);


    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();


        // setNativeAd null-checks only tertiaryView, so the layout must contain native_ad_view,
        // primary and cta, and also icon whenever the ad has one.
        nativeAdView = findViewById(R.id.native_ad_view);
        primaryView = findViewById(R.id.primary);
        tertiaryView = findViewById(R.id.body);

        callToActionView = findViewById(R.id.cta);
        iconView = findViewById(R.id.icon);
        mediaView = findViewById(R.id.media_view);

    }

}
