/*
 * Maps the schema type QName that an XMLGregorianCalendar reports to the matching DT date or time
 * constant, which LiteralFactory uses to type calendar literals. Creating a single instance during
 * class initialization fills the map, and any QName not listed returns null.
 */
package com.fenterix.sw.dt;

import java.util.HashMap;
import java.util.Map;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.namespace.QName;

public class SunXSDHelper {

    /**
     * Declared before the instance below so that the map already exists when the constructor fills
     * it.
     */
    private static Map<QName, DT> MAPPINGS = new HashMap<QName, DT>();

    // instantiated only so that the constructor fills the mappings during class initialization
    private static Object USELESS = new SunXSDHelper();

    private SunXSDHelper() {
        initMappings();
    }

    public static DT lookup(QName pQname) {
        return MAPPINGS.get(pQname);
    }

    private static void initMappings() {
        MAPPINGS.put(DatatypeConstants.DATETIME, DT.XSD_DATE_TIME);
        MAPPINGS.put(DatatypeConstants.DATE, DT.XSD_DATE);
        MAPPINGS.put(DatatypeConstants.TIME, DT.XSD_TIME);
        MAPPINGS.put(DatatypeConstants.GDAY, DT.XSD_G_DAY);
        MAPPINGS.put(DatatypeConstants.GMONTH, DT.XSD_G_MONTH);
        MAPPINGS.put(DatatypeConstants.GMONTHDAY, DT.XSD_G_MONTH_DAY);
        MAPPINGS.put(DatatypeConstants.GYEAR, DT.XSD_G_YEAR);
        MAPPINGS.put(DatatypeConstants.GYEARMONTH, DT.XSD_G_YEAR_MONTH);
    }
}
