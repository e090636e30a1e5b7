package app.core;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;

/** AppCompat's AlertController state read by the dialog's button and list click listeners. */
public class AlertController {
    public AppCompatDialog dialog;
    public Handler handler;
    public Button buttonPositive;
    public Message buttonPositiveMessage;
    public Button buttonNegative;
    public Message buttonNegativeMessage;
    public Button buttonNeutral;
    public Message buttonNeutralMessage;
}
