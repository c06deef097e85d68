package tdx.appen.namespace.Dialog;

public interface TDXDialogInterface 
{
	 /**
     * Callback invoked when a dialog button is clicked.
     */
    public interface OnClickListener
    {
        /**
         * Unlike the platform listener, this gets no dialog and no button id.
         */
        void onClick();
    }
    
}
