/*
 * Lets an importer fetch or create BOE info objects by kind and name, mark them for deletion, and
 * commit all pending changes in one SDK call. The constructor takes operations built by
 * createCacheOperations and runs a single query for every queued name. It stores each hit by kind
 * and name, and reserves as many new ids as the queued operations will need. getOrCreate draws
 * from those reserved ids, and delete returns them when it drops an uncommitted object. commit
 * submits the shared IInfoObjects collection and accumulates the outcome in one UpdateResult,
 * which every commit returns.
 */
package com.torvevia.principalfileimport.internal.updater.cache;

import com.torvevia.principalfileimport.internal.updater.UpdateResult;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CommitMode;
import com.crystaldecisions.sdk.occa.infostore.ICommitResult;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoStore;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * <p>
 * {@link IInfoObjectCache} implementation that keeps enqueued changes in an
 * {@link IInfoObjects} instance. This implementation exploits {@link IInternalInfoStore}
 * interface which lets pre-allocate identifiers for new objects. At instantiation, 
 * it queries the objects named in the {@link ICacheOperations} and reserves an
 * identifier for each object that has to be created.
 * </p>
 * 
 * <p>
 * This implementation uses {@link UpdateResult} to aggregate results from successive commits.
 * </p>
 */
abstract class InfoObjectCache
    implements IInfoObjectCache
{
    
    /**
     * Caches {@link IInfoObject} by kind then by name.
     */
    private final Map< String, NameToObjectMap > kindToNameMap;
    
    /**
     * Holds the cached {@link IInfoObject} of all kinds.
     */
    private final IInfoObjects infoObjs;
    
    /**
     * Used to query, to obtain new ids and new objects, and to commit.
     */
    private final IInternalInfoStore internalInfoStore;
    
    /**
     * Ids obtained up front from getNewIDs; createInfoObject takes one per new object, and delete
     * puts one back when it drops a new object.
     */
    private final Queue< ObjectID_Ex > reservedIds;
    
    /**
     * Accumulates the results from previous commits.
     */
    private final UpdateResult updateResult = new UpdateResult();

    /**
     * Kind descriptions from getKindInfos, used to validate queued kinds and to initialize newly
     * created objects.
     */
    private final Map< String, KindInfo > kindToKindInfo;
    
    protected InfoObjectCache( IInternalInfoStore internalInfoStore, 
        String extraQueryProps, ICacheOperations cacheOperations ) 
    throws SDKException
    {
        this.internalInfoStore = internalInfoStore;
        
        // The cast requires operations built by createCacheOperations; any other ICacheOperations
        // implementation makes it throw ClassCastException.
        final CacheOperations kindToPerKindOperations = (CacheOperations)cacheOperations;
        
        // getKindInfos runs inside this constructor, before subclass instance fields are set, so
        // implementations return static data, as UserAndGroupAndProfileCache does.
        final Collection< KindInfo > kindInfos = getKindInfos();
        kindToKindInfo = new HashMap< String, KindInfo >( kindInfos.size() );
        for ( KindInfo curKindInfo : kindInfos )
        {
            kindToKindInfo.put( curKindInfo.kind, curKindInfo );
        }
        
        // Rejects operations for any kind not described by getKindInfos, before any query runs.
        verifyCacheOperations( kindToPerKindOperations );
        
        // Each kind's map starts with every queued name mapped to null, meaning not found yet.
        kindToNameMap = new HashMap< String, NameToObjectMap >( 
            kindToPerKindOperations.size() );
        
        for ( Map.Entry< String, PerKindCacheOperations > curEntry 
            : kindToPerKindOperations.entrySet() )
        {
            kindToNameMap.put( curEntry.getKey(), 
                NameToObjectMap.getAndInitInstance( curEntry.getValue() ) );
        }
        
        // When nothing is queued, there is no query and no SDK collection; commit then returns the
        // accumulated result without calling the SDK.
        if ( isEmpty( kindToNameMap ) )
        {
            infoObjs = null;
            reservedIds = new LinkedList< ObjectID_Ex >();
        }
        else
        {
            // Builds one OR-ed condition per kind that has names, in map iteration order. E.g.
            // kind User with a and b, plus Group with c, gives (SI_KIND='User' and SI_NAME in
            // ('a','b')) or (SI_KIND='Group' and SI_NAME in ('c')).
            final StringBuilder whereClause = new StringBuilder();
            for ( Map.Entry< String, NameToObjectMap > curEntry 
                : kindToNameMap.entrySet() )
            {
                final String curKind = curEntry.getKey();
                final Set< String > curNames = curEntry.getValue().keySet();
                if ( curNames.isEmpty() )
                {
                    continue;
                }
                
                if ( whereClause.length() > 0 )
                {
                    whereClause.append( " or " );
                }
                whereClause.append( "(SI_KIND='" + curKind
                    + "' and SI_NAME in "
                    + buildWhereParenthesis( curNames ) + ")" );
            }
            
            final String queryProps ;
            // Extra properties are appended only when non-blank, so the base properties are always
            // selected.
            if (( null != extraQueryProps ) && ( 0 != extraQueryProps.trim().length() ))
            {
                queryProps = BASE_QUERY_PROPS + ", " + extraQueryProps; 
            }
            else
            {
                queryProps = BASE_QUERY_PROPS; 
            }
            
            // TOP is the total number of queued names across kinds, 3 in the example above.
            int topN = 0;
            for ( NameToObjectMap curNameToObjectMap : kindToNameMap.values() )
            {
                topN += curNameToObjectMap.size();
            }
            
            infoObjs = internalInfoStore.query( "select TOP " + topN + " " + queryProps 
                + " from CI_SYSTEMOBJECTS where "
                + whereClause.toString() );
            
            // Replaces each null placeholder with the object found, keyed by kind and title; names
            // the query did not find stay mapped to null.
            for ( Object curObj : infoObjs )
            {
                final IInfoObject curInfoObj = (IInfoObject)curObj;
                final NameToObjectMap curNameToObjectMap = kindToNameMap.get( curInfoObj.getKind() );
                curNameToObjectMap.put( curInfoObj.getTitle(), curInfoObj );
            }

            // Counts the creations the queued operations will need, so that one getNewIDs call
            // fetches all ids. E.g. a name queued for update and not found needs one. A name
            // queued for delete then update also needs one when found, because the found object is
            // deleted and a new one created.
            int numIdsToCreate = 0;
            for ( Map.Entry< String, NameToObjectMap > curKindsToNameMapEntry 
                : kindToNameMap.entrySet() )
            {
                final String kind = curKindsToNameMapEntry.getKey();
                final NameToObjectMap curNameToObjectMap = curKindsToNameMapEntry.getValue();
                
                for ( Map.Entry< String, ? > curNameToObjectEntry : curNameToObjectMap.entrySet() )
                {
                    final String curName = curNameToObjectEntry.getKey();
                    final boolean isExisting = null != curNameToObjectEntry.getValue();
                    if ( kindToPerKindOperations.get( kind )
                        .isObjectCreationNeeded( curName, isExisting ) )
                    {
                        ++numIdsToCreate;
                    }
                }
            }
            
            if ( numIdsToCreate > 0 )
            {
                final ObjectID_Ex[] ids = internalInfoStore.getNewIDs( numIdsToCreate );
                // Capacity equals the number of ids fetched.
                reservedIds = new ArrayBlockingQueue< ObjectID_Ex >( ids.length ); 
                reservedIds.addAll( Arrays.asList( ids ) );
            }
            else
            {
                reservedIds = new LinkedList< ObjectID_Ex >();
            }
        }
    }
    
    public IInfoObject getOrCreate( String objectKind, String objectName )
        throws SDKException
    {
        // objectKind must be one of the kinds the operations were built with; each creation
        // consumes one reserved id.
        final NameToObjectMap nameToObjectMap = kindToNameMap.get( objectKind );
        IInfoObject infoObj = nameToObjectMap.get( objectName );
        // A null value means the name was either not found by the query or removed by delete. In
        // both cases a new object is built from a reserved id, named, initialized by its kind and
        // cached, so later calls return the same object.
        if ( null == infoObj )
        {
            infoObj = createInfoObject( objectKind );
            
            infoObj.setTitle( objectName );
            
            kindToKindInfo.get( objectKind ).initNewObject( infoObj );
            
            nameToObjectMap.put( objectName, infoObj );
        }
        
        return infoObj;
    }
    
    public IInfoObject getExisting( String objectKind, String objectName )
    {
        final NameToObjectMap nameToObjectMap = kindToNameMap.get( objectKind );
        // Returns null for names not found and for deleted ones; it never creates an object.
        return nameToObjectMap.get( objectName );
    }
    
    /**
     * {@inheritDoc}
     * 
     * <p>
     * Objects that were created through {@link #getOrCreate(String, String)} are
     * dropped and their identifiers are returned to the reserved identifiers.
     * </p>
     */
    public void delete( String objectKind, String objectName )
    throws SDKException
    {
        delete( kindToNameMap.get( objectKind ), objectName, updateResult.getRemovalResult() );
    }
    
    private void delete( Map< String, ? extends IInfoObject > existingObjects, 
        String objectName, UpdateResult.RemovalResult removalResult ) throws SDKException
    {
        // Removing the entry means a later getOrCreate for this name builds a fresh object, which
        // is how delete then update yields a new object.
        final IInfoObject existingObject = existingObjects.remove( objectName );
        if ( null == existingObject )
        {
            // A name with no cached object is recorded as not found instead of raising an error.
            removalResult.addObjectNotFound( objectName );
        }
        else if ( ( (IInternalInfoObject)existingObject ).isNew() )
        {
            // An object created here and not yet committed is just dropped from the collection,
            // and its id goes back to the queue for reuse.
            infoObjs.remove( existingObject );
            reservedIds.add( new ObjectID_Ex( existingObject.getID(), 
                existingObject.getCUID() ) );
        }
        else
        {
            // A queried object is marked for deletion in the next commit.
            infoObjs.delete( existingObject );
        }
    }
 
    private IInfoObject createInfoObject( String kind )
    throws SDKException
    {
        // Queue.remove throws NoSuchElementException when no reserved id is left, e.g. when more
        // objects are created than the queued operations announced.
        final ObjectID_Ex newId = reservedIds.remove();
        // The new object is copied into the shared collection so the next commit includes it; the
        // copy is what gets returned and cached.
        return infoObjs.copy( internalInfoStore.newInfoObject( kind, newId ), 
            0 );
    }
    
    /**
     * {@inheritDoc}
     * 
     * <p>
     * This method updates the {@link UpdateResult} of this {@link InfoObjectCache} with the 
     * result of the commit. Note that this method cannot be destructive in case
     * of an error. That is to say that if this commit is partially or completely 
     * unsuccessful, new or updated objects are not forgotten and that a subsequent
     * commit will update the same objects again.
     * </p>
     */
    public UpdateResult commit( Locale locale ) 
        throws SDKException
    {
        // Nothing was queued at construction, so there is nothing to submit.
        if ( null == infoObjs )
        {
            return updateResult;
        }
            
        // Every object in the collection, queried or created, counts as one attempt for its kind.
        for ( Object curObj : infoObjs )
        {
            final String curKind = ((IInfoObject)curObj).getKind();
            updateResult.addCommitAttemptCount( curKind, 1 );
        }
        
        // The whole collection is committed in one call.
        final ICommitResult sdkCommitResult =
            internalInfoStore.commit( infoObjs, false, CommitMode.STRICT );
        
        // Errors and warnings are folded into the same UpdateResult, so the returned object covers
        // all commits made so far.
        updateResult.addCommitResult( infoObjs, sdkCommitResult, locale );
        
        return updateResult;
    }
    
    protected abstract Collection< KindInfo > getKindInfos();
    
    /**
     * Id, name and kind are always selected; the constructor reads the title and kind of each
     * result.
     */
    protected static final String BASE_QUERY_PROPS = "SI_ID, SI_NAME, SI_KIND";
    
    private void verifyCacheOperations( CacheOperations cacheOperations )
    {
        // Throws IllegalArgumentException if the operations name any kind this cache does not
        // describe; using only some of the kinds is accepted.
        if ( ! kindToKindInfo.keySet().containsAll( cacheOperations.keySet() ) )
        {
            throw new IllegalArgumentException();
        }
    }
    
    protected static ICacheOperations createCacheOperations( Collection< KindInfo > kindInfos )
    {
        return new CacheOperations( kindInfos );
    }

    /**
     * Maps each kind to its queued operations; every kind passed at construction gets an entry,
     * and queueing for any other kind hits a null entry.
     */
    private static class CacheOperations
        extends HashMap< String, PerKindCacheOperations >
        implements ICacheOperations
    {
        private static final long serialVersionUID = 1L;

        private CacheOperations( Collection< KindInfo > kindInfos )
        {
            for ( final KindInfo curKindInfo : kindInfos )
            {
                this.put( curKindInfo.kind, new PerKindCacheOperations() );
            }
        }
        
        public void queueToUpdate( String objectKind, String objectName )
        {
            this.get( objectKind ).queueToUpdate( objectName );
        }
        
        public void queueToDelete( String objectKind, String objectName )
        {
            this.get( objectKind ).queueToDelete( objectName );
        }
        
    }
    private static class NameToObjectMap
        extends HashMap< String, IInfoObject >
    {
        
        private static final long serialVersionUID = 1L;

        public static NameToObjectMap getAndInitInstance( PerKindCacheOperations perKindOperations )
        {
            return new NameToObjectMap( perKindOperations );
        }
        
        private NameToObjectMap( PerKindCacheOperations perKindOperations )
        {
            // Seeds the map with each queued name, whether queued for update or delete, mapped to
            // null; the constructor's query then fills in the ones found.
            super( perKindOperations.getObjectNames().size() );
            
            for ( String curNameToUpdate : perKindOperations.getObjectNames() )
            {
                this.put( curNameToUpdate, null );
            }
        }
        
    }
    
    /**
     * Returns true if no {@link NameToObjectMap} in <tt>kindsToNameMap</tt> has any entry.
     */
    private static boolean isEmpty( Map< String, NameToObjectMap > kindsToNameMap )
    {
        // True for no kinds, or for kinds with no queued names; in that case the constructor skips
        // the query.
        if ( kindsToNameMap.isEmpty() )
        {
            return true;
        }
        for ( NameToObjectMap curNameToObjectMap : kindsToNameMap.values() )
        {
            if ( ! curNameToObjectMap.isEmpty() )
            {
                return false;
            }
        }
        
        return true;
    }

    private static String buildWhereParenthesis( Iterable< String > values )
    {
        final StringBuilder parenthesisBuilder = new StringBuilder( "(" );
        for ( String curValue : values )
        {
            parenthesisBuilder.append( quoteWhereClauseValue( curValue ) ).append( "," );
        }
        // A length of 1 means only the opening parenthesis was written, so an empty IN list is
        // refused with IllegalArgumentException. The constructor skips kinds with no names and
        // never passes an empty set.
        if ( 1 == parenthesisBuilder.length() )
        {
            throw new IllegalArgumentException();
        }
    
        // Turns the trailing comma into the closing parenthesis; e.g. a, b gives ('a','b').
        parenthesisBuilder.setCharAt( parenthesisBuilder.length() - 1, ')' );
        return parenthesisBuilder.toString();
    }
    
    private static String quoteWhereClauseValue( Object obj )
    {
        final StringBuilder whereClause = new StringBuilder();
        final String value = obj.toString();
        whereClause.append( '\'' );
        for ( int i = 0; i < value.length(); i++ )
        {
            final char curChar = value.charAt( i );
            // Single quotes are doubled, so a value such as it's becomes 'it''s' inside the query.
            if ( '\'' == curChar )
            {
                whereClause.append( "''" );
            }
            else
            {
                whereClause.append( curChar );
            }
        }
        whereClause.append( '\'' );
        
        return whereClause.toString();
    }

}
