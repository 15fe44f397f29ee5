package com.torvevia.principalfileimport.internal.updater.cache;

/**
 * Used to update the content of an {@link IInfoObjectCache}.
 *
 */
public interface ICacheOperations
{

    /**
     * Enqueue one object to the update set.
     * 
     * @param objectKind kind of object.
     * @param objectName name of object.
     */
    void queueToUpdate( String objectKind, String objectName );
    
    /**
     * Enqueue one object to the delete set. 
     * 
     * @param objectKind kind of object.
     * @param objectName name of object.
     */
    void queueToDelete( String objectKind, String objectName );
}
