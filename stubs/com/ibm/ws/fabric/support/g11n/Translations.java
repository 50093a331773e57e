// Stand-in for the platform's translations: messages of one resource bundle.
package com.ibm.ws.fabric.support.g11n;

import java.util.ResourceBundle;

public class Translations {
    private final ResourceBundle _bundle;

    public Translations(String bundleName) {
        _bundle = ResourceBundle.getBundle(bundleName);
    }

    public MLMessage getMLMessage(String key) {
        return new MLMessage(_bundle.getString(key));
    }
}
