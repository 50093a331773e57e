/*
 * Holds one translation bundle, created once in a static field and shared by every caller, and
 * hands out a commons-logging logger per class; the private constructor blocks instantiation.
 */
package com.ibm.ws.fabric.catalog.service.g11n;

import com.ibm.ws.fabric.support.g11n.Translations;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class CatalogServiceGlobalization {
    private static final Translations TLNS =
            new Translations("com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceMessages");

    private CatalogServiceGlobalization() {
    }

    public static Translations getTranslations() {
        return TLNS;
    }

    public static Log getLog(Class type) {
        return LogFactory.getLog(type);
    }
}
