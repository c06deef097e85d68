/*
 * Collects one validation outcome: flags, newline-joined error and warning texts, and the first
 * row that raised each kind. These methods leave validateOk and the other flags untouched.
 */
package entities;

public class ValidateObject
{
    public boolean validateOk = true;
    public boolean validateWarning =  false;
    public boolean validateLitteraError = false;
    public String strValidateError = "";
    public String strValidateWarning = "";
    public String strValidateLitteraError = "";
    public String strOrderNr = "";
    public String xml = "";
    public int iOrderStatus;
    public RowItem ErrorRowItem = null;
    public RowItem WarningRowItem = null;

    /**
     * The first message is stored as it is and later ones follow a line break, so "a" then "b"
     * gives "a\nb"; addWarningMessage works the same way.
     */
    public void addErrorMessage(String strMessage)
    {
        if(strValidateError.length() == 0)
            strValidateError = strMessage;
        else
            strValidateError += "\n" + strMessage;
    }

    /**
     * Keeps only the first row passed in; later calls leave it unchanged, as with
     * addFirstWarningRow.
     */
    public void addFirstErrorRow(RowItem rowItem)
    {
        if(ErrorRowItem == null)
            ErrorRowItem = rowItem;
    }

    public void addWarningMessage(String strMessage)
    {
        if(strValidateWarning.length() == 0)
            strValidateWarning = strMessage;
        else
            strValidateWarning += "\n" + strMessage;
    }

    public void addFirstWarningRow(RowItem rowItem)
    {
        if(WarningRowItem == null)
            WarningRowItem = rowItem;
    }
}
