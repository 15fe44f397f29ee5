package com.torvevia.principalfileimport.internal.updater.cache;

import com.torvevia.principalfileimport.internal.updater.UpdateResult;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.util.Locale;

/**
 * Keeps track of enqueued changes for objects of different kinds. Allows changes 
 * to be applied to the BOE system.
 *
 */
public interface IInfoObjectCache
{

    /** 
     * Returns an {@link IInfoObject} of the specified kind and name for update. If
     * the requested object does not exist, it will be created.
     * 
     * @param objectKind kind of object requested.
     * @param objectName name of object requested.
     * @return requested object.
     * @throws SDKException SDK error.
     */
    IInfoObject getOrCreate( String objectKind, String objectName ) throws SDKException;
    
    /**
     * Marks an {@link IInfoObject} for deletion or cancels update if enqueued.
     * 
     * @param objectKind kind of object requested.
     * @param objectName name of object requested.
     * @throws SDKException SDK error.
     */
    void delete( String objectKind, String objectName ) throws SDKException;

    /**
     * Applies the changes enqueued to the BOE system and returns the result.
     * 
     * @param locale {@link Locale} used to produce localized error and warning messages.
     * @return cumulated result for successive commits.
     * @throws SDKException SDK error.
     */
    UpdateResult commit( Locale locale ) throws SDKException;
    
}
