/*
 * Translates between three naming schemes for model realms: a directory name matched by substring
 * and prefix rules, a numeric string domain id, and a realm name such as "ocean". The methods are
 * static and share only the constant realm names. getCMIPRealm and getGFDLDomainId are near
 * inverses, except that "atmosChem" has no id.
 */
package gov.priretec.gfdl.utils;

public class ModelRealmToCMIPRealm {
    private static final String ATMOS = "atmos";
    private static final String OCEAN = "ocean";
    private static final String OCNBGCHEM = "ocnBgchem";
    private static final String LAND = "land";
    private static final String LANDICE = "landIce";
    private static final String SEAICE = "seaIce";
    private static final String AEROSOL = "aerosol";
    private static final String ATMOSCHEM = "atmosChem";

    /**
     * Rules are tried top to bottom and the first match wins, so the substring tests run before
     * the plain prefixes: "atmos_aer" gives "aerosol" rather than "atmos", and "ocean_topaz" gives
     * "ocnBgchem" rather than "ocean". A name that matches no rule is returned unchanged, so
     * "river" stays "river".
     */
    public static String getRealm(final String dir) {
        String realm;
        if (dir.contains("atmos") && dir.contains("aer")) {
            realm = AEROSOL;
        } else if (dir.contains("ocean_topaz")) {
            realm = OCNBGCHEM;
        } else if (dir.contains("atmos_scalar")) {
            realm = ATMOSCHEM;
        } else if (dir.startsWith("atmos")) {
            realm = ATMOS;
        } else if (dir.startsWith("ocean")) {
            realm = OCEAN;
        } else if (dir.startsWith("land_ice")) {
            // checked before "land", which is also a prefix of "land_ice"
            realm = LANDICE;
        } else if (dir.startsWith("land")) {
            realm = LAND;
        } else if (dir.startsWith("ice")) {
            realm = SEAICE;
        } else {
            realm = dir;
        }
        return realm;
    }

    /**
     * Any id not listed, including the "-1" that getGFDLDomainId returns for an unknown name,
     * falls back to "atmos", so an unknown id is never reported as unknown.
     */
    public static String getCMIPRealm(final String gfdlDomainId) {
        String value = ATMOS;

        if (gfdlDomainId.equals("1")) {
            value = ATMOS;
        } else if (gfdlDomainId.equals("2")) {
            value = OCEAN;
        } else if (gfdlDomainId.equals("2_1")) {
            value = OCNBGCHEM;
        } else if (gfdlDomainId.equals("3")) {
            value = LAND;
        } else if (gfdlDomainId.equals("3_4")) {
            value = LANDICE;
        } else if (gfdlDomainId.equals("2_4")) {
            value = SEAICE;
        } else if (gfdlDomainId.equals("1_1")) {
            value = AEROSOL;
        }

        return value;
    }

    /**
     * Matches exactly and case-sensitively, so "atmosChem", "Ocean" and any other name give "-1".
     */
    public static String getGFDLDomainId(final String val) {
        String value = "-1";
        if (val.equals("atmos")) {
            value = "1";
        } else if (val.equals("ocean")) {
            value = "2";
        } else if (val.equals("ocnBgchem")) {
            value = "2_1";
        } else if (val.equals("land")) {
            value = "3";
        } else if (val.equals("landIce")) {
            value = "3_4";
        } else if (val.equals("seaIce")) {
            value = "2_4";
        } else if (val.equals("aerosol")) {
            value = "1_1";
        }
        return value;
    }
}
