package tdx.appen.namespace.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A message dialog with up to two buttons. The message may change while the dialog is shown.
 */
public class TDXDialogFragment extends DialogFragment
{
	private String message = "";
	private String positiveText, negativeText;
	private TDXDialogInterface.OnClickListener positiveListener, negativeListener;

	public void setMessage(String message)
	{
		this.message = message;
		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null)
			dialog.setMessage(message);
	}

	public void setPositiveButton(String text, TDXDialogInterface.OnClickListener listener)
	{
		positiveText = text;
		positiveListener = listener;
	}

	public void setNegativeButton(String text, TDXDialogInterface.OnClickListener listener)
	{
		negativeText = text;
		negativeListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(message);
		if (positiveText != null)
			builder.setPositiveButton(positiveText, (d, w) -> { if (positiveListener != null) positiveListener.onClick(); });
		if (negativeText != null)
			builder.setNegativeButton(negativeText, (d, w) -> { if (negativeListener != null) negativeListener.onClick(); });
		return builder.create();
	}

	public void Dismiss()
	{
		dismissAllowingStateLoss();
	}
}
