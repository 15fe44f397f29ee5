/*
 * Looks up localized message strings from one resource bundle and formats them with MessageFormat
 * only when arguments are given. Callers either look up a single string per call with a locale, or
 * bind a bundle to a locale once through the returned IStringResources and reuse it.
 */
package com.torvevia.principalfileimport.internal.resource;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class Resources {

    private Resources() {
        throw new UnsupportedOperationException();
    }
    
    private static final String BUNDLE_BASE_NAME = "com.torvevia.principalfileimport.internal.resource.PrincipalFileImportResources";
    
    public static String getString(String key, Locale locale, Object... args) {
        return getString(key, ResourceBundle.getBundle(BUNDLE_BASE_NAME, locale), args);
    }
    
    private static String getString(String key, ResourceBundle bundle, Object... args) {
        String baseMsg = bundle.getString(key);
        // With no arguments the raw bundle text is returned, so MessageFormat quoting rules for
        // apostrophes and braces do not apply to it.
        if (0 == args.length) {
            return baseMsg;
        }
        return MessageFormat.format(baseMsg, args);
    }
    
    public interface IStringResources {
        public String getString(String key, Object... args);
    }
    
    public static IStringResources getStringResources(Locale locale) {
        final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_BASE_NAME, locale);

        // The bundle is fetched once here, and every later lookup through this object reuses it.
        return new IStringResources() {
            public String getString(String key, Object... args) {
                return Resources.getString(key, bundle, args);
            }            
        };
    }

}
