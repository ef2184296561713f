// Stand-in for the image library's request builder, under its shortened name: a request for a
// drawable resource or for a URI, which the platform's ImageView loads.
package com.facebook.imagepipeline.l;

import android.net.Uri;
import android.widget.ImageView;

public final class b_2 {
    private int resId;
    private Uri uri;

    public static b_2 a(int resId) {
        b_2 request = new b_2();
        request.resId = resId;
        return request;
    }

    public static b_2 a(Uri uri) {
        b_2 request = new b_2();
        request.uri = uri;
        return request;
    }

    /** Builds the request. */
    public b_2 a() {
        return this;
    }

    public void show(ImageView view) {
        if (uri != null) view.setImageURI(uri);
        else view.setImageResource(resId);
    }
}
