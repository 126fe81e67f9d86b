/*
 * Shows a translucent dialog with a title, a message and OK/Cancel buttons chosen by a bit mask.
 * Setters only store the title, message, listeners and mask; onCreate applies them, so they must
 * be set before the dialog is first shown. A click runs the matching listener, if one is set, and
 * then dismisses.
 */
package com.altatix.remocon.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altatix.smarthome.cn.apsys.R;

public class PopupDialog extends Dialog implements View.OnClickListener {

    /**
     * Bit flags that are OR-ed into the button type: Cancel is 1, OK is 2, and both together are
     * 3.
     */
    public static final int TYPE_CANCEL = 1;
    public static final int TYPE_OK = 1 << 1;

    View.OnClickListener m_clPositive;
    View.OnClickListener m_clNegative;
    /**
     * Defaults to 3, which shows both buttons.
     */
    int m_nButtonType = TYPE_CANCEL | TYPE_OK;
    Context m_context;
    String m_strTitle;
    String m_strMessage;

    public PopupDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        m_context = context;
    }

    /**
     * Only the context, the two listeners and the button type are stored from these arguments.
     */
    public PopupDialog(Context context, int nMax, int nCurrent, View.OnClickListener clPositive, int nButtonType, View.OnClickListener clNegative) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        m_context = context;
        m_clPositive = clPositive;
        m_clNegative = clNegative;
        m_nButtonType = nButtonType;
    }

    public void setPositiveListener(View.OnClickListener clPositive) {
        m_clPositive = clPositive;
    }

    public void setNegativeListener(View.OnClickListener clNegative) {
        m_clNegative = clNegative;
    }

    /**
     * An overload taking String: it only stores the text for onCreate and does not change the
     * dialog's window title.
     */
    public void setTitle(String strTitle) {
        m_strTitle = strTitle;
    }

    public void setMessage(String strMessage) {
        m_strMessage = strMessage;
    }
    /**
     * Resolves the resource id through the stored context at call time.
     */
    public void setMessage(int nMessagId) {
        m_strMessage = m_context.getString(nMessagId);
    }

    public void setButtonType(int nType) {
        m_nButtonType = nType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_dialog);

        Button btnCancel = (Button) findViewById(R.id.popup_btn_cancel);
        // Each button starts hidden and is shown only if its bit is set. For example, with TYPE_OK
        // (2), 2 & 1 is 0, so Cancel stays gone and gets no click listener.
        btnCancel.setVisibility(View.GONE);
        if( (m_nButtonType & TYPE_CANCEL) == TYPE_CANCEL) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(this);
        }

        Button btnOK = (Button) findViewById(R.id.popup_btn_ok);
        btnOK.setVisibility(View.GONE);
        if((m_nButtonType & TYPE_OK) == TYPE_OK) {
            btnOK.setVisibility(View.VISIBLE);
            btnOK.setOnClickListener(this);
        }

        ((TextView) findViewById(R.id.popup_tv_title)).setText(m_strTitle);
        ((TextView) findViewById(R.id.popup_tv_message)).setText(m_strMessage);
    }

    @Override
    public void onClick(View v) {
        // Any other view id runs no listener but still falls through to dismiss.
        switch (v.getId()) {
            case R.id.popup_btn_ok:
                if (m_clPositive != null) {
                    m_clPositive.onClick(v);
                }
                break;
            case R.id.popup_btn_cancel:
                if(m_clNegative != null) {
                    m_clNegative.onClick(v);
                }
                break;
        }

        dismiss();
    }

}
