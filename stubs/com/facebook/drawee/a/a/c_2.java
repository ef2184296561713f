// Stand-in for the image library's controller builder, under its shortened name. The built
// controller is the builder itself: it shows its image request on a view.
package com.facebook.drawee.a.a;

import android.widget.ImageView;

import com.facebook.imagepipeline.l.b_2;

public final class c_2 {
    private b_2 request;

    /** Sets the image request. */
    public c_2 a(b_2 request) {
        this.request = request;
        return this;
    }

    /** Animations play on their own or not; the stand-in shows still images only. */
    public c_2 a(boolean autoPlayAnimations) {
        return this;
    }

    /** The view's old controller, which the library reuses; the stand-in has nothing to reuse. */
    public c_2 a(c_2 oldController) {
        return this;
    }

    /** Builds the controller. */
    public c_2 c() {
        return this;
    }

    public void show(ImageView view) {
        // Sets the image at once on the calling thread, while Fresco loads images in the
        // background.
        request.show(view);
    }
}
