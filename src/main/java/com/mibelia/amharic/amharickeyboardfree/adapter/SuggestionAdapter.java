/*
 * Feeds the suggestion GridView: each item is a single-line, centred, white TextView showing one
 * word. getCount caps the items at the number of btnWidth-wide slots that fit across scrWidth,
 * with at least one slot, and each shown item takes an equal share of the width.
 */
package com.mibelia.amharic.amharickeyboardfree.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of the suggestion strip: one item a word, as many items at least btnWidth wide as fit
 * in scrWidth, sharing that width evenly.
 */
public class SuggestionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> datalist;
    private int scrWidth;
    private int btnWidth;

    public SuggestionAdapter(Context context, ArrayList<String> datalist, int scrWidth, int btnWidth) {
        this.context = context;
        this.datalist = datalist;
        this.scrWidth = scrWidth;
        this.btnWidth = btnWidth;
    }

    @Override
    public int getCount() {
        // With scrWidth 1080 and btnWidth 240 there are 4 slots, so 10 words show 4 items and 2
        // words show 2; an empty list gives 0 even though there is at least one slot.
        return Math.min(datalist.size(), Math.max(1, scrWidth / btnWidth));
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Styling is set once when a view is created; a reused view keeps it and only gets a new
        // width and text.
        TextView wordView = (TextView) convertView;
        if (wordView == null) {
            wordView = new TextView(context);
            wordView.setGravity(Gravity.CENTER);
            wordView.setSingleLine(true);
            wordView.setTextColor(Color.WHITE);
        }
        // Set on every bind, new or reused, so each item gets an equal share: 1080 over 4 items
        // gives 270 each.
        wordView.setLayoutParams(new AbsListView.LayoutParams(scrWidth / getCount(),
                ViewGroup.LayoutParams.MATCH_PARENT));
        wordView.setText(datalist.get(position));
        return wordView;
    }
}
