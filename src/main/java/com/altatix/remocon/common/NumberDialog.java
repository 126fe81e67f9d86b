/*
 * Shows a translucent, untitled dialog holding a cyclic number wheel that spans 1 to the given
 * maximum. A change listener keeps the wheel's current item in m_nCurrent, and tapping an item
 * scrolls the wheel to it. On Save, the tracked value is set as the tag of the clicked button view
 * and passed to the caller's listener. Both Save and Cancel then dismiss the dialog.
 */
package com.altatix.remocon.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.altatix.smarthome.cn.apsys.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class NumberDialog extends Dialog implements View.OnClickListener {

    /**
     * Created in onCreate, so it is null until the dialog is first shown.
     */
    WheelView m_whNumber;
    View.OnClickListener m_clListener;
    /**
     * Holds a wheel item index, not the number shown. With the adapter's minimum of 1, index 4
     * displays 5.
     */
    int m_nCurrent;
    int m_nMax;

    /**
     * Leaves m_nMax at 0 and the listener null, so Save only dismisses.
     */
    public NumberDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public NumberDialog(Context context, int nMax, int nCurrent, View.OnClickListener clListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        m_clListener = clListener;
        m_nMax = nMax;
        m_nCurrent = nCurrent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_number_dialog);

        Button btnSave = (Button) findViewById(R.id.number_btn_save);
        Button btncancel = (Button) findViewById(R.id.number_btn_cancel);

        btnSave.setOnClickListener(this);
        btncancel.setOnClickListener(this);

        m_whNumber = (WheelView) findViewById(R.id.number_wh);
        // NUMBER WHEEL
        m_whNumber.setViewAdapter(new NumericWheelAdapter(getContext(), 1, m_nMax));
        // Set before the change listener is attached, so this initial position does not fire
        // onChanged; m_nCurrent already holds it.
        m_whNumber.setCurrentItem(m_nCurrent);
        // Cyclic wrapping lets scrolling past the maximum return to 1.
        m_whNumber.setCyclic(true);
        m_whNumber.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                m_nCurrent = newValue;
            }
        });

        // WHEEL LISTENER
        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Animates to the tapped item; the change listener then records the new index.
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        m_whNumber.addClickingListener(click);
    }

    @Override
    public void onClick(View v) {
        // Cancel never reaches the listener. Save delivers the index boxed as an Integer in the
        // view's tag, so the receiver reads it with getTag().
        if(m_clListener != null && v.getId() == R.id.number_btn_save) {
            v.setTag(m_nCurrent);
            m_clListener.onClick(v);
        }

        dismiss();
    }
}
