// Stand-in for the card library's card with a list, under its shortened name: w() builds the
// header (a()), lets the card set itself up (b()) and takes its rows (c()); CardViewNative shows
// them with the row layout d(), bound by a(row, view).
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    private i header;
    private List<c_2> rows;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    /** Binds a row's data to its inflated view. */
    public abstract View a(c_2 row, View view);

    /** The row layout. */
    public abstract int d();

    /** Turns the empty view on or off; the stand-in has none to show. */
    protected void a(boolean useEmptyView) {
    }

    /** Builds the card. */
    public void w() {
        header = a();
        b();
        rows = c();
    }

    public i getHeader() {
        return header;
    }

    public List<c_2> getRows() {
        return rows;
    }

    /** A row of the list. */
    public interface c_2 {
        d_2 getOnClickListener();
    }

    /** Called with the row that was tapped. */
    public interface d_2 {
        void a(c_2 row);
    }

    /** A row that calls its click listener when tapped. */
    public static class a_3 implements c_2 {
        private d_2 listener;

        public a_3(b_2 parentCard) {
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }

        @Override
        public d_2 getOnClickListener() {
            return listener;
        }
    }
}
