// Stand-in for the card library's card header, under its shortened name: the layout it is shown
// with, its title A, and a(View), which binds the inflated layout.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public String A;
    public final int layoutResId;

    public i(Context context, int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /** Binds the inflated header layout. */
    public void a(View view) {
    }
}
