/*
 * Builds a horizontal bar of items in code. addItem creates a DhirItem, a frame that holds a 24dp
 * icon above a small label, with a red badge pinned top-centre. Each item is added with zero width
 * and weight 1, so every item gets an equal share of the bar. setActive swaps each item's icon and
 * tint between its normal and active pair, and setBadge shows or hides the count. Every item
 * starts inactive with its badge hidden.
 */
package app.matka.one.nav;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.Utils;

// the bottom bar: equal-width items, each an icon over a label with a badge
public class DhirHMenu extends LinearLayout {

    public DhirHMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public DhirItem addItem(String label, int icon, int activeIcon, int color, int activeColor) {
        DhirItem item = new DhirItem(getContext(), label, icon, activeIcon, color, activeColor);
        // With zero width and weight 1, four items each take a quarter of the bar, whatever their
        // label lengths.
        addView(item.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return item;
    }

    public static class DhirItem {
        /**
         * Package-visible so that DhirHMenu can add the frame to the bar.
         */
        final FrameLayout view;
        private final ImageView iconview;
        private final TextView labelview, badgeview;
        private final int icon, activeIcon, color, activeColor;

        DhirItem(Context context, String label, int icon, int activeIcon, int color, int activeColor) {
            this.icon = icon;
            this.activeIcon = activeIcon;
            this.color = color;
            this.activeColor = activeColor;
            view = new FrameLayout(context);

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            iconview = new ImageView(context);
            int size = (int) Utils.getDp(context, 24);
            column.addView(iconview, new LayoutParams(size, size));
            labelview = new TextView(context);
            labelview.setText(label);
            labelview.setTextSize(11);
            column.addView(labelview);
            view.addView(column);

            badgeview = new TextView(context);
            badgeview.setTextSize(10);
            badgeview.setTextColor(Color.WHITE);
            // A border of 0 gives a solid fill with 8dp corners.
            badgeview.setBackground(new DhirVMenu.RoundCornersDrawable(Color.rgb(211, 47, 47), Utils.getDp(context, 8), 0));
            // The horizontal padding is a quarter of the icon size, so a 24dp icon gives 6dp on
            // each side of the count.
            badgeview.setPadding(size / 4, 0, size / 4, 0);
            // The badge is centred on the item and then shifted right by half the icon size, 12dp,
            // which puts its centre on the icon's right edge.
            badgeview.setTranslationX(size / 2f);
            view.addView(badgeview, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

            // These calls come last because both need the views created above.
            setBadge("0");
            setActive(false);
        }

        public DhirItem setOnClickListener(View.OnClickListener listener) {
            view.setOnClickListener(listener);
            return this;
        }

        public void setActive(boolean active) {
            view.setSelected(active);
            // The active flag picks the icon resource and its tint together, and the label gets
            // the same colour, so icon and text always match.
            iconview.setImageResource(active ? activeIcon : icon);
            iconview.setColorFilter(active ? activeColor : color);
            labelview.setTextColor(active ? activeColor : color);
        }

        // the badge is hidden for "0"
        public void setBadge(String badge) {
            badgeview.setText(badge);
            badgeview.setVisibility("0".equals(badge) ? GONE : VISIBLE);
        }
    }
}
