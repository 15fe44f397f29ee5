/*
 * Records, per object name, the net effect of update and delete requests queued for one kind, as a
 * small state machine over Operation values. queueToUpdate and queueToDelete move a name from its
 * current state (NONE if unseen) to the next one. getObjectNames gives the names the cache should
 * query. isObjectCreationNeeded uses a name's final state, and whether the query found it, to tell
 * the cache whether a new object id must be reserved.
 */
package com.torvevia.principalfileimport.internal.updater.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Enqueues updates to an {@link IInfoObjectCache} of a particular kind.
 * 
 *
 */
class PerKindCacheOperations
{

    private final Map< String, Operation > nameToOperation =
        new HashMap< String, Operation >();
    
    public void queueToUpdate( String objectName )
    {
        queue( objectName, true );
    }

    public void queueToDelete( String objectName )
    {
        queue( objectName, false );
    }
    
    private void queue( String objectName, boolean isUpdate )
    {
        // Unseen names start at NONE; update and delete never return NONE, so NONE is never
        // stored, which the assertion below relies on.
        Operation orgOp = nameToOperation.get( objectName );
        if ( null == orgOp )
        {
            orgOp = Operation.NONE;
        }
        
        // E.g. update then delete gives UPDATE_THEN_DELETE, and a further update gives
        // DELETE_THEN_UPDATE; once there, later requests keep that state.
        final Operation newOp = 
            ( isUpdate ? orgOp.update() : orgOp.delete() );
            
        nameToOperation.put( objectName, newOp );
    }
    
    public Set< String > getObjectNames()
    {
        return Collections.unmodifiableSet( nameToOperation.keySet() );
    }
    
    /**
     * Returns true if an {@link IInfoObject} must be created for this object name. 
     * @param objectName object name to test.
     * @param isExisting set to false if the corresponding {@link IInfoObject} is not in the cache.
     * @return true if an {@link IInfoObject} must be created for this object name, false otherwise.
     */
    public boolean isObjectCreationNeeded( String objectName, boolean isExisting )
    {
        final Operation op = nameToOperation.get( objectName );
        assert Operation.NONE != op;
        // Names never queued count as NONE and need no creation.
        if ( null == op )
        {
            return Operation.NONE.isObjectCreationNeeded( isExisting );
        }
        
        return op.isObjectCreationNeeded( isExisting );
    }
 
    private enum Operation
    {
        
        NONE, UPDATE, DELETE, DELETE_THEN_UPDATE, UPDATE_THEN_DELETE;
     
        public Operation update()
        {
            switch ( this )
            {
            case NONE:
            {
                return UPDATE;
            }
            case UPDATE:
            {
                return UPDATE;
            }
            case DELETE_THEN_UPDATE:
            {
                return DELETE_THEN_UPDATE;
            }
            case DELETE:
            case UPDATE_THEN_DELETE:
            {
                // Updating after any delete means the object, if found, is removed and a new one
                // created.
                return DELETE_THEN_UPDATE;
            }
            }
            
            throw new IllegalStateException();
        }
        
        public Operation delete()
        {
            switch ( this )
            {
            case NONE:
            {
                return DELETE;
            }
            case UPDATE:
            {
                return UPDATE_THEN_DELETE;
            }
            case DELETE_THEN_UPDATE:
            {
                return DELETE_THEN_UPDATE;
            }
            case DELETE:
            case UPDATE_THEN_DELETE:
            {
                // Repeated deletes change nothing.
                return this;
            }
            }
            
            throw new IllegalStateException();
        }
        
        public boolean isObjectCreationNeeded( boolean isExisting )
        {
            switch ( this )
            {
            case NONE:
            case DELETE:
            {
                return false;
            }
            
            case UPDATE_THEN_DELETE:
            case UPDATE:
            {
                // Creation is needed only if the query did not find the object.
                return ! isExisting;
            }
            
            case DELETE_THEN_UPDATE:
            {
                // Always creates, because the found object, if any, is deleted first.
                return true;
            }
            
            }
            
            throw new IllegalStateException();
        }
        
    }
    
}
