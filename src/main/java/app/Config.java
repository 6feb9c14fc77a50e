/*
 * Holds compile-time constants only, with no logic: feature switches, four numbered bottom bar
 * items that each pair an enabled flag with a label, an icon and a page address, the label and
 * icon of the alerts item, and the domains whose links stay inside the app. The boolean and string
 * values are compile-time constants, so they are inlined wherever they are read.
 */
package app;

import app.matka.one.R;

public class Config {
    public static final boolean POLICY = true;
    public static final boolean TRIAL = true;
    public static final boolean NOTIF_ENABLED = true;
    public static final boolean LOCATIONENABLED = true;

    // bottom bar items: four of the site's pages
    public static final boolean NAV1_ENABLED = true;
    public static final String NAV1_LABEL = "Home";
    public static final int NAV1_RES = R.drawable.ic_home_filled;
    public static final String NAV1_PATH = "https://webapp.example/";

    public static final boolean NAV2_ENABLED = true;
    public static final String NAV2_LABEL = "Patti";
    public static final int NAV2_RES = R.drawable.ic_single;
    public static final String NAV2_PATH = "https://webapp.example/single-patti";

    public static final boolean NAV3_ENABLED = true;
    public static final String NAV3_LABEL = "Chart";
    public static final int NAV3_RES = R.drawable.ic_jodi_chart;
    public static final String NAV3_PATH = "https://webapp.example/jodi-chart-list";

    public static final boolean NAV4_ENABLED = true;
    public static final String NAV4_LABEL = "Forum";
    public static final int NAV4_RES = R.drawable.ic_forum;
    public static final String NAV4_PATH = "https://webapp.example/satta-matka-guessing-forum";

    /**
     * The alerts item has only a label and an icon, with no enabled flag or page address like the
     * four page items above.
     */
    public static final String NOTIF_LABEL = "Alerts";
    public static final int NOTIF_RES = R.drawable.ic_notification;

    // links to these domains and their subdomains stay in the app
    public static final String[] ALLOWED_DOMAINS = {"webapp.example"};
}
