// Stand-in for the card library's card view: it inflates and binds the card's header, then a row
// per child of the card, and hands a tap on a row to the row's click listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {
    private a_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public a_2 getCard() {
        return card;
    }

    public void setCard(a_2 card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(card.getHeader().layoutResId, this, false);
        card.getHeader().a(header);
        addView(header);
        for (final a_2.c_2 row : card.getRows()) {
            View view = card.a(row, inflater.inflate(card.d(), this, false));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row.getOnClickListener() != null) row.getOnClickListener().a(row);
                }
            });
            addView(view);
        }
    }

    /** Replaces the card shown. */
    public void a(a_2 card) {
        setCard(card);
    }
}
