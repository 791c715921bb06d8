package gov.priretec.gfdl.utils.rts;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class VariableNotFoundException extends Exception {
    public VariableNotFoundException(String why) {
        super(why);
    }
    
    public VariableNotFoundException(Throwable cause) {
        super(cause);
    }
}
