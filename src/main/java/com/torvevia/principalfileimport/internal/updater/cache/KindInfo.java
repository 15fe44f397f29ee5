package com.torvevia.principalfileimport.internal.updater.cache;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

/**
 * Defines how an {@link IInfoObject} of a particular kind is initialized.
 * 
 *
 */
abstract class KindInfo
{

    /**
     * Initializes an {@link IInfoObject} created through {@link IInfoObjectCache#getOrCreate(String, String)}.
     * <p>
     * <b>Implementation notes</b>: Implementations should not set the name of <tt>infoObj</tt>,
     * it is already set by the caller. 
     * </p>
     *  
     * @param infoObj {@link IInfoObject} to initialize.
     */
    protected abstract void initNewObject( IInfoObject infoObj );
    
    /**
     * Must equal the SI_KIND the query returns, because results are filed by getKind() under this
     * key.
     */
    final String kind;
    
    protected KindInfo( String kind )
    {
        this.kind = kind;
    }
    
    
}
