/*
 * Asks the user for a phone number in a dialog and hands it to an OnOkClickListener once it passes
 * a length and pattern check. onCreateDialog builds a window with no title, and onCreateView
 * supplies the layout with the number field and the OK and cancel buttons. The OK handler runs
 * isValidMobile before it calls the listener and dismisses the dialog. An invalid number keeps the
 * dialog open and shows an error on the field.
 */
package com.telrivan.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrivan.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberDialog extends DialogFragment {

    private OnOkClickListener listener;

    public interface OnOkClickListener {
        void onOkClick(String data);
    }

    // The system re-creates a restored fragment through this constructor.
    public NumberDialog() {
    }

    public NumberDialog(OnOkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created dialog has no listener to hand the number to, so it closes; the user opens
        // it again.
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With ADJUST_NOTHING the window neither resizes nor pans when the keyboard opens. The
        // empty RelativeLayout is only a starting content view; DialogFragment later puts the view
        // from onCreateView in its place.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private boolean isValidMobile(String phone) {
        boolean check;
        // The length counts the spaces and dashes the formatting watcher inserts, so any entry
        // under 16 characters fails before Patterns.PHONE is tried, even if its digits are valid.
        if (phone.length() < 16) {
            check = false;
        } else {
            Pattern p = Patterns.PHONE;
            Matcher m = p.matcher(phone);
            check = m.matches();
        }
        return check;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.phone_number_dialog, container, false);

        final EditText txt = ((EditText) rootView.findViewById(R.id.telephone));
        // The watcher formats digits as they are typed, and the field starts with a plus so the
        // number begins in international form.
        txt.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        txt.setText("+");

        Button btnOk = (Button) rootView.findViewById(R.id.okLayout);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidMobile(txt.getText().toString())) {
                    // The listener receives the formatted text, separators included, and it is
                    // called before dismiss.
                    listener.onOkClick(txt.getText().toString());
                    dismiss();
                } else {
                    txt.setError("Не верный формат номера телефона");
                }
            }
        });

        Button btnNo = (Button) rootView.findViewById(R.id.noLayout);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained instance, clearing the dismiss message stops the dialog's teardown here
        // from delivering that message to the fragment.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
