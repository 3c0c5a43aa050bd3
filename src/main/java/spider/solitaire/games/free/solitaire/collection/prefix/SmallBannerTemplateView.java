package spider.solitaire.games.free.solitaire.collection.prefix;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home screen's small native banner. It works as LeaveDialogTemplateView does; its layout
 * comes from the gnt_template_type attribute (layout/admob_small_banner_view).
 */
public class SmallBannerTemplateView extends LeaveDialogTemplateView {

    public SmallBannerTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
