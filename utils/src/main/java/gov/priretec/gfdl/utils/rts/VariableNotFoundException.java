package gov.priretec.gfdl.utils.rts;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class VariableNotFoundException extends Exception {
    /** The variable that was not found; null when not given */
    private String m_varName;

    public VariableNotFoundException(String why) {
        super(why);
    }

    public VariableNotFoundException(String why, String varName) {
        super(why);
        m_varName = varName;
    }

    public String getVarName() {
        return m_varName;
    }
    
    public VariableNotFoundException(Throwable cause) {
        super(cause);
    }
}
