// Stand-in for the card library's card, under its shortened name: it keeps the context that the
// card's header is built with.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
    protected Context v;

    public b_2(Context context) {
        v = context;
    }
}
