/*
 * List adapter for a list of string options, reusing recycled rows. Each row is inflated from
 * layoutResId and gets its text from items. The row at selectedIndex gets the accent-coloured
 * background, a square clip outline and, when its background view is activated, a circular reveal
 * starting at the click's x. Every other row is reset to a transparent, unclipped background. The
 * caller sets selectedIndex and revealPoint before the list redraws.
 */
package com.evtetix.proshot;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsAdapter extends BaseAdapter {

    Context context;
    private int layoutResId; //for our list item layout
    private ArrayList items;
    private LayoutInflater inflater;
    public Point revealPoint; //x and y of where user clicked
    /**
     * Compared with each position in getView; the caller must set it to the clicked position.
     */
    public int selectedIndex; //to be set by above class on click

    public OptionsAdapter(Context context, int layoutResId, ArrayList items) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //layout res id for our options view item
        this.layoutResId = layoutResId;

        this.items = items;
    }

    public View bindItemText(View view, int position) {
        //set the text of the item
        if (items.get(position) != null) {
            // Every item must be a String, or this cast fails.
            String title = (String)items.get(position);
            ((TextView) view.findViewById(R.id.rightBarExpandedListItemText)).setText(title);
        }
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Rows are recycled, so both branches below reset the clip and the background rather than
        // relying on the row's earlier state.
        if (convertView == null) {
            view = inflater.inflate(layoutResId, parent, false);
        }
        else {
            view = convertView;
        }

        //if selected, we highlight the background of the selected item
        if(position == selectedIndex) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    final int size = context.getResources().getDimensionPixelSize(R.dimen.photoSelectBorderSize);
                    // The outline is a square of photoSelectBorderSize starting at the top-left,
                    // so clipToOutline shows only that square of the row.
                    outline.setRect(0,0, size, size);
                }
            });

            view.setClipToOutline(true);

            View backView = view.findViewById(R.id.rightBarExpandedListItemBackground);
            backView.setBackgroundColor(AppSettings.getInstance().accentColor);

            // revealPoint must be set before an activated row is bound, since its x is read below.
            if(backView.isActivated()) {
                //reveal the accent background from where the user clicked
                final int cY = (backView.getTop() + backView.getBottom()) / 2;
                final int size = Math.max(backView.getWidth(), backView.getHeight());
                final Animator explode = ViewAnimationUtils.createCircularReveal(backView, this.revealPoint.x, cY, 0, size);
                explode.start();
            }
            backView.setVisibility(View.VISIBLE);

        } else {
            //if not selected, we don't show the background
            view.setClipToOutline(false);
            // A recycled row that was once selected would keep the accent colour without this
            // reset.
            view.findViewById(R.id.rightBarExpandedListItemBackground).setBackgroundColor(Color.TRANSPARENT);
        }
        return bindItemText(view, position);
    }
}
