/*
 * Builds, for each instance, a fixed lookup from four realm keys to lists of lowercase table
 * names. It answers queries by reducing a realm string to its part before the first underscore.
 */
package gov.priretec.gfdl.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the model realm/source to the cmorTable.
 *
 * Map this with a HashMap<key, val> where key is a model realm and val is a list of
 * corresponding cmorTables.
 *
 * Note: cmorTable "fx" is not listed.
 */
public class ModelToCMORTableMap {

    public static final String ATMOS = "atmos";
    public static final String OCEAN = "ocean";
    public static final String ICE   = "ice";
    public static final String LAND  = "land";

	/**
	 * Filled once by the constructor. The same table name, such as "da" or "3hr", may appear under
	 * several realms.
	 */
	HashMap<String,List<String>> m_map = new HashMap<String,List<String>>();

	public ModelToCMORTableMap() {
        _init();
	}

	private void _init() {
	    // atmos
        {
            final ArrayList<String> vals = new ArrayList<String>();
            vals.add("amon");
            vals.add("cfmon");
            vals.add("aero");
            vals.add("da");
            vals.add("6hrlev");
            vals.add("6hrplev");
            vals.add("3hr");
            // CFmip
            vals.add("cfoff");
            vals.add("cfda");
            vals.add("cf3hr");
            vals.add("cfsites");
            m_map.put(ATMOS, vals);
        }
        // ocean
        {
            final ArrayList<String> vals = new ArrayList<String>();
            vals.add("oyr");
            vals.add("oclim");
            vals.add("omon");
            vals.add("da");
            vals.add("oimon");
            vals.add("3hr");
            m_map.put(OCEAN, vals);
        }
        // ice
        {
            final ArrayList<String> vals = new ArrayList<String>();
            vals.add("omon");
            vals.add("oimon");
            vals.add("da");
            m_map.put(ICE, vals);
        }
        // land
        {
            final ArrayList<String> vals = new ArrayList<String>();
            vals.add("lmon");
            vals.add("limon");
            vals.add("da");
            vals.add("3hr");
            m_map.put(LAND, vals);
        }
	}

	/**
	 * Only the text before the first underscore is used, so "ocean_month" looks up "ocean" and
	 * "land_ice" looks up "land". The match is exact and case-sensitive. An unknown key gives
	 * null, and the returned list is the stored one, so changing it changes later results.
	 */
	public List<String> getTablesFor(final String which) {
	    String key = "";
	    if (which.contains("_"))
	        key = which.substring(0, which.indexOf("_"));
	    else
	        key = which;
	    return m_map.get(key);
	}


}
