package com.app.pakistancardiacsociety;

// The picture gallery page of the society's website
public class GallaryWebFragment extends AboutFragment {
    public GallaryWebFragment() {
        pageUrl = SITE_URL + "gallery/";
    }
}
