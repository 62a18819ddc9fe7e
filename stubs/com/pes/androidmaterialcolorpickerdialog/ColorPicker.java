// Stand-in for the colour picker library, which no registry serves: a small working dialog with a
// swatch and one 0-255 bar each for red, green and blue. Its views are built in code.
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Shows a dialog with a colour swatch above three bars, each 0 to 255, for red, green and blue.
 * Moving any bar repaints the swatch, and OK passes the mixed opaque colour to the callback, if
 * one is set.
 */
public class ColorPicker extends Dialog implements SeekBar.OnSeekBarChangeListener {

    private final View swatch;
    private final SeekBar[] bars = new SeekBar[3];
    private ColorPickerCallback callback;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        swatch = new View(activity);
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));

        int[] values = {red, green, blue};
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(activity);
            bars[i].setMax(255);
            bars[i].setProgress(values[i]);
            bars[i].setOnSeekBarChangeListener(this);
            layout.addView(bars[i]);
        }

        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onColorChosen(getColor());
            }
        });
        layout.addView(ok);

        setContentView(layout);
        swatch.setBackgroundColor(getColor());
    }

    public void setCallback(ColorPickerCallback callback) {
        this.callback = callback;
    }

    public int getColor() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        swatch.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
