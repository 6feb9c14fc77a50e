/*
 * Draws a tree of menu entries as plain rows in a ViewGroup the caller supplies, and redraws the
 * whole tree from scratch on every change. Entries come from two lists: the fixed parents and a
 * replaceable list appended after them. refresh() clears the container and draws both lists in
 * order, recursing into the children of expanded entries with growing indent. Nothing is drawn
 * until init() is called, so entries added before that cause no redraws. Each drawn entry keeps a
 * back reference to the menu, which lets its setters trigger a redraw.
 */
package app.matka.one.nav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.Utils;

// the slide-up menu: a vertical list of entries, some with children, drawn into the container
public class DhirVMenu {
    private final Context context;
    private final ViewGroup container;
    private final ArrayList<ParentMenu> parents = new ArrayList<>();
    // shown after the fixed entries (the bookmarks)
    private ArrayList<ParentMenu> refreshableitemlist = new ArrayList<>();
    /**
     * This starts at 0, which as a colour is fully transparent; entries without their own accent
     * use it.
     */
    private int accentcolor;
    private boolean initialized = false;

    public interface ClickAction {
        void click();
    }

    public interface longClickAction {
        void longclick();
    }

    public DhirVMenu(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    public ParentMenu addParent(String title, int icon) {
        ParentMenu parent = new ParentMenu(title, icon);
        parents.add(parent);
        // Adding an entry redraws the menu at once, once it is initialized.
        refresh();
        return parent;
    }

    public ParentMenu addParent(String title, int icon, ClickAction action) {
        return addParent(title, icon).setAction(action);
    }

    /**
     * This builds an entry with a bitmap icon, which draw() prefers over the resource id 0, but
     * does not add it anywhere; it shows only after addParentAt or as part of the refreshable
     * list.
     */
    public ParentMenu getNewParent(String title, Bitmap icon) {
        ParentMenu parent = new ParentMenu(title, 0);
        parent.icon = icon;
        return parent;
    }

    // one copy stays: an entry already shown is not added again
    public void addParentAt(ParentMenu parent, int index) {
        // contains compares by identity, since ParentMenu does not override equals, so two entries
        // with the same title can both be added.
        if (parents.contains(parent)) return;
        // index must be between 0 and the current size, or add throws IndexOutOfBoundsException.
        parents.add(index, parent);
        refresh();
    }

    public void removeParent(ParentMenu parent) {
        if (parents.remove(parent)) refresh();
    }

    public void setRefreshableitemlist(ArrayList<ParentMenu> refreshableitemlist) {
        // The list is kept by reference, so later edits to it show only at the next refresh, such
        // as the one this setter triggers.
        this.refreshableitemlist = refreshableitemlist;
        refresh();
    }

    public void setAccentColor(int accentcolor) {
        this.accentcolor = accentcolor;
        refresh();
    }

    public void init() {
        initialized = true;
        refresh();
    }

    // redraws every entry once the menu is initialized
    void refresh() {
        if (!initialized) return;
        // All rows are removed first, so each refresh builds the menu anew instead of appending
        // duplicates.
        container.removeAllViews();
        for (ParentMenu parent : parents) draw(parent, 0);
        for (ParentMenu parent : refreshableitemlist) draw(parent, 0);
    }

    private void draw(final ParentMenu entry, int indent) {
        // a drawn entry redraws the menu when it changes
        entry.menu = this;
        int pad = (int) Utils.getDp(context, 12);
        int size = (int) Utils.getDp(context, 24);
        // The entry's own accent wins when set; otherwise the menu's accent is used.
        int color = (entry.accentcolor != null) ? entry.accentcolor : accentcolor;

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // indent only widens the left padding: a first-level child gets 12dp plus 24dp, and its
        // own children get 12dp plus 48dp.
        row.setPadding(pad + indent, pad, pad, pad);
        ImageView iconview = new ImageView(context);
        if (entry.icon != null) iconview.setImageBitmap(entry.icon);
        else iconview.setImageResource(entry.iconres);
        if (entry.iconfilter) iconview.setColorFilter(color);
        row.addView(iconview, new LinearLayout.LayoutParams(size, size));
        TextView titleview = new TextView(context);
        titleview.setText(entry.title);
        titleview.setTextColor(color);
        titleview.setPadding(pad, 0, 0, 0);
        row.addView(titleview);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // an entry with children shows or hides them
                if (!entry.children.isEmpty()) {
                    // Toggling the flag and then redrawing is the only way children appear or
                    // disappear; such an entry's own action never runs.
                    entry.expanded = !entry.expanded;
                    refresh();
                } else if (entry.action != null) entry.action.click();
            }
        });
        if (entry.longclickaction != null) {
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    entry.longclickaction.longclick();
                    // Returning true consumes the long press, so the ordinary click does not also
                    // fire.
                    return true;
                }
            });
        }
        container.addView(row);
        if (entry.expanded) {
            // Children are drawn right after their parent, each level indented by another icon
            // width.
            for (ParentMenu child : entry.children) draw(child, indent + size);
        }
    }

    public static class ParentMenu {
        DhirVMenu menu;
        String title;
        int iconres;
        Bitmap icon;
        boolean iconfilter = true;
        boolean expanded = false;
        /**
         * Null means the entry follows the menu's accent colour.
         */
        Integer accentcolor;
        ClickAction action;
        longClickAction longclickaction;
        final ArrayList<ParentMenu> children = new ArrayList<>();

        public ParentMenu(String title, int icon) {
            this.title = title;
            this.iconres = icon;
        }

        public ParentMenu addChild(String title, int icon, ClickAction action) {
            // The child gets its own action, and the redraw happens only if this entry has already
            // been drawn.
            children.add(new ParentMenu(title, icon).setAction(action));
            changed();
            return this;
        }

        public ParentMenu setAction(ClickAction action) {
            this.action = action;
            return this;
        }

        public void setLongClickAction(longClickAction longclickaction) {
            // No redraw happens here; the listener is attached in draw(), so the change takes
            // effect at the next refresh.
            this.longclickaction = longclickaction;
        }

        public void setTitle(String title) {
            this.title = title;
            changed();
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
            changed();
        }

        // off: the icon keeps its own colours; on: it is tinted with the accent
        public void setIconfilterEnabled(boolean iconfilter) {
            // No redraw happens here, so the change shows at the next refresh.
            this.iconfilter = iconfilter;
        }

        // the entry's own accent over the menu's
        public void setAccentcolor(int accentcolor) {
            // Like the icon filter, this takes effect only at the next refresh.
            this.accentcolor = accentcolor;
        }

        private void changed() {
            // menu is null until the entry is first drawn, so changes made before that are simply
            // kept for the first draw.
            if (menu != null) menu.refresh();
        }
    }

    // a solid fill with rounded corners; border is a width in pixels, 0 for none
    public static class RoundCornersDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float radius;

        public RoundCornersDrawable(int color, float radius, int border) {
            paint.setColor(color);
            this.radius = radius;
            // Without a border the paint keeps its default fill style; a positive border draws
            // only an outline of that width.
            if (border > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(border);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // The rectangle follows the current bounds on every draw, so resizing the host view
            // reshapes the drawable.
            canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
