/*
 * Shows a caption-entry dialog built from the photo_caption_dialog layout. The yes button passes
 * the typed text to the registered CaptionListener and closes the dialog; the no button only
 * closes it.
 */
package tdx.appen.namespace;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatEditText;

public class PhotoCaptionDialog extends AppCompatDialog {
    public interface CaptionListener {
        void captionSubmitted(String caption);
    }

    private AppCompatEditText captionField;
    private Button yesButton;
    private Button noButton;

    private CaptionListener listener;

    public PhotoCaptionDialog(Context context) {
        super(context);
    }

    public PhotoCaptionDialog(Context context, int theme) {
        super(context, theme);
    }

    protected PhotoCaptionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setListener(CaptionListener l) {
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_caption_dialog);

        yesButton = findViewById(R.id.yes_button);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must be called before the yes button is pressed. The text is read at
                // click time, so it is enough that captionField is looked up after the click
                // handlers are attached.
                listener.captionSubmitted(captionField.getText().toString());
                dismiss();
            }
        });
        noButton = findViewById(R.id.no_button);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way never calls the listener, so no caption is delivered.
                dismiss();
            }
        });

        captionField = findViewById(R.id.caption);
    }
}
