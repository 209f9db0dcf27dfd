/*
 * Stretches an XML keyboard layout to a given pixel height by giving every key a quarter of that
 * height and restacking the rows to match. The constructor stores the height and derives
 * rowHeight, then calls the overridden setKeyHeight, which rewrites each key's y. getHeight
 * reports the requested height, and getNearestKeys hit-tests against the rewritten positions.
 */
package com.mibelia.amharic.amharickeyboardfree;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import java.util.List;

public class ResizableKeyboard extends Keyboard {


    int width = 0;
    int totalHeight;
    int cumulativeY;
    int lineSpacing;
    int rowGap;
    int rowHeight;

    public ResizableKeyboard(Context context, int xmlLayout, int height, int width) {
        super(context, xmlLayout);
        this.width = width;
        this.totalHeight = height;

        //divide this.totalHeight by rows
        this.rowHeight = this.totalHeight / 4;

        this.rowGap = 0;
        // Measured from the layout's original key height, before setKeyHeight replaces it.
        this.lineSpacing = getKeyHeight() + getVerticalGap();

        setKeyHeight(this.rowHeight);
        getNearestKeys(0, 0);

    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        return super.createKeyFromXml(res, parent, x, y, parser);
    }

    @Override
    public int getHeight() {
        return this.totalHeight;
    }

    @Override
    public int[] getNearestKeys(int x, int y) {
        List<Keyboard.Key> keys = getKeys();


        Key[] keyArray = keys.toArray(new Keyboard.Key[keys.size()]);
        int foundIndex = 0;
        for (Keyboard.Key k : keyArray) {
            if (k.isInside(x, y)) {
                return new int[]{foundIndex};
            }

            foundIndex++;
        }

        return new int[]{};

    }

    @Override
    protected void setKeyHeight(int keyHeight) {
        int prevY = 0;
        int curY = 0;
        List<Keyboard.Key> keys = getKeys();
        for (Keyboard.Key k : keys) {
            k.height = keyHeight;
            // Top-row keys (y 0) stay put. Each time a key's original y exceeds the previous
            // row's, cumulativeY grows by one row; rows at 0, 60 and 120 with 200 px rows land at
            // 0, 200 and 400.
            if (k.y != 0) {
                curY = k.y - prevY;
                if (curY > 0) {
                    // cumulativeY is a field and is not reset here, so a second call would
                    // continue from the last row's offset.
                    this.cumulativeY = this.cumulativeY + (this.rowHeight + this.rowGap);
                    prevY = k.y;
                }
                k.y = this.cumulativeY;
            }


        }

        super.setKeyHeight(keyHeight);

    }
}
