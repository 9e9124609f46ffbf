/*
 * Downloads a store's web page in the background and, back on the UI thread, turns it into rows of
 * offer links in a given layout. doInBackground only stores the fetched text in html.
 * onPostExecute picks a parsing branch by the store's brand; each branch uses plain substring
 * searches and adds rows built by the activity's createWebButtonRow. The loading_status view is
 * shown in onPreExecute and hidden after parsing, whether or not anything was found.
 */
package at.zenvebex.wienmobil;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import at.zenvebex.wienmobil.model.Brand;
import at.zenvebex.wienmobil.model.Offer;
import at.zenvebex.wienmobil.net.WebApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class StoreOffersTask extends AsyncTask<Void, Void, String> {

    /**
     * Written on the background thread and read in onPostExecute; AsyncTask runs these in that
     * order.
     */
    private String html = null;
    final DetailActivity activity;
    private Offer store;
    private String url = "";
    /**
     * The reference is weak so a pending task does not keep the layout alive. If it has been
     * cleared, parsing is skipped but the progress view is still hidden.
     */
    private WeakReference layoutRef;

    public StoreOffersTask(DetailActivity activity, Offer store, String url, LinearLayout layout) {
        super();
        this.activity = activity;
        this.store = store;
        // The page address; the first branch also uses it to resolve links relative to the site.
        this.url = url;
        layoutRef = new WeakReference(layout);
    }

    @Override
    protected String doInBackground(Void... params) {
        html = WebApi.httpGet(url, "UTF-8");
        // The returned value is unused; onPostExecute reads the html field instead.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        LinearLayout layout = null;
        if (layoutRef != null) {
            layout = (LinearLayout) layoutRef.get();
        }

        // A null or empty page, or a layout that no longer exists, adds no rows.
        if (html != null && !html.equals("") && layout != null) {
            if (store.getBrand() == Brand.BILLA) {
                if (html.contains("alt=\"Angebote und Aktionen\"")) {
                    // Cut at the offers image, take the text after the last "a href=\"" before it
                    // (8 is that marker's length), and stop at the closing quote. Example: <a
                    // href="/o?a=1&amp;b=2"><img alt="Angebote und Aktionen" gives /o?a=1&amp;b=2,
                    // and &amp; is then turned into &.
                    html = html.substring(0, html.indexOf("alt=\"Angebote und Aktionen\""));
                    html = html.substring(html.lastIndexOf("a href=\"") + 8);
                    html = html.substring(0, html.indexOf("\""));
                    // A link relative to the site is resolved against the store's address.
                    html = html.startsWith("/") ? url.substring(0, url.indexOf('/', url.indexOf("//") + 2)) + html : html;

                    layout.addView(activity.createWebButtonRow(activity.getString(R.string.web),
                            activity.getString(R.string.offers), html.replace("&amp;", "&")));
                }
            } else if (store.getBrand() == Brand.SPAR) {
                // The urls list runs alongside offers to drop repeated links while keeping the
                // order in which they were first seen.
                List<String> urls = new ArrayList<>();
                List<String[]> offers = new ArrayList<>();

                String link = "http://m.spar.at/;angebot=angebote_";
                String tag = "/;angebot=angebote_";

                // Each pass drops everything up to and including the marker, so the loop ends once
                // no marker remains. The link is the fixed prefix plus the text up to the next
                // quote. The title is the text between the next ">" and the following "<", with
                // entities decoded by Html.fromHtml.
                while (html.contains(tag)) {
                    html = html.substring(html.indexOf(tag) + tag.length());
                    String url = link + html.substring(0, html.indexOf("\""));
                    String rest = html.substring(html.indexOf(">") + 1);
                    String title = Html.fromHtml(rest.substring(0, rest.indexOf("<"))).toString();

                    // Entries with an empty title and repeated URLs are skipped.
                    if (!title.equals("") && !urls.contains(url)) {
                        offers.add(new String[]{title, url});
                        urls.add(url);
                    }
                }
                for (String[] offer : offers) {
                    // A title containing " von " is split into two labels at that word: "Milch von
                    // Montag" becomes "Milch" and "von Montag". Any other title is paired with the
                    // generic web label.
                    if (offer[0].contains(" von ")) {
                        layout.addView(activity.createWebButtonRow(offer[0].substring(0,
                                offer[0].indexOf(" von ")).trim(), offer[0].substring(offer[0]
                                .indexOf(" von ")).trim(), offer[1]));
                    } else {
                        layout.addView(activity.createWebButtonRow(activity.getString(R.string.web),
                                offer[0], offer[1]));
                    }
                }
            } else if (store.getBrand() == Brand.HOFER) {
                // Narrows the page to the first level2 list before scanning. If the opening or
                // closing tag is missing, the text becomes empty and no rows are added.
                int start = html.indexOf("<ul class=\"level2\">");
                html = start < 0 ? "" : html.substring(start + "<ul class=\"level2\">".length());
                int end = html.indexOf("</ul>");
                html = end < 0 ? "" : html.substring(0, end);

                List<String> urls = new ArrayList<>();
                List<String[]> offers = new ArrayList<>();

                String link = "http://www.hofer.at/at/html/offers/angebote_";
                String tag = "<a href=\"/at/html/offers/angebote_";

                // Same extraction loop as the previous branch, with this brand's marker and
                // prefix.
                while (html.contains(tag)) {
                    html = html.substring(html.indexOf(tag) + tag.length());
                    String url = link + html.substring(0, html.indexOf("\""));
                    String rest = html.substring(html.indexOf(">") + 1);
                    String title = Html.fromHtml(rest.substring(0, rest.indexOf("<"))).toString();

                    if (!title.equals("") && !urls.contains(url)) {
                        offers.add(new String[]{title, url});
                        urls.add(url);
                    }
                }
                for (String[] offer : offers) {
                    // Same split as in the previous branch, but at " ab ": "Obst ab Freitag" gives
                    // "Obst" and "ab Freitag".
                    if (offer[0].contains(" ab ")) {
                        layout.addView(activity.createWebButtonRow(offer[0].substring(0,
                                offer[0].indexOf(" ab ")).trim(), offer[0].substring(offer[0]
                                .indexOf(" ab ")).trim(), offer[1]));
                    } else {
                        layout.addView(activity.createWebButtonRow(activity.getString(R.string.web),
                                offer[0], offer[1]));
                    }
                }
            } else if (store.getBrand() == Brand.MERKUR) {
                String link = "http://m.merkurmarkt.at/Aktionen/Angebote";
                // Only the first occurrence is used. The text is kept from the prefix up to the
                // next quote, so prefix followed by ?x=1 and a quote yields prefix plus ?x=1, and
                // exactly one row is added.
                if (html.contains(link)) {
                    html = link + html.substring(html.indexOf(link) + link.length());
                    html = html.substring(0, html.indexOf("\""));

                    layout.addView(activity.createWebButtonRow(activity.getString(R.string.web),
                            activity.getString(R.string.offers), html));
                }
            }
        }

        // Looked up on the activity each time; the null check covers a layout without this view.
        View v = activity.findViewById(R.id.loading_status);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        View v = activity.findViewById(R.id.loading_status);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }

        super.onPreExecute();
    }

}
