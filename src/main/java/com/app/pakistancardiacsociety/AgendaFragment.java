/*
 * Reuses AboutFragment's WebView page, with the agenda path in pageUrl.
 */
package com.app.pakistancardiacsociety;

// The agenda page of the society's website
public class AgendaFragment extends AboutFragment {
    public AgendaFragment() {
        pageUrl = SITE_URL + "agenda/";
    }
}
