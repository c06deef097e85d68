/*
 * Dialog that shows a message and lets the user confirm only after ticking a checkbox; confirming
 * calls the approved listener and then closes the dialog. setMessage must be called before the
 * dialog is first shown, because the text is applied once in onCreate. The listener is read at
 * click time, so it can be set at any point before the click.
 */
package tdx.appen.namespace;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

public class KundnoteringDialog extends Dialog {
    private CheckBox checkbox = null;
    private Button button = null;
    private String message = null;

    private ApprovedListener listener = null;

    public interface ApprovedListener{
        void approved();
    }

    public KundnoteringDialog(Context context) {
        super(context);
    }

    public KundnoteringDialog(Context context, int theme) {
        super(context, theme);
    }

    public KundnoteringDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setMessage(String message){
        this.message = message;
    }

    public void setListener(ApprovedListener l){
        this.listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kundnoteringdialog);

        checkbox = (CheckBox)findViewById(R.id.noteringCheckbox);
        button = (Button)findViewById(R.id.noteringButton);

        TextView msgView = (TextView)findViewById(R.id.noteringMessage);
        // With no message set, or no message view in the layout, the layout's own text stays.
        if (this.message != null && msgView != null)
            msgView.setText(this.message);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the box is not ticked, a toast asks the user to tick it and the dialog stays
                // open. A missing listener still lets the dialog close.
                if (checkbox.isChecked()) {
                    if (listener != null)
                        listener.approved();
                    dismiss();
                } else {
                    Toast.makeText(getContext(), "Markera i kryssrutan att du har l\u00e4st!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
